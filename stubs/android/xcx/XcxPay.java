// Stand-in for the mini-program (xcx) pay wrapper (billing): it takes the PayForm and answers unpaid.
package xcx;

import com.app.model.form.PayForm;

public class XcxPay {
    private static final XcxPay instance = new XcxPay();
    public PayForm lastForm;

    public static XcxPay getInstance() {
        return instance;
    }

    public boolean pay(PayForm form) {
        lastForm = form;
        return false;
    }
}
