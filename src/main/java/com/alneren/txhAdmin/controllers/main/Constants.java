package com.alneren.txhAdmin.controllers.main;

public class Constants {

    /**
     * School-market order states with the value the server uses. ORDER_STATUS_ALL is no state of
     * its own: asking the order list for it means no status filter.
     */
    public enum SchoolMarketOrderStatus {
        ORDER_STATUS_ALL(0),
        ORDER_STATUS_WAIT_RECEIVE(1),
        ORDER_STATUS_WAIT_SEND(2),
        ORDER_STATUS_SENT(3),
        ORDER_STATUS_FINISHED(4),
        ORDER_STATUS_REJECTED(5);

        public final int value;

        SchoolMarketOrderStatus(int value) {
            this.value = value;
        }
    }
}
