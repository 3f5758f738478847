package app.pelvania;

/**
 * The dragged window's record: written by DragWindowManager from the shell's bundle and the drag's
 * progress, sent to the peer (ShareScreenManager, also under the name DragWindowInfo) and reported
 * by DragPcWinReport (dragState 5: the drag failed). Each field bears the name its readers use.
 */
public class DragEventSender {
    public byte[] icon;
    public String packageName;
    public String appName;
    public int screenWidth;
    public int screenHeight;
    public int screenOrientation;
    public int windowMode;
    public int cmdVersion;
    public int foldableState;
    public int foldState;
    public int navigationBarState;
    public int deviceType;
    public int foldScreenType;
    public int windowType;
    public int deviceMode;
    public int dragSource;
    public int mouseType;
    public int dragState;
    public long dragStartTime;
    public long timeConsuming;
}
