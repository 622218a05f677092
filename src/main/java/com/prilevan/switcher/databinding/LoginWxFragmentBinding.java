/*
 * Holds final references to eight views of R.layout.login_wx_fragment: six TextViews, an ImageView
 * and a CheckBox. It also offers the standard inflate and bind factories. The factories without a
 * component pass DataBindingUtil.getDefaultComponent() to the deprecated overloads. Those
 * overloads either inflate the layout or bind an existing view, then cast the binding to this
 * type.
 */
package com.prilevan.switcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prilevan.switcher.R;

public abstract class LoginWxFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView he;

  @NonNull
  public final ImageView ic1;

  @NonNull
  public final TextView llloginsdkNavBack;

  /**
   * A CheckBox despite its name, so it holds a checked state that callers can read through
   * isChecked.
   */
  @NonNull
  public final CheckBox radioBtn;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView wxLogin;

  @NonNull
  public final TextView yhxy;

  @NonNull
  public final TextView yszc;

  /**
   * Parameter order is alphabetical by field. Six of them are TextViews, so a subclass that mixes
   * up two of them would still compile and bind the wrong views.
   */
  protected LoginWxFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView he, ImageView ic1, TextView llloginsdkNavBack, CheckBox radioBtn, TextView tvNote,
      TextView wxLogin, TextView yhxy, TextView yszc) {
    // _localFieldCount is the number of child objects the subclass observes for changes.
    super(_bindingComponent, _root, _localFieldCount);
    this.he = he;
    this.ic1 = ic1;
    this.llloginsdkNavBack = llloginsdkNavBack;
    this.radioBtn = radioBtn;
    this.tvNote = tvNote;
    this.wxLogin = wxLogin;
    this.yhxy = yhxy;
    this.yszc = yszc;
  }

  @NonNull
  public static LoginWxFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the inflated root is also added to parent.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoginWxFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates login_wx_fragment under parent and returns the binding for its root.
    return ViewDataBinding.<LoginWxFragmentBinding>inflateInternal(inflater, R.layout.login_wx_fragment, parent, attachToParent, component);
  }

  @NonNull
  public static LoginWxFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoginWxFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attaching, the root's layout parameters from the XML are ignored.
    return ViewDataBinding.<LoginWxFragmentBinding>inflateInternal(inflater, R.layout.login_wx_fragment, null, false, component);
  }

  public static LoginWxFragmentBinding bind(@NonNull View view) {
    // For a view already inflated from this layout; it uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoginWxFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view belongs to login_wx_fragment.
    return (LoginWxFragmentBinding)bind(component, view, R.layout.login_wx_fragment);
  }
}
