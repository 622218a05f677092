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
 * Handles for fragment_filedisk: the back control of a static page.
 */
public abstract class FragmentFilediskBinding extends ViewDataBinding {
  @NonNull
  public final TextView llloginsdkNavBack;

  protected FragmentFilediskBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView llloginsdkNavBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llloginsdkNavBack = llloginsdkNavBack;
  }

  @NonNull
  public static FragmentFilediskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFilediskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentFilediskBinding>inflateInternal(inflater, R.layout.fragment_filedisk, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentFilediskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFilediskBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentFilediskBinding>inflateInternal(inflater, R.layout.fragment_filedisk, null, false, component);
  }

  public static FragmentFilediskBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFilediskBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentFilediskBinding)bind(component, view, R.layout.fragment_filedisk);
  }
}
