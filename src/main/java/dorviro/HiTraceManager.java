package dorviro;

import app.belmeno.DorviRoLogger;

import com.hihonor.android.app.HiTrace;
import com.hihonor.android.app.HiTraceId;

import magiclink.TraceListener;

/**
 * Holds the session's trace id from onTrace, cleared when the session ends, and applies it around
 * failure reports.
 */
public class HiTraceManager implements TraceListener {
    /**
     * volatile lets the double-checked locking below publish a fully built instance.
     */
    private static volatile HiTraceManager instance;
    private static final Object LOCK = new Object();
    private HiTraceId traceId;

    public static HiTraceManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new HiTraceManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onTrace(HiTraceId id) {
        // Each call replaces the stored id, so the newest one wins; null clears it.
        traceId = id;
    }

    public void clearTraceId() {
        HiTrace.clearId();
    }

    public void setTraceId() {
        // Until onTrace runs, reports are sent without a trace id.
        if (traceId != null) {
            HiTrace.setId(traceId);
        } else {
            DorviRoLogger.error("DorviRoHiTrace", "HiTraceId is null");
        }
    }
}
