package com.prilevan.switcher;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.prilevan.switcher.databinding.ActivityMainBindingImpl;
import com.prilevan.switcher.databinding.FragmentDashboardBindingImpl;
import com.prilevan.switcher.databinding.FragmentBaseSendBindingImpl;
import com.prilevan.switcher.databinding.FragmentSelectFileBindingImpl;
import com.prilevan.switcher.databinding.AppMergeNavigationBarModuleBindingImpl;
import com.prilevan.switcher.databinding.FragmentHomeBindingImpl;
import com.prilevan.switcher.databinding.IncludeMainTopBindingImpl;
import com.prilevan.switcher.databinding.NavHeaderMainBindingImpl;
import com.prilevan.switcher.databinding.FragmentServiceBindingImpl;
import com.prilevan.switcher.databinding.FragmentFilediskBindingImpl;
import com.prilevan.switcher.databinding.FragmentNotificationsBindingImpl;
import com.prilevan.switcher.databinding.ActivityVipMiddleBindingImpl;
import com.prilevan.switcher.databinding.LoginWxFragmentBindingImpl;
import com.prilevan.switcher.databinding.FragmentRadarScanningBindingImpl;
import com.prilevan.switcher.databinding.FragmentFileTransferBindingImpl;
import com.prilevan.switcher.databinding.FragmentResultBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the app module's layout resource ids to their generated binding classes. The local codes
 * start at 1 because SparseIntArray.get returns 0 for an absent key. A layout joins with a code, a
 * lookup entry, a case in getDataBinder and its tag in InnerLayoutIdLookup.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_APPMERGENAVIGATIONBARMODULE = 2;

  private static final int LAYOUT_FRAGMENTHOME = 3;

  private static final int LAYOUT_INCLUDEMAINTOP = 4;

  private static final int LAYOUT_NAVHEADERMAIN = 5;

  private static final int LAYOUT_FRAGMENTSELECTFILE = 6;

  private static final int LAYOUT_FRAGMENTBASESEND = 7;

  private static final int LAYOUT_FRAGMENTDASHBOARD = 8;

  private static final int LAYOUT_FRAGMENTSERVICE = 9;

  private static final int LAYOUT_FRAGMENTFILEDISK = 10;

  private static final int LAYOUT_FRAGMENTNOTIFICATIONS = 11;

  private static final int LAYOUT_ACTIVITYVIPMIDDLE = 12;

  private static final int LAYOUT_LOGINWXFRAGMENT = 13;

  private static final int LAYOUT_FRAGMENTRADARSCANNING = 14;

  private static final int LAYOUT_FRAGMENTFILETRANSFER = 15;

  private static final int LAYOUT_FRAGMENTRESULT = 16;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray();

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_merge_navigation_bar_module, LAYOUT_APPMERGENAVIGATIONBARMODULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_main_top, LAYOUT_INCLUDEMAINTOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nav_header_main, LAYOUT_NAVHEADERMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_file, LAYOUT_FRAGMENTSELECTFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_base_send, LAYOUT_FRAGMENTBASESEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dashboard, LAYOUT_FRAGMENTDASHBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_service, LAYOUT_FRAGMENTSERVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_filedisk, LAYOUT_FRAGMENTFILEDISK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notifications, LAYOUT_FRAGMENTNOTIFICATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_vip_middle, LAYOUT_ACTIVITYVIPMIDDLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_wx_fragment, LAYOUT_LOGINWXFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_radar_scanning, LAYOUT_FRAGMENTRADARSCANNING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_file_transfer, LAYOUT_FRAGMENTFILETRANSFER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_result, LAYOUT_FRAGMENTRESULT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Returns null for layouts outside this module, so the caller can try the dependency mappers.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_APPMERGENAVIGATIONBARMODULE: {
          if ("layout/app_merge_navigation_bar_module_0".equals(tag)) {
            return new AppMergeNavigationBarModuleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_merge_navigation_bar_module is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEMAINTOP: {
          if ("layout/include_main_top_0".equals(tag)) {
            return new IncludeMainTopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_main_top is invalid. Received: " + tag);
        }
        case  LAYOUT_NAVHEADERMAIN: {
          if ("layout/nav_header_main_0".equals(tag)) {
            return new NavHeaderMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nav_header_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTFILE: {
          if ("layout/fragment_select_file_0".equals(tag)) {
            return new FragmentSelectFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_file is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBASESEND: {
          if ("layout/fragment_base_send_0".equals(tag)) {
            return new FragmentBaseSendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_base_send is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDASHBOARD: {
          if ("layout/fragment_dashboard_0".equals(tag)) {
            return new FragmentDashboardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dashboard is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSERVICE: {
          if ("layout/fragment_service_0".equals(tag)) {
            return new FragmentServiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_service is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFILEDISK: {
          if ("layout/fragment_filedisk_0".equals(tag)) {
            return new FragmentFilediskBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_filedisk is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTIFICATIONS: {
          if ("layout/fragment_notifications_0".equals(tag)) {
            return new FragmentNotificationsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notifications is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIPMIDDLE: {
          if ("layout/activity_vip_middle_0".equals(tag)) {
            return new ActivityVipMiddleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_vip_middle is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGINWXFRAGMENT: {
          if ("layout/login_wx_fragment_0".equals(tag)) {
            return new LoginWxFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login_wx_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRADARSCANNING: {
          if ("layout/fragment_radar_scanning_0".equals(tag)) {
            return new FragmentRadarScanningBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_radar_scanning is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFILETRANSFER: {
          if ("layout/fragment_file_transfer_0".equals(tag)) {
            return new FragmentFileTransferBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_file_transfer is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRESULT: {
          if ("layout/fragment_result_0".equals(tag)) {
            return new FragmentResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_result is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here has several roots.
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
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.tc.library.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "vm");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>();

    static {
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/app_merge_navigation_bar_module_0", R.layout.app_merge_navigation_bar_module);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/include_main_top_0", R.layout.include_main_top);
      sKeys.put("layout/nav_header_main_0", R.layout.nav_header_main);
      sKeys.put("layout/fragment_select_file_0", R.layout.fragment_select_file);
      sKeys.put("layout/fragment_base_send_0", R.layout.fragment_base_send);
      sKeys.put("layout/fragment_dashboard_0", R.layout.fragment_dashboard);
      sKeys.put("layout/fragment_service_0", R.layout.fragment_service);
      sKeys.put("layout/fragment_filedisk_0", R.layout.fragment_filedisk);
      sKeys.put("layout/fragment_notifications_0", R.layout.fragment_notifications);
      sKeys.put("layout/activity_vip_middle_0", R.layout.activity_vip_middle);
      sKeys.put("layout/login_wx_fragment_0", R.layout.login_wx_fragment);
      sKeys.put("layout/fragment_radar_scanning_0", R.layout.fragment_radar_scanning);
      sKeys.put("layout/fragment_file_transfer_0", R.layout.fragment_file_transfer);
      sKeys.put("layout/fragment_result_0", R.layout.fragment_result);
    }
  }
}
