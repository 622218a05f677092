/*
 * Gates a feature behind the user agreement. The static helpers check the global setting and
 * either show this bottom sheet or run the action at once. The sheet shows text with two clickable
 * titles that open PrivacyActivity. Agreeing persists the flag, initialises the Hm and Umeng
 * parts, dismisses the sheet and then calls ok. Refusing only dismisses the sheet and calls no.
 */
package com.pelreto.hm.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import com.welmero.ovh.R;
import com.pelreto.hm.App;
import com.pelreto.hm.NavigationUI;
import com.tc.library.AppManager;
import com.tc.library.GlobalSetting;
import com.tc.library.ui.BaseBottomSheetDialog;
import com.tc.library.ui.privacy.PrivacyActivity;
import com.tc.library.utils.SharedPreferencesUtil;

/**
 * 提示用户使用某个功能前需要先同意用户协议和隐私政策
 */
public class BasicFunctionSheet extends BaseBottomSheetDialog {
  private TextView titleView;
  private TextView content;
  private TextView cancelBtn;
  private TextView okBtn;
  
  /**
   * Navigates to defaultDestinationId directly when no agreement UI is needed, or only after the
   * user taps agree; a refusal leaves the user on the current screen.
   */
  public static void maybeShowPrivacySheet(View view, @IdRes int defaultDestinationId) {
    GlobalSetting setting = AppManager.getInstance().getGlobalSetting();
    if (setting.needShowAgreementUi()) {
      new BasicFunctionSheet(view.getContext(), new BasicFunctionSheetCallback() {
        @Override
        public void ok() {
          NavigationUI.navigation(view, defaultDestinationId);
        }
        
        @Override
        public void no() {
        }
      }).show();
    } else {
      NavigationUI.navigation(view, defaultDestinationId);
    }
  }
  
  /**
   * Variant with a caller-supplied callback. When no sheet is needed, ok runs immediately; a null
   * callback makes both paths do nothing beyond the sheet itself.
   */
  public static void maybeShowPrivacySheet(View view, BasicFunctionSheetCallback callback) {
    GlobalSetting setting = AppManager.getInstance().getGlobalSetting();
    if (setting.needShowAgreementUi()) {
      new BasicFunctionSheet(view.getContext(), callback).show();
    } else {
      if (callback != null) {
        callback.ok();
      }
    }
  }
  
  public BasicFunctionSheet(@NonNull Context context, BasicFunctionSheetCallback clickListener) {
    super(context);
    init(context, clickListener);
  }

  public BasicFunctionSheet(@NonNull Context context, @StyleRes int themeResId, BasicFunctionSheetCallback clickListener) {
    super(context, themeResId);
    init(context, clickListener);
  }
  
  private void init(Context context, final BasicFunctionSheetCallback clickListener) {
    // Not cancelable, so the sheet cannot be dismissed by the back key and ends only through one
    // of its two buttons.
    setCancelable(false);
    setContentView(R.layout.dialog_privacy);
    titleView = findViewById(R.id.title);
    content = findViewById(R.id.content);
    content.setText(buildAgreementText());
    // The transparent highlight hides the tap flash on links, and LinkMovementMethod is what
    // delivers taps to the ClickableSpan onClick handlers.
    content.setHighlightColor(Color.TRANSPARENT);
    content.setMovementMethod(LinkMovementMethod.getInstance());
    cancelBtn = findViewById(R.id.btn_cancel);
    cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
        if (clickListener != null) {
          clickListener.no();
        }
      }
    });
    okBtn = findViewById(R.id.btn_right);
    okBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        yes(clickListener);
      }
    });
    
    // Rebuilds the agreement text a second time, sets the fixed title and button labels, and
    // scrolls the content back to the top.
    resetUi();
  }
  
  private void resetUi() {
    SpannableStringBuilder builder = buildAgreementText();
    okBtn.setText("同意");
    cancelBtn.setText("不同意");
    content.setText(builder);
    content.scrollTo(0, 0);
    titleView.setText("温馨提示");
  }
  
  /**
   * The agreement is stored and persisted before initHm, initUmeng and the callback run, so the
   * choice is saved even if the callback navigates away.
   */
  private void yes(BasicFunctionSheetCallback clickListener) {
    GlobalSetting setting = AppManager.getInstance().getGlobalSetting();
    setting.setUserAgreement(true);
    SharedPreferencesUtil.saveAppSetting(AppManager.getInstance().getApplicationContext(), setting);
    App.getInstance().initHm();
    AppManager.getInstance().initUmeng();
    dismiss();
    if (clickListener != null) {
      clickListener.ok();
    }
  }
  
  private String getAppName() {
    return AppManager.getInstance().getAppName();
  }
  
  /**
   * Output order: two tabs, the lead-in sentence, the agreement title as a link, 和, the privacy
   * title as a link, then the closing sentence. Each span covers its whole title from 0 to its
   * length, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended next to it out of the link.
   */
  private SpannableStringBuilder buildAgreementText() {
    String userAgreementName = "《" + getAppName() + "用户许可授权协议》";
    String privacyPolicyName = "《" + getAppName() + "用户隐私政策》";
    SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append("\t\t");
    builder.append("使用该功能前，请先自行阅读并同意");
    
    SpannableString userAgreement = new SpannableString(userAgreementName);
    ClickableSpan userAgreementSpan = new ClickableSpan() {
      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // Both links draw in colorPrimaryDark with an underline, replacing the colour that
        // super.updateDrawState sets.
        ds.setColor(ContextCompat.getColor(AppManager.getInstance().getApplicationContext(), R.color.colorPrimaryDark));
        ds.setUnderlineText(true);
      }
      
      @Override
      public void onClick(@NonNull View view) {
        // The agreement link passes 0 to PrivacyActivity.start, and the privacy link below passes
        // 1.
        PrivacyActivity.start(getContext(), 0);
      }
    };
    userAgreement.setSpan(userAgreementSpan, 0, userAgreementName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    builder.append(userAgreement);
    builder.append("和");
    
    SpannableString privacyPolicy = new SpannableString(privacyPolicyName);
    
    ClickableSpan privacyPolicySpan = new ClickableSpan() {
      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(AppManager.getInstance().getApplicationContext(), R.color.colorPrimaryDark));
        ds.setUnderlineText(true);
      }
      
      @Override
      public void onClick(@NonNull View widget) {
        PrivacyActivity.start(getContext(), 1);
      }
    };
    privacyPolicy.setSpan(privacyPolicySpan, 0, privacyPolicyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    builder.append(privacyPolicy);
    builder.append("同意后可使用全部功能。");
    
    return builder;
  }
  
  /**
   * ok runs after agreeing, or at once when no sheet is needed; no runs after the refuse button.
   */
  public interface BasicFunctionSheetCallback {
    void ok();
    
    void no();
  }
}
