package com.hihonor.dorviro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.UserManager;

import app.autoconnect.ConnectionManager;
import app.message.BusinessType;

import com.hihonor.android.app.HiTraceId;
import com.hihonor.android.app.HiViewEx;
import com.hihonor.devicemanager.DeviceProductType;
import com.hihonor.dorviro.services.MainService;
import com.hihonor.hwddmp.sessionservice.SessionPeer;
import com.hihonor.hwddmp.sessionservice.SessionST;
import com.hihonor.iconnect.DeviceManagerHost;
import com.hihonor.iconnect.DeviceManagerHostRun;
import com.hihonor.moduleBusiness.belmeno.view.SwitchDirectionView;
import com.hihonor.moduleBusiness.notification.NotificationActionService;

import device.PropertyDevice;

import res.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUserManager;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

/** A session after an earlier one in the same process, as the app's singletons live on. */
@RunWith(RobolectricTestRunner.class)
public class SessionAgainTest {
    private static final String CONNECT = "com.hihonor.dorviro.connect";

    /** A PC session from MainService's start: the PC opens the connect session and asks to connect. */
    private static ServiceController<MainService> pcSession(SessionPeer pc, long trace) throws Exception {
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        SessionST connect = pc.openSession(CONNECT, 2, new HiTraceId(trace));
        // Direction 4, not auto, name "PC", its udid and version "2.00".
        pc.sendBytes(connect, new byte[]{BusinessType.ASSIST_BOOTSTRAP.getBusinessId()[0], 4, 4, 0,
                0, 2, 'P', 'C', 0, 7, 'p', 'c', '-', 'u', 'd', 'i', 'd', 0, 4, '2', '.', '0', '0'});
        assertFalse(AppStart.await(pc.receivedBytes::isEmpty, false));
        return service;
    }

    /** Waits for the connect failure reported with the description after the first {@code from} events. */
    private static HiViewEx.HiEvent connectFailure(int from, String description) throws Exception {
        Supplier<Optional<HiViewEx.HiEvent>> failure = () -> {
            List<HiViewEx.HiEvent> events = HiViewEx.getReportedEvents();
            return events.subList(from, events.size()).stream().filter(event -> event.eventId == 950021100
                    && event.content.contains("DESCRIPTION:\"" + description + "\"")).findFirst();
        };
        assertTrue("no connect failure " + description, AppStart.await(() -> failure.get().isPresent(), true));
        return failure.get().get();
    }

    @Test
    public void secondSessionsEarlyCloseIsReportedAtOnce() throws Exception {
        SessionPeer pc = SessionPeer.online("pc-node");
        pcSession(pc, 11L).destroy();

        int from = HiViewEx.getReportedEvents().size();
        ServiceController<MainService> second = Robolectric.buildService(MainService.class).create();
        pc.closeSession(pc.openSession(CONNECT, 2, new HiTraceId(12L)), 55);
        HiViewEx.HiEvent failure = connectFailure(from, "55");
        assertTrue(failure.content.contains("ERROR_CODE:2,"));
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
        int from = HiViewEx.getReportedEvents().size();
        ServiceController<MainService> second = Robolectric.buildService(MainService.class).create();
        second.withIntent(new Intent().putExtra("cmd_key", 2).putExtra("device", device)).startCommand(0, 1);
        assertEquals(0L, connectFailure(from, "401025").traceId.getChainId());
        second.destroy();
        pad.offline();
    }

    /** Taps the notification's action and, in the dialog it shows, the icon with the given id (0: none). */
    private static AlertDialog chooseInDialog(Intent action, int icon) {
        Robolectric.buildService(NotificationActionService.class, action).create().startCommand(0, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (icon != 0) {
            dialog.findViewById(icon).performClick();
        }
        return dialog;
    }

    private static boolean received(SessionPeer peer, byte[] frame) {
        synchronized (peer.receivedBytes) {
            return peer.receivedBytes.stream().anyMatch(bytes -> Arrays.equals(bytes, frame));
        }
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void directionDialogCancelKeepsTheDirectionAndOkSendsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SystemProperties.set("ro.build.characteristics", "tablet");
        shadowOf(app.getSystemService(UserManager.class)).setUserState(UserHandle.getUserHandleForUid(Process.myUid()),
                ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        DeviceManagerHost host = DeviceManagerHostRun.install(app);
        host.addDevice("pad-node", "pad-cloud", "pad-udid", "This pad", DeviceProductType.Pad);
        host.setLocalDevice("pad-node");
        host.setProperty("pad-node", "superIo", "switch", 2);
        host.addDevice("pc-node", "pc-cloud", "pc-udid", "Laptop", DeviceProductType.PC).online = true;
        host.setProperty("pc-node", "superIo", "switch", 2);
        SessionPeer pc = SessionPeer.online("pc-node");
        ServiceController<MainService> service = pcSession(pc, 31L);
        SessionST business = pc.openSession("com.hihonor.dorviro.business", 2, null);
        pc.sendBytes(business, new byte[]{BusinessType.ASSIST_BOOTSTRAP.getBusinessId()[0], 6, 0});
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        AppStart.await(() -> ConnectionManager.getInstance().getConnectedPropertyDevice() != null, true);
        PropertyDevice connected = ConnectionManager.getInstance().getConnectedPropertyDevice();
        assertEquals(4, connected.getConnectionDirection());
        Notification.Action[] actions = shadowOf(notifications).getAllNotifications().get(0).actions;
        Intent switchDirection = shadowOf(actions[1].actionIntent).getSavedIntent();
        assertEquals("switchDirection", switchDirection.getAction());

        press(chooseInDialog(switchDirection, IdRes.second_icon), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, connected.getConnectionDirection());
        AlertDialog dialog = chooseInDialog(switchDirection, 0);
        assertEquals(4, ((SwitchDirectionView) dialog.findViewById(IdRes.switchDirectionView)).getCurrentDirection());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);

        byte[] change = {BusinessType.SCREEN_RELATED_NOTIFY.getBusinessId()[0], 38, 3};
        assertFalse(received(pc, change));
        press(chooseInDialog(switchDirection, IdRes.second_icon), DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, connected.getConnectionDirection());
        assertTrue(AppStart.await(() -> received(pc, change), true));
        service.destroy();
        pc.offline();
    }
}
