package com.alneren.txhAdmin.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A school the admin manages, kept with the login in LoginUser.
 */
public class School implements Serializable {
    @SerializedName("school_id")
    int schoolId;
    String name;
}
