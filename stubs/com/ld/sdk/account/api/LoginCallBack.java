/*
 * Stand-in for the channel's SDK, which can't be had here: only the members this app calls.
 */
package com.ld.sdk.account.api;

public interface LoginCallBack {
    void loginSuccess(String uid, String username, String token);
    void loginFail(String msg);
    void loginLogout();
    void accountCancellation();
    void exitGame();
}
