/*
 * Receives device session callbacks and turns them into calls on the screen-sharing and messaging
 * singletons. Byte messages enter through onData, which drops null or empty input, then
 * dispatchData, which maps the first byte to a BusinessType, fetches that type's registered
 * parser, parses the whole array and hands a valid model to MessageManager. The other callbacks
 * each forward their arguments to ShareScreenManager, three of them ending with exitProcess.
 */
package app.parcel;

import android.content.Context;

import app.autoconnect.MessageManager;
import app.autoconnect.ShareScreenManager;
import app.belmeno.InvalidBusinessTypeException;
import app.belmeno.DorviRoLogger;
import app.message.BusinessType;
import app.message.NotifyRegistry;

import connect.VirtualMouseKeyboardManager;

import magiclink.DeviceListener;

public class ParcelDataAdapter implements DeviceListener {

    /**
     * Created lazily and guarded by the synchronized getInstance, so only one adapter exists per
     * process.
     */
    private static ParcelDataAdapter instance;
    private MessageManager sessionHandler;
    private Context context;

    /**
     * Later calls ignore their context argument and return the instance built with the first one.
     */
    public static synchronized ParcelDataAdapter getInstance(Context context) {
        if (null == instance) {
            instance = new ParcelDataAdapter(context);
        }
        return instance;
    }

    private ParcelDataAdapter(Context context) {
        sessionHandler = MessageManager.getInstance();
        this.context = context;
    }

    /**
     * Relies on data holding at least one byte, which onData checks first; the boolean flag
     * reaches dispatchBusiness unchanged.
     */
    private void dispatchData(byte[] data, boolean v) {
        ParcelData model;
        ParcelDataParser parser;
        // The first byte identifies the business type
        byte[] businessTypeBytes = new byte[]{data[0]};
        BusinessType businessType;
        try {
            // An unknown type code is logged and the message dropped.
            businessType = BusinessType.fromBytes(businessTypeBytes);
        } catch (InvalidBusinessTypeException e) {
            DorviRoLogger.error("ParcelDataAdapter", "invalid business type");
            return;
        }
        // The registry entry is used as a ParcelDataParser, and parse receives the full array,
        // type byte included.
        parser = (ParcelDataParser) NotifyRegistry.findFactory(businessType).get();
        model = parser.parse(data);
        // parse returns null when the reader or factory fails, and a model can report itself
        // invalid; both cases are only logged.
        if (null != model && model.isValid()) {
            sessionHandler.dispatchBusiness(businessType, model, data, v);
        } else {
            DorviRoLogger.warn("ParcelDataAdapter", "onDataRead analyse data failed: model is null or parse failed");
        }
    }

    @Override
    public void onToggle(boolean s) {
        ShareScreenManager.getInstance().setPeerOnline(s);
    }

    @Override
    public void onStart() {
        DorviRoLogger.info("ParcelDataAdapter", "minorStreamSessionOpenSuccess..");
        ShareScreenManager.getInstance().onMinorStreamSessionOpenSuccess();
    }

    @Override
    public void onStop() {
        DorviRoLogger.info("ParcelDataAdapter", "minorStreamDisconnect..");
        ShareScreenManager.getInstance().onMinorStreamSessionClosed();
        VirtualMouseKeyboardManager.getInstance().kickMouse();
    }

    @Override
    public void onReady() {
        ShareScreenManager.getInstance().sendConnectConflictMessage();
    }

    @Override
    public void onMessage(String v) {
        ShareScreenManager.getInstance().setSessionNodeId(v);
    }

    @Override
    public void onData(byte[] rawMessage, boolean v) {

        // Together these checks guarantee dispatchData has a byte at index 0 to read.
        if (null == rawMessage) {
            DorviRoLogger.warn("ParcelDataAdapter", "rawMessage is null");
            return;
        }
        if (rawMessage.length == 0) {
            DorviRoLogger.warn("ParcelDataAdapter", "rawMessage is empty");
            return;
        }
        dispatchData(rawMessage, v);
    }

    @Override
    public void onEvent(short s, int i) {
        DorviRoLogger.info("ParcelDataAdapter", "connect openSession fail, exit");
        ShareScreenManager.getInstance().setConnectFailReason(s, i);
        // The fail toast is skipped when a running-service conflict is found, but the process
        // exits in both cases.
        if (!ShareScreenManager.getInstance().checkRunningServiceConflict()) {
            ShareScreenManager.getInstance().showConnectFailToast(s);
        }
        ShareScreenManager.getInstance().exitProcess();
    }

    @Override
    public void onReset() {
        DorviRoLogger.warn("ParcelDataAdapter", "onCrossSessionClosed.");
        ShareScreenManager.getInstance().quitRemotePadDragPcWinProcess(6303);
    }

    @Override
    public void onCode(int s) {
        DorviRoLogger.error("ParcelDataAdapter", "minorStreamSessionOpenFail..");
        ShareScreenManager.getInstance().reportShuttleFailed(s);
    }

    @Override
    public void onLevel(int v) {
        ShareScreenManager.getInstance().onSessionReconnectFailed(v);
    }

    @Override
    public void onCount(int m) {
        DorviRoLogger.error("ParcelDataAdapter", "peerStreamSessionOpenFail..");
        ShareScreenManager.getInstance().cancelShuttleTimeout(m);
    }

    @Override
    public void onFinish() {
        ShareScreenManager.getInstance().onSessionReconnected();
    }

    @Override
    public void onAlert(short s, int i) {
        ShareScreenManager.getInstance().setExitReason(s, i);
        ShareScreenManager.getInstance().exitProcess();
    }

    @Override
    public void onStatus(int j) {
        // Reports with a fixed first reason argument plus the callback's value, then exits.
        ShareScreenManager.getInstance().setConnectFailReason((short) 2, j);
        ShareScreenManager.getInstance().exitProcess();
    }

    @Override
    public void onMode(int k) {
        ShareScreenManager.getInstance().onSessionReconnecting(k);
    }
}
