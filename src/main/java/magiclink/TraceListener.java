/*
 * Single-method callback that ServiceManager.connect passes on, receiving a trace id.
 */
package magiclink;

import com.hihonor.android.app.HiTraceId;

public interface TraceListener {
    void onTrace(HiTraceId event);
}
