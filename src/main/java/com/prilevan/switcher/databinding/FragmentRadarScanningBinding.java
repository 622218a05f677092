package com.prilevan.switcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tc.library.ui.widget.RadarView;

import com.prilevan.switcher.R;

/**
 * Typed handles to the views of fragment_radar_scanning. The Impl subclass fills them from the
 * array returned by mapBindings.
 */
public abstract class FragmentRadarScanningBinding extends ViewDataBinding {
  @NonNull
  public final AppMergeNavigationBarModuleBinding appNavigationBar;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnRight;

  @NonNull
  public final LinearLayout layoutBluetoothNote;

  @NonNull
  public final RadarView radar;

  @NonNull
  public final TextView radarNote;

  @NonNull
  public final TextView textScanNote;

  protected FragmentRadarScanningBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppMergeNavigationBarModuleBinding appNavigationBar, TextView btnCancel, TextView btnRight, LinearLayout layoutBluetoothNote, RadarView radar, TextView radarNote, TextView textScanNote) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appNavigationBar = appNavigationBar;
    this.btnCancel = btnCancel;
    this.btnRight = btnRight;
    this.layoutBluetoothNote = layoutBluetoothNote;
    this.radar = radar;
    this.radarNote = radarNote;
    this.textScanNote = textScanNote;
  }

  @NonNull
  public static FragmentRadarScanningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRadarScanningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentRadarScanningBinding>inflateInternal(inflater, R.layout.fragment_radar_scanning, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentRadarScanningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRadarScanningBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentRadarScanningBinding>inflateInternal(inflater, R.layout.fragment_radar_scanning, null, false, component);
  }

  public static FragmentRadarScanningBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRadarScanningBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentRadarScanningBinding)bind(component, view, R.layout.fragment_radar_scanning);
  }
}
