/*
 * Base for the radar-scanning screens. It binds the shared layout, builds two coloured hint texts
 * from the subclass's title and peer wording, and turns HmMsgEvent messages from RxBus into
 * navigation or dialogs. Subclasses supply the title, the peer wording and the navigation action.
 * Comparing the title with sender_title selects the sender-only behaviour. The radar animates only
 * while the fragment is resumed.
 */
package com.pelreto.hm.ui;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;

import com.prilevan.switcher.databinding.FragmentRadarScanningBinding;
import com.welmero.ovh.R;
import com.pelreto.hm.CommonViewModel;
import com.pelreto.hm.HmAgent;
import com.pelreto.hm.NavigationUI;
import com.pelreto.hm.event.HmMsgEvent;
import com.tc.library.ui.BaseFragment;
import com.tc.library.ui.widget.CommonDialog;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.ErrorReportUtil;
import com.tc.library.utils.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

abstract public class HmBaseFragment extends BaseFragment<FragmentRadarScanningBinding, CommonViewModel> {

    /**
     * Set when leaving for the VIP page, so that the next disconnect event shows no dialog;
     * showDisDialog clears it after skipping the dialog once.
     */
    private boolean ignoreDisconnectDialog;

    @Override
    protected Class<CommonViewModel> vmClass() {
        return CommonViewModel.class;
    }

    @Override
    protected void onBindView(View view, ViewGroup container, Bundle savedInstanceState) {
        // setCustomContentView also subscribes to the events that drive hmMsg.
        setCustomContentView();
        setRadarNote(binding.radarNote);
        setInstaller(binding.textScanNote);

    }

    private void setInstaller(TextView textScanNote) {
        SpannableStringBuilder builder = new SpannableStringBuilder("使用");
        // The title decides the word used: the sender title gives one word, and any other title
        // gives the other.
        builder.append(getTitleText().equals(getTextString(R.string.sender_title)) ? "新" : "旧").append("手机");
        // Each start offset is taken before the append, so the span covers exactly the phrase that
        // was just added.
        int start = builder.length();
        builder.append("自带浏览器");
        // The first two phrases get the red colour and the last one gets dark_color, all with
        // exclusive bounds.
        ForegroundColorSpan linkSpan = new ForegroundColorSpan(ContextCompat.getColor(textScanNote.getContext(), R.color.red));
        builder.setSpan(linkSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("，如上图所示或使用");
        start = builder.length();
        builder.append("微信扫一扫");
        linkSpan = new ForegroundColorSpan(ContextCompat.getColor(textScanNote.getContext(), R.color.red));
        builder.setSpan(linkSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(",");
        start = builder.length();
        builder.append("扫码安装");
        linkSpan = new ForegroundColorSpan(ContextCompat.getColor(textScanNote.getContext(), R.color.dark_color));
        builder.setSpan(linkSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textScanNote.setText(builder);
    }

    private void setRadarNote(TextView radarNote) {
        SpannableStringBuilder builder = new SpannableStringBuilder("请打开");
        int start = builder.length();
        // The peer text from the subclass and the WiFi phrase are the two red parts of this hint.
        builder.append(otherPhone());
        ForegroundColorSpan linkSpan = new ForegroundColorSpan(ContextCompat.getColor(radarNote.getContext(), R.color.red));
        builder.setSpan(linkSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("的" + otherPhonePage());
        builder.append("\n并使用");
        start = builder.length();
        builder.append("同一WiFi（热点无效）");
        linkSpan = new ForegroundColorSpan(ContextCompat.getColor(radarNote.getContext(), R.color.red));
        builder.setSpan(linkSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        radarNote.setText(builder);
    }

    private void setCustomContentView() {
        binding.appNavigationBar.navigationBar.setTitleText(getTitleText());
        binding.appNavigationBar.navigationBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disconnects all nearby links before leaving, since this bar is the only way out
                // of the screen.
                HmAgent.getInstance().disConnectAll();
                finish();
            }
        });
        // Events are handled on the main thread by hmMsg; errors are only logged.
        RxBus.getInstance().toObservable(this, HmMsgEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::hmMsg, DebugLogUtil::e);
        // Swallows the system back press; leaving goes through the navigation bar.
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @Override
    protected int getCustomContentView() {
        return R.layout.fragment_radar_scanning;
    }


    @Override
    protected String getFragmentTag() {
        // The title also serves as the fragment tag.
        return getTitleText();
    }

    abstract String getTitleText();

    abstract String otherPhone();

    abstract String otherPhonePage();

    abstract int getNaviActionToTransFragment();

    private void startRadar() {
        binding.radar.start();
    }

    private void stopRadar() {
        binding.radar.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        startRadar();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRadar();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void hmMsg(HmMsgEvent event) {
        // Event types not listed here are ignored.
        switch (event.hmMsgType) {
            case HmMsgEvent.HMMSGTYPE_START_TRANSLATE:
                FileTransferFragment.start(binding.radar, getTitleText(), getNaviActionToTransFragment());
                break;
            case HmMsgEvent.HMMSGTYPE_START_TRANSLATE_NEED_VIP:
                // Set before leaving, so the disconnect event that follows does not show a dialog.
                ignoreDisconnectDialog = true;
                if (getTitleText().equals(getTextString(R.string.sender_title))) {
                    // Only the sender screen resets the sender agent.
                    HmAgent.getInstance().resetSender();
                }
                // Falls back to the context when the fragment has no activity.
                if (getActivity() != null) {
                    VipMiddlePageActivity.start(getActivity(), getTitleText());
                } else {
                    VipMiddlePageActivity.start(getContext(), getTitleText());
                }
                finish();
                break;
            case HmMsgEvent.HMMSGTYPE_CONNECT_RESULT_DIS:
                showDisDialog();
                break;
            case HmMsgEvent.HMMSGTYPE_CONNECT_RESULT_REJECTED:
                showRejectedDialog();
                break;
        }
    }

    protected void showDisDialog() {
        if (ignoreDisconnectDialog) {
            ignoreDisconnectDialog = false;
            return;
        }
        CommonDialog.showDialog(getActivity(), "重要提示", getTitleText() + "的链接已中断,如需继续传输，请重新操作", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null, true);
    }

    private void showRejectedDialog() {
        CommonDialog.showDialog(getActivity(), "重要提示", getTitleText() + "拒绝了您的文件传输请求...", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null, true);
    }

    /**
     * Navigates up from the radar view. Without a binding it looks the radar up through the stored
     * view reference, and it reports an error when that view or the radar cannot be found.
     */
    void finish() {
        if (binding != null) {
            NavigationUI.navigateUp(binding.radar);
        } else if (view != null) {
            View view1 = view.get();
            if (view1 != null) {
                view1 = view1.findViewById(R.id.radar);
                if (view1 != null) {
                    NavigationUI.navigateUp(view1);
                    return;
                }
            }
            ErrorReportUtil.reportError("binding is null");
        }
    }


}
