package app.log;

import com.elvishew.xlog.formatter.Formatter;

/**
 * Strategy for formatting {@link StackTraceElement} array to a string.
 *
 */
public interface StackFormatter extends Formatter<StackTraceElement[]>
{

}
