/*
 * Holds the string key names under which base URLs and the base-URL header value are stored or
 * looked up.
 */
package com.tc.library.utils;

public class Constants {
    public static final String BASE_URL_HEADER_KEY = "Base_URL_header_key";
    public static final String BASE_URL_LOGIN = "BASE_URL_LOGIN";
    public static final String BASE_URL_MOODA = "BASE_URL_MOODA";
    public static final String BASE_URL_ZFB_PAY = "base_url_zfb_pay";
}
