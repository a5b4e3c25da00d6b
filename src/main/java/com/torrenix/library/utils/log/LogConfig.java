/*
 * Fixed settings for LogAdapter, filled in through Builder: builder() starts from the defaults
 * below, and build() copies the fields into a new LogConfig.
 */
package com.torrenix.library.utils.log;

import app.logging.LogPrinter;

/** What a LogAdapter does with an entry: logcat or not, an extra printer, stack lines, tag. */
public final class LogConfig {

    final boolean showInLogcat;
    final LogPrinter printer;
    final int stackDepth;
    final String tag;

    private LogConfig(Builder b) {
        showInLogcat = b.showInLogcat;
        printer = b.printer;
        stackDepth = b.stackDepth;
        tag = b.tag;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean showInLogcat = true;
        private LogPrinter printer;
        /**
         * Zero by default, so no stack lines are added; LogAdapter stops after this many kept
         * frames.
         */
        private int stackDepth;
        /**
         * Used alone for untagged entries and as the prefix in "Logger-tag" for tagged ones.
         */
        private String tag = "Logger";

        public Builder showInLogcat(boolean show) {
            showInLogcat = show;
            return this;
        }

        public Builder printer(LogPrinter printer) {
            this.printer = printer;
            return this;
        }

        public Builder stackDepth(int depth) {
            stackDepth = depth;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public LogConfig build() {
            return new LogConfig(this);
        }
    }
}
