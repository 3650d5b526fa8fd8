/*
 * Stand-in for the channel's SDK, which can't be had here: only the members this app calls.
 */
package com.ld.sdk.account.api;

public interface PayCallback {
    void paySuccess(String orderId, String amount, String productId);
    void payFail(String msg);
    void payCancel();
}
