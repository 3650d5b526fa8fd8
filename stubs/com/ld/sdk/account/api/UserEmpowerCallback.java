/*
 * Stand-in for the channel's SDK, which can't be had here: only the members this app calls.
 */
package com.ld.sdk.account.api;

public interface UserEmpowerCallback {
    void callback(boolean isEmpower);
}
