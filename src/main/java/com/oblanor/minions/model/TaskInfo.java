package com.oblanor.minions.model;

/**
 * 任务信息对象
 */
public class TaskInfo {
    public static final int STATE_CANCEL = -2;

    private int code;
    private String message;
    private String data;
    private int state;

    private String url;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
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

    /**
     * A code of 0 means success; any other value is failure.
     */
    public boolean isSuccess() {
        return 0 == code;
    }

    public boolean isCancelled() {
        return STATE_CANCEL == state;
    }

    /**
     * Only state 0 counts as not running; every other value, STATE_CANCEL included, returns true.
     */
    public boolean isRunning() {
        return 0 != state;
    }
}
