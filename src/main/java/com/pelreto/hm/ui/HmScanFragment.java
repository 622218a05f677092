/*
 * Sender screen. start() packs a retransmit flag and two display strings into a Bundle and
 * navigates to the scan destination. On creation it clears every selection in the local data
 * request. Once the activity exists it runs a PinYinTask. It also supplies the base fragment's
 * navigation action and the labels for the new phone and its receiving page.
 */
package com.pelreto.hm.ui;

import android.os.Bundle;
import android.view.View;

import com.welmero.ovh.R;
import com.pelreto.hm.App;
import com.pelreto.hm.NavigationUI;
import com.pelreto.hm.data.PinYinTask;
import com.tc.library.utils.ErrorReportUtil;

public class HmScanFragment extends HmBaseFragment {


    public static void start(View view, boolean reTransmit, String tvSize, String tvTime) {
        Bundle args = new Bundle();
        args.putBoolean("retransmit", reTransmit);
        args.putString("tvSize", tvSize);
        args.putString("tvTime", tvTime);
        NavigationUI.navigation(view, R.id.navigation_radar_scan, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing selections in onCreate means each visit to this screen starts with nothing
        // selected.
        App.getInstance().getLocalLocalDataRequest().resetAllSelected();
        ErrorReportUtil.umengEvent("radar_sender", "radar_sender", "radar_sender");
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new PinYinTask(getContext()).execute();
    }


    @Override
    String getTitleText() {
        return getTextString(R.string.sender_title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    int getNaviActionToTransFragment() {
        return R.id.radar_scan_to_file_transfer;
    }

    @Override
    String otherPhone() {
        return "新手机";
    }

    @Override
    String otherPhonePage() {
        return "接收页";
    }
}
