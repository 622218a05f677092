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
 * Typed handles to the views of fragment_dashboard: the top bar include, the back control and the two record buttons.
 */
public abstract class FragmentDashboardBinding extends ViewDataBinding {
  @NonNull
  public final IncludeMainTopBinding includeMainTop;

  @NonNull
  public final TextView llloginsdkNavBack;

  @NonNull
  public final TextView newPhoneRecord;

  @NonNull
  public final TextView oldPhoneRecord;

  protected FragmentDashboardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      IncludeMainTopBinding includeMainTop, TextView llloginsdkNavBack, TextView newPhoneRecord, TextView oldPhoneRecord) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includeMainTop = includeMainTop;
    this.llloginsdkNavBack = llloginsdkNavBack;
    this.newPhoneRecord = newPhoneRecord;
    this.oldPhoneRecord = oldPhoneRecord;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentDashboardBinding>inflateInternal(inflater, R.layout.fragment_dashboard, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentDashboardBinding>inflateInternal(inflater, R.layout.fragment_dashboard, null, false, component);
  }

  public static FragmentDashboardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDashboardBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentDashboardBinding)bind(component, view, R.layout.fragment_dashboard);
  }
}
