/*
 * Result of a task or update check: code 0 marks success, and state tells whether an update exists
 * and whether it is forced, alongside a message, description and url.
 */
package com.oblanor.minions.model;

/**
 * 任务信息对象
 */
public class TaskInfo {
    public static final int STATE_FORCED = -2;

    /**
     * Written only through its setter and read only through isSuccess, where any nonzero code is a
     * failure.
     */
    private int code;
    private String message;
    private String description;
    /**
     * 0 means no update and STATE_FORCED (-2) a forced one; for example, state 1 gives hasUpdate
     * true and isForced false.
     */
    private int state;

    private String url;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSuccess() {
        return 0 == code;
    }

    public boolean isForced() {
        return STATE_FORCED == state;
    }

    /**
     * Only state 0 means no update; every other value, STATE_FORCED included, returns true.
     */
    public boolean hasUpdate() {
        return 0 != state;
    }
}
