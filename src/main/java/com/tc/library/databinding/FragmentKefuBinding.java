/*
 * Abstract data binding for the fragment_kefu layout, exposing only the included navigation bar
 * binding as layoutNavigationBar. Overloads without a component fill in
 * DataBindingUtil.getDefaultComponent() and call the deprecated forms, which pass
 * R.layout.fragment_kefu to ViewDataBinding.
 */
package com.tc.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tc.library.R;

public abstract class FragmentKefuBinding extends ViewDataBinding {
  @NonNull
  public final MergeNavigationBarModuleBinding layoutNavigationBar;

  /**
   * Holds only the child binding; locating it in the hierarchy is left to the subclass.
   */
  protected FragmentKefuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MergeNavigationBarModuleBinding layoutNavigationBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutNavigationBar = layoutNavigationBar;
  }

  public static FragmentKefuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentKefuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, root becomes the parent as well as the source of layout
    // parameters.
    return ViewDataBinding.<FragmentKefuBinding>inflateInternal(inflater, R.layout.fragment_kefu, root, attachToRoot, component);
  }

  public static FragmentKefuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentKefuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the three-argument form with a null root and attachToRoot false.
    return ViewDataBinding.<FragmentKefuBinding>inflateInternal(inflater, R.layout.fragment_kefu, null, false, component);
  }

  public static FragmentKefuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentKefuBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from fragment_kefu for the lookup to yield this type.
    return (FragmentKefuBinding)bind(component, view, R.layout.fragment_kefu);
  }
}
