/*
 * Form built in one step with a payment url, pay type, order id and status code.
 */
package com.app.model.form;

public class PayForm extends Form {
    public String url;
    public String payType;
    public String orderId;
    public int status;

    public PayForm(String url, String payType, String orderId, int status) {
        this.url = url;
        this.payType = payType;
        this.orderId = orderId;
        this.status = status;
    }
}
