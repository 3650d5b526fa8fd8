/*
 * Callback that receives the result code of a purchase started by buy.
 */
package com.veltevio.sdk.access;

public interface IGPPayObsv {
    void onPayFinish(int resultCode);
}
