/*
 * Holds a list of SearchItemData with a timestamp; getList creates the list on first call, so it
 * never returns null and callers can add to it directly.
 */
package com.garvetix.appmodule.greendao.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchAllData implements Serializable {

    private List<SearchItemData> quotation = null;
    private long timestamp = 0;

    public List<SearchItemData> getList() {
        if (quotation == null) {
            quotation = new ArrayList<>();
        }
        return quotation;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long stamp) {
        timestamp = stamp;
    }
}
