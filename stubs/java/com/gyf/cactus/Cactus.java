// Stand-in for Cactus (keep-alive library): the broadcast actions it sends about the app's state.
package com.gyf.cactus;

public final class Cactus {
    /** The keep-alive work ran (extra "times": how often). */
    public static final String e = "work.cactus";
    /** The keep-alive work stopped. */
    public static final String f = "stop.cactus";
    /** The app went to the background. */
    public static final String g = "background.cactus";
    /** The app came to the foreground. */
    public static final String h = "foreground.cactus";
}
