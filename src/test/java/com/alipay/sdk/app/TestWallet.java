package com.alipay.sdk.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Test access to the Alipay stand-in (PayTask): a wallet that notes each order it is asked to
 * pay ({subject, orderCode, amount}) and answers as a test tells it. reset() puts the stand-in's
 * own unpaid answer back.
 */
public final class TestWallet {
    public static final List<String[]> asked = new ArrayList<>();

    private TestWallet() {
    }

    public static void answer(final boolean paid) {
        PayTask.wallet = (subject, orderCode, amount) -> {
            asked.add(new String[] {subject, orderCode, amount});
            return paid;
        };
    }

    public static void reset() {
        asked.clear();
        PayTask.wallet = PayTask.NO_WALLET;
    }
}
