package com.prilevan.switcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevan.switcher.R;

/**
 * Typed handles to the views of fragment_base_send: the navigation bar include, the list and the "确定/N" button.
 */
public abstract class FragmentBaseSendBinding extends ViewDataBinding {
  @NonNull
  public final AppMergeNavigationBarModuleBinding appNavigationBar;

  @NonNull
  public final RecyclerView recycle;

  @NonNull
  public final TextView tvOk;

  protected FragmentBaseSendBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppMergeNavigationBarModuleBinding appNavigationBar, RecyclerView recycle, TextView tvOk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appNavigationBar = appNavigationBar;
    this.recycle = recycle;
    this.tvOk = tvOk;
  }

  @NonNull
  public static FragmentBaseSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentBaseSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentBaseSendBinding>inflateInternal(inflater, R.layout.fragment_base_send, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentBaseSendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentBaseSendBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentBaseSendBinding>inflateInternal(inflater, R.layout.fragment_base_send, null, false, component);
  }

  public static FragmentBaseSendBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBaseSendBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentBaseSendBinding)bind(component, view, R.layout.fragment_base_send);
  }
}
