package com.pelreto.hm.ui.send;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmero.ovh.R;
import com.pelreto.hm.App;
import com.pelreto.hm.data.DataRequest;
import com.pelreto.hm.data.ImportTask;
import com.pelreto.hm.data.VideoData;

import java.util.ArrayList;
import java.util.List;

/**
 * Video tab. Its selection state is kept in the shared local data request, like the image and
 * music tabs.
 */
public class FragmentVideo extends BaseSelectFragment {


    @Override
    protected void onBindView(View view, ViewGroup containerView, Bundle savedInstanceState) {
        super.onBindView(view, containerView, savedInstanceState);
        // The import button appears only for received records. It imports the adapter's current
        // items, so it acts on what the list shows when tapped.
        if (activityType == FragmentType.TYPE_RECEIVE_RECORD)
            showTopRight(v -> {
                ImportTask importTask = new ImportTask(adapter.getData(), getContext(), false);
                importTask.execute();
            }, R.string.import_dcim);
    }

    @Override
    BaseQuickAdapter getBaseQuickAdapter() {
        VideoAdapter videoAdapter = new VideoAdapter();
        // Setting data also turns VideoAdapter display-only, so this happens only outside the send
        // UI, which also gets an empty-list view.
        if (!isSendUi) {
            videoAdapter.setAdapterData(getAdapterData());
            videoAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.empty_list, getViewGroup(), false));
        }
        return videoAdapter;
    }

    private List<VideoData> getAdapterData() {
        List<VideoData> list = new ArrayList<>();
        // Received video records are loaded with the "video/" prefix. Every other mode gets an
        // empty list.
        if (activityType == FragmentType.TYPE_RECEIVE_RECORD) {
            loadingReceiverRecord(list, "video/");
        }
        return list;
    }

    @Override
    String getTitle() {
        return getTextString(R.string.tv_video);
    }

    @Override
    DataRequest getLocalDataRequest() {
        return App.getInstance().getLocalLocalDataRequest();
    }

    @Override
    boolean isSelectedAll() {
        return getLocalDataRequest().isSelectedAll(getLocalDataRequest().getLocalVideos(), getLocalDataRequest().getSelectedVideos());
    }

    @Override
    void removeAll() {
        getLocalDataRequest().removeAll(getLocalDataRequest().getSelectedVideos());
    }

    @Override
    void addAll() {
        getLocalDataRequest().addAll(getLocalDataRequest().getLocalVideos(), getLocalDataRequest().getSelectedVideos());
    }

    @Override
    MutableLiveData getAllLiveData() {
        return getLocalDataRequest().getLocalVideos();
    }

    @Override
    MutableLiveData getSelectedLiveData() {
        return getLocalDataRequest().getSelectedVideos();
    }

    @Override
    protected String getFragmentTag() {
        return "FragmentVideo";
    }

}
