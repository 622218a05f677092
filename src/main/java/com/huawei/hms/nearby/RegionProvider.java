package com.huawei.hms.nearby;

import java.util.Locale;

/**
 * Country of the device for the event reports: the country of the default locale.
 */
public final class RegionProvider {
    private static final RegionProvider INSTANCE = new RegionProvider();

    private RegionProvider() {
    }

    public static RegionProvider getInstance() {
        return INSTANCE;
    }

    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
