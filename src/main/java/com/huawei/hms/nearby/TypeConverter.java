package com.huawei.hms.nearby;

import com.huawei.hms.nearby.discovery.ChannelPolicy;
import com.huawei.hms.nearby.discovery.Policy;
import com.huawei.hms.nearby.transfer.Data;

/**
 * Converts between the public types the app sees and the engine's inner ones.
 */
public final class TypeConverter {
    private TypeConverter() {
    }

    /**
     * Inner results are public status codes already (0 success, 80xx); any negative failure
     * becomes STATUS_FAILURE.
     */
    public static int toStatusCode(int result) {
        return result < 0 ? StatusCode.STATUS_FAILURE : result;
    }

    public static InnerPolicy toInnerPolicy(Policy policy) {
        return Policy.POLICY_P2P.equals(policy) ? InnerPolicy.P2P : InnerPolicy.DEFAULT;
    }

    /**
     * CHANNEL_AUTO leaves the channel open (NONE), so the Wi-Fi upgrade is tried after connecting.
     */
    public static InnerChannelPolicy toInnerChannelPolicy(ChannelPolicy policy) {
        return ChannelPolicy.CHANNEL_AUTO.equals(policy) ? InnerChannelPolicy.NONE : InnerChannelPolicy.DEFAULT;
    }

    public static ChannelPolicy toChannelPolicy(InnerChannelPolicy policy) {
        return ChannelPolicy.CHANNEL_AUTO;
    }

    /**
     * A received payload as the app sees it, with the sender's id.
     */
    public static Data toData(DataPayload payload) {
        if (payload.getType() == DataPayload.TYPE_FILE) {
            return Data.fromFile(payload.getId(), payload.getFile().asJavaFile());
        }
        return Data.fromBytes(payload.getId(), payload.getBytes());
    }

    /**
     * The app's data as the engine sends it, with the same id.
     */
    public static DataPayload toDataPayload(Data data) {
        if (data.getType() == 1) {
            Data.File file = data.asFile();
            return DataPayload.fromFile(data.getId(), file.asJavaFile(), file.asParcelFileDescriptor());
        }
        return DataPayload.fromBytes(data.getId(), data.asBytes());
    }
}
