/*
 * Stand-in for the channel's SDK, which can't be had here: only the members this app calls.
 */
package com.ld.sdk;

public class LdInfo {
    public String gameId;
    public String channel;
    public String sunChannel;
    public String appSecret;
}
