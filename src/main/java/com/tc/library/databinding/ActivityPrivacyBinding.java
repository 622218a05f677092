/*
 * Abstract data binding for the activity_privacy layout, exposing the included navigation bar
 * binding and the privacyContent FrameLayout. The inflate and bind overloads without a component
 * fill in DataBindingUtil.getDefaultComponent(). They then delegate to the deprecated forms, which
 * hand the layout id to ViewDataBinding.
 */
package com.tc.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tc.library.R;

public abstract class ActivityPrivacyBinding extends ViewDataBinding {
  @NonNull
  public final MergeNavigationBarModuleBinding navigationBar;

  @NonNull
  public final FrameLayout privacyContent;

  /**
   * Only stores the views; the concrete subclass resolves them from the inflated hierarchy before
   * calling this.
   */
  protected ActivityPrivacyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MergeNavigationBarModuleBinding navigationBar, FrameLayout privacyContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.privacyContent = privacyContent;
  }

  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters; when attachToRoot is true it also becomes the parent.
    return ViewDataBinding.<ActivityPrivacyBinding>inflateInternal(inflater, R.layout.activity_privacy, root, attachToRoot, component);
  }

  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root's layout attributes produce no layout parameters until
    // the view is added somewhere.
    return ViewDataBinding.<ActivityPrivacyBinding>inflateInternal(inflater, R.layout.activity_privacy, null, false, component);
  }

  public static ActivityPrivacyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrivacyBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view, which must come from activity_privacy.
    return (ActivityPrivacyBinding)bind(component, view, R.layout.activity_privacy);
  }
}
