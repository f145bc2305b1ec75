/*
 * Describes a chart move-left or move-right event. The action string, normally one of the two
 * constants, is paired with a period and the left and right bounding dates. All values are set
 * through plain setters, with no validation.
 */
package com.garvetix.appmodule.chart.bean;

public class KLineDateEvent {
    public static final String Msg_MoveLeft_Event = "Msg_MoveLeft_Event";
    public static final String Msg_MoveRight_Event = "Msg_MoveRight_Event";
    private String action;

    /**
     * Primitive, so it reads 0 until set.
     */
    private int period;

    public Long getLeftDate() {
        return leftDate;
    }

    public void setLeftDate(Long leftDate) {
        this.leftDate = leftDate;
    }

    public Long getRightDate() {
        return rightDate;
    }

    public void setRightDate(Long rightDate) {
        this.rightDate = rightDate;
    }

    /**
     * Boxed Long rather than long, so both dates read null until their setters are called.
     */
    private Long leftDate;
    private Long rightDate;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }
}
