package com.hihonor.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import com.hihonor.iconnect.DeviceManagerHost;
import com.hihonor.iconnect.DeviceManagerHostRun;

import devicemanager.callback.DragEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowUserManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The device-manager client against the stand-in host. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Before
    public void unlockUser() {
        Shadows.shadowOf(app.getSystemService(UserManager.class)).setUserState(
                UserHandle.getUserHandleForUid(Process.myUid()), ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
    }

    private DeviceManager connect() throws Exception {
        DeviceManager manager = new DeviceManager(app);
        CountDownLatch connected = new CountDownLatch(1);
        assertTrue(manager.connect(new DeviceManager.ConnectionCallback() {
            @Override
            public void onDisconnected() {
                events.add("disconnected");
            }

            @Override
            public void onConnected() {
                connected.countDown();
            }
        }, () -> events.add("ready")));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connected.await(5, TimeUnit.SECONDS));
        return manager;
    }

    private static <T> T offMain(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void connectBindsHostAndRefusesWithoutOne() throws Exception {
        assertFalse(new DeviceManager(app).connect(null, null));
        DeviceManagerHost host = DeviceManagerHostRun.install(app);
        connect();
        assertEquals("ready", events.poll(5, TimeUnit.SECONDS));
        assertEquals(1, host.watcherCount());
    }

    @Test
    public void reconnectReleasesEarlierBinding() throws Exception {
        DeviceManagerHostRun.install(app);
        DeviceManager manager = connect();
        int bound = Shadows.shadowOf(app).getBoundServiceConnections().size();
        assertTrue(manager.connect(null, null));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bound, Shadows.shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void directoryQueriesAnswerFromRegistry() throws Exception {
        DeviceManagerHost host = DeviceManagerHostRun.install(app);
        host.addDevice("n0", "c0", "u0", "Phone", DeviceProductType.Phone);
        host.setLocalDevice("n0");
        host.addDevice("n1", "c1", "u1", "Laptop", DeviceProductType.PC).online = true;
        host.addDevice("n2", "c2", "u2", "Tablet", DeviceProductType.Pad);
        DeviceManager manager = connect();

        List online = manager.getOnlineDevices();
        assertEquals(1, online.size());
        assertEquals("n1", ((Device) online.get(0)).getDeviceId());
        assertEquals(2, manager.getAllDevices().size());
        assertEquals("n0", manager.getLocalDevice().getDeviceId());
        assertEquals("c2", manager.getDeviceByCloudId("c2").getDeviceAddress());
        assertEquals(DeviceProductType.PC, manager.getDeviceByUdid("u1").getProductType());
        assertNull(manager.getDeviceByUdid("nobody"));
        assertEquals("u2", manager.getUdidByNodeId("n2"));
        assertEquals("u1", manager.getUdidByCloudId("c1"));
        assertEquals(1, manager.getServiceVersion());
        assertTrue(manager.isServiceUsable());
        manager.updateNearFieldSyncState("on");
        assertEquals("on", host.nearFieldSyncState);
    }

    @Test
    public void propertiesReadWriteAndSubscribe() throws Exception {
        DeviceManagerHost host = DeviceManagerHostRun.install(app);
        host.addDevice("n1", "c1", "u1", "Laptop", DeviceProductType.PC).online = true;
        host.setProperty("n1", "superIo", "switch", 2);
        DeviceManager manager = connect();
        Device device = manager.getDeviceByUdid("u1");

        try {
            device.getProperty("superIo", "switch");
            throw new AssertionError("main thread read allowed");
        } catch (DeviceException e) {
            assertEquals(ErrorCode.NOT_ALLOW_IN_MAIN_THREAD_ERROR, e.getErrorCode());
        }
        assertEquals(2, offMain(() -> device.getProperty("superIo", "switch").getPropValue()));
        assertEquals("Laptop", offMain(device::getDeviceName));

        BlockingQueue<Property> changes = new LinkedBlockingQueue<>();
        device.setPropertyValue("superIo", "status", (id, svc, prop) -> changes.add(prop));
        offMain(() -> {
            device.setProperty("superIo", new Property("status", 1));
            device.setPropertyValues("superIo", Collections.singletonList(new Property("version", "2.00")));
            return null;
        });
        assertEquals(1, host.getPropertyValue("n1", "superIo", "status"));
        assertEquals("2.00", host.getPropertyValue("n1", "superIo", "version"));
        assertEquals(1, changes.poll(5, TimeUnit.SECONDS).getPropValue());

        host.setProperty("n1", "superIo", "status", 3);
        assertEquals(3, changes.poll(5, TimeUnit.SECONDS).getPropValue());
    }

    @Test
    public void onlineOfflineAndChangesReachDeviceListener() throws Exception {
        DeviceManagerHost host = DeviceManagerHostRun.install(app);
        host.addDevice("n1", "c1", "u1", "Laptop", DeviceProductType.PC);
        DeviceManager manager = connect();
        assertEquals("ready", events.poll(5, TimeUnit.SECONDS));
        manager.registerDeviceListener(new DragEventListener() {
            @Override
            public void onDragStart(String deviceId, String dragType) {
                events.add("registered " + deviceId);
            }

            @Override
            public void onDragStop(String deviceId, String dragType) {
                events.add("unregistered " + deviceId);
            }

            @Override
            public void onDragPause(String deviceId, String dragType) {
                events.add("online " + deviceId + " " + dragType);
            }

            @Override
            public void onDragResume(String deviceId, String dragType) {
                events.add("offline " + deviceId + " " + dragType);
            }

            @Override
            public void onDragError(String deviceId, String dragType) {
                events.add("changed " + deviceId + " " + dragType);
            }
        });

        host.setOnline("n1", true);
        assertEquals("online n1 c1", events.poll(5, TimeUnit.SECONDS));
        assertEquals(1, manager.getOnlineDevices().size());
        host.setProperty("n1", "superIo", "switch", 0);
        assertEquals("changed n1 c1", events.poll(5, TimeUnit.SECONDS));
        host.setOnline("n1", false);
        assertEquals("offline n1 c1", events.poll(5, TimeUnit.SECONDS));
        assertTrue(manager.getOnlineDevices().isEmpty());
    }
}
