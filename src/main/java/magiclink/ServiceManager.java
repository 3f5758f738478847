/*
 * Process-wide facade, reached through getInstance, that forwards every call unchanged to one
 * DragDataHolder fetched at construction. Its public names rarely match their targets: containsKey
 * opens a cross-peer stream session, removeKey connects to a peer, begin closes file transport and
 * reset deinitializes. No method here adds checks, state or ordering of its own, so any sequencing
 * or failure handling comes entirely from the holder.
 */
package magiclink;

import android.content.Context;

import java.util.List;

public class ServiceManager{
    /**
     * Volatile so that a thread reading it outside the lock sees either null or a fully
     * constructed instance.
     */
    private volatile static ServiceManager instance = null;
    /**
     * Obtained once in the constructor; every method below delegates to it.
     */
    private DragDataHolder service;
    private final static Object lock = new Object();

    /**
     * Public, so direct construction yields an extra wrapper alongside the one cached by
     * getInstance.
     */
    public ServiceManager() {
        service = DragDataHolder.getInstance();
    }

    public static ServiceManager getInstance() {
        // Double-checked locking: the unlocked test skips synchronization after the first
        // creation, and the test inside the lock stops two racing threads from each creating an
        // instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ServiceManager();
                }
            }
        }
        return instance;
    }

    public void setListener(ScanListener listener){
        service.setScanListener(listener);
    }

    public void release(){
        service.finishConnectProcess();
    }

    public void sendBytes(byte[] data, int l) {
        service.sendBusinessData(data,l);
    }

    public void setEnabled(boolean v) {
        service.setCrossStreamReady(v);
    }

    public void setDebug(boolean v) {
        service.setStreamSendEnabled(v);
    }

    /**
     * Despite the name, this opens a peer stream session and returns the holder's result.
     */
    public boolean isActive() {
        return service.openPeerStreamSession();
    }

    public boolean isConnected() {
        return service.isCrossPeerMode();
    }

    public void setMuted(boolean v) {
       service.setMainStreamReady(v);
    }

    public boolean containsKey(String k) {
        return service.openCrossPeerStreamSession(k);
    }

    public void sendPacket(byte[] data) {
        service.sendConnectData(data);
    }

    public boolean removeKey(String k) {
        return service.connectToPeer(k);
    }

    public void setCallback(GestureListener callback){
        service.setGestureListener(callback);
    }

    /**
     * Always passes false as handleDragState's third argument, so callers of this facade cannot
     * set it.
     */
    public void sendCommand(short cmd, int code) {
        service.handleDragState(cmd,code,false);
    }

    public void setMode(int mode) {
        service.setRoleType(mode);
    }

    public void startSession(Context ctx, String attr, List<?> providerIds, List<?> keyClasses, int type) {
        service.sendFilesToAndroid(ctx,attr,providerIds,keyClasses,type);
    }

    public void connect(Context ctx, DeviceListener playerListener, TraceListener handleListener) {
        service.init(ctx,playerListener,handleListener);
    }

    public void clearAll() {
        service.setMainPeerMode();
    }

    public void startScan(Context ctx, List<?> acquisitionOptions, List<?> bindOptions) {
        service.sendFilesToPc(ctx,acquisitionOptions,bindOptions);
    }

    public void sendRaw(byte[] bytes) {
        service.sendConflictBytes(bytes);
    }

    public void handleData(byte[] result) {
        service.sendStreamData(result);
    }

    /**
     * stop closes open sessions, while begin closes file transport; go by the targets, not the
     * names.
     */
    public void stop() {
        service.closeOpenSessions();
    }

    public void begin() {
        service.closeFileTransport();
    }

    public void reset() {
        service.deinit();
    }
}
