package com.hihonor.dorviro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.message.BusinessType;

import com.hihonor.android.app.HiTraceId;
import com.hihonor.android.app.HiViewEx;
import com.hihonor.devicemanager.DeviceProductType;
import com.hihonor.dorviro.services.MainService;
import com.hihonor.hwddmp.sessionservice.SessionPeer;
import com.hihonor.hwddmp.sessionservice.SessionST;

import device.PropertyDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

/** A session after an earlier one in the same process, as the app's singletons live on. */
@RunWith(RobolectricTestRunner.class)
public class SessionAgainTest {
    private static final String CONNECT = "com.hihonor.dorviro.connect";

    /** A PC session from MainService's start: the PC opens the connect session and asks to connect. */
    private static ServiceController<MainService> pcSession(SessionPeer pc, long trace) throws Exception {
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        SessionST connect = pc.openSession(CONNECT, 2, new HiTraceId(trace));
        byte[] name = {'P', 'C'};
        pc.sendBytes(connect, new byte[]{BusinessType.ASSIST_BOOTSTRAP.getBusinessId()[0], 4, 4, 0,
                0, 2, name[0], name[1], 0, 2, 'p', 'c', 0, 4, '2', '.', '0', '0'});
        for (int i = 0; i < 50 && pc.receivedBytes.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertFalse(pc.receivedBytes.isEmpty());
        return service;
    }

    private static HiViewEx.HiEvent lastConnectFailure() {
        List<HiViewEx.HiEvent> events = HiViewEx.getReportedEvents();
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).eventId == 950021100) {
                return events.get(i);
            }
        }
        throw new AssertionError("no connect failure reported");
    }

    @Test
    public void secondSessionsEarlyCloseIsReportedAtOnce() throws Exception {
        SessionPeer pc = SessionPeer.online("pc-node");
        pcSession(pc, 11L).destroy();

        ServiceController<MainService> second = Robolectric.buildService(MainService.class).create();
        pc.closeSession(pc.openSession(CONNECT, 2, new HiTraceId(12L)), 55);
        HiViewEx.HiEvent failure = lastConnectFailure();
        assertEquals(true, failure.content.contains("ERROR_CODE:2,DESCRIPTION:\"55\""));
        assertEquals(12L, failure.traceId.getChainId());
        second.destroy();
        pc.offline();
    }

    @Test
    public void padSessionAfterPcReportsWithoutThePcTraceId() throws Exception {
        SessionPeer pc = SessionPeer.online("pc-node");
        pcSession(pc, 21L).destroy();
        pc.offline();

        SessionPeer pad = SessionPeer.online("pad-node");
        pad.refuse(401025);
        PropertyDevice device = new PropertyDevice();
        device.setNodeId("pad-node");
        device.setUdid("pad-udid");
        device.setDeviceType(DeviceProductType.Pad);
        ServiceController<MainService> second = Robolectric.buildService(MainService.class).create();
        second.withIntent(new Intent().putExtra("cmd_key", 2).putExtra("device", device)).startCommand(0, 1);
        HiViewEx.HiEvent failure = lastConnectFailure();
        for (int i = 0; i < 50 && !failure.content.contains("DESCRIPTION:\"401025\""); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            failure = lastConnectFailure();
        }
        assertEquals(true, failure.content.contains("DESCRIPTION:\"401025\""));
        assertEquals(0L, failure.traceId.getChainId());
        second.destroy();
        pad.offline();
    }
}
