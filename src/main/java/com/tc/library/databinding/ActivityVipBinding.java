package com.tc.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tc.library.R;

/**
 * Binding for R.layout.activity_vip: the navigation bar include, the offer texts, the Alipay box and the pay button.
 */
public abstract class ActivityVipBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout aaaaaa;

  @NonNull
  public final CheckBox checkId;

  @NonNull
  public final ImageView girl2;

  @NonNull
  public final TextView kefu;

  @NonNull
  public final MergeNavigationBarModuleBinding mergeNavigationBarModule;

  @NonNull
  public final TextView ttttt;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final TextView view1;

  @NonNull
  public final LinearLayout view2;

  @NonNull
  public final LinearLayout view3;

  @NonNull
  public final LinearLayout view4;

  @NonNull
  public final LinearLayout zfbLayout;

  protected ActivityVipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout aaaaaa, CheckBox checkId, ImageView girl2, TextView kefu, MergeNavigationBarModuleBinding mergeNavigationBarModule, TextView ttttt, TextView tvText, TextView view1, LinearLayout view2, LinearLayout view3, LinearLayout view4, LinearLayout zfbLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aaaaaa = aaaaaa;
    this.checkId = checkId;
    this.girl2 = girl2;
    this.kefu = kefu;
    this.mergeNavigationBarModule = mergeNavigationBarModule;
    this.ttttt = ttttt;
    this.tvText = tvText;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
    this.zfbLayout = zfbLayout;
  }

  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActivityVipBinding>inflateInternal(inflater, R.layout.activity_vip, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityVipBinding>inflateInternal(inflater, R.layout.activity_vip, null, false, component);
  }

  public static ActivityVipBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVipBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityVipBinding)bind(component, view, R.layout.activity_vip);
  }
}
