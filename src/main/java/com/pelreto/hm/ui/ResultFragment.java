/*
 * Shows the end-of-transfer screen, where the title argument decides between a send result and a
 * receive result. For a receive it scans the receiver directory into the media store, shows a
 * loading dialog and starts ImportTask. It then reacts to ImportEvent messages on the main thread
 * until the import finishes.
 */
package com.pelreto.hm.ui;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;

import com.prilevan.switcher.databinding.FragmentResultBinding;
import com.welmero.ovh.R;
import com.pelreto.hm.App;
import com.pelreto.hm.CommonViewModel;
import com.pelreto.hm.NavigationUI;
import com.pelreto.hm.data.AsyncImportContacts;
import com.pelreto.hm.data.ImportTask;
import com.pelreto.hm.event.ImportEvent;
import com.tc.library.ui.BaseFragment;
import com.tc.library.ui.widget.LoadingDialog;
import com.tc.library.utils.RxBus;
import com.tc.library.utils.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class ResultFragment extends BaseFragment<FragmentResultBinding, CommonViewModel> {

    private LoadingDialog loadingDialog;

    /**
     * Puts the title under the key "title", which setCustomContentView reads to choose between the
     * send and receive layouts.
     */
    public static void navigateWithTitle(View v, String title, @IdRes int resId) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        NavigationUI.navigation(v, resId, bundle);
    }

    @Override
    protected Class<CommonViewModel> vmClass() {
        return CommonViewModel.class;
    }

    @Override
    protected void onBindView(View rootView, ViewGroup container, Bundle savedInstanceState) {
        setCustomContentView();
    }

    private void setCustomContentView() {
        binding.appNavigationBar.navigationBar.setTitleText("");
        RxView.setOnClickListeners(new RxView() {
            @Override
            public void onSingleClick(View v) {
                NavigationUI.navigation(binding.scanFileDisk, R.id.action_result_to_filedisk);
            }
        }, binding.scanFileDisk);

        String title = getArguments().getString("title");
        // Only a title equal to the sender_title string counts as a send; any other value,
        // including null, takes the receive path.
        if (this.getTextString(R.string.sender_title).equals(title)) {
            binding.tvResult.setText("发送成功");
            binding.scanFileDisk.setVisibility(View.GONE);
            binding.tvNote.setText(title);
        } else {
            binding.scanFileDisk.setVisibility(View.VISIBLE);
            binding.tvResult.setText("接收成功");
            MediaScannerConnection.scanFile(App.getInstance().getApplicationContext(), new String[]{App.getInstance().getReceiverDir()}, null, null);

            loadingDialog = new LoadingDialog(getActivity(), "正在导入相册、通讯录...");
            loadingDialog.show();
            // The subscription is registered before ImportTask is started below, so events posted
            // from then on reach it.
            RxBus.getInstance().toObservable(this, ImportEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ImportEvent>() {
                @Override
                public void accept(ImportEvent event) throws Exception {

                    // Type 1 starts the asynchronous contacts import. Any other type closes the
                    // loading dialog and rescans the picture and video directory so that imported
                    // media shows up.
                    if (event.type == 1) {
                        AsyncImportContacts.launchAsyncImportContacts(true, getActivity(), "正在导入相册、通讯录...");
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        MediaScannerConnection.scanFile(App.getInstance().getApplicationContext(), new String[]{App.getInstance().getPicVideoDir()}, null, null);
                    }

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                }
            });
            new ImportTask(null, getActivity(), true).execute();
        }

    }

    @Override
    protected int getCustomContentView() {
        return R.layout.fragment_result;
    }

    @Override
    protected String getFragmentTag() {
        return "ResultActivity";
    }

}
