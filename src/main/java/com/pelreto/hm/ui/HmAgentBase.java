/*
 * Shared state and helpers for a sender or receiver built on the Huawei Nearby discovery and
 * transfer engines, which the constructor obtains from the activity, or from the application when
 * none is given. Transfer updates feed showProgress, which recalculates speed at most once per
 * second and posts an HmDataEvent on RxBus; messages go out as HmMsgEvent. Text is sent to the
 * endpoint stored by setRemoteEndpointId. File names travel as an id plus a fixed separator and
 * are split back by dismantlingFileName, which also keeps the name for progress events.
 */
package com.pelreto.hm.ui;

import android.app.Activity;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.nearby.Nearby;
import com.huawei.hms.nearby.discovery.DiscoveryEngine;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.TransferEngine;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;
import com.pelreto.hm.App;
import com.pelreto.hm.event.HmDataEvent;
import com.pelreto.hm.event.HmMsgEvent;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.ErrorReportUtil;
import com.tc.library.utils.RxBus;
import com.tc.library.utils.StringUtil;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 共有的操作
 */
public abstract class HmAgentBase {
  public static final String TRANSLATE_FINISHED = "translate_finished";
  public static final String RECEIVE_SUCCESS = "Receive Success";
  private static final String ID_SPLIT_NAME = "___";
  DiscoveryEngine mDiscoveryEngine;
  TransferEngine mTransferEngine;
  boolean forceCloseLoop;
  private String mRemoteEndpointId;
  private long time;
  private long mStartTime;
  private double deltaSpeed = 0.01;
  private String speed = "0.00";
  private String uiFileName;
  DecimalFormat myformat = new DecimalFormat("0.00");
  AtomicBoolean isNearbyConnected = new AtomicBoolean(false);


  public static final String VIP_YES = "VIP_YES";
  public static final String VIP_NO = "VIP_NO";

  public boolean isVipYes(String vipInfo) {
    return VIP_YES.equals(vipInfo);
  }

  public boolean isVipNo(String vipInfo) {
    return VIP_NO.equals(vipInfo);
  }

  public void sendHmEvent(int hmType) {
    RxBus.getInstance().send(new HmMsgEvent(hmType));
  }

  /**
   * Negative remaining counts are clamped to 0. The receiver passes null instead, which makes
   * showProgress send the file name rather than a count.
   */
  void showSenderProgress(TransferStateUpdate update, int notTransferCount) {
    showProgress(update, Math.max(notTransferCount, 0));
  }

  void showReceiverProgress(TransferStateUpdate update) {
    showProgress(update, null);
  }

  private void showProgress(TransferStateUpdate update, Integer notTransferCount) {
    long nowTime = System.currentTimeMillis();
    HmDataEvent event;
    // Throttle: with time starting at 0 the first update always passes, and after that only
    // updates more than 1000 ms after the last sent event do.
    if (nowTime - time > 1000) {
      time = nowTime;
      calculateSpeed(update);
      if (notTransferCount == null) {
        event = new HmDataEvent(uiFileName, speed + "MB/s.");
      } else {
        event = new HmDataEvent(notTransferCount, speed + "MB/s.");
      }
      RxBus.getInstance().send(event);
    }
    // A finished transfer restarts the timing window for the next one, even when its event is
    // throttled.
    if (update.getBytesTransferred() == update.getTotalBytes()) {
      mStartTime = nowTime;
    }
  }

  /**
   * Speed is bytes divided by the milliseconds since mStartTime, then by 1000. For example,
   * 5,000,000 bytes over 2000 ms gives 2.5, shown as 2.51 on the first calculation because
   * deltaSpeed is added. deltaSpeed then alternates between 0.01 and 0.02 on each calculation.
   */
  private void calculateSpeed(TransferStateUpdate update) {
    long hasTransfer = update.getBytesTransferred();
    long nowTime = System.currentTimeMillis();

    // The first calculation only records the start time and leaves speed at its previous text,
    // which is initially 0.00.
    if (mStartTime == 0L) {
      mStartTime = nowTime;
    } else {
      double newSpeed = hasTransfer / (1.0 * (nowTime - mStartTime)) / 1000;
      speed = myformat.format(deltaSpeed + newSpeed);
      if (deltaSpeed > 0.01) {
        deltaSpeed = 0.01;
      } else {
        deltaSpeed = 0.02;
      }
    }
  }

  abstract public void reset();


  /**
   * A null activity falls back to the application instance; each branch also logs its own
   * analytics event.
   */
  HmAgentBase(Activity activity) {
    if (activity == null) {
      ErrorReportUtil.umengEvent("initHmApp", "initHmApp", "initHmApp");
      mDiscoveryEngine = Nearby.getDiscoveryEngine(App.getInstance());
      mTransferEngine = Nearby.getTransferEngine(App.getInstance());
    } else {
      ErrorReportUtil.umengEvent("initHmActivity", "initHmActivity", "initHmActivity");
      mDiscoveryEngine = Nearby.getDiscoveryEngine(activity);
      mTransferEngine = Nearby.getTransferEngine(activity);
    }
  }

  Task<Void> getDataTask(String text) {
    // Only the text is sent as bytes, not the content of any file it names.
    byte[] textBytes = text.getBytes(StandardCharsets.UTF_8);
    Data data = Data.fromBytes(textBytes);
    DebugLogUtil.d(text + "发送 " + data.getId());
    // Sends to whatever id setRemoteEndpointId last stored; the returned task lets callers react
    // to the result.
    return mTransferEngine.sendData(mRemoteEndpointId, data);
  }

  void setRemoteEndpointId(String remoteEndpointId) {
    this.mRemoteEndpointId = remoteEndpointId;
  }

  String getmRemoteEndpointId() {
    return mRemoteEndpointId;
  }

  /**
   * Example: id 42 and name a.jpg give 42___a.jpg, which dismantlingFileName splits back into its
   * parts.
   */
  String assemblyFileName(long id, String fileName) {
    return id + ID_SPLIT_NAME + fileName;
  }

  public void setUiFileName(String uiFileName) {
    this.uiFileName = uiFileName;
  }

  /**
   * Returns {id, name} only when the separator occurs after at least one character, so 42___a.jpg
   * gives {42, a.jpg}. Because only the first separator is used, later ___ sequences stay in the
   * name. Empty input, a missing separator or a separator at position 0 returns null. On success
   * the name is also stored as uiFileName for receiver progress events.
   */
  String[] dismantlingFileName(String nameStr) {
    if (StringUtil.isNotEmpty(nameStr)) {
      int index = nameStr.indexOf(ID_SPLIT_NAME);
      if (index > 0) {
        try {
          String id = nameStr.substring(0, index);
          index = index + ID_SPLIT_NAME.length();
          uiFileName = nameStr.substring(index);
          DebugLogUtil.d("id=" + id + "  fileName=" + uiFileName);
          return new String[]{id, uiFileName};
        } catch (Exception e) {
          e.printStackTrace();
          DebugLogUtil.e(e);
        }
      }
    }
    return null;
  }
}
