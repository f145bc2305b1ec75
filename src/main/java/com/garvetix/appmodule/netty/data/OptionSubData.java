/*
 * Holds one subscription-style message (event name, sub name, task id, description, control value
 * and a payload of any type) and renders it as JSON text through toByteStr. The four- and
 * five-argument constructors delegate to the six-argument one with a null payload, and the
 * no-argument constructor keeps every default.
 */
package com.garvetix.appmodule.netty.data;

import com.garvetix.appmodule.netty.until.GsonHelper;

import java.io.Serializable;

public class OptionSubData implements Serializable {
    /**
     * Every string field starts as an empty string rather than null, so an object built with the
     * no-argument constructor still has empty strings in its JSON and in toString.
     */
    String event_name = "";
    String sub_name = "";
    String task_id = "";
    String desc = "";
    String control = "";
    /**
     * Payload of any type; it is null unless given to the six-argument constructor or set through
     * setData.
     */
    Object data;

    public OptionSubData() {
    }

    public OptionSubData(String event_name, String sub_name, String task_id, String desc, String control, Object data) {
        this.event_name = event_name;
        this.sub_name = sub_name;
        this.task_id = task_id;
        this.desc = desc;
        this.control = control;
        this.data = data;
    }

    /**
     * Shortcut that fixes the event name to "subscribe" and leaves the payload null.
     */
    public OptionSubData(String sub_name, String task_id, String desc, String control) {
        this("subscribe", sub_name, task_id, desc, control, null);
    }

    public OptionSubData(String event_name, String sub_name, String task_id, String desc, String control) {
        this(event_name, sub_name, task_id, desc, control, null);
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getSub_name() {
        return sub_name;
    }

    public void setSub_name(String sub_name) {
        this.sub_name = sub_name;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Serialises the whole object, payload included, with a fresh instance from GsonHelper on
     * every call.
     */
    public String toByteStr() {
        return GsonHelper.newInstance().toJson(this);
    }

    @Override
    public String toString() {
        return "OptionSubData{" +
                "event_name='" + event_name + '\'' +
                ", sub_name='" + sub_name + '\'' +
                ", task_id='" + task_id + '\'' +
                ", desc='" + desc + '\'' +
                ", control='" + control + '\'' +
                ", data=" + data +
                '}';
    }
}
