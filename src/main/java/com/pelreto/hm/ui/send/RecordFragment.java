package com.pelreto.hm.ui.send;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.prilevan.switcher.databinding.FragmentSelectFileBinding;
import com.welmero.ovh.R;
import com.pelreto.hm.ClickCallback;
import com.pelreto.hm.CommonViewModel;
import com.pelreto.hm.NavigationUI;
import com.pelreto.hm.data.AsyncImportContacts;
import com.tc.library.ui.BaseFragment;
import com.tc.library.utils.RxView;

/**
 * Entry screen for sent or received records. It reuses the select-file layout with its counters,
 * send button and note hidden.
 */
public class RecordFragment extends BaseFragment<FragmentSelectFileBinding, CommonViewModel> {
    @FragmentType
    private int activityType = FragmentType.TYPE_SEND_RECORD;

    /**
     * fragmentType should be a FragmentType value. setCustomContentView reads it back under the
     * same "activityType" key.
     */
    public static void start(View v, int fragmentType) {
        Bundle bundle = new Bundle();
        bundle.putInt("activityType", fragmentType);
        NavigationUI.navigation(v, R.id.nav_fragment_record, bundle);
    }

    private void setCustomContentView() {

        Bundle bd = getArguments();
        if (null != bd) {
            // When the arguments or the key are missing, the screen falls back to the sent-records
            // view.
            activityType = bd.getInt("activityType", FragmentType.TYPE_SEND_RECORD);
        }
        binding.appNavigationBar.navigationBar.setTitleText(recordIsSender() ? R.string.send_record : R.string.receive_record);

        RxView.setOnClickListeners(new RxView() {
            @Override
            public void onSingleClick(View view) {
                clickedIntent(() -> navigation(binding.imgApp, R.id.select_to_apk));
            }
        }, binding.imgApp);
        RxView.setOnClickListeners(new RxView() {
            @Override
            public void onSingleClick(View view) {
                clickedIntent(() -> navigation(binding.imgImage, R.id.select_to_image));
            }
        }, binding.imgImage);
        RxView.setOnClickListeners(new RxView() {
            @Override
            public void onSingleClick(View view) {
                clickedIntent(() -> navigation(binding.imgVideo, R.id.select_to_video));
            }
        }, binding.imgVideo);
        RxView.setOnClickListeners(new RxView() {
            @Override
            public void onSingleClick(View view) {
                clickedIntent(() -> navigation(binding.imgFile, R.id.select_to_document));
            }
        }, binding.imgFile);
        // Contacts are imported straight away instead of opening a category list.
        RxView.setOnClickListeners(new RxView() {
            @Override
            public void onSingleClick(View view) {
                clickedIntent(() -> {
                    AsyncImportContacts.launchAsyncImportContacts(false, getContext(), "正在导入通讯录...");
                });
            }
        }, binding.imgBook);

        RxView.setOnClickListeners(new RxView() {
            @Override
            public void onSingleClick(View view) {
                clickedIntent(() -> navigation(binding.imgMusic, R.id.select_to_music));
            }
        }, binding.imgMusic);
        // The counters, send button and note belong to the selection flow. This screen only
        // browses records, so they stay hidden.
        binding.selectedCountImg.setVisibility(View.GONE);
        binding.selectedCountVideo.setVisibility(View.GONE);
        binding.selectedCountMusic.setVisibility(View.GONE);
        binding.selectedCountApp.setVisibility(View.GONE);
        binding.selectedCountFile.setVisibility(View.GONE);
        binding.selectedCountBook.setVisibility(View.GONE);
        binding.btnSend.setVisibility(View.GONE);
        binding.tvNote.setVisibility(View.GONE);
    }

    @Override
    protected Class<CommonViewModel> vmClass() {
        return CommonViewModel.class;
    }

    @Override
    protected void onBindView(View v, ViewGroup containerView, Bundle savedInstanceState) {
        setCustomContentView();
    }

    private boolean recordIsSender() {
        return activityType == FragmentType.TYPE_SEND_RECORD;
    }

    /**
     * In sent-record mode every category opens the file-disk screen instead, with binding.imgMusic
     * as the anchor view whichever icon was tapped.
     */
    private void clickedIntent(ClickCallback clickCallback) {
        if (recordIsSender())
            NavigationUI.navigation(binding.imgMusic, R.id.nav_fragment_file_disk);
        else
            clickCallback.callback();
    }

    /**
     * Category screens always open in TYPE_RECEIVE_RECORD mode, which makes them load received
     * records and show the import button.
     */
    private void navigation(View v, int resId) {
        Bundle bundle = new Bundle();
        bundle.putInt(BaseSelectFragment.KEY_ACTIVITYTYPE, FragmentType.TYPE_RECEIVE_RECORD);
        NavigationUI.navigation(v, resId, bundle);
    }

    @Override
    protected int getCustomContentView() {
        return R.layout.fragment_select_file;
    }

    @Override
    protected String getFragmentTag() {
        return "RecordFragment";
    }
}
