package com.pelreto.hm.ui.send;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmero.ovh.R;
import com.pelreto.hm.App;
import com.pelreto.hm.data.DataRequest;
import com.pelreto.hm.data.MusicData;

import java.util.ArrayList;
import java.util.List;

/**
 * Music tab. Unlike the image and video tabs it sets no empty view and uses a linear list.
 */
public class FragmentMusic extends BaseSelectFragment {
    @Override
    BaseQuickAdapter getBaseQuickAdapter() {
        MusicAdapter musicAdapter = new MusicAdapter();
        // Setting data makes MusicAdapter display-only, so the send UI leaves it empty and
        // selectable.
        if (!isSendUi) musicAdapter.setAdapterData(getData());
        return musicAdapter;
    }

    private List<MusicData> getData() {
        List<MusicData> list = new ArrayList<>();
        // Only received records are loaded, using the "audio/" prefix. Every other mode returns an
        // empty list.
        if (activityType == FragmentType.TYPE_RECEIVE_RECORD) {
            loadingReceiverRecord(list, "audio/");
        }
        return list;
    }

    @Override
    String getTitle() {
        return getTextString(R.string.tv_music);
    }

    @Override
    DataRequest getLocalDataRequest() {
        return App.getInstance().getLocalLocalDataRequest();
    }

    @Override
    boolean isSelectedAll() {
        return getLocalDataRequest().isSelectedAll(getLocalDataRequest().getLocalMusics(), getLocalDataRequest().getSelectedMusics());
    }

    @Override
    void removeAll() {
        getLocalDataRequest().removeAll(getLocalDataRequest().getSelectedMusics());
    }

    @Override
    void addAll() {
        getLocalDataRequest().addAll(getLocalDataRequest().getLocalMusics(), getLocalDataRequest().getSelectedMusics());
    }

    @Override
    MutableLiveData getAllLiveData() {
        return getLocalDataRequest().getLocalMusics();
    }

    @Override
    MutableLiveData getSelectedLiveData() {
        return getLocalDataRequest().getSelectedMusics();
    }

    /**
     * Replaces the base layout manager so each track gets its own full-width row.
     */
    @Override
    protected void resetRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected String getFragmentTag() {
        return "FragmentMusic";
    }
}
