/*
 * Holds final references to eleven views of R.layout.nav_header_main: ten TextViews and one
 * ImageView. It also provides the standard inflate and bind factories. The overloads without a
 * component supply DataBindingUtil.getDefaultComponent() and delegate to the deprecated ones.
 * Those overloads inflate the layout, or bind an existing view, against that layout id.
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

public abstract class NavHeaderMainBinding extends ViewDataBinding {
  @NonNull
  public final TextView appLogout;

  @NonNull
  public final TextView appServer;

  @NonNull
  public final TextView appVersion;

  /**
   * A separate view from appVersion; each is bound from its own id in the layout.
   */
  @NonNull
  public final TextView appVersion1;

  @NonNull
  public final TextView btnPay;

  @NonNull
  public final TextView filePosition;

  @NonNull
  public final TextView fileRecord;

  @NonNull
  public final ImageView imgApp;

  @NonNull
  public final TextView userAgreement;

  @NonNull
  public final TextView userNumber;

  @NonNull
  public final TextView userPolicy;

  /**
   * Parameters follow alphabetical field order. Every one except imgApp is a TextView, so a
   * subclass must keep this exact order, because a swap between two TextViews compiles and binds
   * the wrong view.
   */
  protected NavHeaderMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView appLogout, TextView appServer, TextView appVersion, TextView appVersion1,
      TextView btnPay, TextView filePosition, TextView fileRecord, ImageView imgApp,
      TextView userAgreement, TextView userNumber, TextView userPolicy) {
    // _localFieldCount is how many child objects the subclass observes; it is passed straight to
    // ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.appLogout = appLogout;
    this.appServer = appServer;
    this.appVersion = appVersion;
    this.appVersion1 = appVersion1;
    this.btnPay = btnPay;
    this.filePosition = filePosition;
    this.fileRecord = fileRecord;
    this.imgApp = imgApp;
    this.userAgreement = userAgreement;
    this.userNumber = userNumber;
    this.userPolicy = userPolicy;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the inflated root is also added to parent.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates nav_header_main and returns the binding created for its root.
    return ViewDataBinding.<NavHeaderMainBinding>inflateInternal(inflater, R.layout.nav_header_main, parent, attachToParent, component);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root element's layout parameters are not applied.
    return ViewDataBinding.<NavHeaderMainBinding>inflateInternal(inflater, R.layout.nav_header_main, null, false, component);
  }

  public static NavHeaderMainBinding bind(@NonNull View view) {
    // Binds a header view that was already inflated from nav_header_main, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NavHeaderMainBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for view against this layout id and casts it to this type.
    return (NavHeaderMainBinding)bind(component, view, R.layout.nav_header_main);
  }
}
