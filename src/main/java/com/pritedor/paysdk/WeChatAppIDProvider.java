package com.pritedor.paysdk;

/**
 * Supplies the WeChat app ID, which must be non-empty when registered.
 */
public interface WeChatAppIDProvider {
    String getWeChatAppID();
}
