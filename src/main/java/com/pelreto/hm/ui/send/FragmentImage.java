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
import com.pelreto.hm.data.ImageData;
import com.pelreto.hm.data.ImportTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Image tab of the select screen. Its selection state lives in the app-wide local data request,
 * which ImageAdapter reads and changes as well.
 */
public class FragmentImage extends BaseSelectFragment {

    @Override
    protected void onBindView(View view, ViewGroup containerView, Bundle savedInstanceState) {
        super.onBindView(view, containerView, savedInstanceState);
        // Only received records offer importing. The import runs over whatever the adapter holds
        // at click time.
        if (activityType == FragmentType.TYPE_RECEIVE_RECORD) {
            showTopRight(v -> {
                ImportTask importTask = new ImportTask(adapter.getData(), getContext(), false);
                importTask.execute();
            }, R.string.import_dcim);
        }
    }

    @Override
    BaseQuickAdapter getBaseQuickAdapter() {
        ImageAdapter imageAdapter = new ImageAdapter();
        // setAdapterData also switches the adapter out of selection mode, so the send UI skips it
        // and keeps tap-to-select.
        if (!isSendUi) {
            imageAdapter.setAdapterData(getData());
            imageAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.empty_list, getViewGroup(), false));
        }
        return imageAdapter;
    }

    private List<ImageData> getData() {
        List<ImageData> list = new ArrayList<>();
        if (activityType == FragmentType.TYPE_RECEIVE_RECORD) {
            loadingReceiverRecord(list, "image/");
        }
        return list;
    }

    @Override
    String getTitle() {
        return getTextString(R.string.tv_image);
    }

    @Override
    DataRequest getLocalDataRequest() {
        return App.getInstance().getLocalLocalDataRequest();
    }

    /**
     * The all-selected check, addAll and removeAll all act on the image lists, never the music or
     * video ones.
     */
    @Override
    boolean isSelectedAll() {
        return getLocalDataRequest().isSelectedAll(getLocalDataRequest().getLocalImages(), getLocalDataRequest().getSelectedImages());
    }

    @Override
    void removeAll() {
        getLocalDataRequest().removeAll(getLocalDataRequest().getSelectedImages());
    }

    @Override
    void addAll() {
        getLocalDataRequest().addAll(getLocalDataRequest().getLocalImages(), getLocalDataRequest().getSelectedImages());
    }

    @Override
    MutableLiveData getAllLiveData() {
        return getLocalDataRequest().getLocalImages();
    }

    @Override
    MutableLiveData getSelectedLiveData() {
        return getLocalDataRequest().getSelectedImages();
    }

    @Override
    protected String getFragmentTag() {
        return "FragmentImage";
    }
}
