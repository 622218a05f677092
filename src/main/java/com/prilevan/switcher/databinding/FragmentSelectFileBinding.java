/*
 * Declares final, typed references to the views of R.layout.fragment_select_file, along with
 * static factories that produce a binding for that layout. A binding is made either by inflating
 * the layout or by binding a view that already exists. A subclass passes each view to the
 * protected constructor, which stores it once. The overloads without a component fall back to
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads, which do the
 * actual work.
 */
package com.prilevan.switcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prilevan.switcher.R;

/**
 * Abstract, so instances come only from the inflate and bind factories, which return the concrete
 * binding the library builds for this layout.
 */
public abstract class FragmentSelectFileBinding extends ViewDataBinding {
  @NonNull
  public final AppMergeNavigationBarModuleBinding appNavigationBar;

  @NonNull
  public final TextView btnSend;

  @NonNull
  public final ImageView girl3;

  @NonNull
  public final ImageView imgApp;

  @NonNull
  public final ImageView imgBook;

  @NonNull
  public final ImageView imgFile;

  @NonNull
  public final ImageView imgImage;

  @NonNull
  public final ImageView imgMusic;

  @NonNull
  public final ImageView imgVideo;

  @NonNull
  public final ConstraintLayout layoutItem;

  @NonNull
  public final TextView selectedCountApp;

  @NonNull
  public final TextView selectedCountBook;

  @NonNull
  public final TextView selectedCountFile;

  @NonNull
  public final TextView selectedCountImg;

  @NonNull
  public final TextView selectedCountMusic;

  @NonNull
  public final TextView selectedCountVideo;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvPretime;

  @NonNull
  public final TextView tvSelectedSize;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvTiem;

  /**
   * Parameters follow alphabetical field order. A subclass must pass its views in exactly this
   * order, because mixing up two TextViews would still compile.
   */
  protected FragmentSelectFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppMergeNavigationBarModuleBinding appNavigationBar, TextView btnSend, ImageView girl3,
      ImageView imgApp, ImageView imgBook, ImageView imgFile, ImageView imgImage, ImageView imgMusic,
      ImageView imgVideo, ConstraintLayout layoutItem, TextView selectedCountApp,
      TextView selectedCountBook, TextView selectedCountFile, TextView selectedCountImg,
      TextView selectedCountMusic, TextView selectedCountVideo, TextView tvNote, TextView tvPretime,
      TextView tvSelectedSize, TextView tvSize, TextView tvTiem) {
    // _localFieldCount tells the library how many child objects the subclass observes.
    super(_bindingComponent, _root, _localFieldCount);
    this.appNavigationBar = appNavigationBar;
    this.btnSend = btnSend;
    this.girl3 = girl3;
    this.imgApp = imgApp;
    this.imgBook = imgBook;
    this.imgFile = imgFile;
    this.imgImage = imgImage;
    this.imgMusic = imgMusic;
    this.imgVideo = imgVideo;
    this.layoutItem = layoutItem;
    this.selectedCountApp = selectedCountApp;
    this.selectedCountBook = selectedCountBook;
    this.selectedCountFile = selectedCountFile;
    this.selectedCountImg = selectedCountImg;
    this.selectedCountMusic = selectedCountMusic;
    this.selectedCountVideo = selectedCountVideo;
    this.tvNote = tvNote;
    this.tvPretime = tvPretime;
    this.tvSelectedSize = tvSelectedSize;
    this.tvSize = tvSize;
    this.tvTiem = tvTiem;
  }

  /**
   * Passes the default component through. With attachToParent true, the inflated root is also
   * added to parent.
   */
  @NonNull
  public static FragmentSelectFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSelectFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
    // inflateInternal inflates the layout under parent, optionally attaching it, and returns the
    // binding for the new root cast to this type.
    return ViewDataBinding.<FragmentSelectFileBinding>inflateInternal(inflater, R.layout.fragment_select_file, parent, attachToParent, component);
  }

  /**
   * For a root with no parent, for example when the result is passed to setContentView.
   */
  @NonNull
  public static FragmentSelectFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSelectFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, LayoutInflater ignores the layout parameters on the root element of the
    // XML.
    return ViewDataBinding.<FragmentSelectFileBinding>inflateInternal(inflater, R.layout.fragment_select_file, null, false, component);
  }

  /**
   * For a view already inflated from fragment_select_file; it uses the default component.
   */
  public static FragmentSelectFileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSelectFileBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for view against this layout id and casts the result.
    return (FragmentSelectFileBinding)bind(component, view, R.layout.fragment_select_file);
  }
}
