/*
 * Abstract data binding for the navigation_bar layout, exposing four TextViews: llloginsdkNavBack,
 * llloginsdkNavTitle, llloginsdkNavRight and llloginsdkNavRight2. The inflate and bind overloads
 * without a component supply DataBindingUtil.getDefaultComponent(). They delegate to the
 * deprecated versions, which give R.layout.navigation_bar to ViewDataBinding for inflation or
 * lookup.
 */
package com.tc.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tc.library.R;

public abstract class NavigationBarBinding extends ViewDataBinding {
  @NonNull
  public final TextView llloginsdkNavBack;

  @NonNull
  public final TextView llloginsdkNavRight;

  @NonNull
  public final TextView llloginsdkNavRight2;

  @NonNull
  public final TextView llloginsdkNavTitle;

  /**
   * The fields are final and marked NonNull, so the subclass must pass all four views found in the
   * inflated layout.
   */
  protected NavigationBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView llloginsdkNavBack, TextView llloginsdkNavRight, TextView llloginsdkNavRight2,
      TextView llloginsdkNavTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llloginsdkNavBack = llloginsdkNavBack;
    this.llloginsdkNavRight = llloginsdkNavRight;
    this.llloginsdkNavRight2 = llloginsdkNavRight2;
    this.llloginsdkNavTitle = llloginsdkNavTitle;
  }

  public static NavigationBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NavigationBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters.
    return ViewDataBinding.<NavigationBarBinding>inflateInternal(inflater, R.layout.navigation_bar, root, attachToRoot, component);
  }

  public static NavigationBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NavigationBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the inflated root gets no layout parameters from its XML attributes.
    return ViewDataBinding.<NavigationBarBinding>inflateInternal(inflater, R.layout.navigation_bar, null, false, component);
  }

  public static NavigationBarBinding bind(@NonNull View view) {
    // Looks up the binding for an existing navigation_bar view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NavigationBarBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the looked-up binding; a view from another layout does not yield this type.
    return (NavigationBarBinding)bind(component, view, R.layout.navigation_bar);
  }
}
