package androidx.appcompat.app;

/** Takes a value that its callers must read and not keep (a parcel slot, a queued log event). */
public final class Discard {
    private Discard() {
    }

    public static void value(Object value) {
    }
}
