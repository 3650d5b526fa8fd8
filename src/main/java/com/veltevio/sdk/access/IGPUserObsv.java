package com.veltevio.sdk.access;

public interface IGPUserObsv {
    /**
     * LOGOUT goes to the observer kept from the most recent login.
     */
    int LOGIN_SUCCESS = 0;
    int LOGIN_FAILED = 1;
    int LOGOUT = 2;

    /**
     * userId and token come with LOGIN_SUCCESS only.
     */
    void onGPUserEvent(int resultCode, String userId, String token);
}
