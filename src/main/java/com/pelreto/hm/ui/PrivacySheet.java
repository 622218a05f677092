/*
 * Shows a non-cancelable bottom sheet that asks the user to accept the app's user agreement and
 * privacy policy, and records the answer. The uiType field picks one of two screens: 0 shows the
 * full text with links that open PrivacyActivity, and 1 shows a shorter prompt whose link leads
 * back to screen 0. resetUi redraws the title, body and both button labels from uiType, so every
 * screen change is an assignment to uiType followed by resetUi. Refusing on screen 0 only moves to
 * screen 1. Refusing on screen 1, or accepting on either screen, goes through saveAgreement, which
 * persists the result, dismisses the sheet and then calls the caller's listener.
 */
package com.pelreto.hm.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.welmero.ovh.R;
import com.tc.library.AppManager;
import com.tc.library.GlobalSetting;
import com.tc.library.ui.BaseBottomSheetDialog;
import com.tc.library.ui.privacy.PrivacyActivity;
import com.tc.library.utils.SharedPreferencesUtil;

public class PrivacySheet extends BaseBottomSheetDialog {

    private TextView titleView;
    private TextView content;
    private TextView cancelBtn;
    private TextView okBtn;

    /**
     * Every constructor funnels into init, so clickListener runs once the user's choice has been
     * saved, whichever answer it was; it may be null.
     */
    public PrivacySheet(@NonNull Context context, View.OnClickListener clickListener) {
        super(context);
        init(context, clickListener);
    }

    public PrivacySheet(@NonNull Context context, int themeResId, View.OnClickListener clickListener) {
        super(context, themeResId);
        init(context, clickListener);
    }

    protected PrivacySheet(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, View.OnClickListener clickListener) {
        super(context, cancelable, cancelListener);
        init(context, clickListener);
    }

    private void init(Context context, View.OnClickListener clickListener) {

        // Back presses and outside taps cannot close the sheet, so it ends only through
        // saveAgreement.
        setCancelable(false);

        // The layout must be set before the findViewById calls below, which need it to find the
        // views.
        setContentView(R.layout.dialog_privacy);

        titleView = findViewById(R.id.title);

        content = findViewById(R.id.content);
        content.setText(getPrivacyText());
        // The transparent highlight keeps a tapped link from flashing a colored background, and
        // LinkMovementMethod is what routes taps to the ClickableSpan onClick methods.
        content.setHighlightColor(Color.TRANSPARENT);
        content.setMovementMethod(LinkMovementMethod.getInstance());

        cancelBtn = findViewById(R.id.btn_cancel);
        // On screen 0 a refusal only advances to screen 1 (0 becomes 1); on screen 1 it saves
        // false and closes.
        cancelBtn.setOnClickListener(v -> {
            if (uiType == 0) {
                uiType++;
                resetUi();
            } else {
                saveAgreement(false, clickListener);
            }
        });

        okBtn = findViewById(R.id.btn_right);
        okBtn.setOnClickListener(v -> {
            // Accepting saves true from either screen.
            if (uiType == 0 || uiType == 1)
                saveAgreement(true, clickListener);
        });

        // Applies the labels and title for the starting screen; uiType is still 0 here because an
        // unset int field starts at 0.
        resetUi();
    }

    /**
     * 0:用户协议
     * 1:同意提示
     */
    private int uiType;

    private void resetUi() {
        SpannableStringBuilder contentText;
        String title;
        String okText;
        String cancelText;

        // Any value other than 1 falls back to the screen 0 texts.
        switch (uiType) {
            case 0:
                okText = "同意";
                cancelText = "不同意";
                contentText = getPrivacyText();
                title = getContext().getString(R.string.pppp);
                break;
            case 1:
                okText = "同意并继续";
                cancelText = "不同意但仅使用基本功能";
                contentText = getConsentPrompt();
                title = "温馨提示";
                break;
            default:
                okText = "同意";
                cancelText = "不同意";
                contentText = getPrivacyText();
                title = getContext().getString(R.string.pppp);
                break;

        }

        okBtn.setText(okText);
        cancelBtn.setText(cancelText);
        content.setText(contentText);
        // Resets the scroll offset so the swapped-in text starts at its top instead of where the
        // previous text was scrolled to.
        content.scrollTo(0, 0);
        titleView.setText(title);
    }

    /**
     * Writes the answer into the shared GlobalSetting, persists it through SharedPreferencesUtil,
     * then dismisses; the listener runs last and receives a null View, so it must not rely on its
     * argument.
     */
    private void saveAgreement(boolean result, View.OnClickListener clickListener) {
        GlobalSetting globalSetting = AppManager.getInstance().getGlobalSetting();
        globalSetting.setUserAgreement(result);
        SharedPreferencesUtil.saveAppSetting(AppManager.getInstance().getApplicationContext(), globalSetting);
        dismiss();
        if (clickListener != null) {
            clickListener.onClick(null);
        }
    }

    private String getAppName() {
        return AppManager.getInstance().getAppName();
    }

    private SpannableStringBuilder getConsentPrompt() {
        String consentPrompt = "后我们才能为你提供服务。\n" +
                "我们尊重你的选择权，如你仅希望向" + getAppName() + "提供必要授权，" + getAppName() +
                "仅能向你提供基本功能。\n如你不同意向" + getAppName() + "提供必要授权，很遗憾，你将无法继续使用。";
        SpannableStringBuilder sBuilder = new SpannableStringBuilder();
        sBuilder.append("需同意");
        SpannableString privacy = new SpannableString("《个人信息保护指引》");
        // The span runs from 0 to 10, which is exactly the ten characters of the bracketed title,
        // so the whole title is clickable.
        privacy.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colors the link text with the primary dark color and underlines it so it reads
                // as a link; the two spans below style their text the same way.
                ds.setColor(ContextCompat.getColor(AppManager.getInstance().getApplicationContext(), R.color.colorPrimaryDark));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View widget) {
                // Tapping the title returns to screen 0 and its full agreement text.
                uiType = 0;
                resetUi();
            }
        }, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sBuilder.append(privacy);
        sBuilder.append(consentPrompt);
        return sBuilder;
    }


    private SpannableStringBuilder getPrivacyText() {
        // The span ends below come from these name lengths because the app name inside each title
        // can vary.
        String userAgreementName = "《" + getAppName() + "用户许可授权协议》";
        String privacyPolicyName = "《" + getAppName() + "用户隐私政策》";

        String welcome = "\t\t欢迎使用" + getAppName() + "！我们将通过";
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(welcome);

        SpannableString userAgreement = new SpannableString(userAgreementName);
        userAgreement.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(AppManager.getInstance().getApplicationContext(), R.color.colorPrimaryDark));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View widget) {
                // The user agreement link passes 0 and the privacy policy link below passes 1 to
                // PrivacyActivity.start.
                PrivacyActivity.start(getContext(), 0);
            }
        }, 0, userAgreementName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(userAgreement);
        builder.append("和");
        SpannableString privacy = new SpannableString(privacyPolicyName);
        privacy.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(AppManager.getInstance().getApplicationContext(), R.color.colorPrimaryDark));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View widget) {
                PrivacyActivity.start(getContext(), 1);
            }
        }, 0, privacyPolicyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(privacy);

        String otherLegal = "帮助你了解我们为你提供的服务，及收集、处理个人信息的方式，请您在使用前仔细阅读并了解。\n" +
                "\t\t未经您同意，我们不会从第三方处获取、共享或向其提供您的信息。\n" +
                "\t\t您也可以查询、更正您的个人信息，我们也提供账户注销的渠道。\n" +
                "\t\t我们的产品集成友盟+SDK，友盟+SDK需要收集您的设备信息（IMEI/MAC/Android ID/IDFA/OAID/OpenUDID/GUID/SIM卡IMSI/ICCID）、位置信息、网络信息,用于唯一标识设备，以便提供设备应用性能监控服务，排查应用性能崩溃原因。友盟隐私权政策链接：https://www.umeng.com/page/policy 。\n" +
                "\t\t在您使用本APP时，我们可能会申请以下权限：\n" +
                "\t\t存储权限:用于应用数据的保存。\n" +
                "\t\t蓝牙、位置权限:用户新旧手机的彼此发现、连接。\n" +
                "\t\t通讯录权限:用于新旧手机间的通讯录迁移。\n" +
                "\t\t我们为了更好的保护您的隐私和个人信息安全，根据国家相关法律规定和标准制定了\n" +
                "\t\t若您同意上述用户许可授权协议和隐私保护政策，请点击“同意”并开始使用我们的产品和服务。\n" +
                "\t\t我们必会竭尽全力保护您的隐私和信息安全。";

        builder.append(otherLegal);
        return builder;
    }
}
