/*
 * Callback that receives the SDK init result code; the launcher treats 0 as success.
 */
package com.veltevio.sdk.access;

public interface IGPSDKInitObsv {
    void onInitFinish(int resultCode);
}
