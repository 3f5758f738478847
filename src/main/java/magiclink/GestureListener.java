/*
 * Seven callbacks; ServiceManager.setCallback passes an instance on to
 * DragDataHolder.setGestureListener.
 */
package magiclink;

public interface GestureListener {
    void onResize(int v, int status);

    void onIndex(int v);

    void onGesture(short v1, short v2, int v3);

    void onSeek(int v, int status);

    void onGestureEnd();

    void onScroll(int v, int status);

    void onPage(int v);
}
