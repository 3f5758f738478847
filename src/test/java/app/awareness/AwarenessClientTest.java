package app.awareness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import awareness.ipc.FenceEventListener;
import awareness.ipc.SnapshotRspListener;

import com.hihonor.awareness.AwarenessHostRun;
import com.hihonor.awareness.AwarenessHostService;
import com.hihonor.awareness.client.serviceInterface.AwarenessFence;
import com.hihonor.awareness.client.serviceInterface.AwarenessRequest;
import com.hihonor.awareness.client.serviceInterface.AwarenessSnapshot;
import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.awareness.client.serviceInterface.SnapshotResponse;
import com.hihonor.awareness.client.serviceInterface.WorkingEvent;
import com.hihonor.awareness.client.serviceInterface.WorkingEventListener;
import com.hihonor.dorviro.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AwarenessClientTest {
    private static final String KEY = "com.hihonor.dorviro-dev1";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The start binds the app's own mouse service; the awareness binding comes on top of it. */
    private final int appBindings = shadowOf(app).getBoundServiceConnections().size();

    private final List<FenceEvent> fenceEvents = new CopyOnWriteArrayList<>();

    private final List<WorkingEvent> workingEvents = new CopyOnWriteArrayList<>();

    private final FenceEventListener.FenceEventListenerStub fenceListener =
        new FenceEventListener.FenceEventListenerStub() {
            @Override
            public void onFenceEvent(FenceEvent fenceEvent) {
                fenceEvents.add(fenceEvent);
            }
        };

    private final WorkingEventListener.Stub workingListener = new WorkingEventListener.Stub() {
        @Override
        public void onWorkingEvent(WorkingEvent workingEvent) {
            workingEvents.add(workingEvent);
        }
    };

    @Before
    public void freshClient() throws Exception {
        // The client is a process-wide singleton; each test starts it against its own host.
        Field instance = AwarenessClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void fenceDispatchedBeforeTheBindingReachesTheHostOnceConnected() throws Exception {
        AwarenessHostService host = AwarenessHostRun.install(app);
        assertTrue(AwarenessClient.getInstance(app).dispatchRequest(register(KEY, "dev1")));
        // The bind's onServiceConnected waits on the main looper, which nothing idles yet.
        for (int i = 0; i < 300 && shadowOf(app).getBoundServiceConnections().size() == appBindings; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        assertEquals(appBindings + 1, shadowOf(app).getBoundServiceConnections().size());
        assertTrue(host.getFenceIds().isEmpty());

        assertTrue(AppStart.await(() -> host.getFenceIds().contains(KEY), true));
    }

    @Test
    public void nearPositionComesBackWithTheFenceKeyAndExtras() throws Exception {
        AwarenessHostService host = AwarenessHostRun.install(app);
        AwarenessClient.getInstance(app).dispatchRequest(register(KEY, "dev1"));
        assertTrue(AppStart.await(() -> workingEvents.size() == 1, true));
        assertEquals(KEY, workingEvents.get(0).getFenceId());
        assertEquals(AwarenessHostService.RESULT_SUCCESS, workingEvents.get(0).getResult());

        host.setNearPosition("dev2", "Right");
        host.setNearPosition("dev1", "Left");
        assertEquals(1, fenceEvents.size());
        assertEquals(KEY, fenceEvents.get(0).getKey());
        Bundle extras = fenceEvents.get(0).getExtras();
        assertEquals("0", extras.getString("resultCode"));
        assertEquals("dev1", extras.getString("deviceId"));
        assertEquals("Left", extras.getString("direction"));
    }

    @Test
    public void snapshotAnswersThePositionAndUnregisterStopsEvents() throws Exception {
        AwarenessHostService host = AwarenessHostRun.install(app);
        AwarenessClient client = AwarenessClient.getInstance(app);
        client.dispatchRequest(register(KEY, "dev1"));
        host.setNearPosition("dev1", "Right");
        List<SnapshotResponse> responses = new CopyOnWriteArrayList<>();
        Bundle asked = new Bundle();
        asked.putStringArray("deviceId", new String[] {"dev1"});
        client.dispatchRequest(AwarenessRequest.Builder.forSnapshot(
            AwarenessSnapshot.create(KEY, "nearPosition", asked),
            new SnapshotRspListener.SnapshotRspListenerStub() {
                @Override
                public void onSnapshotResponse(SnapshotResponse response) {
                    responses.add(response);
                }
            }).build(app));
        assertTrue(AppStart.await(() -> responses.size() == 1, true));
        assertEquals(KEY, responses.get(0).getKey());
        assertEquals("0", responses.get(0).getBundle().getString("resultCode"));
        assertArrayEquals(new String[] {"Right"}, responses.get(0).getBundle().getStringArray("direction"));

        AwarenessRequest unregister = AwarenessRequest.Builder.unregisterFence(KEY).build(app);
        unregister.setWorkingEventListener(workingListener);
        client.dispatchRequest(unregister);
        assertTrue(AppStart.await(() -> workingEvents.size() == 2, true));
        assertEquals(AwarenessHostService.RESULT_SUCCESS, workingEvents.get(1).getResult());
        int before = fenceEvents.size();
        host.setNearPosition("dev1", "Left");
        assertEquals(before, fenceEvents.size());
        assertTrue(host.getFenceIds().isEmpty());
    }

    @Test
    public void withoutTheAwarenessAppRequestsWaitAndAreSentOnceItIsThere() throws Exception {
        AwarenessClient client = AwarenessClient.getInstance(app);
        assertTrue(client.dispatchRequest(register(KEY, "dev1")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(50);
        assertEquals(appBindings, shadowOf(app).getBoundServiceConnections().size());

        AwarenessHostService host = AwarenessHostRun.install(app);
        client.dispatchRequest(register("com.hihonor.dorviro-dev2", "dev2"));
        assertTrue(AppStart.await(() -> host.getFenceIds().size() == 2, true));
    }

    private AwarenessRequest register(String key, String deviceId) {
        Bundle info = new Bundle();
        info.putString("deviceId", deviceId);
        AwarenessFence fence = AwarenessFence.create(key, "NearPositionFence", info, null, null);
        AwarenessRequest request = AwarenessRequest.Builder.registerFence(fence, fenceListener).build(app);
        request.setWorkingEventListener(workingListener);
        return request;
    }
}
