package com.brarodex.coloringbook.item;

/**
 * EventBus event for loaded or failed content data. target is the canonical class name of the
 * data a failed request was for; dotName and msg are what the failure logs.
 */
public class DataResponseEvent {
    private final String action;
    private final String target;
    private String dotName;
    private String msg;

    public DataResponseEvent(String action) {
        this(action, null);
    }

    public DataResponseEvent(String action, String target) {
        this.action = action;
        this.target = target;
    }

    public String getAction() {
        return action;
    }

    public String getTarget() {
        return target;
    }

    public String getDotName() {
        return dotName;
    }

    public void setDotName(String dotName) {
        this.dotName = dotName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
