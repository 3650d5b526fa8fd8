/*
 * Callback that receives the result code of an exit request.
 */
package com.veltevio.sdk.access;

public interface IGPExitObsv {
    void onExitFinish(int resultCode);
}
