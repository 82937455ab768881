// Stand-in for the Alipay SDK wrapper (billing): it takes the PayForm and answers unpaid.
package alipay;

import com.app.model.form.PayForm;

public class AlipaySdk {
    private static final AlipaySdk instance = new AlipaySdk();
    public PayForm lastForm;

    public static AlipaySdk getInstance() {
        return instance;
    }

    public boolean pay(PayForm form) {
        lastForm = form;
        return false;
    }
}
