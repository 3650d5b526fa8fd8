/*
 * Public-field holder for one purchase passed to buy: serial number, item id, name and
 * description, count and unit price, and player and server details.
 */
package com.veltevio.sdk.access;

public class GPSDKGamePayment {
    public String mSerialNumber;
    /** unit price */
    public float mItemPrice;
    public int mItemCount;
    public String mItemId;
    public String mItemName;
    public String mPaymentDes;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
}
