package app.reporting;

/** The reporting debug switch (EventTracker.setDebugEnabled). */
class Flags {

    static boolean enabled;
}
