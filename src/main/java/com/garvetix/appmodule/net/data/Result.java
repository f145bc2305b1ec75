package com.garvetix.appmodule.net.data;

import java.io.Serializable;

/**
 * Body of every backend reply: {"status":200,"statusDesc":"...","data":...,"other":...}.
 * status 200 is success, 401 a token error (see LiveSubscribe); other carries an extra value
 * (a title, a url or a count) beside data.
 */
public class Result<T> implements Serializable {

    private int status;

    private String statusDesc;

    private T data;

    private Object other;

    /** Row count of a paged list, when the reply carries one (read by the market rank list). */
    private Integer total;

    public Integer getTotal() {
        return total;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Object getOther() {
        return other;
    }

    public void setOther(Object other) {
        this.other = other;
    }

    @Override
    public String toString() {
        return "Result{status=" + status + ", statusDesc='" + statusDesc + "', data=" + data + ", other=" + other + "}";
    }
}
