/*
 * Robolectric tests of PritedorPaySDK's Alipay and WeChat flows, all reporting through one
 * callback that stores its outcome in result. Alipay is made present by registering an activity
 * with an alipays VIEW filter, WeChat by installing package com.tencent.mm, and a paid Alipay
 * outcome by a shadow of PayTask.payV2.
 */
package com.pritedor.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PritedorPaySDKTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
    /**
     * Obtained via getIntance, so each test calls init with its own activity before using it.
     */
    private final PritedorPaySDK sdk = PritedorPaySDK.getIntance();
    /**
     * Null means no callback has fired yet; the polling loop in aliPay depends on this.
     */
    private String result;
    private final PayResultCallBack callBack = new PayResultCallBack() {
        public void onSuccess() {
            result = "success";
        }

        public void onFiale(String message) {
            result = message;
        }
    };

    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
            return Collections.singletonMap("resultStatus", "9000");
        }
    }

    /**
     * Makes Alipay resolvable, starts a payment, then waits for the callback and returns its
     * outcome.
     */
    private String aliPay() throws Exception {
        sdk.init(activity);
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "Pay");
        packageManager.addActivityIfNotPresent(alipay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        packageManager.addIntentFilterForActivity(alipay, filter);
        sdk.createAliPay("order", callBack);
        // At most 500 passes of 10 ms, about 5 seconds; each pass runs tasks posted to the main
        // looper, and null is returned if no callback arrives.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void aliPayNeedsAlipayAndEndsUnpaid() throws Exception {
        sdk.init(activity);
        sdk.createAliPay("order", callBack);
        // Checked straight after the call, so the not-installed report is delivered without
        // waiting.
        assertEquals("请先安装支付宝", result);
        // Cleared, or the polling loop in aliPay would stop at once on this stale message.
        result = null;
        // Without the PaidPayTask shadow the payment is expected to end with the failure message.
        assertEquals("支付失败", aliPay());
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
    public void aliPaySucceedsOn9000() throws Exception {
        assertEquals("success", aliPay());
    }

    @Test
    public void wxPaySendsRequestToWeChat() {
        sdk.init(activity);
        // An empty WeChat app ID is rejected.
        assertThrows(IllegalArgumentException.class, () -> sdk.setWeChatAppIDProvider(() -> ""));
        sdk.setWeChatAppIDProvider(() -> "wx123");
        sdk.createWxPay("{}", callBack);
        assertEquals("请先安装微信", result);

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        packageManager.installPackage(weChat);
        // The JSON packageValue "x" is not passed through: the request carries "Sign=WXPay", and
        // appId comes from the provider.
        sdk.createWxPay("{\"prepayId\":\"p1\",\"packageValue\":\"x\"}", callBack);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("wx123", sent.getStringExtra("appId"));
        assertEquals("p1", sent.getStringExtra("prepayId"));
        assertEquals("Sign=WXPay", sent.getStringExtra("packageValue"));

        // Malformed JSON yields the parse-error message.
        sdk.createWxPay("{", callBack);
        assertEquals("参数解析异常", result);
    }
}
