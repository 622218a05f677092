package com.prilevan.switcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prilevan.switcher.R;

/**
 * Handles for fragment_notifications: the top bar include and four entries.
 */
public abstract class FragmentNotificationsBinding extends ViewDataBinding {
  @NonNull
  public final TextView appServer;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final TextView filePosition;

  @NonNull
  public final IncludeMainTopBinding includeMainTop;

  @NonNull
  public final TextView userAgreementPolicy;

  protected FragmentNotificationsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView appServer, TextView appVersion, TextView filePosition, IncludeMainTopBinding includeMainTop, TextView userAgreementPolicy) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appServer = appServer;
    this.appVersion = appVersion;
    this.filePosition = filePosition;
    this.includeMainTop = includeMainTop;
    this.userAgreementPolicy = userAgreementPolicy;
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentNotificationsBinding>inflateInternal(inflater, R.layout.fragment_notifications, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentNotificationsBinding>inflateInternal(inflater, R.layout.fragment_notifications, null, false, component);
  }

  public static FragmentNotificationsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNotificationsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentNotificationsBinding)bind(component, view, R.layout.fragment_notifications);
  }
}
