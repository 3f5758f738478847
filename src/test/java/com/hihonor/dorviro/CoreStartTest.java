package com.hihonor.dorviro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;

import app.belmeno.EnvironmentState;

import com.hihonor.devicemanager.DeviceProductType;
import com.hihonor.devicemanager.Property;
import com.hihonor.devicemanager.Service;
import com.hihonor.moduleBusiness.belmeno.HnBelmeNoActivity;
import com.hihonor.moduleBusiness.belmeno.SearchProvider;
import com.hihonor.moduleBusiness.service.DeviceInfoService;
import com.hihonor.dorviro.services.DorviRoMouseService;
import com.hihonor.dorviro.services.MainService;
import com.hihonor.dorviro.services.ProxyService;
import com.hihonor.hwddmp.sessionservice.SessionPeer;
import com.hihonor.hwddmp.sessionservice.SessionServiceST;

import device.PropertyDevice;
import device.watcher.ServiceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The start and the app's services, as Android runs them from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void applicationSetsTheContextAndBindsTheMouseService() {
        assertTrue(app instanceof DorviRoApplication);
        assertSame(app, EnvironmentState.getAppContext());
        Intent bound = shadowOf(app).getNextStartedService();
        assertEquals(DorviRoMouseService.class.getName(), bound.getComponent().getClassName());
    }

    @Test
    public void mainServiceRunsItsCommands() throws Exception {
        ServiceController<MainService> controller = Robolectric.buildService(MainService.class,
                new Intent(app, MainService.class)).create();
        assertTrue(EnvironmentState.isWakeForBusiness());
        controller.startCommand(0, 1);
        ShadowService service = shadowOf(controller.get());
        assertEquals(10000, service.getLastForegroundNotificationId());
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());

        SessionPeer peer = SessionPeer.online("pc-node");
        PropertyDevice device = new PropertyDevice();
        device.setNodeId("pc-node");
        device.setUdid("pc-udid");
        device.setDeviceName("PC");
        device.setDeviceType(DeviceProductType.PC);
        controller.withIntent(new Intent().putExtra("cmd_key", 2).putExtra("device", device)).startCommand(0, 2);
        assertFalse(AppStart.await(peer.receivedBytes::isEmpty, false));
        assertFalse(peer.sessions().isEmpty());

        controller.withIntent(new Intent().putExtra("cmd_key", 1)).startCommand(0, 3);
        assertTrue(service.isStoppedBySelf());
        controller.destroy();
        assertFalse(EnvironmentState.isWakeForBusiness());
        peer.offline();
    }

    @Test
    public void proxyServiceWakesBusinessThroughMainActivity() {
        // The remote caller's session bus holds the app bound.
        SessionServiceST.createSessionServer("com.hihonor.dorviro", "com.hihonor.dorviro.connect", null);
        ProxyService proxy = Robolectric.setupService(ProxyService.class);
        assertNotNull(proxy.onBind(new Intent("com.hihonor.dorviro.startDorviRo")));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertTrue(activity.isFinishing());
        Intent service = shadowOf(app).getAllStartedServices().get(1);
        assertEquals(MainService.class.getName(), service.getComponent().getClassName());

        // MainService never comes up here, so the 30 s check releases the remote service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(SessionServiceST.isBound("com.hihonor.dorviro"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(SessionServiceST.isBound("com.hihonor.dorviro"));
        SessionServiceST.removeSessionServer("com.hihonor.dorviro", "com.hihonor.dorviro.connect");
    }

    private boolean hasReceiverFor(String action) {
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            IntentFilter filter = wrapper.getIntentFilter();
            if (filter.hasAction(action)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mouseServiceFollowsItsBinding() {
        String awarenessStart = "com.hihonor.awareness.action.service.start";
        ServiceController<DorviRoMouseService> controller = Robolectric.buildService(DorviRoMouseService.class)
                .create().bind();
        assertTrue(hasReceiverFor(awarenessStart));
        controller.unbind().destroy();
        assertFalse(hasReceiverFor(awarenessStart));
    }

    @Test
    public void deviceInfoServiceAnswersTheSuperIoProfile() {
        ServiceProvider provider = (ServiceProvider) Robolectric.setupService(DeviceInfoService.class)
                .onBind(new Intent());
        Map<String, Property> properties = provider.getService(null).getProperties();
        assertEquals(0, properties.get("switch").getPropValue());
        assertEquals("2.00", properties.get("version").getPropValue());
        assertEquals(0, properties.get("status").getPropValue());

        SystemProperties.set("msc.super_device.capability_level", "2,4");
        Service old = new Service("superIo");
        old.setProperties(Collections.singletonList(new Property("switch", 1)));
        List<?> filtered = provider.filterServices(Collections.singletonList(old));
        Service answered = (Service) filtered.get(0);
        assertEquals("superIo", answered.getServiceId());
        assertEquals(1, answered.getProperties().get("switch").getPropValue());
        assertEquals(2, provider.getService(null).getProperties().get("switch").getPropValue());
    }

    @Test
    public void settingsScreenOpensOnlyForAnAgreedSignedInUser() {
        HnBelmeNoActivity refused = Robolectric.buildActivity(HnBelmeNoActivity.class).setup().get();
        assertTrue(refused.isFinishing());
        assertEquals("android.settings.SUPER_DEVICE_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

        Settings.System.putInt(app.getContentResolver(), "super_device_agree_state", 1);
        shadowOf(AccountManager.get(app)).addAccount(new Account("user", "com.hihonor.id"));
        // The mouse service that the start binds is running, so the screen shows no offline tips.
        Robolectric.buildService(DorviRoMouseService.class).create().bind();
        HnBelmeNoActivity opened = Robolectric.buildActivity(HnBelmeNoActivity.class).setup().get();
        assertFalse(opened.isFinishing());

        SearchProvider search = Robolectric.setupContentProvider(SearchProvider.class);
        Bundle hidden = search.call("checkMenuIsSupportToShow", "menu", null);
        assertFalse(hidden.getBoolean("IS_SUPPORT"));
        SystemProperties.set("ro.build.characteristics", "tablet");
        SystemProperties.set("msc.super_device.capability_level", "4");
        assertTrue(search.call("checkResIsSupportToSearch", "menu", null).getBoolean("IS_SUPPORT"));
    }
}
