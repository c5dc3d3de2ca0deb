/*
 * Callback through which PritedorPaySDK reports a payment's success or failure.
 */
package com.pritedor.paysdk;

public interface PayResultCallBack {
    void onSuccess();
    void onFiale(String message);
}
