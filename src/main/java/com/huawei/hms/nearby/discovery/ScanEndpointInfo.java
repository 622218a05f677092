package com.huawei.hms.nearby.discovery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A found endpoint as the app sees it. Parceled name first, as ScanEndpointInfoCreator reads it.
 */
public final class ScanEndpointInfo implements Parcelable {
    public static final Creator<ScanEndpointInfo> CREATOR = new ScanEndpointInfoCreator();

    private final String serviceId;

    private final String name;

    public ScanEndpointInfo(String serviceId, String name) {
        this.serviceId = serviceId;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(serviceId);
    }
}
