/*
 * Shows a file transfer in progress in one of two modes, chosen by comparing the title argument
 * with the sender title string. It subscribes to HmDataEvent for speed and progress and to
 * HmMsgEvent for a dropped connection and completion, both handled on the main thread. In sender
 * mode it also starts sending and sizes the progress bar from the selected items. Leaving goes
 * through finish, and onDestroy runs the cache cleanup task.
 */
package com.pelreto.hm.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.IdRes;

import com.prilevan.switcher.databinding.FragmentFileTransferBinding;
import com.welmero.ovh.R;
import com.pelreto.hm.App;
import com.pelreto.hm.CommonViewModel;
import com.pelreto.hm.HmAgent;
import com.pelreto.hm.NavigationUI;
import com.pelreto.hm.data.ClearnCacheFileTask;
import com.pelreto.hm.event.HmDataEvent;
import com.pelreto.hm.event.HmMsgEvent;
import com.tc.library.ui.BaseFragment;
import com.tc.library.ui.widget.CommonDialog;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.ErrorReportUtil;
import com.tc.library.utils.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 文件传输界面
 */
public class FileTransferFragment extends BaseFragment<FragmentFileTransferBinding, CommonViewModel> {

  private String title;
  private int totalSize;

  /**
   * The title placed in the bundle later decides the mode, so it must equal the
   * R.string.sender_title text exactly for the sending side.
   */
  public static void start(View navigationView, String title, @IdRes int action) {
    Bundle bundle = new Bundle();
    bundle.putString("title", title);
    NavigationUI.navigation(navigationView, action, bundle);
  }

  @Override
  protected Class<CommonViewModel> vmClass() {
    return CommonViewModel.class;
  }

  @Override
  protected void onBindView(View view, ViewGroup container, Bundle savedInstanceState) {
    setCustomContentView();
    // An enabled callback with an empty body swallows the system back press, so the screen is left
    // only through the bar's back button or the dialog.
    OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
      @Override
      public void handleOnBackPressed() {
      }
    };
    requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
  }

  @Override
  protected int getCustomContentView() {
    return R.layout.fragment_file_transfer;
  }

  @Override
  protected String getFragmentTag() {
    return "FileTransferActivity";
  }

  private void setCustomContentView() {
    title = getArguments().getString("title");
    binding.appNavigationBar.navigationBar.setTitleText(title);
    // Going back from the bar disconnects every connection before navigating up.
    binding.appNavigationBar.navigationBar.setOnBackClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        HmAgent.getInstance().disConnectAll();
        finish();
      }
    });
    // Subscriptions are bound to this fragment through toObservable(this, ...). The handler checks
    // binding because an event can arrive after the view is gone.
    RxBus.getInstance()
        .toObservable(this, HmDataEvent.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<HmDataEvent>() {
          @Override
          public void accept(final HmDataEvent event) throws Exception {
            if (binding == null) {
              return;
            }
            if (getTextString(R.string.sender_title).equals(title)) {
              // notTransferCount is the number of items left, so with 10 selected and 3 left the
              // bar shows 7; a negative result is clamped to 0.
              int sendSize = totalSize - event.notTransferCount;
              DebugLogUtil.d("已发送----------" + sendSize);
              binding.seekBar.setProgress(Math.max(sendSize, 0));
              binding.transSpeed.setText(event.speed);
            } else {
              binding.transSpeed2.setText("速度：" + event.speed);
              binding.transTitle.setText(event.fileName);
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            DebugLogUtil.e(throwable);
          }
        });

    RxBus.getInstance()
        .toObservable(this, HmMsgEvent.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new io.reactivex.functions.Consumer<HmMsgEvent>() {
          @Override
          public void accept(HmMsgEvent hmMsgEvent) throws Exception {
            hmMsgEvent(hmMsgEvent);
          }
        }, new io.reactivex.functions.Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            DebugLogUtil.e(throwable);
          }
        });
    // Sender mode sets the bar's maximum to the number of selected items. Receiver mode hides the
    // bar and the speed row and shows only the speed text and the file name.
    if (getTextString(R.string.sender_title).equals(title)) {
      HmAgent.getInstance().startSenderFile();
      totalSize = App.getInstance().getLocalLocalDataRequest().getAllSelected().size();
      binding.seekBar.setMax(totalSize);
      binding.transSpeed2.setVisibility(View.GONE);
    } else {
      binding.seekBar.setVisibility(View.GONE);
      binding.transSpeedNote.setVisibility(View.GONE);
      binding.transSpeed.setVisibility(View.GONE);
      binding.transTitle.setText("正在接收");
    }
  }

  private void hmMsgEvent(HmMsgEvent hmMsgEvent) {
    switch (hmMsgEvent.hmMsgType) {
      // A dropped connection shows the interruption dialog and the all-finished message opens the
      // result screen. All other types are ignored.
      case HmMsgEvent.HMMSGTYPE_CONNECT_RESULT_DIS:
        showDisDialog();
        break;
      case HmMsgEvent.HMMSGTYPE_START_TRANSLATE_ALL_FINISH:
        resultFragment();
        break;
    }
  }

  private void resultFragment() {
    // The top-left view serves only as the navigation anchor; the title is passed on to the result
    // screen.
    ResultFragment.navigateWithTitle(binding.appNavigationBar.navigationBar.getTopLeftView(), title,
        R.id.trans_to_result);
  }

  private void showDisDialog() {
    CommonDialog.showDialog(getActivity(), "重要提示",
        title + "的链接已中断,如需继续传输，请重新操作", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        }, null, true);
  }

  /**
   * When binding is gone, it falls back to the root view held in this.view and looks up the title
   * view by id to navigate up. If neither is found, an error is reported and no navigation
   * happens.
   */
  private void finish() {
    if (binding != null) {
      NavigationUI.navigateUp(binding.transTitle);
    } else {
      View view = this.view.get();
      if (view != null) {
        View titleView = view.findViewById(R.id.trans_title);
        if (titleView != null) {
          NavigationUI.navigateUp(titleView);
          return;
        }
      }
      ErrorReportUtil.reportError("binding is null");
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cache cleanup runs on every destroy, whether the transfer finished, was cut off or was left.
    ClearnCacheFileTask.ex();
  }
}
