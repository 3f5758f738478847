package com.hihonor.controlcenter_aar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.controlcenter_aar.bean.CallBusinessCmd;
import com.hihonor.controlcenter_aar.message.CallBusinessMessage;
import com.hihonor.controlcenter_aar.message.DccMessage;
import com.hihonor.controlcenter_aar.utils.DeviceControlCenterAarBigDataReport;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DccMessageTest {
    private static CallBusinessCmd cmd(String localDev, String localBiz, String remoteDev, String remoteBiz) {
        CallBusinessCmd cmd = new CallBusinessCmd();
        cmd.setMode("mirror");
        cmd.setOperation(1);
        cmd.setTimestamp(42L);
        cmd.setLocalDeviceId(localDev);
        cmd.setLocalBusinessId(localBiz);
        cmd.setRemoteDeviceId(remoteDev);
        cmd.setRemoteBusinessId(remoteBiz);
        cmd.setExtraString("payload-secret");
        return cmd;
    }

    @Test
    public void messagesCompareAndPrintMaskedAndReportsGoToHiView() {
        CallBusinessMessage msg = new CallBusinessMessage(cmd("LOCALDEV123456", "superIo", "REMOTEDEV98765", "pad"));
        assertTrue(msg.equalsCallBusinessCmd(cmd("REMOTEDEV98765", "pad", "LOCALDEV123456", "superIo")));
        assertFalse(msg.equalsCallBusinessCmd(cmd("REMOTEDEV98765", "superIo", "LOCALDEV123456", "pad")));
        assertFalse(msg.equalsCallBusinessCmd(null));

        String text = msg.toString() + msg.toSimpleString();
        assertTrue(text.contains("sourceDeviceId='LOCA*3456'") && text.contains("srcBID='superIo'"));
        assertFalse(text.contains("LOCALDEV123456") || text.contains("payload-secret"));
        DccMessage plain = new DccMessage();
        plain.setDestDeviceId("REMOTEDEV98765");
        assertTrue(plain.toString().contains("destDeviceId='REMO*8765'"));

        assertTrue(DeviceControlCenterAarBigDataReport.reportDispatchOperation(
                RuntimeEnvironment.getApplication(), "open", "superIo", null));
        List<HiViewEx.HiEvent> events = HiViewEx.getReportedEvents();
        HiViewEx.HiEvent last = events.get(events.size() - 1);
        assertEquals(991986038, last.eventId);
        assertEquals("{operation:\"open\",businessId:\"superIo\",isCalledByRemote:\"\"}", last.content);
    }
}
