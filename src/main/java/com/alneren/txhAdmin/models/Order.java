/*
 * Holds one school-market order read from the server's JSON, with the buyer, the shop, the goods
 * lines and the bill's amount lines as nested objects. The getters return the fields as read,
 * except the two times, which are turned into text.
 */
package com.alneren.txhAdmin.models;

import com.google.gson.annotations.SerializedName;
import com.alneren.txhAdmin.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * A school-market order as the server sends it. Times are seconds; an expect time of 0 means the
 * buyer named none, and its formatted form is then null.
 */
public class Order implements Serializable {
    /**
     * SerializedName maps the server's snake_case keys; a field without it uses its own name as
     * the key.
     */
    @SerializedName("order_id")
    String orderId;
    int status;
    @SerializedName("status_desc")
    String statusDesc;
    @SerializedName("pay_type_desc")
    String payTypeDesc;
    @SerializedName("total_amount")
    double totalAmount;
    String memo;
    @SerializedName("created_time")
    long createdTime;
    @SerializedName("expect_time")
    long expectTime;
    /**
     * A key missing from the JSON leaves its field null, or 0 for the numbers.
     */
    Buyer buyer;
    Shop shop;
    List<Goods> items;
    @SerializedName("money_items")
    List<MoneyItem> moneyItems;

    public String getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getPayTypeDesc() {
        return payTypeDesc;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public String getMemo() {
        return memo;
    }

    public String getFormattedCreatedTime() {
        return StringUtil.getStrTime(createdTime);
    }

    public String getFormattedExpectTime() {
        // With expectTime 0 this returns null, so callers must test for null before showing it;
        // any other value is formatted like the created time.
        return expectTime == 0 ? null : StringUtil.getStrTime(expectTime);
    }

    public Buyer getBuyer() {
        return buyer;
    }

    public Shop getShop() {
        return shop;
    }

    /**
     * Returns the list as parsed, not a copy.
     */
    public List<Goods> getItems() {
        return items;
    }

    public List<MoneyItem> getMoneyItems() {
        return moneyItems;
    }

    /**
     * The buyer's contact details as the order carries them.
     */
    public static class Buyer implements Serializable {
        String name;
        String mobile;
        String address;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }
    }

    public static class Shop implements Serializable {
        String name;

        public String getName() {
            return name;
        }
    }

    /**
     * One amount line of the order's bill, such as the goods total or the delivery fee.
     */
    public static class MoneyItem implements Serializable {
        String title;
        double money;

        public String getTitle() {
            return title;
        }

        public double getMoney() {
            return money;
        }
    }
}
