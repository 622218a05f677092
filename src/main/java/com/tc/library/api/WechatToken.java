package com.tc.library.api;

/**
 * WeChat's reply to the OAuth code exchange; only the open id is read.
 */
public class WechatToken {

    public String openid;

    @Override
    public String toString() {
        return "WechatToken{openid=" + openid + "}";
    }
}
