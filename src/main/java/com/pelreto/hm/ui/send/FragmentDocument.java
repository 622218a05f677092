/*
 * Lists documents in the selection screen, wiring BaseSelectFragment to the DataRequest's
 * local-file and selected-file LiveData through a FileAdapter. Send mode relies on the base class
 * observers. Other modes call setAdapterData, which also turns off selection in the adapter.
 */
package com.pelreto.hm.ui.send;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmero.ovh.R;
import com.pelreto.hm.App;
import com.pelreto.hm.data.DataRequest;
import com.pelreto.hm.data.DocumnetData;

import java.util.ArrayList;
import java.util.List;

public class FragmentDocument extends BaseSelectFragment<List<DocumnetData>> {

    @Override
    BaseQuickAdapter getBaseQuickAdapter() {
        FileAdapter fileAdapter = new FileAdapter();
        // setAdapterData both fills the list and switches the adapter out of send mode.
        if (!isSendUi) {
            fileAdapter.setAdapterData(getData());
        }
        return fileAdapter;
    }

    private List<DocumnetData> getData() {
        List data = new ArrayList();
        // Only the receive-record type loads records, with a null MIME type unlike the APK filter
        // in FragmentApk; other types show an empty list.
        if (activityType != FragmentType.TYPE_SEND_RECORD) {
            if (activityType == FragmentType.TYPE_RECEIVE_RECORD) {
                loadingReceiverRecord(data, null);
            }
        }
        return data;
    }

    @Override
    String getTitle() {
        return getTextString(R.string.tv_file);
    }

    @Override
    DataRequest getLocalDataRequest() {
        return App.getInstance().getLocalLocalDataRequest();
    }

    @Override
    boolean isSelectedAll() {
        // All three selection operations use the file pair, the same LiveData that FileAdapter
        // reads when drawing check marks.
        return getLocalDataRequest().isSelectedAll(getLocalDataRequest().getLocalFiles(), getLocalDataRequest().getSelectedFiles());
    }

    @Override
    void removeAll() {
        getLocalDataRequest().removeAll(getLocalDataRequest().getSelectedFiles());
    }

    @Override
    void addAll() {
        getLocalDataRequest().addAll(getLocalDataRequest().getLocalFiles(), getLocalDataRequest().getSelectedFiles());
    }

    @Override
    MutableLiveData getAllLiveData() {
        return getLocalDataRequest().getLocalFiles();
    }

    @Override
    MutableLiveData getSelectedLiveData() {
        return getLocalDataRequest().getSelectedFiles();
    }

    @Override
    protected void resetRecyclerView(RecyclerView recyclerView) {
        // Always installs a vertical linear layout, replacing any layout manager the view had.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected String getFragmentTag() {
        return "FragmentOtherFile";
    }
}
