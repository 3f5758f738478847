// Stand-in for the associate-assistant SDK's client (associate.AssociateService). The associate
// assistant app (package com.hihonor.associateassistant) hosts the service: init answers SUCCESS (0)
// when that package is installed and FAILED (-100) when it is not; startService keeps the service
// it is asked to start under a new instance id and answers onStart; release drops them.
package associate;

import android.content.Context;
import android.content.pm.PackageManager;

import associatecallback.AssociateCallback;
import handoff.ServiceInfo2;
import handoff.ValueHolder;

import java.util.ArrayList;
import java.util.List;

public class AssociateService {
    public static final String HOST_PACKAGE = "com.hihonor.associateassistant";

    private static final AssociateService INSTANCE = new AssociateService();

    private final List<ServiceInfo2> startedServices = new ArrayList<>();
    private final List<String> startedNodeIds = new ArrayList<>();
    private AssociateCallback callback;

    public static AssociateService getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, AssociateCallback cb) {
        callback = cb;
        boolean hostInstalled;
        try {
            context.getPackageManager().getPackageInfo(HOST_PACKAGE, 0);
            hostInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            hostInstalled = false;
        }
        cb.onInit(hostInstalled ? 0 : -100, hostInstalled ? "init success" : "associate assistant absent");
    }

    public void startService(ValueHolder nodeId, ServiceInfo2 serviceInfo) {
        AssociateCallback cb;
        String instanceId;
        synchronized (this) {
            startedServices.add(serviceInfo);
            startedNodeIds.add(nodeId.getValue());
            instanceId = String.valueOf(startedServices.size());
            cb = callback;
        }
        if (cb != null) {
            cb.onStart(instanceId, 0, "{}");
        }
    }

    public synchronized void release() {
        startedServices.clear();
        startedNodeIds.clear();
        callback = null;
    }

    public synchronized List<ServiceInfo2> getStartedServices() {
        return new ArrayList<>(startedServices);
    }

    public synchronized List<String> getStartedNodeIds() {
        return new ArrayList<>(startedNodeIds);
    }
}
