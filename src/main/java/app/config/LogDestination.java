/*
 * Names the destinations log output can be sent to, each constant carrying a display name returned
 * by getName.
 */
package app.config;

public enum LogDestination {
    KINESIS("Kinesis"),
    SESSION("Session"),
    LOG("Log");

    private final String name;

    LogDestination(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
