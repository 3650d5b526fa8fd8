/*
 * Public-field holder of player and server details passed to uploadPlayerInfo; its toString prints
 * every field for logging.
 */
package com.veltevio.sdk.access;

public class GPSDKPlayerInfo {
    public int mType;
    public String mServerId;
    public String mServerName;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mGameLevel;
    public long mBalance;
    public String mPartyName;

    @Override
    public String toString() {
        // Unset strings print as null and unset numbers print as 0.
        return "GPSDKPlayerInfo{mType=" + mType + ", mServerId=" + mServerId + ", mServerName=" + mServerName
                + ", mPlayerId=" + mPlayerId + ", mPlayerNickName=" + mPlayerNickName + ", mGameLevel=" + mGameLevel
                + ", mBalance=" + mBalance + ", mPartyName=" + mPartyName + "}";
    }
}
