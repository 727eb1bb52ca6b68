/*
 * Stand-in for the Alipay payment client (the Alipay SDK's com.alipay.sdk.app.PayTask), the
 * billing behind com.midato.client.utils.ZhifubaoPayUtil. No Alipay wallet is reachable here, so
 * every order answers unpaid.
 *
 * The answer comes from the package-private static hook 'wallet'. Main code has no way to change
 * it: there is no public or protected setter, and no class of the app lives in this package. A
 * test, placed in this same package under src/test, may set its own Wallet that answers paid
 * (and set NO_WALLET back afterwards).
 */
package com.alipay.sdk.app;

public class PayTask {

    /** Pays one order; answers whether it was paid. */
    interface Wallet {
        boolean pay(String subject, String orderCode, String amount);
    }

    /** No wallet on this device: nothing is ever paid. */
    static final Wallet NO_WALLET = new Wallet() {
        @Override
        public boolean pay(String subject, String orderCode, String amount) {
            return false;
        }
    };

    static Wallet wallet = NO_WALLET;

    /** Hands the order to the wallet; true only when the wallet answers paid. */
    public boolean pay(String subject, String orderCode, String amount) {
        return wallet.pay(subject, orderCode, amount);
    }
}
