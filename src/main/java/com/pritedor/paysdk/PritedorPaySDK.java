/*
 * Starts Alipay and WeChat payments from one shared instance and reports outcomes through a
 * PayResultCallBack. init must run first, because its context is used to detect Alipay, to build
 * the WeChat API and, cast to Activity, to create Alipay's PayTask. setWeChatAppIDProvider must
 * run before the WeChat methods. Each create call overwrites the stored callback, and Alipay
 * results arrive later on the UI thread through AliPayTask.
 */
package com.pritedor.paysdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.pritedor.paysdk.entity.PayResultEntity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PritedorPaySDK {

    private static PritedorPaySDK paySDK;
    private Context context;
    private static final int ALI_SDK_PAY_FLAG = 1;
    private WeChatAppIDProvider weChatAppIDProvider;
    private IWXAPI msgApi;
    public String WX_APP_ID;
    private PayResultCallBack callBack;

    private PritedorPaySDK() {
    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static PritedorPaySDK getIntance() {
        if (paySDK == null) {
            synchronized (PritedorPaySDK.class) {
                if (paySDK == null) {
                    paySDK = new PritedorPaySDK();
                }
            }
        }
        return paySDK;
    }

    public boolean checkAliPayInstalled() {

        Uri uri = Uri.parse("alipays://platformapi/startApp");

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // A non-null resolution means some installed activity handles the Alipay URL scheme.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());

        return componentName != null;

    }

    public boolean isWXAppInstalledAndSupported() {
        // msgApi is only created in setWeChatAppIDProvider, so this needs that call first.
        return msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
    }

    public PayResultCallBack getCallBack() {
        return callBack;
    }

    public void init(Context context) {
        this.context = context;

    }

    public WeChatAppIDProvider getWeChatAppIDProvider() {
        return weChatAppIDProvider;
    }

    //必须的设置
    public void setWeChatAppIDProvider(WeChatAppIDProvider provider) {
        // Rejects a null provider or an empty ID before any field changes, so a failed call keeps
        // the previous setup.
        if (provider == null || TextUtils.isEmpty(provider.getWeChatAppID())) {
            throw new IllegalArgumentException("微信信息提供者未设置或设置内容为空");
        }

        weChatAppIDProvider = provider;
        WX_APP_ID = provider.getWeChatAppID();
        msgApi = WXAPIFactory.createWXAPI(context, weChatAppIDProvider.getWeChatAppID());
        msgApi.registerApp(WX_APP_ID);
    }

    public void createAliPay(String strInfo, PayResultCallBack callBack) {

        // Stored before the checks because AliPayTask reads this field, not the parameter, when it
        // finishes.
        this.callBack = callBack;
        if (checkAliPayInstalled()) {
            try {
                // The catch covers starting the task, including the Activity cast in its
                // constructor, not payment errors, which arrive in onPostExecute.
                new AliPayTask().execute(strInfo);
            } catch (Exception e) {
                e.printStackTrace();
                if (callBack != null) {
                    callBack.onFiale("支付失败");
                }
            }
        } else {
            if (callBack != null) {
                callBack.onFiale("请先安装支付宝");
            }
        }
    }

    public void createWxPay(String strInfo, PayResultCallBack callBack) {
        this.callBack = callBack;
        if (isWXAppInstalledAndSupported()) {
            try {
                PayReq req = new Gson().fromJson(strInfo, PayReq.class);
                // Overwrites whatever package value the JSON carried.
                req.packageValue = "Sign=WXPay";
                // Only hands the request to WeChat, so a successful WeChat payment is not reported
                // here.
                msgApi.sendReq(req);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                if (this.callBack != null) {
                    this.callBack.onFiale("参数解析异常");
                }
            }
        } else {
            if (this.callBack != null) {
                this.callBack.onFiale("请先安装微信");
            }
        }
    }

    private class AliPayTask extends AsyncTask<String, Void, Map<String, String>> {
        private PayTask alipay;

        AliPayTask() {
            alipay = new PayTask((Activity) context);
        }

        @Override
        protected Map<String, String> doInBackground(String... params) {
            // payV2 blocks until the payment ends, which is why it runs on the worker thread.
            return alipay.payV2(params[0], true);
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            PayResultEntity entity = new PayResultEntity(result);
            String resultStatus = entity.getResultStatus();
            // Only status "9000" counts as success; any other or missing status gets the generic
            // failure message.
            if (TextUtils.equals(resultStatus, "9000")) {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            } else {
                if (callBack != null) {
                    callBack.onFiale("支付失败");
                }
            }
        }
    }
}
