package com.alneren.txhAdmin.models;

import com.google.gson.annotations.SerializedName;
import com.alneren.txhAdmin.utils.StringUtil;

import java.io.Serializable;

/**
 * One row of the column statistics: a column's title, how often it was viewed and when it was
 * published (seconds).
 */
public class Column implements Serializable {
    String title;
    @SerializedName("view_count")
    int viewCount;
    @SerializedName("created_time")
    long createdTime;

    public String getTitle() {
        return title;
    }

    public int getViewCount() {
        return viewCount;
    }

    public String getFormattedCreatedTime() {
        return StringUtil.getStrTime(createdTime);
    }
}
