package com.tc.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tc.library.ui.widget.NavigationBar;

import com.tc.library.R;

/**
 * Binding for R.layout.merge_navigation_bar_module, whose root is the NavigationBar itself.
 */
public abstract class MergeNavigationBarModuleBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBar navigationBar;

  protected MergeNavigationBarModuleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NavigationBar navigationBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
  }

  @NonNull
  public static MergeNavigationBarModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MergeNavigationBarModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<MergeNavigationBarModuleBinding>inflateInternal(inflater, R.layout.merge_navigation_bar_module, parent, attachToParent, component);
  }

  @NonNull
  public static MergeNavigationBarModuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MergeNavigationBarModuleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<MergeNavigationBarModuleBinding>inflateInternal(inflater, R.layout.merge_navigation_bar_module, null, false, component);
  }

  public static MergeNavigationBarModuleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MergeNavigationBarModuleBinding bind(@NonNull View view, @Nullable Object component) {
    return (MergeNavigationBarModuleBinding)bind(component, view, R.layout.merge_navigation_bar_module);
  }
}
