/*
 * Callback that receives the result code of a certification info query.
 */
package com.veltevio.sdk.access;

public interface IGPQueryCertInfoObsv {
    void onQueryCertInfoFinish(int resultCode);
}
