package com.alneren.txhAdmin.models;

import java.io.Serializable;

/**
 * One line of an order: the goods' picture, name and spec, unit price and how many were bought.
 */
public class Goods implements Serializable {
    String pic;
    String name;
    String spec;
    double price;
    int num;

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }

    public String getSpec() {
        return spec;
    }

    public double getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }
}
