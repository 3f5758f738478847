package app.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.text.TextUtils;

import app.log.PackageNames;
import app.log.LogUtils;

/**
 * 远程服务绑定器
 */
public class ServiceBinder {
  private final String action;
  private IBinder binder = null;
  private final Context context;
  // guarded by lock
  private ServiceCallback callback;
  private final Object lock = new Object();
  private final String packageName;
  private final String countryCode;
  private boolean bound = false;

  /**
   * Build a ServiceBinder
   *
   * @param context the context
   * @param packageName service package name
   * @param action service action
   */
  public ServiceBinder(Context context, String packageName, String action, int envFlag, String countryCode) {
    this.context = context;
    this.action = action;
    this.packageName = packageName;
    this.envFlag = envFlag;
    this.countryCode = countryCode;
    this.binder = null;
  }

  /**
   * 按包名绑定远程服务
   *
   * @param callback callback
   * @param accountInfo account info
   * @returns return true when success
   */
  public boolean bind(ServiceCallback callback, String accountInfo) {
    if (context == null) {
      // should not run here
      LogUtils.error("RmtSvcConn", "open, context is null.");
      return false;
    }

    // Written under the lock because the connection callbacks read it under the same lock,
    // possibly on another thread.
    synchronized (this.lock) {
      this.callback = callback;
    }

    // open a connection to service
    Intent intent = buildServiceIntent(packageName, action);
    // Null when there is no package manager or no service resolves for this action and package.
    if (intent == null) {
      // failed to find out target service
      LogUtils.error("RmtSvcConn", "Failed to find the target service.");
      return false;
    }
    // getComponent() is non-null here because buildServiceIntent sets a component on every intent
    // it returns.
    LogUtils.debug("RmtSvcConn",
      context.getPackageName() + ",bind service:" + intent.getComponent().toString());
    try {
      // The accountInfo extra is left out when null or empty, while envFlag, countryCode and the
      // caller's package are always sent.
      if (!TextUtils.isEmpty(accountInfo)) {
        intent.putExtra("accountInfo", accountInfo);
      }
      intent.putExtra("envFlag", envFlag);
      intent.putExtra("countryCode", countryCode);
      intent.putExtra("pkgName", context.getPackageName());
      unbind();
      // True here only means the bind was accepted. The binder arrives later through
      // onServiceConnected.
      if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
        LogUtils.error("RmtSvcConn", "Failed to bind to the target service.");
        return false;
      }
      bound = true;
    } catch (RuntimeException ex) {
      LogUtils.error("RmtSvcConn", "Failed to bind service, error: " + ex.getMessage());
      return false;
    }

    return true;
  }

  /**
   * 解除远程服务绑定
   */
  public void unbind() {
    if (!bound) {
      return;
    }
    bound = false;
    try {
      context.unbindService(serviceConnection);
    } catch (IllegalArgumentException ex) {
      LogUtils.error("RmtSvcConn", "Failed to unbind service, error: " + ex.getMessage());
    }
    synchronized (this.lock) {
      binder = null;
    }
  }

  /**
   * 构造服务Intent
   *
   * @param packageName 服务所在包
   * @param action      action
   * @returns Intent or null, null if service is not found
   */
  private Intent buildServiceIntent(String packageName, String action) {
    String targetPackageName = packageName;
    if (TextUtils.equals("outDevice", "inDevice") && (targetPackageName == null || targetPackageName.isEmpty())) {
      targetPackageName = PackageNames.resolvePackage(context, false);
    }

    PackageManager pm = context.getPackageManager();
    if (pm == null) {
      return null;
    }

    Intent targetIntent = new Intent(action);
    // With a null package, the intent is not limited to one package and may resolve to any
    // matching service.
    targetIntent.setPackage(targetPackageName);

    // The resolved component is set explicitly so the bind targets exactly the service found here.
    ResolveInfo resolveInfo = pm.resolveService(targetIntent, PackageManager.MATCH_ALL);
    if (resolveInfo == null) {
      return null;
    }

    // get component
    ComponentName componentName = new ComponentName(
        resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name);

    // set component for intent
    targetIntent.setComponent(componentName);
    return targetIntent;
  }

  /**
   * anonymous service connection
   */
  private final ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      LogUtils.debug("RmtSvcConn", "service connected");
      synchronized (lock) {
        // The binder is stored before the callback runs, so the callback and later readers see the
        // same value.
        binder = service;
        if (callback != null) {
          callback.onConnected(binder);
        }
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      synchronized (lock) {
        // The null check makes onDisconnected fire at most once per connection, and never before a
        // connection.
        if (binder != null) {
          binder = null;
          if (callback != null) {
            callback.onDisconnected();
          }
          LogUtils.error("RmtSvcConn",
              "Connection to data service is disconnected unexpectedly.");
        }
      }
    }
  };
  private final int envFlag;

  /**
   * used to notify service connection status
   */
  public interface ServiceCallback {
    /**
     * called when the service is connected
     */
    void onConnected(IBinder service);

    /**
     * called when a connected service is lost
     */
    void onDisconnected();
  }
}
