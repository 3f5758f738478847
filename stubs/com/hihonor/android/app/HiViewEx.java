// Stand-in for the Honor framework's com.hihonor.android.app.HiViewEx (HiView statistics and fault
// events): report keeps each event, with the calling thread's HiTrace id, so a run or test can
// read them through getReportedEvents.
package com.hihonor.android.app;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class HiViewEx {
    private static final List<HiEvent> REPORTED = new ArrayList<>();

    private HiViewEx() {
    }

    public static HiEvent byContent(int eventId, Context context, String content) {
        return new HiEvent(eventId, content);
    }

    public static HiEvent byJson(int eventId, JSONObject json) {
        return new HiEvent(eventId, json.toString());
    }

    public static synchronized void report(HiEvent event) {
        event.traceId = HiTrace.getId();
        REPORTED.add(event);
    }

    public static synchronized List<HiEvent> getReportedEvents() {
        return new ArrayList<>(REPORTED);
    }

    public static final class HiEvent {
        public final int eventId;
        public final String content;
        public HiTraceId traceId;

        HiEvent(int eventId, String content) {
            this.eventId = eventId;
            this.content = content;
        }
    }
}
