/*
 * Keeps at most one DataPipeline at a time, keyed by its payload id. createPipeline answers
 * STATUS_API_OCCUPIED while any pipeline is registered. A pipeline leaves the map through the
 * removePipeline callback, or clearPipelines drops all of them.
 */
package com.huawei.hms.nearby;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 连接请求管理类
 */
public class ConnectionRequestManager implements DataPipeline.Listener {
    /**
     * 保存pipeline的集合
     */
    private Map<Long, DataPipeline> mPipelines = new ConcurrentHashMap<>();

    /**
     * 创建并启动pipeline
     *
     * @param channel        逻辑连接
     * @param resultListener 结果接口
     * @param dataPayload    数据载体
     * @return 请求结果
     */
    public int createPipeline(Channel channel, ResultListener resultListener, DataPayload dataPayload) {
        //同一时间只能有一个pipeline
        if (mPipelines.size() > 0) {
            return StatusCode.STATUS_API_OCCUPIED;
        }

        DataPipeline connectRequest = new DataPipeline(channel,resultListener,dataPayload,this);

        // The pipeline is registered before start, so a pipeline that finishes during start can
        // still remove itself through the listener.
        mPipelines.put(dataPayload.getId(), connectRequest);

        connectRequest.start();
        return 0;
    }

    /**
     * 清除所有pipeline
     */
    public void clearPipelines() {
        mPipelines.clear();
    }

    /**
     * 从map中删除该pipeline
     */
    @Override
    public void removePipeline(long pipelineId) {
        mPipelines.remove(pipelineId);
    }


}
