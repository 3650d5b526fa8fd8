/*
 * Callback that receives the result code of opening the certification window.
 */
package com.veltevio.sdk.access;

public interface IGPOpenCertWindowObsv {
    void onOpenCertWindowFinish(int resultCode);
}
