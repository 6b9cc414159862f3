/*
 * Holds a single session identifier string, null until set and replaceable through its setter.
 */
package ua.com.syrovel.core.config;

public class AppConfig {

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

}
