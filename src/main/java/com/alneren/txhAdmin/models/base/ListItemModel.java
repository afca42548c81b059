package com.alneren.txhAdmin.models.base;

/**
 * One row of a mixed list: the view type that draws it and the object it shows.
 */
public class ListItemModel {
    int viewType;
    Object data;

    public ListItemModel(int viewType, Object data) {
        this.viewType = viewType;
        this.data = data;
    }

    public int getViewType() {
        return viewType;
    }

    public Object getData() {
        return data;
    }
}
