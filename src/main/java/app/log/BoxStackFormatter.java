/*
 * Renders a stack trace one element per line, each indented and led by a box-drawing mark. A
 * single element gets a plain bar, while longer traces mark every element but the last as a branch
 * and the last as a corner.
 */
package app.log;

import app.logging.LineSeparator;

/**
 * Stack formatter that delineates the trace elements with box symbols.
 * 
 */
public class BoxStackFormatter implements StackFormatter
{
 
    /** 
     * {@inheritDoc} 
     */
    @Override
    public String format(StackTraceElement[] traceElements)
    {
        StringBuilder stackTrace = new StringBuilder(256);

        // Null or empty input returns null, not an empty string, so callers must handle null.
        if (null == traceElements || traceElements.length == 0)
        {
            return null;
        }

        if (traceElements.length == 1)
        {
            // A one-element trace skips the builder and gets no line separator.
            return "\t\u2500 " + traceElements[0].toString();
        }

        // traceIndex counts elements so that the loop can tell the last one apart.
        int traceIndex = 0;

        for (StackTraceElement element : traceElements)
        {
            // Don't end with a newline
            if (traceIndex != traceElements.length - 1)
            {
                stackTrace
                        .append("\t\u251C ")
                        .append(element.toString())
                        .append(LineSeparator.lineSeparator);
            }
            else
            {
                stackTrace
                        .append("\t\u2514 ")
                        .append(element.toString());
            }

            traceIndex++;
        }

        return stackTrace.toString();
    }

}
