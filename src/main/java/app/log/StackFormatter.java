package app.log;

import app.format.Formatter;

/**
 * Strategy for formatting {@link StackTraceElement} array to a string.
 *
 */
public interface StackFormatter extends Formatter<StackTraceElement[]>
{

}
