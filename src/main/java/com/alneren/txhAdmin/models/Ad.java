package com.alneren.txhAdmin.models;

/**
 * One row of the ad statistics; the server sends the same fields as for a column.
 */
public class Ad extends Column {
}
