package ua.com.syrovel.core.config;

/**
 * The accessors use the name sessionId, but the field they read and write is seessionId.
 */
public class AppConfig {

    private String seessionId;

    public String getSessionId() {
        return seessionId;
    }

    public void setSessionId(String sessionId) {
        this.seessionId = sessionId;
    }

}
