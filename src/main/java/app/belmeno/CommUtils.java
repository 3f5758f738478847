/*
 * Collects static helpers used across the module. These cover big-endian conversions between
 * numbers and bytes or byte lists, hex and masked strings for logs, and Intent extra reads that
 * absorb parcel errors. There are also system-property checks for region, device type and demo
 * builds, and reflective calls into platform static methods. Most methods stand alone, with three
 * exceptions: formatKeyInfo reuses maskString, both display-messenger methods route through
 * invokeStaticMethod, and setVersion, resetVersion and getVersion share the static version string.
 */
package app.belmeno;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Messenger;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * CommUtils
 */
public abstract class CommUtils {
    /**
     * PROPERTY_KEY_COUNTRY
     */
    private static final String PROPERTY_KEY_COUNTRY = "ro.product.locale.region";

    /**
     * COUNTRY_CN
     */
    private static final String COUNTRY_CN = "CN";

    /**
     * Read once when the class loads, so later property changes are not seen. The match is
     * case-sensitive, unlike TipsAppUtils.isChinaRegion, which ignores case.
     */
    public static final boolean isChinaRegion = COUNTRY_CN.equals(SystemPropertiesEx.get(PROPERTY_KEY_COUNTRY, ""));

    // 版本号: 1.0
    private static final String VERSION_ONE = "1.0";

    /**
     * Process-wide version string; it starts at 1.0 and resetVersion restores that value.
     */
    private static String version = VERSION_ONE;

    /**
     * Byte count of an int. It sizes the intToBytes array and is the list size at which bytesToInt
     * decodes four bytes.
     */
    private static final int MAX_BUFFER_COUNT = 4;
    /**
     * timestampKey
     */
    public static String timestampKey = "timestamp";

    /**
     * isCalledByRemoteKey
     */
    public static String isCalledByRemoteKey = "isCalledByRemote";

    /**
     * Only the last occurrence of this separator splits a path in maskPath.
     */
    private static String separator = "/";

    /**
     * errCodeKey
     */
    public static String errCodeKey = "errCode";

    /**
     * subErrCodeKey
     */
    public static String subErrCodeKey = "subErrCode";

    /**
     * A last path segment, counted with its leading separator, that is longer than this has its
     * first MASK_LENGTH - 1 characters replaced by the mask.
     */
    private static final int MASK_LENGTH = 4;

    /**
     * register Display Messeng
     * @param displayMessenger
     */
    public static void registerDisplayMessenger(Messenger displayMessenger) {
        LogUtils.info("CommUtils", "registerMultiDisplayMessenger start");
        // Failures of a missing class or method are only logged inside invokeStaticMethod, and the
        // returned Optional is ignored, so the caller gets no sign of failure.
        invokeStaticMethod("com.hihonor.android.app.ActivityManagerEx", "registerMultiDisplayMessenger", Collections.singletonList(displayMessenger),
            Messenger.class);
    }

    /**
     * unregister Display Messenger
     * @param displayMessenger
     */
    public static void unregisterDisplayMessenger(Messenger displayMessenger) {
        LogUtils.info("CommUtils", "unregisterMultiDisplayMessenger start");
        invokeStaticMethod("com.hihonor.android.app.ActivityManagerEx", "unregisterMultiDisplayMessenger", Collections.singletonList(displayMessenger),
            Messenger.class);
    }

    /**
     * short转byte数组
     * @param addr
     * @return
     */
    public static byte[] shortToBytes(short addr) {
        byte[] buffer = new byte[2];
        // High byte first, so 0x1234 gives {0x12, 0x34}; bytesToShort reverses this.
        buffer[0] = (byte) ((addr >> 8) & 0xff);
        buffer[1] = (byte) (addr & 0xff);
        return buffer;
    }

    /**
     * 格式化密钥信息
     * @param keyInfo
     * @return
     */
    public static String formatKeyInfo(String keyInfo) {
        // Expects exactly one colon. split drops trailing empty parts, so text such as 123: yields
        // one part and an empty result.
        String[] keyData = keyInfo.split(":");
        if (keyData.length != 2) {
            return "";
        } else {
            // With a mask length of 4, 123:ABCDEFGHIJ becomes validKeyTime: 123, uDID:
            // ABCD*******GHIJ.
            return "validKeyTime: " + keyData[0] + ", uDID: " + maskString(keyData[1], 4);
        }
    }

    /**
     * 把字节数组转换成hex字符串
     * @param bytes
     * @param length
     * @return
     */
    public static String bytesToHexString(byte[] bytes, int length) {
        if (bytes == null) {
            return null;
        }
        StringBuilder hexStr = new StringBuilder("");
        // length must not exceed bytes.length or indexing throws ArrayIndexOutOfBoundsException; a
        // length of 0 yields an empty string.
        for (int i = 0; i < length; i++) {
            int v = bytes[i] & 0xFF;
            String v1 = Integer.toHexString(v);
            // Pads single-digit values so every byte takes two characters followed by a space.
            if (v1.length() == 1) {
                hexStr.append("0");
                hexStr.append(v1);
                hexStr.append(" ");
            } else {
                hexStr.append(v1);
                hexStr.append(" ");
            }

        }
        // A fixed locale keeps the uppercasing stable, and trim drops the last space, so {0x0A,
        // 0xFF} gives 0A FF.
        return hexStr.toString().toUpperCase(Locale.ENGLISH).trim();
    }

    /**
     * byte转无符号byte
     * @param data 数据
     * @return 无符号byte
     */
    public static int unsignedByte(byte data) {
        // Masking removes sign extension, so byte -1 becomes 255.
        return data & 0xFF;
    }

    /**
     * @param list
     * @return
     */
    public static int bytesToInt(ArrayList<Byte> list) {
        int value = 0;
        // Only lists of one or four bytes are decoded; any other size, including empty, returns 0.
        if (list.size() == 1) {
            value = unsignedByte(list.get(0));
        }
        if (list.size() == MAX_BUFFER_COUNT) {
            // High byte first: [0x01, 0x02, 0x03, 0x04] gives 0x01020304, and a first byte of 0x80
            // or more makes the result negative.
            value |= ((list.get(0) & 0xFF) << 24);
            value |= ((list.get(1) & 0xFF) << 16);
            value |= ((list.get(2) & 0xFF) << 8);
            value |= (list.get(3) & 0xFF);
        }
        return value;
    }

    /**
     * @param list
     * @return
     */
    public static long bytesToLong(ArrayList<Byte> list) {
        // After flip, getLong reads eight big-endian bytes. Fewer than eight entries throw
        // BufferUnderflowException, and entries past the eighth are ignored.
        ByteBuffer buffer = ByteBuffer.allocate(list.size());
        for (int i = 0; i < list.size(); i++) {
            buffer.put((byte) list.get(i));
        }
        ((Buffer) buffer).flip();
        return buffer.getLong();
    }

    /**
     * @param addr
     * @return
     */
    public static short bytesToShort(ArrayList<Byte> addr) {
        int value = 0;
        // Reads only the first two entries, high byte first, then truncates to short, so [0xFF,
        // 0xFF] gives -1.
        value |= ((addr.get(0) & 0xFF) << 8);
        value |= (addr.get(1) & 0xFF);
        return (short) value;
    }

    /**
     * @param value
     * @return
     */
    public static double toDoubleOrZero(String value) {
        // Null, empty and unparseable input all give 0, so callers cannot tell them from a real
        // zero.
        if (TextUtils.isEmpty(value)) {
            LogUtils.error("CommUtils", "convertToDouble number is empty");
            return 0d;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException exp) {
            LogUtils.error("CommUtils", "parseDouble NumberFormatException :" + value);
        }
        return 0d;
    }

    /**
     * @param context
     */
    public static void startDorviRoService(Context context) {
        // The intent names an explicit component, so only that service is targeted; the cmd_key
        // extra is always 1.
        Intent intent = new Intent();
        intent.setClassName("com.hihonor.dorviro", "com.hihonor.dorviro.services.MainService");
        intent.putExtra("cmd_key", 1);
        context.startService(intent);
    }

    /**
     * @param activity
     */
    public static void finishActivitySafely(Activity activity) {
        // A null activity is only logged. A BadParcelableException thrown while finishing is
        // logged and swallowed.
        if (activity == null) {
            LogUtils.error("CommUtils", "finishActivity:activity is null");
            return;
        }
        try {
            activity.finish();
        } catch (BadParcelableException e) {
            LogUtils.error("CommUtils", "finishActivity:BadParcelableException");
        }
    }

    /**
     * @param intent       Intent
     * @param key          key
     * @param defaultValue defaultValue
     * @return boolean
     */
    public static boolean getBooleanExtraSafe(Intent intent, String key, boolean defaultValue) {
        // Returns defaultValue both for a null intent and when unparcelling the extras fails, so a
        // broken bundle reads like a missing key.
        if (intent != null) {
            try {
                return intent.getBooleanExtra(key, defaultValue);
            } catch (BadParcelableException e) {
                LogUtils.error("CommUtils", "getBooleanExtra catchd a BadParcelableException ");
            }
        }
        return defaultValue;
    }

    /**
     * 映射状态码
     * @param stateCode 状态码
     * @param version 协议版本
     * @return 映射后状态码
     */
    public static int mapStateCode(int stateCode, int version) {
        // Versions 1 and 2 map to 2 and 1 whatever the state code. For version 0, state 0 gives 0,
        // state 1 gives 4 and state 2 gives 3. Every other pair, such as version 3 or state 5,
        // gives 0.
        if (version == 1) {
            return 2;
        } else if (version == 2) {
            return 1;
        } else if (version == 0 && stateCode == 0) {
            return 0;
        } else if (version == 0 && stateCode == 1) {
            return 4;
        } else if (version == 0 && (stateCode == 2 || stateCode == 0)) {
            return 3;
        }

        return 0;
    }

    /**
     * @return version
     */
    public static String getVersion() {
        return version;
    }

    /**
     * @param intent        Intent
     * @param keyintentData intentData
     * @return ArrayList
     */
    public static ArrayList getParcelableListExtra(Intent intent, String keyintentData) {
        if (intent != null) {
            try {
                // A null intent, or extras that throw either caught exception, gives null, the
                // same as an absent key.
                return intent.getParcelableArrayListExtra(keyintentData);
            } catch (ArrayIndexOutOfBoundsException e) {
                LogUtils.error("CommUtils", "getParcelableArrayListExtra catchd a ArrayIndexOutOfBoundsException");
            } catch (BadParcelableException e) {
                LogUtils.error("CommUtils", "getParcelableArrayListExtra catchd a BadParcelableException");
            }
        }
        return null;
    }

    /**
     * @param dataStr
     * @return
     */
    public static String maskString(String dataStr, int maskLength) {
        String maskChar = "*******";
        // Null, empty or shorter-than-maskLength input is returned unchanged.
        if (!TextUtils.isEmpty(dataStr) && dataStr.length() >= maskLength) {
            // At most (length - 1) / 2 characters show at each end, so at least one is hidden.
            // With 4, ABCDEFGHIJ becomes ABCD*******GHIJ and ABCDE becomes AB*******DE.
            int shown = Math.min(maskLength, (dataStr.length() - 1) / 2);
            return dataStr.substring(0, shown) + maskChar + dataStr.substring(dataStr.length() - shown);
        }
        return dataStr;
    }

    /**
     * mask path: keeps the part before the last separator and hides the
     * first characters of the last segment
     * @param path
     * @return
     */
    public static String maskPath(String path) {
        String head = path;
        String tail = "";
        if (!TextUtils.isEmpty(head)) {
            int index = head.lastIndexOf(separator);
            // With index > 0, a path with no separator, or whose only separator is its first
            // character, keeps an empty tail and is returned as is.
            if (index > 0) {
                head = path.substring(0, index);
                tail = path.substring(index);
            }
            if (!TextUtils.isEmpty(tail) && tail.length() > MASK_LENGTH) {
                // The tail still begins with the separator, so the separator and the next two
                // characters are hidden: /data/file.txt becomes /data*******le.txt.
                tail = tail.substring(MASK_LENGTH - 1);
                tail = "*******" + tail;
            }
        }
        return head + tail;
    }

    public static int getDeviceType() {
        String buildCharacteristics = SystemPropertiesEx.get("ro.build.characteristics", "");
        // -1 comes only from a null property read; tablet gives 2 and any other value gives 0.
        if (buildCharacteristics == null) {
            LogUtils.warn("CommUtils", "getRunningDeviceType: deviceTypeStr is null");
            return -1;
        }

        return "tablet".equals(buildCharacteristics) ? 2 : 0;
    }

    /**
     * @param intent Intent
     * @param key    key
     * @return String
     */
    public static String getStringExtraSafe(Intent intent, String key) {
        if (intent != null) {
            try {
                return intent.getStringExtra(key);
            } catch (BadParcelableException e) {
                LogUtils.error("CommUtils", "getStringExtra catchd a BadParcelableException ");
            }
        }
        return null;
    }

    /**
     * 获取时间戳
     * @param mouseLocSync
     * @return long
     */
    public static long parseTimestamp(String mouseLocSync) {
        long timestamp = 0;
        // Only the text before the first colon is parsed, so 1700:12:34 gives 1700; non-numeric
        // text there gives 0.
        String[] vals = mouseLocSync.split(":");
        LogUtils.debug("CommUtils", "getTimeStamp" + vals[0]);
        try {
            timestamp = Long.parseLong(vals[0]);
        } catch (NumberFormatException e) {
            LogUtils.error("CommUtils", "not get right timestamp");
        }
        return timestamp;
    }

    /**
     * 判断该子设备是否支持连接
     * @param dstDeviceType 目标设备类型
     * @return true：支持， false：不支持
     */
    public static boolean isSupportedType(short dstDeviceType) {
        // Accepts exactly the six codes 1, 2, 3, 9, 13 and 14.
        return dstDeviceType == 1
                || dstDeviceType == 2
                || dstDeviceType == 3
                || dstDeviceType == 9
                || dstDeviceType == 13
                || dstDeviceType == 14;
    }

    /**
     * 是否包含":"
     * @param serialNumber 序列号
     * @return true or false
     */
    public static boolean containsColon(String serialNumber) {
        return serialNumber.contains(":");
    }

    /**
     * int转byte数组
     * @param value int值
     * @return byte数组
     */
    public static byte[] intToBytes(int value) {
        // Same byte order as the four-byte case of bytesToInt, so 258 gives {0, 0, 1, 2}.
        byte[] array = new byte[MAX_BUFFER_COUNT];
        array[0] = (byte) ((value >> 24) & 0xFF);
        array[1] = (byte) ((value >> 16) & 0xFF);
        array[2] = (byte) ((value >> 8) & 0xFF);
        array[MAX_BUFFER_COUNT - 1] = (byte) (value & 0xFF);
        return array;
    }

    /**
     * 是否为海外demo版本
     * @return true是海外demo版本，false不是海外demo版本
     */
    public static boolean isDemoVersion() {
        LogUtils.info("CommUtils", "enter isDemoVersion");
        String vendorName = SystemPropertiesEx.get("msc.sys.vendor", "");
        String demoName = SystemPropertiesEx.get("msc.sys.country", "");
        LogUtils.info("CommUtils", "vendor:" + vendorName + ",country:" + demoName);
        // Either property equal to demo in any letter case marks the build as demo.
        boolean isVendorDemo = "demo".equalsIgnoreCase(vendorName);
        boolean isDemo = "demo".equalsIgnoreCase(demoName);
        return isVendorDemo || isDemo;
    }

    /**
     * 调用静态函数
     * @param className 类名
     * @param methodName 函数名
     * @param param 入参
     * @param types 形参类型
     * @return 返回值
     */
    public static Optional invokeStaticMethod(String className, String methodName, List param, Class... types) {
        try {
            Class mClass = Class.forName(className);
            Method method = mClass.getMethod(methodName, types);
            // getMethod finds only public methods whose parameter types match types exactly, and a
            // null param list invokes with no arguments. A null return value and a caught failure
            // both give Optional.empty. Other exceptions, such as IllegalArgumentException for
            // mismatched arguments, still reach the caller.
            return Optional.ofNullable(method.invoke(null, param == null ? null : param.toArray()));
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogUtils.error("CommUtils", "cannot invoke " + className + " method, methodName = " + methodName + ", error = " + e.getLocalizedMessage());
            return Optional.empty();
        }
    }

    /**
     * long转byte数组
     * @param keyTime long值
     * @return byte数组
     */
    public static byte[] longToBytes(long keyTime) {
        ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
        // The absolute put fills all eight bytes of the backing array in big-endian order, and
        // that array is returned; bytesToLong reads this layout back.
        buffer.putLong(0, keyTime);
        return buffer.array();
    }

    /**
     * 重置当前版本
     */
    public static void resetVersion() {
        version = VERSION_ONE;
    }

    /**
     * 设置当前版本
     * @param version
     */
    public static void setVersion(String version) {
        CommUtils.version = version;
    }
}
