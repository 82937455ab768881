/*
 * Wraps one nested Balance holding a type string and an int amount, each with a getter; getBalance
 * returns null when no balance was set.
 */
package com.app.model.protocol.bean;

public class RechargeOrder {
    public Balance balance;

    public static class Balance {
        public String type;
        public int amount;

        public String getType() { return type; }
        public int getAmount() { return amount; }
    }

    public Balance getBalance() { return balance; }
}
