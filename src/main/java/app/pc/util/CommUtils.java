/*
 * Reaches platform PC-mode services by reflection and offers small numeric helpers for pixel
 * conversion and big-endian byte encoding. invokeStaticMethod does the reflective work for the
 * connect-mode getter and setters, which turn any failure into a log line and a neutral result
 * instead of an exception. isPcModeEnabled builds on getDeviceConnectMode by testing its lowest
 * bit. getFreeFormBarHeight caches its last successful result in a shared static field.
 */
package app.pc.util;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public abstract class CommUtils {
    /**
     * Holds the last bar height read successfully and stays 0 until a read succeeds.
     */
    public static int freeFormBarHeight;

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 22 dp at
        // density 2.75 gives 60.5 + 0.5 = 61.0, so 61.
        return (int) (dpValue * scale + 0.5f);
    }

    public static byte[] intToBytes(int value) {
        byte[] data = new byte[4];
        // Most significant byte first, so 0x01020304 becomes {0x01, 0x02, 0x03, 0x04}.
        data[0] = (byte) ((value >> 24) & 0xFF);
        data[1] = (byte) ((value >> 16) & 0xFF);
        data[2] = (byte) ((value >> 8) & 0xFF);
        data[3] = (byte) ((value >> 0) & 0xFF);
        return data;
    }

    public static int getDeviceConnectMode() {
        Optional optional = invokeStaticMethod("com.hihonor.android.pc.HwPCManagerEx", "getDeviceConnectMode", null);
        int connectMode = 0;
        // A missing class, a failed call, a null result or a non-Integer result all leave the mode
        // at 0.
        if (optional.isPresent() && optional.get() instanceof Integer) {
            connectMode = (int) optional.get();
        }
        HnVirtualLog.info("CommUtils", "getDeviceConnectMode, connectMode= " + Integer.toBinaryString(connectMode));
        return connectMode;
    }

    public static int getFreeFormBarHeight() {
        Optional optional = invokeStaticMethod("com.hihonor.android.pc.HwPCManagerEx", "getFreeFormBarHeight", null);
        // When the read fails, the earlier cached value is returned instead of 0.
        if (optional.isPresent() && optional.get() instanceof Integer) {
            freeFormBarHeight = (int) optional.get();
            HnVirtualLog.info("CommUtils", "getFreeFormBarHeight, barHeight= " + freeFormBarHeight);
        }
        return freeFormBarHeight;
    }

    public static int getFreeFormBottomBarHeight(Context context) {
        int bottomBarHeight = 0;
        if (context == null) {
            HnVirtualLog.error("CommUtils", "getFreeFormBottomBarHeight: param is null.");
            return bottomBarHeight;
        }

        try {
            Class<?> demenClz = Class.forName("com.android.hnext.internal.R$dimen");
            // The dimension field is read from a new instance of the class, and its value's text
            // is parsed as the resource id.
            Object o = demenClz.newInstance();
            int resId = Integer.parseInt(demenClz.getField("hn_freeform_decor_bottom_caption_height").get(o).toString());
            bottomBarHeight = context.getResources().getDimensionPixelSize(resId);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | InstantiationException e) {
            HnVirtualLog.warn("CommUtils", "getFreeFormBottomBarHeight: catch e: " + e.getMessage());
        }

        // Zero covers both a caught reflection failure and a resource that resolves to 0 pixels.
        if (bottomBarHeight == 0) {
            HnVirtualLog.warn("CommUtils", "getFreeFormBottomBarHeight: use default value.");
            // default bottom bar height in dp
            bottomBarHeight = dpToPx(context, 22.0f);
        }

        HnVirtualLog.info("CommUtils", "getFreeFormBottomBarHeight, bottomBarHeight: " + bottomBarHeight);
        return bottomBarHeight;
    }

    public static Optional invokeStaticMethod(String className, String methodName, List parameterValues, Class... parameterTypes) {
        try {
            // getMethod finds only public methods, and parameterTypes must match the declared
            // signature exactly.
            Method method = Class.forName(className).getMethod(methodName, parameterTypes);
            // A null list passes no arguments. A null or void return gives an empty Optional, so
            // callers cannot tell it apart from a failure.
            return Optional.ofNullable(method.invoke(null, parameterValues == null ? null : parameterValues.toArray()));
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            HnVirtualLog.error("CommUtils", "cannot invoke methodName = " + methodName + ", error = " + e.getLocalizedMessage());
        }
        return Optional.empty();
    }

    public static boolean tryInvokeStaticMethod(String className, String methodName) {
        try {
            Method method = Class.forName(className).getMethod(methodName);
            // The return value is discarded, and true means only that the call completed without
            // throwing.
            method.invoke(null);
            return true;
        } catch (InvocationTargetException e) {
            HnVirtualLog.error("CommUtils", "invoke failed because InvocationTargetException");
        } catch (NoSuchMethodException e) {
            HnVirtualLog.error("CommUtils", "invoke failed because NoSuchMethodException");
        } catch (IllegalAccessException e) {
            HnVirtualLog.error("CommUtils", "invoke failed because IllegalAccessException");
        } catch (ClassNotFoundException e) {
            HnVirtualLog.error("CommUtils", "invoke failed because ClassNotFoundException");
        }
        return false;
    }

    public static Object invokeStaticMethodForResult(String className, String methodName) {
        try {
            Method method = Class.forName(className).getMethod(methodName);
            return method.invoke(null);
        } catch (InvocationTargetException e) {
            HnVirtualLog.error("CommUtils", "invoke failed because InvocationTargetException");
        } catch (NoSuchMethodException e) {
            HnVirtualLog.error("CommUtils", "invoke failed because NoSuchMethodException");
        } catch (IllegalAccessException e) {
            HnVirtualLog.error("CommUtils", "invoke failed because IllegalAccessException");
        } catch (ClassNotFoundException e) {
            HnVirtualLog.error("CommUtils", "invoke failed because ClassNotFoundException");
        }
        // On failure, an empty Optional is returned in place of the result, so callers must check
        // the returned type.
        return Optional.empty();
    }

    public static boolean isPcModeEnabled() {
        int connectMode = getDeviceConnectMode();
        // Only bit 0 counts: mode 0b101 gives true, and 0b110 gives false.
        return (connectMode & 1) != 0;
    }

    public static void setDeviceConnectMode(int mode) {
        // The Integer in the list is unboxed by reflection to match int.class, and any failure is
        // only logged.
        invokeStaticMethod("com.hihonor.android.pc.HwPCManagerEx", "setDeviceConnectMode",
                Collections.singletonList(mode), int.class);
    }

    public static byte[] shortToBytes(short value) {
        byte[] data = new byte[2];
        // Masking removes sign extension, so (short) -1 becomes {0xFF, 0xFF}.
        data[0] = (byte) ((value >> 8) & 0xFF);
        data[1] = (byte) ((value >> 0) & 0xFF);
        return data;
    }

    public static void unsetDeviceConnectMode(int mode) {
        invokeStaticMethod("com.hihonor.android.pc.HwPCManagerEx", "unsetDeviceConnectMode",
                Collections.singletonList(mode), int.class);
    }
}
