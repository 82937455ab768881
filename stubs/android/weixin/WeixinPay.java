// Stand-in for the WeChat Pay SDK wrapper (billing): it takes the PayForm and answers unpaid.
package weixin;

import com.app.model.form.PayForm;

public class WeixinPay {
    private static final WeixinPay instance = new WeixinPay();
    public PayForm lastForm;

    public static WeixinPay getInstance() {
        return instance;
    }

    public boolean pay(PayForm form) {
        lastForm = form;
        return false;
    }
}
