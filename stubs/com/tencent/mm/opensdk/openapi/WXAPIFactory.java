// Stand-in for the WeChat Open SDK's factory: its API hands requests to the package com.tencent.mm by an Intent.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            private String registeredAppId;

            public boolean registerApp(String appId) {
                registeredAppId = appId;
                return true;
            }

            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            // Here true whenever the package is installed, whereas the real SDK also checks the
            // installed WeChat version supports the API.
            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            public boolean sendReq(PayReq req) {
                context.startActivity(new Intent().setPackage("com.tencent.mm")
                        .putExtra("appId", registeredAppId)
                        .putExtra("partnerId", req.partnerId)
                        .putExtra("prepayId", req.prepayId)
                        .putExtra("nonceStr", req.nonceStr)
                        .putExtra("timeStamp", req.timeStamp)
                        .putExtra("packageValue", req.packageValue)
                        .putExtra("sign", req.sign));
                return true;
            }
        };
    }
}
