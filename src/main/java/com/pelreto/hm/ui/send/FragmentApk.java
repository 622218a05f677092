/*
 * Lists apps in the selection screen, wiring BaseSelectFragment to the DataRequest's local-app and
 * selected-app LiveData. In send mode the AppAdapter is filled by the base class's LiveData
 * observers. In any other mode it gets a list handed to loadingReceiverRecord for received
 * records.
 */
package com.pelreto.hm.ui.send;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmero.ovh.R;
import com.pelreto.hm.App;
import com.pelreto.hm.data.ApkData;
import com.pelreto.hm.data.DataRequest;

import java.util.ArrayList;
import java.util.List;

public class FragmentApk extends BaseSelectFragment<List<ApkData>> {

    @Override
    BaseQuickAdapter getBaseQuickAdapter() {
        AppAdapter appAdapter = new AppAdapter();
        // Record modes get their data once here; send mode leaves the adapter empty until the
        // LiveData observer fills it.
        if (!isSendUi) {
            appAdapter.setAdapterData(getData());
        }
        return appAdapter;
    }

    private List<ApkData> getData() {
        List data = new ArrayList();

        // Only the receive-record type loads anything, filtered by the APK MIME type; send-record
        // and other types return an empty list.
        if (activityType != FragmentType.TYPE_SEND_RECORD) {
            if (activityType == FragmentType.TYPE_RECEIVE_RECORD) {
                loadingReceiverRecord(data, "application/vnd.android.package-archive");
            }
        }
        return data;
    }

    @Override
    String getTitle() {
        return getTextString(R.string.tv_app);
    }

    @Override
    DataRequest getLocalDataRequest() {
        return App.getInstance().getLocalLocalDataRequest();
    }

    @Override
    boolean isSelectedAll() {
        // Select-all state, add-all and remove-all all act on the app pair, the same LiveData pair
        // whose observers BaseSelectFragment registers.
        return getLocalDataRequest().isSelectedAll(getLocalDataRequest().getLocalApps(), getLocalDataRequest().getSelectedApps());
    }

    @Override
    void removeAll() {
        getLocalDataRequest().removeAll(getLocalDataRequest().getSelectedApps());
    }

    @Override
    void addAll() {
        getLocalDataRequest().addAll(getLocalDataRequest().getLocalApps(), getLocalDataRequest().getSelectedApps());
    }

    @Override
    MutableLiveData getAllLiveData() {
        return getLocalDataRequest().getLocalApps();
    }

    @Override
    MutableLiveData getSelectedLiveData() {
        return getLocalDataRequest().getSelectedApps();
    }

    @Override
    protected void resetRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A span count of 4 is set only if the layout already uses a grid; other layout managers
        // are left as they are.
        if (layoutManager instanceof GridLayoutManager)
            ((GridLayoutManager) layoutManager).setSpanCount(4);
    }

    @Override
    protected String getFragmentTag() {
        return "FragmentApp";
    }
}
