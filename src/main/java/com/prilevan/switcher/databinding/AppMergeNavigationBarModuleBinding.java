package com.prilevan.switcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tc.library.ui.widget.NavigationBar;

import com.prilevan.switcher.R;

/**
 * Handles for app_merge_navigation_bar_module: its root NavigationBar.
 */
public abstract class AppMergeNavigationBarModuleBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBar navigationBar;

  protected AppMergeNavigationBarModuleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NavigationBar navigationBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
  }

  @NonNull
  public static AppMergeNavigationBarModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AppMergeNavigationBarModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<AppMergeNavigationBarModuleBinding>inflateInternal(inflater, R.layout.app_merge_navigation_bar_module, parent, attachToParent, component);
  }

  @NonNull
  public static AppMergeNavigationBarModuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AppMergeNavigationBarModuleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<AppMergeNavigationBarModuleBinding>inflateInternal(inflater, R.layout.app_merge_navigation_bar_module, null, false, component);
  }

  public static AppMergeNavigationBarModuleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AppMergeNavigationBarModuleBinding bind(@NonNull View view, @Nullable Object component) {
    return (AppMergeNavigationBarModuleBinding)bind(component, view, R.layout.app_merge_navigation_bar_module);
  }
}
