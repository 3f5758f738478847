// Stand-in for the Honor framework's com.hihonor.android.app.HiTrace: the trace id of the calling
// thread. The session bus stand-in sets it around a callback that carries a peer's trace.
package com.hihonor.android.app;

public final class HiTrace {
    private static final ThreadLocal<HiTraceId> CURRENT = new ThreadLocal<>();

    private HiTrace() {
    }

    public static HiTraceId getId() {
        HiTraceId id = CURRENT.get();
        return id != null ? id : new HiTraceId(0);
    }

    public static void setId(HiTraceId id) {
        CURRENT.set(id);
    }

    public static void clearId() {
        CURRENT.remove();
    }
}
