package magiclink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.hihonor.android.app.HiTrace;
import com.hihonor.android.app.HiTraceId;
import com.hihonor.android.app.HiViewEx;
import com.hihonor.hwddmp.sessionservice.SessionPeer;
import com.hihonor.hwddmp.sessionservice.SessionST;
import com.hihonor.hwddmp.sessionservice.SessionServiceST;

import dorviro.DorviRoBigDataReport;
import dorviro.HiTraceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionTransportTest {
    private static final String CONNECT = "com.hihonor.dorviro.connect";
    private static final String BUSINESS = "com.hihonor.dorviro.business";

    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final Context context = RuntimeEnvironment.getApplication();
    private final ServiceManager manager = ServiceManager.getInstance();

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName() + (args == null ? "" : Arrays.deepToString(args)));
            return null;
        });
    }

    private static SessionST session(SessionPeer peer, int flags) {
        for (SessionST s : peer.sessions()) {
            if (s.getFlags() == flags) {
                return s;
            }
        }
        throw new AssertionError("no session with flags " + flags);
    }

    @Before
    public void connect() {
        manager.setListener(recorder(ScanListener.class));
        manager.setCallback(recorder(GestureListener.class));
        manager.connect(context, recorder(DeviceListener.class), HiTraceManager.getInstance());
    }

    @After
    public void reset() {
        if (SessionServiceST.hasSessionServer(CONNECT)) {
            manager.reset();
        }
    }

    @Test
    public void connectCreatesBothSessionServersAndResetRemovesThem() {
        assertTrue(SessionServiceST.hasSessionServer(CONNECT));
        assertTrue(SessionServiceST.hasSessionServer(BUSINESS));
        assertTrue(SessionServiceST.isBound("com.hihonor.dorviro"));
        manager.reset();
        assertFalse(SessionServiceST.hasSessionServer(CONNECT));
        assertFalse(SessionServiceST.hasSessionServer(BUSINESS));
        assertFalse(SessionServiceST.isBound("com.hihonor.dorviro"));
    }

    @Test
    public void businessSessionCarriesFramesBothWaysAndReportsCloseAndOpenFailure() {
        SessionPeer pc = SessionPeer.online("pc-2");
        assertTrue(manager.removeKey("pc-2"));
        manager.sendBytes(new byte[]{1, 2, 3}, 1);
        assertArrayEquals(new byte[]{1, 2, 3}, pc.receivedBytes.get(0));

        SessionST bytes = session(pc, 2);
        pc.sendBytes(bytes, new byte[]{7});
        pc.sendBytes(bytes, new byte[]{8});
        assertTrue(calls.indexOf("onData[[7], true]") >= 0);
        assertEquals(calls.indexOf("onData[[7], true]") + 1, calls.indexOf("onData[[8], true]"));

        pc.closeSession(bytes, 77);
        assertTrue(calls.contains("onAlert[3, 77]"));

        SessionPeer pad = SessionPeer.online("pad-2");
        pad.refuse(401025);
        assertFalse(manager.removeKey("pad-2"));
        assertTrue(calls.contains("onEvent[4, 401025]"));
    }

    @Test
    public void disconnectIsReportedAfterClosingWithNoSessionToPeer() {
        manager.stop();
        SessionPeer pc = SessionPeer.online("pc-5");
        assertTrue(manager.removeKey("pc-5"));
        pc.closeSession(session(pc, 2), 55);
        assertTrue(calls.contains("onAlert[3, 55]"));
    }

    @Test
    public void filesGoToPcAndAndroidPeersAndPeerCancelIsReported() {
        List<String> files = Arrays.asList("/sdcard/a.txt", "/sdcard/b.png");
        SessionPeer pc = SessionPeer.online("pc-3");
        assertTrue(manager.removeKey("pc-3"));
        manager.setMode(2);
        manager.startScan(context, files, new ArrayList<>());
        assertEquals(files, pc.receivedFiles);
        pc.finishFiles(session(pc, 4), 0);
        assertTrue(calls.contains("onGesture[1, 2, 0]"));

        manager.startScan(context, Collections.nCopies(501, "/sdcard/x"), new ArrayList<>());
        assertTrue(calls.contains("onGesture[2, 2, -1]"));
        assertEquals(2, pc.receivedFiles.size());

        SessionPeer pad = SessionPeer.online("pad-3");
        manager.startSession(context, "pad-3", files, new ArrayList<>(), 3);
        assertEquals(files, pad.receivedFiles);
        pad.closeSession(session(pad, 4), 88);
        assertTrue(calls.contains("onGesture[2, 1, 88]"));
        assertTrue(calls.contains("onOpen"));
    }

    @Test
    public void traceIdOfConnectSessionIsSetAroundFaultReport() {
        SessionPeer pc = SessionPeer.online("pc-4");
        pc.openSession(CONNECT, 2, new HiTraceId(4242L));
        DorviRoBigDataReport.reportConnectFailed(context, (short) 2, 10, 1, (short) 5, 0, 1);

        List<HiViewEx.HiEvent> events = HiViewEx.getReportedEvents();
        HiViewEx.HiEvent event = events.get(events.size() - 1);
        assertEquals(950021100, event.eventId);
        assertTrue(event.content.contains("ERROR_CODE:5"));
        assertEquals(4242L, event.traceId.getChainId());
        assertEquals(0L, HiTrace.getId().getChainId());
    }
}
