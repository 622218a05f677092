/*
 * Exposes the two bound parts of R.layout.fragment_service, an image view and the included
 * navigation bar binding. It also provides the inflate and bind factories. The short overloads
 * supply DataBindingUtil.getDefaultComponent() and delegate to the deprecated ones, which inflate
 * or bind against that layout id.
 */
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

public abstract class FragmentServiceBinding extends ViewDataBinding {
  @NonNull
  public final ImageView img;

  @NonNull
  public final AppMergeNavigationBarModuleBinding layoutNavigationBar;

  /**
   * A subclass passes img first and the bar second, matching this parameter order.
   */
  protected FragmentServiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView img, AppMergeNavigationBarModuleBinding layoutNavigationBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.img = img;
    this.layoutNavigationBar = layoutNavigationBar;
  }

  @NonNull
  public static FragmentServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the inflated root is added to parent as well.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates fragment_service and returns the binding for its root, cast to this type.
    return ViewDataBinding.<FragmentServiceBinding>inflateInternal(inflater, R.layout.fragment_service, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the root element's layout parameters are not applied.
    return ViewDataBinding.<FragmentServiceBinding>inflateInternal(inflater, R.layout.fragment_service, null, false, component);
  }

  public static FragmentServiceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentServiceBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view that was inflated from fragment_service.
    return (FragmentServiceBinding)bind(component, view, R.layout.fragment_service);
  }
}
