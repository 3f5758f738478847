package app.pelvania;

/**
 * The dragged window's record: written by DragWindowManager from the shell's bundle and the drag's
 * progress, sent to the peer and reported by DragPcWinReport (status 5: the drag failed).
 */
public class DragEventSender {
    public byte[] icon;
    public String packageName;
    public String appName;
    public int screenWidth;
    public int screenHeight;
    public int screenOrientation;
    public int windowMode;
    public int dragWindowType;
    public int peerDeviceType;
    public int sourceType;
    public int direction;
    public int dragMode;
    public int foldable;
    public int foldableState;
    public int foldScreenType;
    public int navBarState;
    public int deviceType;
    public int status;
    public long startTime;
    public long duration;
}
