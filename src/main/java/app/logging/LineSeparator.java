/*
 * Holds the line separator reported by the shared LogPrinter, fixed when this class is loaded.
 */
package app.logging;

public class LineSeparator {

    public static String lineSeparator = LogPrinter.getInstance().getLineSeparator();


}
