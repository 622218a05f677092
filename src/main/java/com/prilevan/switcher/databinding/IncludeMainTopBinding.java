/*
 * Holds final references to three views of R.layout.include_main_top: a TextView, an AppNameView
 * and an ImageView. It also offers the standard inflate and bind factories. The overloads without
 * a component use DataBindingUtil.getDefaultComponent() and delegate to the deprecated ones, which
 * inflate or bind against that layout id and cast the result.
 */
package com.prilevan.switcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prilevan.switcher.R;
import com.tc.library.ui.widget.AppNameView;

public abstract class IncludeMainTopBinding extends ViewDataBinding {
  @NonNull
  public final TextView appAnnotation;

  /**
   * Typed as the library's AppNameView rather than a plain TextView, so callers can use that
   * widget's own methods.
   */
  @NonNull
  public final AppNameView appName;

  @NonNull
  public final ImageView imgQq;

  /**
   * A subclass passes appAnnotation, appName and imgQq in this order; the two view types differ,
   * so a swap would fail to compile only where the types clash.
   */
  protected IncludeMainTopBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView appAnnotation, AppNameView appName, ImageView imgQq) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appAnnotation = appAnnotation;
    this.appName = appName;
    this.imgQq = imgQq;
  }

  @NonNull
  public static IncludeMainTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the inflated root is also added to parent.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IncludeMainTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates include_main_top and returns its binding cast to this type.
    return ViewDataBinding.<IncludeMainTopBinding>inflateInternal(inflater, R.layout.include_main_top, parent, attachToParent, component);
  }

  @NonNull
  public static IncludeMainTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IncludeMainTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the layout parameters on the root element are not applied.
    return ViewDataBinding.<IncludeMainTopBinding>inflateInternal(inflater, R.layout.include_main_top, null, false, component);
  }

  public static IncludeMainTopBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncludeMainTopBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for an existing view of this layout.
    return (IncludeMainTopBinding)bind(component, view, R.layout.include_main_top);
  }
}
