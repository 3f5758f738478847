package com.hihonor.dorviro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.autoconnect.ConnectionManager;
import app.message.BusinessType;
import app.message.DragFileToAndroidCommand;
import app.message.NotifyRegistry;
import app.parcel.ParcelDataParser;

import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.controlcenter_aar.DccAarApi;
import com.hihonor.controlcenter_aar.bean.ServiceInfo;
import com.hihonor.controlcenter_aar.message.DccMessage;
import com.hihonor.devicemanager.DeviceProductType;
import com.hihonor.dorviro.services.MainService;
import com.hihonor.hwddmp.sessionservice.SessionPeer;
import com.hihonor.hwddmp.sessionservice.SessionST;
import com.hihonor.moduleBusiness.permission.PermissionRequestActivity;

import device.PropertyDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** MainService connected, from its start command, to a PC that the session-bus stand-in plays. */
@RunWith(RobolectricTestRunner.class)
public class MainServicePeerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SessionPeer pc = SessionPeer.online("pc-node");
    private ServiceController<MainService> service;

    @After
    public void stop() {
        service.destroy();
        pc.offline();
        DccAarApi.clear();
        ConnectionManager.getInstance().setControlCenterConnect(false);
    }

    private void connect() throws InterruptedException {
        PropertyDevice device = new PropertyDevice();
        device.setNodeId("pc-node");
        device.setUdid("pc-udid");
        device.setDeviceName("PC");
        device.setDeviceType(DeviceProductType.PC);
        service = Robolectric.buildService(MainService.class, new Intent(app, MainService.class)).create();
        service.withIntent(new Intent().putExtra("cmd_key", 2).putExtra("device", device)).startCommand(0, 1);
        AppStart.await(() -> !pc.receivedBytes.isEmpty() || stopAsked(), true);
    }

    /** The app has told MainService to stop (cmd_key 1): the session is over. */
    private boolean stopAsked() {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getIntExtra("cmd_key", 0) == 1) {
                return true;
            }
        }
        return false;
    }

    private SessionST session(int flags) {
        for (SessionST s : pc.sessions()) {
            if (s.getFlags() == flags) {
                return s;
            }
        }
        throw new AssertionError("no session with flags " + flags);
    }

    private void sendFileCommand(int notifyType, String names) {
        DragFileToAndroidCommand command = new DragFileToAndroidCommand();
        command.setNotifyType(notifyType);
        command.setFileName(names);
        command.setContentLength((short) names.length());
        command.setFileCount(names.split("\\|").length);
        command.setTotalSize(6);
        ParcelDataParser parser = (ParcelDataParser) NotifyRegistry.findFactory(BusinessType.DRAGDROP_NOTIFICATION).get();
        pc.sendBytes(session(2), parser.serialize(command));
    }

    // The PC drags two files onto the phone; they come as one transfer and both are dropped.
    @Test
    public void pcFileBatchLandsEveryFile() throws Exception {
        connect();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View target = new View(activity);
        root.addView(target, new FrameLayout.LayoutParams(-1, -1));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> dropped = new ArrayList<>();
        target.setOnDragListener((v, event) -> {
            if (event.getAction() == DragEvent.ACTION_DROP) {
                Uri uri = event.getClipData().getItemAt(0).getUri();
                dropped.add(event.getClipDescription().getLabel() + " " + uri.getLastPathSegment());
            }
            return true;
        });

        sendFileCommand(0, "a.txt|b.txt");
        ClipData icon = new ClipData(new ClipDescription("windowscast",
                new String[] {ClipDescription.MIMETYPE_TEXT_URILIST}), new ClipData.Item(Uri.parse("")));
        WindowManagerEx.startDrag(icon, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        WindowManagerEx.drop(DragEvent.obtain(DragEvent.ACTION_DROP, 100, 300, 0, 0, 0, null,
                icon.getDescription(), icon, null, null, true));
        ShadowEnvironment.addExternalDir("ext");
        ShadowStatFs.registerStats("/", 1000, 1000, 1000);
        Robolectric.buildActivity(PermissionRequestActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        sendFileCommand(1, "a.txt|b.txt");
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("a.txt", "abc".getBytes());
        files.put("b.txt", "def".getBytes());
        pc.sendFiles(pc.openSession("com.hihonor.dorviro.business", 4, null), files);
        AppStart.await(dropped::size, 2);
        assertEquals(List.of("windowscast 1/2 a.txt", "windowscast end 2/2 b.txt"), dropped);
    }

    // The bus loses the link under the session: back within the 20 s the session goes on; a failed
    // reconnect ends it.
    @Test
    public void reconnectWithin20sKeepsTheSessionAndAFailedOneEndsIt() throws Exception {
        connect();
        SessionST bytes = session(2);
        pc.reconnecting(bytes, 735106);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals("Connection lost. Reconnecting input sharing\u2026", ShadowToast.getTextOfLatestToast());
        pc.reconnected(bytes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(AppStart.await(this::stopAsked, true));

        pc.reconnecting(bytes, 1);
        pc.reconnectFailed(bytes, 5);
        assertTrue(AppStart.await(this::stopAsked, true));
    }

    // A service that conflicts with input sharing runs here: the toast names it and the app stops.
    // Then one runs on the PC, whose bus would refuse the session, on a connect the control centre
    // started: the control centre gets the conflict text and the connect failure for the PC.
    @Test
    public void conflictingServiceHereThenOnThePcRefusesTheConnect() throws Exception {
        ServiceInfo collaboration = new ServiceInfo();
        collaboration.setBusinessId("DccPhonePcCollaboration");
        collaboration.setBusinessName("Multi-screen collaboration");
        collaboration.setDeviceName("PC");
        DccAarApi.registerRunningService(null, collaboration);
        connect();
        String conflict = "PC is using Multi-screen collaboration. Input sharing will stop it.";
        assertEquals(conflict, AppStart.await(ShadowToast::getTextOfLatestToast, conflict));
        assertTrue(AppStart.await(this::stopAsked, true));
        // The attempt ends there: no connect request goes to the PC.
        assertTrue(AppStart.await(pc.receivedBytes::isEmpty, false));
        service.destroy();

        DccAarApi.clear();
        DccAarApi.registerRunningService("pc-udid", collaboration);
        ConnectionManager.getInstance().setControlCenterConnect(true); // the control centre started this connect
        pc.refuse(401025);
        connect();
        assertEquals(2, (int) AppStart.await(() -> DccAarApi.getSentMessages().size(), 2));
        assertEquals(1, ShadowToast.shownToastCount());
        DccMessage reply = DccAarApi.getSentMessages().get(0);
        assertEquals("replyFailResult", reply.getMessageType());
        assertEquals(conflict, reply.getContent());
        assertEquals("8,-801,20", reply.getAdditionalStr());
        DccMessage connectFail = DccAarApi.getSentMessages().get(1);
        assertEquals("connectFail", connectFail.getMessageType());
        assertEquals("pc-udid", connectFail.getDestDeviceId());
    }
}
