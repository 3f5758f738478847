package mouse;

import android.graphics.Rect;

/**
 * What the virtual mouse manager reports to the session: pointers leaving through the peer's edge,
 * local mouse data for the peer, auto-shuttle positions and PC-screen edge rects.
 */
public interface EdgeController {
    void onVirtualMouseDetectEdge(int shuttlePointX, int shuttlePointY, boolean isDragPositionError,
            int shuttleDirection);

    void onMouseEventTick();

    void onMouseRectUpdate(boolean isOcclude, int windowHash, Rect rect);

    void onMouseDataReceived(byte[] message);

    void onLocalMouseShuttleBack();

    void onMouseAuto(int absolutePosition, int shuttlePointY);

    void onMouseEdgeEvent(boolean isVisible, boolean isInMultiWindowMode, boolean isCutOff, Rect cutOffRect,
            byte shuttleDirection);

    void onOwnMouseDetectEdge(int shuttlePointX, int shuttlePointY, int shuttleDirection);

    void onMouseGrabbing();

    boolean onLocalMouseMove();
}
