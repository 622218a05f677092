package com.prilevan.switcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prilevan.switcher.R;

/**
 * Handles for activity_vip_middle: the navigation bar include and the animated image.
 */
public abstract class ActivityVipMiddleBinding extends ViewDataBinding {
  @NonNull
  public final AppMergeNavigationBarModuleBinding appNavigationBar;

  @NonNull
  public final ImageView imgAni;

  protected ActivityVipMiddleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppMergeNavigationBarModuleBinding appNavigationBar, ImageView imgAni) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appNavigationBar = appNavigationBar;
    this.imgAni = imgAni;
  }

  @NonNull
  public static ActivityVipMiddleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVipMiddleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActivityVipMiddleBinding>inflateInternal(inflater, R.layout.activity_vip_middle, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityVipMiddleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVipMiddleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityVipMiddleBinding>inflateInternal(inflater, R.layout.activity_vip_middle, null, false, component);
  }

  public static ActivityVipMiddleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVipMiddleBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityVipMiddleBinding)bind(component, view, R.layout.activity_vip_middle);
  }
}
