/*
 * Receives a certificate lookup's outcome: either the filled certificate model, or an error code
 * with its text.
 */
package com.branerio.sdk.facesign;

import com.branerio.sdk.facesign.model.GdcaCertModel;

/**
 * 证书信息回调。
 */
public interface GdcaCertResultListener {

    void onResultSuccess(GdcaCertModel resultModel);

    void onResultError(int errorCode, String errorMsg);
}
