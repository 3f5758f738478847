package app.awareness;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import awareness.ipc.AwarenessService;

import com.hihonor.awareness.client.serviceInterface.AwarenessRequest;
import com.hihonor.awareness.client.serviceInterface.WorkingEvent;
import com.hihonor.awareness.client.serviceInterface.WorkingEventListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * Singleton that forwards requests to the remote awareness service over one of two bindings,
 * chosen once by the permission check. The maps and the queue are touched only from handlers on
 * clientThread, which is why plain unsynchronized collections are used.
 */
public class AwarenessClient {
    private static final String TAG = "AwarenessClient";

    private static AwarenessClient instance;

    private static final int MSG_ID_DISPATCH_REQUEST = 1;

    private static final int MSG_ID_HANDLE_WORKING_EVENT = 2;
    private static final int MSG_ID_DISPATCH_WAITING_REQUEST = 3;

    private static final int MSG_ID_CONNECT_SERVICE = 4;
    private static final int MSG_ID_RELEASE_REQUEST = 5;
    private static final int MSG_ID_CONNECT_SERVICE_No_SIGNED = 6;

    /**
     * Holds at most one in-flight tracked request per fence id until its working event arrives.
     */
    private final Map<String, TimedRequest> waitResultReqMap;
    /**
     * Later requests for a busy fence id, in arrival order; one is released per reply.
     */
    private final Map<String, LinkedList<TimedRequest>> cacheRequestMap;
    /**
     * Requests received while the binding is down; drained by beginDispatch.
     */
    private final Queue<AwarenessRequest> pendingRequestQueue;

    private final HandlerThread clientThread;

    private final Context context;

    private Handler clientThreadHandler = null;

    private AwarenessService awarenessService = null;
    private AwarenessService awarenessServiceNoSigned = null;

    boolean isSysApp;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i(TAG, "onServiceConnected");
            // A dispatch message with no request just drains the pending queue now that the
            // binding exists.
            awarenessService = AwarenessService.AwarenessServiceStub.asInterface(iBinder);
            if (clientThreadHandler != null) {
                clientThreadHandler.sendEmptyMessage(MSG_ID_DISPATCH_REQUEST);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e(TAG, "onServiceDisconnected conn unbindService");
            // Unbinds and releases tracked requests. Reconnection happens only when the next
            // dispatch finds the service null.
            context.unbindService(serviceConnection);
            awarenessService = null;
            if (clientThreadHandler != null) {
                clientThreadHandler.sendEmptyMessage(MSG_ID_RELEASE_REQUEST);
            }
        }
    };

    private final ServiceConnection serviceConnectionNoSigned = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i(TAG, "onServiceNoSignedConnected");
            awarenessServiceNoSigned = AwarenessService.AwarenessServiceStub.asInterface(iBinder);
            if (clientThreadHandler != null) {
                clientThreadHandler.sendEmptyMessage(MSG_ID_DISPATCH_REQUEST);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e(TAG, "onServiceNoSignedDisconnected connNoSigned unbindService");
            context.unbindService(serviceConnectionNoSigned);
            awarenessServiceNoSigned = null;
            if (clientThreadHandler != null) {
                clientThreadHandler.sendEmptyMessage(MSG_ID_RELEASE_REQUEST);
            }
        }
    };

    private WorkingEventListener workingEventListener = new WorkingEventListener.Stub() {
        @Override
        public void onWorkingEvent(WorkingEvent event) {
            // Runs on a binder thread; posting to clientThread keeps map access on one thread.
            if (event != null) {
                // Handle the event on the client thread.
                Message msg = Message.obtain();
                msg.what = MSG_ID_HANDLE_WORKING_EVENT;
                msg.obj = event;
                clientThreadHandler.sendMessage(msg);
            } else {
                Log.e(TAG, "event is null");
            }
        }
    };

    /**
     * Only the first caller's application context is kept; later arguments are ignored.
     */
    public static synchronized AwarenessClient getInstance(Context context) {
        if (instance == null) {
            instance = new AwarenessClient(context);
        }
        return instance;
    }

    private AwarenessClient(Context context) {
        Log.i(TAG, "AwarenessClient created");
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        waitResultReqMap = new HashMap<>();
        cacheRequestMap = new HashMap<>();
        pendingRequestQueue = new LinkedList<>();

        clientThread = new HandlerThread("honor_awareness_client_thread");
        // The thread must be started before initClientHandler, which needs its looper.
        clientThread.start();
        initClientHandler();
        registerStartReceiver();

        // Fixed for the life of the instance; every later step uses the binding it selects.
        isSysApp = hasAwarenessPermission(context);

        if (clientThreadHandler != null) {
            if (isSysApp) {
                clientThreadHandler.sendEmptyMessage(MSG_ID_CONNECT_SERVICE);
            } else {
                clientThreadHandler.sendEmptyMessage(MSG_ID_CONNECT_SERVICE_No_SIGNED);
            }
        } else {
            Log.e(TAG, "clientThreadHandler is null");
        }
    }

    /**
     * Begin dispatch request.
     * Called from the client thread. Reconnects if the service is not connected yet,
     * otherwise pops and dispatches every queued request.
     */
    private void beginDispatch(Object msgObj) {
        // Non-request objects, such as the null sent by the connection callbacks, only trigger a
        // drain.
        if (msgObj instanceof AwarenessRequest) {
            pendingRequestQueue.add((AwarenessRequest) msgObj);
        }

        if (isSysApp && awarenessService == null) {
            Log.i(TAG, "beginDispatch: awarenessService == null, call connectService");
            if (clientThreadHandler != null) {
                // Removing first collapses a burst of requests into one connect attempt, made 100
                // ms after the last one.
                clientThreadHandler.removeMessages(MSG_ID_CONNECT_SERVICE);
                clientThreadHandler.sendEmptyMessageDelayed(MSG_ID_CONNECT_SERVICE, 100);
            }
            return;
        }
        if (!isSysApp && awarenessServiceNoSigned == null) {
            Log.i(TAG, "beginDispatch: awarenessServiceNoSigned == null, call connectServiceNoSigned");
            if (clientThreadHandler != null) {
                clientThreadHandler.removeMessages(MSG_ID_CONNECT_SERVICE_No_SIGNED);
                clientThreadHandler.sendEmptyMessageDelayed(MSG_ID_CONNECT_SERVICE_No_SIGNED, 100);
            }
            return;
        }

        // Drain with caching enabled, so same-fence requests queue behind the one in flight.
        while (!pendingRequestQueue.isEmpty()) {
            AwarenessRequest request = pendingRequestQueue.poll();
            dispatchOneRequest(request, true);
        }
    }

    /**
     * Deal with special registration request.
     * Put it into waitResultReqMap or cacheRequestMap.
     *
     * @param request the source request
     * @return the request for binding, or null if the request was cached
     */
    private AwarenessRequest prepareRequest(AwarenessRequest request, boolean isNeedCache) {
        // these types should get response
        if ("register_fence_by_intent".equals(request.getAction())
                || "register_fence_by_pending_intent".equals(request.getAction())
                || "register_fence_by_listener".equals(request.getAction())
                || "unregister_fence".equals(request.getAction())) {

            // Keyed by fence id. HashMap accepts a null key, so all requests with a null id share
            // one slot.
            String key = request.getFenceId();
            TimedRequest timedRequest = new TimedRequest(request, System.currentTimeMillis());
            // Example: register then unregister for fence A. The register is sent and waits; the
            // unregister is cached until the register's event arrives. With isNeedCache false, the
            // request overwrites any waiting entry for its key.
            if (isNeedCache && (waitResultReqMap.containsKey(key) || cacheRequestMap.containsKey(key))) { //Had wait result or had cache
                // cache it
                if (cacheRequestMap.containsKey(key)) {
                    LinkedList<TimedRequest> waitList = cacheRequestMap.get(key);
                    waitList.add(timedRequest);
                } else {
                    LinkedList<TimedRequest> waitList = new LinkedList<>();
                    waitList.add(timedRequest);
                    cacheRequestMap.put(key, waitList);
                }
                Log.i(TAG, "cache request,type=" + request.getAction() + ",rId=" + request.getRequestId() + ",key=" + key + ",sysApp=" + isSysApp);
                return null;
            }

            waitResultReqMap.put(key, timedRequest);

            Log.i(TAG, "wait result,type=" + request.getAction() + ",rId=" + request.getRequestId() + ",key=" + key + ",isNeedCache=" + isNeedCache + ",sysApp=" + isSysApp);
            // create a new request carrying the internal listener
            AwarenessRequest newRequest = new AwarenessRequest(request);
            newRequest.setWorkingEventListener(workingEventListener);
            return newRequest;
        }

        Log.i(TAG, "dispatch{" + request.getRequestId() + "," + request.getAction()
                + "," + request.getFenceId() + ",needCache=" + isNeedCache + ",sysApp=" + isSysApp + "}");
        // Other actions are sent unchanged and not tracked, so they never block or release a fence
        // key.
        return request;
    }

    /**
     * This function should be called from within clientThread.
     * Connect to remote awareness service.
     */
    private void connectService() {
        if (context == null) {
            Log.e(TAG, "connectService: context is null");
            return;
        }

        if (!AwarenessUtil.isAwarenessInstalled(context)) {
            Log.e(TAG, "connectService: awareness apk is not installed");
            return;
        }

        // Prevents a second bind while a binding is live.
        if (awarenessService != null) {
            Log.e(TAG, "connectService: Service is already connected.");
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.hihonor.awareness.connect");
        intent.setPackage("com.hihonor.awareness");

        try {
            Log.i(TAG, "begin connectService");
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.e(TAG, "connectService: bindService fail," + "error is " + e.toString());
        }
    }


    private void connectServiceNoSigned() {
        if (context == null) {
            Log.e(TAG, "connectServiceNoSigned: context is null");
            return;
        }

        if (!AwarenessUtil.isAwarenessInstalled(context)) {
            Log.e(TAG, "connectServiceNoSigned: awareness apk is not installed");
            return;
        }

        if (awarenessServiceNoSigned != null) {
            Log.e(TAG, "connectServiceNoSigned: ServiceNoSigned is already connected.");
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.hihonor.awarenessnosigned.connect");
        intent.setPackage("com.hihonor.awareness");

        try {
            Log.i(TAG, "begin connectServiceNoSigned");
            context.bindService(intent, serviceConnectionNoSigned, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.e(TAG, "connectServiceNoSigned: bindService fail," + "error is " + e.toString());
        }
    }

    /**
     * This function should be called from within client handler thread.
     * Dispatch one request to remote awareness service.
     *
     * @param request the AwarenessRequest
     * @param isNeedCache set true to activate cache function to deal with identical
     *                    fence request tags. set false if the request has been canceled from cache
     */
    private void dispatchOneRequest(AwarenessRequest request, boolean isNeedCache) {
        if (request == null) {
            Log.e(TAG, "dispatchOneRequest: request is null");
            Log.i(TAG, Log.getStackTraceString(new Throwable()));
            return;
        }
        if (isSysApp) {
            // A request reaching here without a binding is dropped, not re-queued.
            if (awarenessService == null) {
                Log.e(TAG, "dispatchOneRequest: awarenessService is null");
                return;
            }
        } else {
            if (awarenessServiceNoSigned == null) {
                Log.e(TAG, "dispatchOneRequest: awarenessServiceNoSigned is null");
                return;
            }
        }
        // add request to map for waiting response and cache if same request comes
        AwarenessRequest requestContainer = prepareRequest(request, isNeedCache);
        if (requestContainer == null) {
            return;
        }
        try {
            if (isSysApp) {
                // A failure is logged and the tracked entry is dropped, which releases the next
                // cached request for the same fence.
                awarenessService.submitRequest(requestContainer);
            } else {
                awarenessServiceNoSigned.submitRequest(requestContainer);
            }
        } catch (Exception e) {
            Log.e(TAG, "dispatchOneRequest exception:" + e);
            if (requestContainer != request) {
                waitResultReqMap.remove(request.getFenceId());
                Message msg = Message.obtain();
                msg.what = MSG_ID_DISPATCH_WAITING_REQUEST;
                msg.obj = request.getFenceId();
                clientThreadHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Private class to hold request and the time it was prepared.
     */
    private static class TimedRequest {
        public AwarenessRequest request;
        public long timeMillis;

        public TimedRequest(AwarenessRequest request, long timeMillis) {
            this.request = request;
            this.timeMillis = timeMillis;
        }
    }

    /**
     * Dispatch the next cached request for the same fence key.
     * Removes the cached list once it is empty.
     *
     * @param msgObj the fence key of the finished transaction
     */
    private void dispatchWaitingRequest(Object msgObj) {
        if (!(msgObj instanceof String)) {
            return;
        }
        String key = (String) msgObj;
        // The key is removed only on the reply after its list empties. Until then, new requests
        // for that key are still cached behind the last dispatched one.
        if (cacheRequestMap.containsKey(key)) {
            LinkedList<TimedRequest> requestList = cacheRequestMap.get(key);
            if (requestList != null) {
                TimedRequest timedRequest = requestList.poll();
                if (timedRequest != null) {
                    Log.i(TAG, "dispatchWaitingRequest: dispatch cache request" + ", for key=" + key + ",messagetype=" + timedRequest.request.getAction());
                    // cached requests will not be cached again
                    dispatchOneRequest(timedRequest.request, false);
                } else {
                    Log.i(TAG, "dispatchWaitingRequest: list is empty for key=" + key + ",remove list");
                    cacheRequestMap.remove(key);
                }
            } else {
                Log.e(TAG, "dispatchWaitingRequest: list is null for key=" + key + ",remove list");
                cacheRequestMap.remove(key);
            }
        } else {
            Log.i(TAG, "dispatch no cached for " + key);
        }
    }

    /**
     * Process working event received from server side.
     *
     * @param msgObj the WorkingEvent object
     */
    private void handleWorkingEvent(Object msgObj) {
        if (!(msgObj instanceof WorkingEvent)) {
            return;
        }
        WorkingEvent event = (WorkingEvent) msgObj;
        // Events for unknown fence ids, for example after releaseRequest cleared the maps, are
        // dropped and release nothing.
        TimedRequest timedRequest = waitResultReqMap.get(event.getFenceId());
        if (timedRequest == null) {
            Log.e(TAG, "innerListener: waitResultReqList get fail,key=" + event.getFenceId());
            return;
        }
        WorkingEventListener listener = timedRequest.request.getWorkingEventListener();
        if (listener != null) {
            try {
                // Forwards to the caller's original listener. A RemoteException from it does not
                // skip the cleanup below.
                listener.onWorkingEvent(event);
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        }

        waitResultReqMap.remove(event.getFenceId());
        Log.i(TAG, "handle wait rm for " + event.getFenceId());

        // Releasing the next cached request as its own message lets it run after anything already
        // queued on clientThread.
        Message msg = Message.obtain();
        msg.what = MSG_ID_DISPATCH_WAITING_REQUEST;
        msg.obj = event.getFenceId();
        clientThreadHandler.sendMessage(msg);
    }

    /**
     * Prepare handler for client operation thread.
     */
    private void initClientHandler() {
        clientThreadHandler = new Handler(clientThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_ID_DISPATCH_REQUEST:
                        beginDispatch(msg.obj);
                        break;
                    case MSG_ID_HANDLE_WORKING_EVENT:
                        handleWorkingEvent(msg.obj);
                        break;
                    case MSG_ID_DISPATCH_WAITING_REQUEST:
                        dispatchWaitingRequest(msg.obj);
                        break;
                    case MSG_ID_CONNECT_SERVICE:
                        connectService();
                        break;
                    case MSG_ID_CONNECT_SERVICE_No_SIGNED:
                        connectServiceNoSigned();
                        break;
                    case MSG_ID_RELEASE_REQUEST:
                        releaseRequest();
                        break;
                    default:
                        break;
                }
            }
        };
    }
    private boolean hasAwarenessPermission(Context context) {
        String pkgName = context.getPackageName(); //get app's packagename
        Log.d(TAG, "packageName: " + pkgName);
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        // Checked for this app's own package; a denied or unknown result selects the unsigned
        // binding.
        int result = pm.checkPermission("com.hihonor.awareness.permission.BASE", pkgName);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void registerStartReceiver() {
        IntentFilter filter = new IntentFilter("com.hihonor.awareness.action.service.start");
        //第三个参数是广播方必须持有的权限
        context.registerReceiver(new BroadcastReceiver() {
                                     @Override
                                     public void onReceive(Context context, Intent intent) {
                                         try {
                                             boolean isSysBoot = intent.getBooleanExtra("isSysBoot", false);
                                             Log.e(TAG, "receive ServerStartBroadcast,isSysBoot:" + isSysBoot);
                                         } catch (Exception e) {
                                             Log.e(TAG, "receive ServerStartBroadcast get isSysBoot status fail: " + e.getMessage());
                                         }
                                     }
                                 }, filter, "com.hihonor.awareness.permission.BASE", null,
                Context.RECEIVER_EXPORTED);
    }

    /**
     * Clears tracked and cached requests; cached ones are never sent. pendingRequestQueue is left
     * alone, so undispatched requests survive to the next connection.
     */
    private void releaseRequest() {
        Log.d(TAG, "releaseRequest");
        //服务断开后，map中request的binder已失效
        if (!waitResultReqMap.isEmpty()) {
            waitResultReqMap.clear();
        }
        if (!cacheRequestMap.isEmpty()) {
            cacheRequestMap.clear();
        }
    }

    /**
     * Request interface, call this method for dispatching request.
     *
     * @param request request for dispatching
     * @return if request is not null and client thread handler is not null
     */
    public boolean dispatchRequest(AwarenessRequest request) {
        // True means posted to clientThread, not delivered. The request may wait in the pending
        // queue or be dropped later.
        if (request == null) {
            Log.e(TAG, "dispatchRequest: request is null");
            Log.i(TAG, Log.getStackTraceString(new Throwable()));
            return false;
        }
        if (clientThreadHandler == null) {
            Log.e(TAG, "dispatchRequest: clientThreadHandler is null");
            return false;
        }
        Message msg = Message.obtain();
        msg.what = MSG_ID_DISPATCH_REQUEST;
        msg.obj = request;
        clientThreadHandler.sendMessage(msg);
        return true;
    }
}
