package com.huawei.hms.nearby.transfer.internal;

import android.content.Context;
import android.os.Process;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.nearby.ConnectionService;
import com.huawei.hms.nearby.DataPayload;
import com.huawei.hms.nearby.Logger;
import com.huawei.hms.nearby.NearbyTaskExecutor;
import com.huawei.hms.nearby.StatusCode;
import com.huawei.hms.nearby.TypeConverter;
import com.huawei.hms.nearby.common.internal.ParamChecker;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.TransferEngine;
import com.huawei.hms.support.api.client.Status;

import java.util.Collections;

/**
 * The TransferEngine implement: hands data to the in-process ConnectionService under the app's uid,
 * the same uid DiscoveryServiceClient connects with.
 */
public class TransferEngineImpl extends TransferEngine {
    private final Context context;

    public TransferEngineImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Task<Void> sendData(String endpointId, Data data) {
        ParamChecker.checkNotNull(endpointId);
        ParamChecker.checkNotNull(data);

        Logger.info("TransferEngine", "call sendData");
        return NearbyTaskExecutor.submit(context, 0, () -> {
            DataPayload payload = TypeConverter.toDataPayload(data);
            int code = ConnectionService.getInstance(context)
                    .sendData(Process.myUid(), Collections.singletonList(endpointId), payload);
            if (code != 0) {
                throw new ApiException(new Status(code, StatusCode.getStatusCode(code)));
            }
            return null;
        });
    }
}
