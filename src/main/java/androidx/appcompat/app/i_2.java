package androidx.appcompat.app;

/** Takes a value that its callers must read and not keep (a parcel slot, a queued log event). */
public final class i_2 {
    private i_2() {
    }

    public static void a(Object value) {
    }
}
