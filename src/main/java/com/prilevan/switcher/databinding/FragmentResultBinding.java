package com.prilevan.switcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prilevan.switcher.R;

/**
 * Typed handles to the views of fragment_result. The Impl subclass fills them from the array
 * returned by mapBindings.
 */
public abstract class FragmentResultBinding extends ViewDataBinding {
  @NonNull
  public final AppMergeNavigationBarModuleBinding appNavigationBar;

  @NonNull
  public final Button scanFileDisk;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvResult;

  protected FragmentResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppMergeNavigationBarModuleBinding appNavigationBar, Button scanFileDisk, TextView tvNote, TextView tvResult) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appNavigationBar = appNavigationBar;
    this.scanFileDisk = scanFileDisk;
    this.tvNote = tvNote;
    this.tvResult = tvResult;
  }

  @NonNull
  public static FragmentResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentResultBinding>inflateInternal(inflater, R.layout.fragment_result, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentResultBinding>inflateInternal(inflater, R.layout.fragment_result, null, false, component);
  }

  public static FragmentResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentResultBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentResultBinding)bind(component, view, R.layout.fragment_result);
  }
}
