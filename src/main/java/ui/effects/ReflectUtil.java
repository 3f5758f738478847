package ui.effects;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads fields and calls methods that are not public. Every failure is logged and gives null, so
 * callers fall back to their own values.
 */
public abstract class ReflectUtil {
    private static final String TAG = "ReflectUtil";

    public static Object getFieldValue(Object object, String fieldName, Class<?> declaringClass) {
        try {
            Field field = declaringClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "getFieldValue " + fieldName + ": " + e);
            return null;
        }
    }

    public static Object invokeMethod(Object object, String methodName, Class<?>[] paramTypes, Object[] args,
            Class<?> declaringClass) {
        try {
            Method method = declaringClass.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            return method.invoke(object, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "invokeMethod " + methodName + ": " + e);
            return null;
        }
    }

    public static Object invokeMethod(Object object, String methodName, Class<?>[] paramTypes, Object[] args,
            String className) {
        return invokeClassMethod(object, methodName, paramTypes, args, className);
    }

    public static Object invokeClassMethod(Object object, String methodName, Class<?>[] paramTypes, Object[] args,
            String className) {
        try {
            return invokeMethod(object, methodName, paramTypes, args, Class.forName(className));
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "invokeClassMethod " + className + " not found");
            return null;
        }
    }
}
