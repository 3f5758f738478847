package com.hihonor.dorviro;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;

import app.message.BusinessType;
import app.message.InitiativeConnectRequest;

import com.hihonor.devicemanager.DeviceProductType;
import com.hihonor.hwddmp.sessionservice.SessionPeer;
import com.hihonor.hwddmp.sessionservice.SessionST;
import com.hihonor.iconnect.DeviceManagerHost;
import com.hihonor.iconnect.DeviceManagerHostRun;

import org.robolectric.shadows.ShadowUserManager;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.Supplier;

/** What the launcher gives the start (Launch plays it so), and a peer that starts a session. */
public final class AppStart {
    private AppStart() {
    }

    /** The user unlocked, signed in and agreed; the device manager with this phone and a PC online. */
    public static DeviceManagerHost host(Application app) {
        shadowOf(app.getSystemService(UserManager.class)).setUserState(
                UserHandle.getUserHandleForUid(Process.myUid()), ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        Settings.System.putInt(app.getContentResolver(), "super_device_agree_state", 1);
        shadowOf(AccountManager.get(app)).addAccount(new Account("user", "com.hihonor.id"));
        DeviceManagerHost host = DeviceManagerHostRun.install(app);
        host.addDevice("phone-node", "phone-cloud", "phone-udid", "This phone", DeviceProductType.Phone);
        host.setLocalDevice("phone-node");
        host.setProperty("phone-node", "superIo", "switch", 2);
        host.addDevice("pc-node", "pc-cloud", "pc-udid", "Laptop", DeviceProductType.PC).online = true;
        host.setProperty("pc-node", "superIo", "switch", 2);
        return host;
    }

    /** The peer opens its connect and business sessions and sends its start request. */
    public static SessionPeer starts(String nodeId, byte[] request) {
        SessionPeer peer = SessionPeer.online(nodeId);
        SessionST connect = peer.openSession("com.hihonor.dorviro.connect", 2, null);
        peer.openSession("com.hihonor.dorviro.business", 2, null);
        peer.sendBytes(connect, request);
        return peer;
    }

    /** A pad's (Android peer's) start request. */
    public static byte[] padRequest() {
        InitiativeConnectRequest request = new InitiativeConnectRequest();
        request.setVersionCode("2.00");
        request.setVersionCodeLength((short) 4);
        return request.getBytes();
    }

    /** A PC's start request (ShareConnectStartRequest2 as the app reads it): name, udid, version. */
    public static byte[] pcRequest(String name, String udid) {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] udidBytes = udid.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(14 + nameBytes.length + udidBytes.length)
                .put(BusinessType.ASSIST_BOOTSTRAP.getBusinessId()).put((byte) 4).put((byte) 3).put((byte) 0)
                .putShort((short) nameBytes.length).put(nameBytes).putShort((short) udidBytes.length).put(udidBytes)
                .putShort((short) 4).put("2.00".getBytes(StandardCharsets.UTF_8)).array();
    }

    /**
     * Runs the looper until value gives expected (10 s at most, as a loaded machine may keep the app's
     * threads that long); returns the last value. The looper's clock passes 2 s of it at most, so the
     * app's own timeouts (a crossing's 3 s) don't pass while its threads lag.
     */
    public static <T> T await(Supplier<T> value, T expected) throws InterruptedException {
        for (int i = 0; i < 500 && !expected.equals(value.get()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i < 100 ? 20 : 0));
        }
        return value.get();
    }
}
