/*
 * Callback that receives the result code of a player info upload.
 */
package com.veltevio.sdk.access;

public interface IGPUploadPlayerInfoObsv {
    void onUploadFinish(int resultCode);
}
