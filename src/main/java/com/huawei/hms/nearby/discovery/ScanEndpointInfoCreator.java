package com.huawei.hms.nearby.discovery;

import android.os.Parcel;
import android.os.Parcelable;

class ScanEndpointInfoCreator implements Parcelable.Creator<ScanEndpointInfo> {
    /**
     * Creates ScanEndpointInfo instance through parcel.
     *
     * @param parcel Input parcel.
     * @return <code>ScanEndpointInfo</code> ScanEndpointInfo instance.
     */
    @Override
    public ScanEndpointInfo createFromParcel(Parcel parcel) {
        // Parcel values must be read in the order they were written; name comes first here, while
        // the constructor takes serviceId first.
        String name = parcel.readString();
        String serviceId = parcel.readString();
        return new ScanEndpointInfo(serviceId, name);
    }

    /**
     * Create ScanEndpointInfo array according to the input size.
     *
     * @param size Input size.
     * @return <code>ScanEndpointInfo[]</code> ScanEndpointInfo instance.
     */
    @Override
    public ScanEndpointInfo[] newArray(int size) {
        return new ScanEndpointInfo[size];
    }
}
