package util;

/** The pointer code's log name; the same logger as app.pc.util.HnVirtualLog. */
public abstract class VirtualLog extends app.pc.util.HnVirtualLog {
}
