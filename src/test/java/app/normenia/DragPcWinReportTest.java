package app.normenia;

import static org.junit.Assert.assertEquals;

import app.pelvania.DragEventSender;

import com.hihonor.android.app.HiViewEx;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Drag-window reports reach HiView under their event ids, with the fields the callers set:
 * a failed message gives its UE state and DFX failure events, a failed phone-window drag carries
 * the window record the drag manager wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class DragPcWinReportTest {
    @Test
    public void eventsCarryTheCallersFields() throws Exception {
        int before = HiViewEx.getReportedEvents().size();
        DragPcWinReport.reportFailureByType(3, 1, 8, 77);
        DragEventSender window = new DragEventSender();
        window.packageName = "com.example.notes";
        window.appName = "Notes";
        window.deviceType = 2;
        window.deviceMode = 2;
        window.dragSource = 4;
        window.mouseType = 1;
        window.dragStartTime = 1000L;
        DragPcWinReport.reportPhoneDragFailed(window, 5, 2, 5);

        List<HiViewEx.HiEvent> events = HiViewEx.getReportedEvents().subList(before, before + 3);
        assertEquals(990742010, events.get(0).eventId);
        JSONObject ueState = new JSONObject(events.get(0).content);
        assertEquals(2, ueState.getInt("mouseType"));
        assertEquals(1, ueState.getInt("shuttleRole"));
        assertEquals(22, ueState.getInt("errorType"));
        assertEquals(77, ueState.getInt("errorCode"));
        assertEquals(950021108, events.get(1).eventId);
        assertEquals(22, new JSONObject(events.get(1).content).getInt("ERROR_TYPE"));

        assertEquals(950021110, events.get(2).eventId);
        JSONObject phone = new JSONObject(events.get(2).content);
        assertEquals("com.example.notes", phone.getString("PKG_NAME"));
        assertEquals("Notes", phone.getString("APP_NAME"));
        assertEquals(2, phone.getInt("LOCAL_DEVICE_TYPE"));
        assertEquals(3, phone.getInt("SINK_DEVICE_TYPE"));
        assertEquals(1, phone.getInt("DRAG_TYPE"));
        assertEquals(2, phone.getInt("DRAG_DIRECTION"));
        assertEquals(1000L, phone.getLong("DRAG_START_TIME"));
        assertEquals(5, phone.getInt("MSG_ID"));
    }
}
