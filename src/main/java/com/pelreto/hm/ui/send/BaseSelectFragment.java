/*
 * Base for the screens that list apps or files, either to choose items to send or to show received
 * records. The activityType argument decides the mode. Only the send-file type shows the OK
 * button, the select-all toggle, and the LiveData observers that keep the list, toggle text and
 * selection count in step with the shared DataRequest. Other modes get a fixed adapter from the
 * subclass. Subclasses supply the data request, the LiveData pair, the adapter and the title, and
 * a RecordChangedEvent on the bus redraws the current list.
 */
package com.pelreto.hm.ui.send;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prilevan.switcher.databinding.FragmentBaseSendBinding;
import com.welmero.ovh.R;
import com.pelreto.hm.CommonViewModel;
import com.pelreto.hm.NavigationUI;
import com.pelreto.hm.data.AsyncLocal;
import com.pelreto.hm.data.DataRequest;
import com.pelreto.hm.event.RecordChangedEvent;
import com.tc.library.ui.BaseFragment;
import com.tc.library.utils.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSelectFragment<T> extends BaseFragment<FragmentBaseSendBinding, CommonViewModel> {
    /**
     * Bundle key read in onCreate; when there are no arguments the send-file default stays.
     */
    public static final String KEY_ACTIVITYTYPE = "activityType";
    BaseQuickAdapter adapter;
    boolean isSendUi;
    int activityType = FragmentType.TYPE_SEND_FILE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            activityType = getArguments().getInt(KEY_ACTIVITYTYPE);
        }
        // Every mode other than send-file counts as a record view and skips selection.
        isSendUi = activityType == FragmentType.TYPE_SEND_FILE;
        RxBus.getInstance().toObservable(this, RecordChangedEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RecordChangedEvent>() {
            @Override
            public void accept(RecordChangedEvent recordChangedEvent) throws Exception {
                // The adapter may not exist yet if an event arrives before onBindView has set it.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    protected ViewGroup getViewGroup() {
        return binding.recycle;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected Class<CommonViewModel> vmClass() {
        return CommonViewModel.class;
    }

    @Override
    protected int getCustomContentView() {
        return R.layout.fragment_base_send;
    }

    abstract DataRequest getLocalDataRequest();

    abstract boolean isSelectedAll();

    abstract void removeAll();

    abstract void addAll();

    abstract MutableLiveData<T> getAllLiveData();

    abstract MutableLiveData<T> getSelectedLiveData();

    abstract BaseQuickAdapter getBaseQuickAdapter();

    abstract String getTitle();

    void showTopRight(View.OnClickListener onClickListener, int resId) {
        binding.appNavigationBar.navigationBar.addTopRightTextView(resId, onClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onBindView(View view, ViewGroup container, Bundle savedInstanceState) {
        // OK navigates back up; it starts disabled, and setTvOk enables it once something is
        // selected.
        binding.tvOk.setOnClickListener((View v) -> NavigationUI.navigateUp(binding.tvOk));
        binding.tvOk.setVisibility(activityType == FragmentType.TYPE_SEND_FILE ? View.VISIBLE : View.GONE);
        binding.tvOk.setEnabled(false);
        binding.appNavigationBar.navigationBar.setTitleText(getTitle());
        if (isSendUi) {
            // Each tap reads isSelectedAll: if everything is selected the selection is cleared,
            // otherwise everything is added, and the label flips to match.
            binding.appNavigationBar.navigationBar.addTopRightTextView(R.string.select_all, (v) -> {
                try {
                    if (isSelectedAll()) {
                        removeAll();
                        setTopRight(R.string.select_all);
                    } else {
                        addAll();
                        setTopRight(R.string.select_all_no);
                    }
                } catch (Exception e) {
                }
            });
            // Each new full list replaces the adapter's data; the cast assumes the LiveData holds
            // an ArrayList.
            getAllLiveData().observe(getViewLifecycleOwner(), data -> {
                adapter.setNewInstance((ArrayList) data);
            });
            // Any selection change rechecks select-all for the label, updates the OK count and
            // redraws the rows so the check marks follow.
            getSelectedLiveData().observe(getViewLifecycleOwner(), data -> {
                if (isSelectedAll()) {
                    setTopRight(R.string.select_all_no);
                } else {
                    setTopRight(R.string.select_all);
                }
                setTvOk(((ArrayList) data).size());
                adapter.notifyDataSetChanged();
            });
        }
        // The adapter comes from the subclass; resetRecyclerView runs before setAdapter so a
        // subclass can set its layout manager first.
        adapter = getBaseQuickAdapter();
        resetRecyclerView(binding.recycle);
        binding.recycle.setAdapter(adapter);
    }

    /**
     * Hook with no default behaviour.
     */
    protected void resetRecyclerView(RecyclerView recyclerView) {

    }

    private void setTopRight(int title) {
        binding.appNavigationBar.navigationBar.setTopRightViewText(title);
    }

    /**
     * For count 3 the button reads the ok string, a slash and 3, and is enabled; zero or less
     * restores the plain text and disables it.
     */
    public void setTvOk(int count) {
        if (count > 0) {
            binding.tvOk.setText(getTextString(R.string.ok) + "/" + count);
            binding.tvOk.setEnabled(true);
        } else {
            binding.tvOk.setText(R.string.ok);
            binding.tvOk.setEnabled(false);
        }
    }

    /**
     * Starts an AsyncLocal with the given MIME type and the same list the caller hands to its
     * adapter; FragmentDocument passes null as the type.
     */
    public void loadingReceiverRecord(List list, String type) {
        AsyncLocal recordScan = new AsyncLocal(type, list, getContext());
        recordScan.execute(new String[0]);
    }
}
