package com.tc.library.wechat;

/**
 * 微信授权登录成功后事件
 */
public class LoginSuccessEvent {
}
