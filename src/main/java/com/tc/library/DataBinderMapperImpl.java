package com.tc.library;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tc.library.databinding.ActivityPrivacyBindingImpl;
import com.tc.library.databinding.ActivityVipBindingImpl;
import com.tc.library.databinding.FragmentKefuBindingImpl;
import com.tc.library.databinding.MergeNavigationBarModuleBindingImpl;
import com.tc.library.databinding.NavigationBarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's layout resource ids to their generated binding classes. The local codes start
 * at 1 because SparseIntArray.get returns 0 for an absent key, and 0 therefore means "not a layout
 * of this module".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYPRIVACY = 1;

  private static final int LAYOUT_ACTIVITYVIP = 2;

  private static final int LAYOUT_FRAGMENTKEFU = 3;

  private static final int LAYOUT_MERGENAVIGATIONBARMODULE = 4;

  private static final int LAYOUT_NAVIGATIONBAR = 5;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_privacy, LAYOUT_ACTIVITYPRIVACY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_vip, LAYOUT_ACTIVITYVIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_kefu, LAYOUT_FRAGMENTKEFU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.merge_navigation_bar_module, LAYOUT_MERGENAVIGATIONBARMODULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.navigation_bar, LAYOUT_NAVIGATIONBAR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Returns null for layouts outside this module, so the caller can try the dependency mappers.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A view inflated for binding carries a tag naming its layout; without one no binding class
      // can be chosen.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPRIVACY: {
          // Only the exact "_0" tag is accepted; any other tag for this layout throws rather than
          // returning null.
          if ("layout/activity_privacy_0".equals(tag)) {
            return new ActivityPrivacyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_privacy is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIP: {
          if ("layout/activity_vip_0".equals(tag)) {
            return new ActivityVipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_vip is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTKEFU: {
          if ("layout/fragment_kefu_0".equals(tag)) {
            return new FragmentKefuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_kefu is invalid. Received: " + tag);
        }
        case  LAYOUT_MERGENAVIGATIONBARMODULE: {
          if ("layout/merge_navigation_bar_module_0".equals(tag)) {
            return new MergeNavigationBarModuleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for merge_navigation_bar_module is invalid. Received: " + tag);
        }
        case  LAYOUT_NAVIGATIONBAR: {
          if ("layout/navigation_bar_0".equals(tag)) {
            return new NavigationBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for navigation_bar is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null. No layout here has a multi-root case, so every other call
    // ends with null after the tag check.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is listed, so any other id returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder classes are initialised on first use, so each table is built only when it is first
   * needed.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_privacy_0", R.layout.activity_privacy);
      sKeys.put("layout/activity_vip_0", R.layout.activity_vip);
      sKeys.put("layout/fragment_kefu_0", R.layout.fragment_kefu);
      sKeys.put("layout/merge_navigation_bar_module_0", R.layout.merge_navigation_bar_module);
      sKeys.put("layout/navigation_bar_0", R.layout.navigation_bar);
    }
  }
}
