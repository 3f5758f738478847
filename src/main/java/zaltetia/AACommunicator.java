/*
 * Launches the associate-assistant app for a dragged window, as a process-wide singleton. Callers
 * first build a NotifyInfo, either by hand or with toNotifyInfo from a device and a window rect,
 * and then pass it to notifyStart. A messageType of 1 starts the asynchronous AssociateService
 * path in initService. Any other type, and a failed init or a failed start on that path, starts
 * the assistant's MainActivity directly with an explicit intent as the current user. The static
 * activity whitelist is separate from this flow: drag-back checks query it through
 * isAllowedActivity.
 */
package zaltetia;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Process;
import android.os.UserHandle;

import com.hihonor.android.content.ContextEx;

import java.util.HashSet;
import java.util.Set;

import app.cast.CastMode;
import app.cast.CastRole;
import app.cast.ConnectResult;
import app.cast.TriggerSource;
import app.drag.DeviceProductInfo;
import associate.AssociateService;
import associatecallback.AssociateCallback;
import connect.VirtualMouseKeyboardManager;
import dragdrop.Logger;
import handoff.ServiceInfo2;
import handoff.ValueHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for communicating with AA.
 */
public class AACommunicator {
    /**
     * Fully qualified assistant activity names that count as drag-back targets. Lookup is by
     * exact, case-sensitive string equality, so a subclass or a differently cased name does not
     * match.
     */
    private static final Set ALLOWED_ACTIVITIES = new HashSet<String>() {
        {
            add("com.hihonor.associateassistant.activity.PhoneScreenNewActivity");
            add("com.hihonor.associateassistant.activity.PhoneScreenActivity");
        }
    };

    /**
     * AACommunicator构造函数
     */
    private AACommunicator() {
    }

    /**
     * Delegates to the private builder on the given instance. The AssociateCallback in initService
     * calls it with AACommunicator.this.
     */
    static Intent launchIntentFor(AACommunicator communicator, NotifyInfo info) {
        return communicator.buildLaunchIntent(info);
    }

    /**
     * Delegates to buildExtraMessage on the given instance, so the pointer position is read at the
     * moment of the call.
     */
    static String extraMessageFor(AACommunicator communicator) {
        return communicator.buildExtraMessage();
    }

    /**
     * 构建一个intent
     *
     * @param info 触发service需要传入的参数集合
     * @return Intent
     */
    private Intent buildLaunchIntent(NotifyInfo info) {
        // Several extras are fixed and not taken from info: sbnKey and authToken are empty,
        // clickId is 0, launchType is 3, and deviceType is always "Phone". NotifyInfo.deviceType
        // is never read here.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("deviceName", info.getDeviceName());
        intent.putExtra("nodeId", info.getNodeId());
        intent.putExtra("sbnKey", "");
        intent.putExtra("deviceType", "Phone");
        intent.putExtra("pkgName", info.getPkgName());
        intent.putExtra("appName", info.getAppName());
        intent.putExtra("authToken", "");
        intent.putExtra("clickId", 0);
        intent.putExtra("launchType", 3);
        // When toNotifyInfo got no rect, left and top carry Integer.MIN_VALUE unchanged.
        intent.putExtra("left", info.getPosX());
        intent.putExtra("top", info.getPosY());
        // Only orientation 1 maps to 2. Every other value maps to 1, including the default 0; for
        // example, orientation 0 gives 1 and orientation 1 gives 2.
        intent.putExtra("orientation", info.getOrientation() == 1 ? 2 : 1);
        intent.putExtra("screenHeight", info.getHeight());
        intent.putExtra("screenWidth", info.getWidth());
        intent.putExtra("messageType", info.getMessageType());
        intent.putExtra("taskId", info.getTaskId());
        intent.setClassName("com.hihonor.associateassistant", "com.hihonor.associateassistant.MainActivity");
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context that
        // is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 从VirtualMouseKeyboardManager中获取鼠标放开的位置
     *
     * @return 可唤醒AA的JSON串
     */
    private String buildExtraMessage() {
        // Reads the virtual pointer's absolute position. A pointer at (640, 360) gives a string
        // such as {"posX":640,"posY":360}. If a put fails, the method returns "" and that empty
        // string becomes the service's action name.
        JSONObject jsonObject = new JSONObject();
        Point absPos = VirtualMouseKeyboardManager.getInstance().getAbsPosition();
        try {
            jsonObject.put("posX", absPos.x);
            jsonObject.put("posY", absPos.y);
        } catch (JSONException e) {
            Logger.e("AACommunicator", "buildExtraMessage error: " + e.getMessage());
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * 判断含AA包名的Activity是否是允许的Activity
     *
     * @param name Activity名称
     * @return true:是，false：不是
     */
    public static boolean isAllowedActivity(String name) {
        // A null name returns false, because HashSet.contains accepts null.
        return ALLOWED_ACTIVITIES.contains(name);
    }

    /**
     * 单例
     *
     * @return 全局唯一AACommunicator
     */
    public static AACommunicator getInstance() {
        // The holder idiom creates INSTANCE on the first call, and JVM class initialization makes
        // that creation thread-safe.
        return InstanceHolder.INSTANCE;
    }

    /**
     * 单例类
     */
    private abstract static class InstanceHolder {
        static final AACommunicator INSTANCE = new AACommunicator();
    }

    /**
     * 用作携带信息的类
     */
    public static class NotifyInfo {
        private String deviceName;
        private String nodeId;
        private String deviceType;
        private String pkgName;
        private String appName;
        private int height;
        private int width;
        private int posX;
        private int posY;
        private int orientation;
        /**
         * Defaults to 1, so a NotifyInfo built by toNotifyInfo takes the service path in
         * notifyStart unless setMessageType changes it.
         */
        private int messageType = 1;
        private int taskId;

        /**
         * 返回appName，跳转AA的应用名
         *
         * @return 跳转AA的应用名
         */
        public String getAppName() {
            return appName;
        }

        /**
         * 返回deviceName, 设备名
         *
         * @return 携带设备名
         */
        public String getDeviceName() {
            return deviceName;
        }

        /**
         * 返回height 高度
         *
         * @return 携带高度
         */
        public int getHeight() {
            return height;
        }

        /**
         * 返回messageType
         *
         * @return 携带的messageType
         */
        public int getMessageType() {
            return messageType;
        }

        /**
         * 返回nodeId, nodeId
         *
         * @return 携带nodeId
         */
        public String getNodeId() {
            return nodeId;
        }

        /**
         * 返回orientation. 横竖屏
         *
         * @return 携带横竖屏信息
         */
        public int getOrientation() {
            return orientation;
        }

        /**
         * 返回pkgName. 跳转AA的包名
         *
         * @return 携带包名
         */
        public String getPkgName() {
            return pkgName;
        }

        /**
         * 返回posX. X轴坐标
         *
         * @return 携带X轴坐标
         */
        public int getPosX() {
            return posX;
        }

        /**
         * 返回posY. Y轴坐标
         *
         * @return 携带Y轴坐标
         */
        public int getPosY() {
            return posY;
        }

        /**
         * 获取taskId
         *
         * @return taskId
         */
        public int getTaskId() {
            return taskId;
        }

        /**
         * 返回width. 宽度
         *
         * @return 携带宽度
         */
        public int getWidth() {
            return width;
        }

        /**
         * setAppName. 设置跳转AA应用名
         *
         * @param appName 跳转AA应用名
         */
        public void setAppName(String appName) {
            this.appName = appName;
        }

        /**
         * setDeviceName. 设置跳转设备名
         *
         * @param deviceName 设备名
         */
        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        /**
         * setDeviceType. 设置跳转设备类型
         *
         * @param deviceType 设备类型
         */
        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        /**
         * setHeight. 设置拉起AA窗口高度
         *
         * @param height 高度
         */
        public void setHeight(int height) {
            this.height = height;
        }

        /**
         * setMessageType. 设置MSG类型
         *
         * @param messageType 消息类型
         */
        public void setMessageType(int messageType) {
            this.messageType = messageType;
        }

        /**
         * setNodeId. 设置nodeId
         *
         * @param nodeId nodeId
         */
        public void setNodeId(String nodeId) {
            this.nodeId = nodeId;
        }

        /**
         * setOrientation. 设置横竖屏
         *
         * @param orientation 横竖屏
         */
        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        /**
         * setPkgName. 设置拉起AA包名
         *
         * @param pkgName 包名
         */
        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        /**
         * setPosX.设置X位置
         *
         * @param posX X位置
         */
        public void setPosX(int posX) {
            this.posX = posX;
        }

        /**
         * setPosY.设置Y位置
         *
         * @param posY 设置Y轴
         */
        public void setPosY(int posY) {
            this.posY = posY;
        }

        /**
         * 设置taskId
         *
         * @param taskId 设置taskId
         */
        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        /**
         * setWidth. 设置宽度
         *
         * @param width 宽度
         */
        public void setWidth(int width) {
            this.width = width;
        }

        /**
         * notifyStart logs this string; it holds every field, including deviceType, which the
         * intent does not use.
         */
        @Override
        public String toString() {
            return "NotifyInfo{"
                + "deviceName='" + deviceName + '\''
                + ", nodeId='" + nodeId + '\''
                + ", deviceType='" + deviceType + '\''
                + ", pkgName='" + pkgName + '\''
                + ", appName='" + appName + '\''
                + ", height=" + height
                + ", width=" + width
                + ", posX=" + posX
                + ", posY=" + posY
                + ", orientation=" + orientation
                + ", messageType=" + messageType
                + ", taskId=" + taskId
                + '}';
        }
    }

    /**
     * Asynchronous: the method returns at once, and onInit decides between the service and the
     * direct launch. On success, nodeId wrapped in a ValueHolder names the target. ServiceInfo2
     * carries asynchronous cast, sink role and virtual-input drag trigger, and the pointer JSON
     * goes in as the action name. The callback captures context and info, so both must stay usable
     * until the callbacks run.
     */
    private void initService(Context context, NotifyInfo info) {
        AssociateService ass = AssociateService.getInstance();
        ass.init(context, new AssociateCallback() {
            @Override
            public void onInit(int code, String msg) {
                if (code == ConnectResult.SUCCESS.getCode()) {
                    Logger.i("AACommunicator", "init success! " + info.getNodeId());
                    ValueHolder valueHolder = new ValueHolder();
                    valueHolder.setValue(info.getNodeId());
                    ServiceInfo2 si2 = new ServiceInfo2.ServiceInfoBuilder()
                        .setCastType(CastMode.ASYN_CAST)
                        .setDataType(CastRole.SINK)
                        .setServiceType(TriggerSource.DRAG_BY_VIRTUAL_INPUT)
                        .setPkgName(info.getPkgName())
                        .setAppName(info.getAppName())
                        .setActionName(extraMessageFor(AACommunicator.this))
                        .build();
                    ass.startService(valueHolder, si2);
                } else {
                    Logger.w("AACommunicator", "start service failed! use old");
                    Intent intent = launchIntentFor(AACommunicator.this, info);
                    ActivityOptions opts = ActivityOptions.makeBasic();
                    // The user handle comes from this process's own uid, so the activity starts
                    // for the user this process runs as.
                    ContextEx.startActivityAsUser(context, intent, opts.toBundle(),
                        UserHandle.getUserHandleForUid(Process.myUid()));
                }
            }

            @Override
            public void onStart(String instanceId, int status, String msg) {
                Logger.i("AACommunicator", "onStart: " + instanceId);
                // Success is only logged. On FAILED, msg is parsed as JSON just to log errCode,
                // and the fallback launch runs even when parsing throws. Any other status does
                // nothing beyond the first log line.
                if (status == ConnectResult.SUCCESS.getCode()) {
                    Logger.i("AACommunicator", "success");
                } else if (status == ConnectResult.FAILED.getCode()) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        Logger.w("AACommunicator", "onStart errorCode: " + jsonObject.getInt("errCode"));
                    } catch (JSONException e) {
                        Logger.e("AACommunicator", "parse msg error: " + e.getMessage());
                    }
                    Intent intent = launchIntentFor(AACommunicator.this, info);
                    ActivityOptions opts = ActivityOptions.makeBasic();
                    ContextEx.startActivityAsUser(context, intent, opts.toBundle(),
                        UserHandle.getUserHandleForUid(Process.myUid()));
                }
            }

            @Override
            public void onRelease(String instanceId, int status, String msg) {
                Logger.i("AACommunicator", "onRelease, instanceId: " + instanceId + ", status: " + status);
                // Every release callback tears down the shared AssociateService singleton,
                // whatever its status.
                ass.release();
            }

            @Override
            public void onStop(String instanceId, int status, String msg) {
            }
        });
    }

    /**
     * 构建跳转AA池所需的NotifyInfo对象
     *
     * @param device app.drag.DeviceProductInfo Connect设备信息
     * @param rect   android.graphics.Rect 绘制跟手窗口的坐标集合
     * @return 构造完成的可用于跳转AA的使用的对象
     */
    public NotifyInfo toNotifyInfo(DeviceProductInfo device, Rect rect) {
        // Fills in only name, nodeId (from the device code), type and position. Package, app name,
        // size, orientation and taskId stay at their defaults, so a caller must set them before
        // notifyStart when the intent or service needs them.
        NotifyInfo info = new NotifyInfo();
        info.setDeviceName(device.getName());
        info.setNodeId(device.getCode());
        info.setDeviceType(device.getPrimaryType().name());
        if (rect != null) {
            info.setPosX(rect.left);
            info.setPosY(rect.top);
        } else {
            // Integer.MIN_VALUE marks "no window rect" for both coordinates; nothing here replaces
            // it before launch.
            info.setPosX(Integer.MIN_VALUE);
            info.setPosY(Integer.MIN_VALUE);
        }
        return info;
    }

    /**
     * 构造完毕后，执行拉起AA的任务
     *
     * @param info 跳转AA容器的相关信息
     */
    public void notifyStart(Context ctx, NotifyInfo info) {
        // A null ctx or null info is silently ignored, with no log.
        if (ctx == null || info == null) {
            return;
        }
        Logger.i("AACommunicator", "notify start: " + info);
        // "notify end" below is logged before the service path has finished, because initService
        // only registers callbacks.
        if (info.getMessageType() == 1) {
            initService(ctx, info);
        } else {
            Intent intent = buildLaunchIntent(info);
            ActivityOptions opts = ActivityOptions.makeBasic();
            ContextEx.startActivityAsUser(ctx, intent, opts.toBundle(),
                UserHandle.getUserHandleForUid(Process.myUid()));
        }
        Logger.i("AACommunicator", "notify end");
    }
}
