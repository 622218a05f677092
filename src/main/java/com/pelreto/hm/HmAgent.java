/*
 * Process-wide singleton that owns at most one sender (HmAgentScan) and one receiver
 * (HmAgentBroad), each built from an Activity when first needed. startScan sends everything
 * selected in the App's shared DataRequest to deviceSn, and startBroadcasting starts receiving
 * under the activity's package name; both create their side first if it is missing.
 * startSenderFile and resetSender act only on an existing sender and return false otherwise.
 * disConnectAll resets both sides but keeps them, while destroy cancels both and drops the
 * singleton.
 */
package com.pelreto.hm;

import android.app.Activity;

import com.pelreto.hm.ui.HmAgentBroad;
import com.pelreto.hm.ui.HmAgentScan;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.ErrorReportUtil;

public class HmAgent {

    private static HmAgent agent;

    private HmAgentBroad agentReceiver;

    private HmAgentScan agentSender;

    private HmAgent() {
    }

    public static HmAgent getInstance() {
        // Double-checked locking: the outer check skips the lock once created, and the inner check
        // keeps two threads that both saw null from building two agents.
        if (agent == null) {
            synchronized (HmAgent.class) {
                if (agent == null) {
                    agent = new HmAgent();
                }
            }
        }
        return agent;
    }

    public boolean initHmAgent(boolean isSender, Activity activity) {
        // An existing side is kept, so a later call with another Activity does not rebuild it; the
        // method returns true in every case.
        if (isSender) {
            if (agentSender == null) {
                agentSender = new HmAgentScan(activity);
            }
        } else {
            if (agentReceiver == null) {
                agentReceiver = new HmAgentBroad(activity);
            }
        }
        return true;
    }

    public boolean startSenderFile() {
        if (agentSender != null) {
            agentSender.start();
            return true;
        } else {
            return false;
        }
    }

    public boolean startBroadcasting(Activity activity) {
        if (agentReceiver == null) {
            // Reached when the receiver was never built or was cleared by destroy; the event is
            // reported, then the receiver is created here.
            ErrorReportUtil.umengEvent("startBroadcastNull", "startBroadcastNull", "startBroadcastNull");
            initHmAgent(false, activity);
        }
        if (agentReceiver != null) {
            agentReceiver.receiveFile(activity.getPackageName());
            return true;
        } else {
            return false;
        }
    }

    //向指定设备发送所有选中的文件
    public boolean startScan(String deviceSn, Activity activity) {
        if (agentSender == null) {
            ErrorReportUtil.umengEvent("startScanNull", "startScanNull", "startScanNull");
            initHmAgent(true, activity);
        }
        if (agentSender != null) {
            // The selection is read at send time, so items chosen after initialisation are
            // included.
            agentSender.sendFile(deviceSn, App.getInstance().getLocalLocalDataRequest().getAllSelected());
            return true;
        } else {
            ErrorReportUtil.reportError("startScan failed");
            return false;
        }
    }

    public boolean resetSender() {
        if (agentSender != null) {
            agentSender.reset();
            return true;
        } else {
            return false;
        }
    }

    //重置发送端和接收端
    public void disConnectAll() {
        DebugLogUtil.d("disConnect all");
        if (agent != null) {
            if (agent.agentSender != null) {
                agent.agentSender.reset();
            }
            if (agent.agentReceiver != null) {
                agent.agentReceiver.reset();
            }
        }
    }

    /**
     * After this, getInstance builds a new agent with neither side, which is rebuilt by
     * initHmAgent or by the lazy creation in startScan and startBroadcasting.
     */
    public static void destroy() {
        if (agent != null) {
            if (agent.agentSender != null) {
                agent.agentSender.cancel();
                agent.agentSender = null;
            }
            if (agent.agentReceiver != null) {
                agent.agentReceiver.cancel();
                agent.agentReceiver = null;
            }
            agent = null;
        }
    }

}
