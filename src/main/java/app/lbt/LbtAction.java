/*
 * START and STOP actions carried as a serializable broadcast extra, each with a display name used
 * in logs.
 */
package app.lbt;

import java.io.Serializable;

public enum LbtAction implements Serializable {
    START("Start"),
    STOP("Stop");
    private final String name;

    private LbtAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
