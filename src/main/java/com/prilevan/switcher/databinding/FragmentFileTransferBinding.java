package com.prilevan.switcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prilevan.switcher.R;

/**
 * Typed handles to the views of fragment_file_transfer. The Impl subclass fills them from the
 * array returned by mapBindings.
 */
public abstract class FragmentFileTransferBinding extends ViewDataBinding {
  @NonNull
  public final AppMergeNavigationBarModuleBinding appNavigationBar;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView transSpeed;

  @NonNull
  public final TextView transSpeed2;

  @NonNull
  public final TextView transSpeedNote;

  @NonNull
  public final TextView transTitle;

  protected FragmentFileTransferBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppMergeNavigationBarModuleBinding appNavigationBar, SeekBar seekBar, TextView transSpeed, TextView transSpeed2, TextView transSpeedNote, TextView transTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appNavigationBar = appNavigationBar;
    this.seekBar = seekBar;
    this.transSpeed = transSpeed;
    this.transSpeed2 = transSpeed2;
    this.transSpeedNote = transSpeedNote;
    this.transTitle = transTitle;
  }

  @NonNull
  public static FragmentFileTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFileTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentFileTransferBinding>inflateInternal(inflater, R.layout.fragment_file_transfer, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentFileTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFileTransferBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentFileTransferBinding>inflateInternal(inflater, R.layout.fragment_file_transfer, null, false, component);
  }

  public static FragmentFileTransferBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFileTransferBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentFileTransferBinding)bind(component, view, R.layout.fragment_file_transfer);
  }
}
