/*
 * Static helpers that launch PcScreenCoverActivity as a freeform window, size that window, carry
 * app icons as Base64 PNG text, and read device properties to decide whether the drag feature and
 * freeform mode are available. A launch runs from startPcScreenFreeFormWin or
 * startPhoneScreenFreeFormWin through skipFreeFromSystemGuide to a private start helper that
 * applies launch bounds. calculateDefaultFreeFormWinBounds can supply those bounds from the system
 * default size it gets through getDefaultFreeFormWinRectInfo and invokeStaticMethod. Icons go from
 * getAppIconString through drawableToBitmap and bitmapToString, and stringToBitmap reverses that
 * encoding. The class holds no state, and its reflection helpers signal failure by returning a
 * plain Object, so callers type-check results rather than null-check them.
 */
package app.pelvania;

import android.app.ActivityOptions;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.moduleDragDrop.dragwindow.PcScreenCoverActivity;

import dragdrop.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

import app.pc.util.CommUtils;
import app.pc.util.DeviceUtils;

/**
 * PelvaNiaUtils
 */
public abstract class PelvaNiaUtils {
    /**
     * 跳过系统自由窗使用说明
     *
     * @param context context
     */
    private static void skipFreeFromSystemGuide(Context context) {
        if (context == null) {
            Logger.w("PelvaNiaUtils", "[DragPcWinTag] skipFreeFromSystemGuide: context is null.");
            return;
        }

        final ContentResolver contentResolver = context.getContentResolver();
        int showGuideFlag = Settings.Secure.getInt(contentResolver, "start_floatwin_boots_count", -1);
        // Any value other than 2, including the -1 returned when the key is absent, is overwritten
        // with 2. Later calls then find 2 and only log.
        if (showGuideFlag != 2) {
            Logger.i("PelvaNiaUtils",
                    "[DragPcWinTag] skipFreeFromSystemGuide: first start, showGuideFlag:" + showGuideFlag);
            Settings.Secure.putInt(contentResolver, "start_floatwin_boots_count", 2);
        } else {
            Logger.i("PelvaNiaUtils",
                    "[DragPcWinTag] skipFreeFromSystemGuide: freeform window guide has show.");
        }
    }

    /**
     * Start activity in freeform mode
     *
     * @param context  Android context
     * @param intent   intent to start
     * @param cls      Activity
     * @param sznBound startActivity bound
     */
    private static void startFreeFormActivity(Context context, Intent intent, Class cls, Rect sznBound) {
        // Launches the prepared intent with ActivityOptions. With bounds it also requests
        // windowing mode 102 and a 0.8 stack scale. Without bounds the activity is still started,
        // just with basic options.
        if (cls == null || intent == null || context == null) {
            Logger.e("PelvaNiaUtils", "starFreeFormActivity: param is null");
            return;
        }
        // setFlags replaces any flags already on the intent. NEW_TASK is required when the context
        // is not an Activity, or startActivity throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ActivityOptions options = ActivityOptions.makeBasic();
        if (sznBound != null) {
            options.setLaunchBounds(sznBound);
            // 102: freeform windowing mode
            ActivityManagerEx.setLaunchWindowingMode(options,
                    102, context);
            // 设置自由窗口缩放系数
            ActivityManagerEx.setStackScaleForActivityOptions(options, 0.8f, context);
        } else {
            Logger.w("PelvaNiaUtils", "starFreeFormActivity: rect is null.");
        }
        // A missing activity is logged and swallowed, so callers receive no signal that the launch
        // failed.
        try {
            context.startActivity(intent, options.toBundle());
        } catch (ActivityNotFoundException e) {
            Logger.e("PelvaNiaUtils", "starFreeFormActivity: ActivityNotFoundException");
        }
    }

    /**
     * startPcScreenFreeFormWin.
     *
     * @param context     Android context
     * @param bound       background location
     * @param iconStr     icon base64 string
     * @param pelvaNiaFlag Window flag
     * @param shuttleType Drag window type
     */
    public static void startPcScreenFreeFormWin(Context context, Rect bound, String iconStr,
                                                int pelvaNiaFlag,
                                                int shuttleType) {
        // Builds the drag-window intent for PcScreenCoverActivity with the Base64 icon, the window
        // flag and the shuttle type, then launches it in freeform mode at bound. A null bound
        // still launches, but without freeform options.
        if (context == null) {
            Logger.e("PelvaNiaUtils", "[DragPcWinTag] startPcScreenFreeFormWin: context is null.");
            return;
        }

        // Marks the system freeform guide setting before every launch; once the setting holds 2
        // this only logs.
        skipFreeFromSystemGuide(context);
        Class cls = PcScreenCoverActivity.class;
        Intent intent = new Intent(context, cls);
        intent.setAction("com.hihonor.dorviro.ACTION_DRAG_WINDOW");
        // A null or empty icon is only logged, and the intent then simply carries no iconStr
        // extra.
        if (!TextUtils.isEmpty(iconStr)) {
            intent.putExtra("iconStr", iconStr);
        } else {
            Logger.w("PelvaNiaUtils", "[DragPcWinTag] startPcScreenFreeFormWin: iconStr is null.");
        }
        intent.putExtra("pelvaNiaFlag", pelvaNiaFlag);
        intent.putExtra("shuttleType", shuttleType);
        startFreeFormActivity(context, intent, cls,
                bound);
    }

    /**
     * Same launch path as startFreeFormActivity, except that no stack scale is set on the options.
     */
    private static void startPhoneFreeFormActivity(Context context, Intent intent, Rect sznBound) {
        if (intent == null || context == null) {
            Logger.e("PelvaNiaUtils", "startPhoneFreeFormActivity: param is null");
            return;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ActivityOptions options = ActivityOptions.makeBasic();
        if (sznBound != null) {
            options.setLaunchBounds(sznBound);
            // 102: freeform windowing mode
            ActivityManagerEx.setLaunchWindowingMode(options,
                    102, context);
        } else {
            Logger.w("PelvaNiaUtils", "startPhoneFreeFormActivity: rect is null.");
        }
        try {
            context.startActivity(intent, options.toBundle());
        } catch (ActivityNotFoundException e) {
            Logger.e("PelvaNiaUtils", "startPhoneFreeFormActivity: ActivityNotFoundException");
        }
    }

    /**
     * startPhoneScreenFreeFormWin
     *
     * @param context context
     * @param bound   background location
     * @param iconStr icon base64 string
     */
    public static void startPhoneScreenFreeFormWin(Context context, Rect bound, String iconStr) {
        // Phone variant of the launch. It fixes pelvaNiaFlag and shuttleType at 3 and adds
        // pelvaNiaType 1, whereas the PC launch passes caller-chosen values and no pelvaNiaType.
        if (context == null) {
            Logger.e("PelvaNiaUtils", "[DragPhoneWinTag] startPhoneScreenFreeFormWin: context is null.");
            return;
        }

        skipFreeFromSystemGuide(context);
        Class cls = PcScreenCoverActivity.class;
        Intent intent = new Intent(context, cls);
        intent.setAction("com.hihonor.dorviro.ACTION_DRAG_WINDOW");
        if (!TextUtils.isEmpty(iconStr)) {
            intent.putExtra("iconStr", iconStr);
        } else {
            Logger.w("PelvaNiaUtils", "[DragPhoneWinTag] startPhoneScreenFreeFormWin: iconStr is null.");
        }
        intent.putExtra("pelvaNiaFlag", 3);
        intent.putExtra("shuttleType", 3);
        intent.putExtra("pelvaNiaType", 1);
        startPhoneFreeFormActivity(context, intent, bound);
    }

    /**
     * stringToBitmap
     *
     * @param iconStr icon base64 string
     * @return Optional<Bitmap> icon bitmap
     */
    public static Optional<Bitmap> stringToBitmap(String iconStr) {
        // Inverse of bitmapToString: Base64 text is decoded to bytes, then to a Bitmap. An empty
        // Optional results from empty input, from malformed Base64, and from bytes BitmapFactory
        // cannot decode, because decodeByteArray then returns null.
        if (TextUtils.isEmpty(iconStr)) {
            Logger.e("PelvaNiaUtils", "[DragPcWinTag] stringToBitmap: iconStr is null.");
            return Optional.empty();
        }
        final byte[] imgDatas;
        try {
            imgDatas = Base64.decode(iconStr, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Logger.e("PelvaNiaUtils", "[DragPcWinTag] stringToBitmap: catch IllegalArgumentException.");
            return Optional.empty();
        }
        return Optional.ofNullable(BitmapFactory.decodeByteArray(imgDatas, 0, imgDatas.length));
    }

    /**
     * subtractGestureNavWidth
     *
     * @param context context
     * @param startX  start x
     * @param orientation orientation
     * @return int return width
     */
    public static int subtractGestureNavWidth(Context context, int startX, int orientation) {
        // Shifts startX by 30 dp, converted to px by dpToPx. Orientation 3 moves it left and every
        // other value moves it right. At density 3.0, 30 dp is 90 px, so startX 1000 becomes 910
        // or 1090; a null context returns startX unchanged.
        if (context == null) {
            Logger.w("PelvaNiaUtils", "[DragPcWinTag] subtractGestureNavWidth: context is null.");
            return startX;
        }

        int gestureNavWidth = dpToPx(context, 30.0f);
        int pelvaNiaStartX;
        if (orientation == 3) {
            pelvaNiaStartX = startX - gestureNavWidth;
        } else {
            pelvaNiaStartX = startX + gestureNavWidth;
        }
        Logger.i("PelvaNiaUtils",
                "[DragPcWinTag] subtractGestureNavWidth: startX: " + startX + ", pelvaNiaStartX: "
                        + pelvaNiaStartX + ", gestureNavWidth: " + gestureNavWidth);
        return pelvaNiaStartX;
    }

    /**
     * isSupportChannelMerging
     *
     * @return boolean
     */
    private static boolean isSupportChannelMerging() {
        // The property holds a comma-separated list of capability codes, and the test is an exact
        // token match. So "12" matches "4,12" but not "120" or " 12" with a space. An unset
        // property reads as "0", which matches none of the codes checked in this class.
        String device = "msc.super_device.capability_level";
        String devicelevel = SystemPropertiesEx.get(device, "0");
        List<String> devicelst = Arrays.asList(devicelevel.split(","));
        boolean isSupportCM =
                devicelst.contains("12");
        return isSupportCM;
    }

    /**
     * isSupportPelvaNia
     *
     * @return boolean
     */
    private static boolean isSupportPelvaNia() {
        // Same exact-token test as isSupportChannelMerging, here for code 13.
        String device = "msc.super_device.capability_level";
        String devicelevel = SystemPropertiesEx.get(device, "0");
        List<String> devicelst = Arrays.asList(devicelevel.split(","));
        boolean isSupportCM =
                devicelst.contains("13");
        return isSupportCM;
    }

    /**
     * isPadCollaborationEnabled
     *
     * @return boolean
     */
    public static boolean isPadCollaborationEnabled() {
        // Only the bit with mask 4 of the integer property decides the result. For example, 6
        // (binary 110) gives true and 3 (binary 011) gives false. An unset property reads 0,
        // giving false.
        boolean isSupportSM = (SystemPropertiesEx.getInt(
                "msc.multiscreen.padcollaboration.value",
                0) & 4) != 0;
        return isSupportSM;
    }

    /**
     * isSupportSuperIo
     *
     * @return boolean
     */
    private static boolean isSupportSuperIo() {
        // Same exact-token test on the capability list, for code 4.
        String device = "msc.super_device.capability_level";
        String devicelevel = SystemPropertiesEx.get(device, "0");
        List<String> devicelst = Arrays.asList(devicelevel.split(","));
        return devicelst.contains("4");
    }

    /**
     * toInt
     *
     * @param obj Object
     * @return int
     */
    public static int toInt(Object obj) {
        // Only Double, Float, Integer and Long are converted. Fractions truncate toward zero (2.9
        // becomes 2, -2.9 becomes -2), and a Long outside int range keeps only its low 32 bits.
        // null, strings and other Number types such as Short give 0.
        if (obj instanceof Double || obj instanceof Float
                || obj instanceof Integer || obj instanceof Long) {
            return ((Number) obj).intValue();
        }
        return 0;
    }

    /**
     * verifyTask, 调用拖拽服务拖拽任务判断
     *
     * @param sourceDeviceId 原端设备ID
     * @param sinkDeviceId   目标端设备ID
     * @return 校验结果，异常时返回-1
     */
    public static int verifyTask(String sourceDeviceId, String sinkDeviceId) {
        // Calls the static verifyTaskForAsynCast through reflection, so no compile-time dependency
        // on that class is needed. The result passes through toInt, so a non-numeric return gives
        // 0. The listed reflection failures, including an exception thrown inside the target,
        // leave the result at -1.
        int result = -1;
        try {
            String guideClassName = "com.hihonor.android.pc.HwPCManagerEx";
            Class<?> cls = Class.forName(guideClassName);
            Method method = cls.getMethod("verifyTaskForAsynCast", new Class[]{String.class, String.class});
            Object obj = method.invoke(null, sourceDeviceId, sinkDeviceId);
            result = toInt(obj);
            return result;
        } catch (InvocationTargetException | NoSuchMethodException
                | IllegalAccessException | ClassNotFoundException e) {
            Logger.e("PelvaNiaUtils", "verifyTaskForAsynCast exception: " + e);
        }
        return result;
    }

    /**
     * bitmapToString
     *
     * @param bitmap Bitmap
     * @return String
     */
    public static String bitmapToString(Bitmap bitmap) {
        // PNG is lossless, so compress ignores the quality of 100. DEFAULT Base64 output inserts
        // line breaks, which the DEFAULT decode in stringToBitmap accepts.
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (IOException e) {
            Logger.e("PelvaNiaUtils", "bitmapToString error!");
        }
        return "";
    }

    /**
     * calculateDefaultFreeFormWinBounds
     *
     * @param context     context
     * @param startX      start X
     * @param startY      start Y
     * @param shuttleType Drag window type
     * @param orientation orientation
     * @return Optional<Rect> rect
     */
    public static Optional<Rect> calculateDefaultFreeFormWinBounds(Context context,
                                                                   int startX,
                                                                   int startY,
                                                                   int shuttleType,
                                                                   int orientation) {
        // Takes the system's default centred freeform size, re-orients it to the requested
        // orientation, and places it with the top edge at startY and the left edge offset from
        // startX by a fraction of the width. The result is empty when the context is null or the
        // default size lookup yields nothing.
        if (context == null) {
            Logger.e("PelvaNiaUtils", "calculateDefaultFreeFormWinBounds: context is null.");
            return Optional.empty();
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int left;
        // 根据默认窗口的大小信息
        Optional<Rect> rectOptional = getDefaultFreeFormWinRectInfo(wm);
        if (!rectOptional.isPresent()) {
            Logger.w("PelvaNiaUtils", "calculateDefaultFreeFormWinBounds failed！");
            return Optional.empty();
        }
        Rect defaultWinRect = rectOptional.get();
        int defaultSizeW = defaultWinRect.right - defaultWinRect.left;
        int defaultSizeH = defaultWinRect.bottom - defaultWinRect.top;

        // 根据屏幕的方向计算自由窗口的需要的大小信息。
        int realSizeW;
        int realSizeH;
        // Orientation 0 forces a tall window, with the width as the shorter side, and 1 forces a
        // wide one; any other value keeps the default shape. For example, a 900x1600 default with
        // orientation 1 becomes 1600x900.
        if (orientation == 0) {
            realSizeW = Math.min(defaultSizeW, defaultSizeH);
            realSizeH = Math.max(defaultSizeW, defaultSizeH);
        } else if (orientation == 1) {
            realSizeW = Math.max(defaultSizeW, defaultSizeH);
            realSizeH = Math.min(defaultSizeW, defaultSizeH);
        } else {
            realSizeW = defaultSizeW;
            realSizeH = defaultSizeH;
        }

        // 根据拖拽方向设置窗口的偏移位置信息
        if (shuttleType != 3) {
            left = startX - (int) (realSizeW * 0.6)
                    + (int) (realSizeW * 0.19999999f);
        } else {
            left = startX - (int) (realSizeW * 0.4);
        }
        // Only the horizontal position depends on the drag direction. right and bottom just add
        // the oriented size, and no clamping to the screen is applied.
        int top = startY;
        int right = left + realSizeW;
        int bottom = top + realSizeH;
        Rect bounds = new Rect(left, top, right, bottom);
        Logger.i("PelvaNiaUtils",
                "calculateDefaultFreeFormWinBounds: direction:" + shuttleType + ", orientation: "
                        + orientation + ", RealSize: [" + realSizeW + ", " + realSizeH
                        + " ], DefaultSize: [" + defaultSizeW + ", " + defaultSizeH
                        + " ], left:" + left + ", right:" + right + ", top:" + top + ", bottom:" + bottom);
        return Optional.of(bounds);
    }

    /**
     * isWindowSmallerThanScreen
     *
     * @param configuration configuration
     * @param context       context
     * @return boolean
     */
    public static boolean isWindowSmallerThanScreen(Configuration configuration, Context context) {
        // True when the configuration's window bounds are shorter or narrower than the display's
        // real size. For example, a 1080x2200 window on a 1080x2400 screen gives true. Null inputs
        // or unreadable bounds give false.
        if (configuration == null || context == null) {
            return false;
        }

        boolean result = false;
        Rect windowBounds = getWindowBounds(configuration);
        if (windowBounds == null) {
            return false;
        }
        int windowHeight = windowBounds.height();
        int windowWidth = windowBounds.width();
        Point screenSize = getRealScreenSize(context);
        if (screenSize != null && (windowHeight < screenSize.y || windowWidth < screenSize.x)) {
            result = true;
        }
        return result;
    }

    /**
     * getFoldStateOrdinal
     *
     * @param screenType phoneScreenType
     * @return int
     */
    public static int getFoldStateOrdinal(int screenType) {
        // Maps screen types 0, 1 and 2 to FoldType ordinals. -1 and any unknown value fall back to
        // UN_FOLD, and only the unknown values are logged as errors. The numbers follow FoldType's
        // declaration order, so reordering that enum changes them.
        int state;
        switch (screenType) {
            case 0:
                state = FoldType.LANDSCAPE_INWARD_FOLD.ordinal();
                break;
            case 1:
                state = FoldType.LANDSCAPE_EXTRAVERT_FOLD.ordinal();
                break;
            case 2:
                state = FoldType.VERTICAL_INWARD_FOLD.ordinal();
                break;
            case -1:
            default:
                if (screenType != -1) {
                    Logger.e("PelvaNiaUtils", "unknown phone screen type");
                }
                state = FoldType.UN_FOLD.ordinal();
                break;
        }
        return state;
    }

    /**
     * createDevStateInfoJson
     *
     * @param context context
     * @return String
     */
    public static String createDevStateInfoJson(Context context) {
        // Produces JSON such as {"DeviceType":1,"FoldState":2,"ScreenState":0}. DeviceType is 2
        // for tablets, 1 for foldables that are not vertical-inward folds, and 0 otherwise.
        // FoldState is 0 when not foldable, 2 in display mode 1, and 1 in any other mode. Returns
        // "" for a null context or a JSON error.
        if (context == null) {
            Logger.e("PelvaNiaUtils", "[DragPcWinTag] createDevStateInfoJson: context is null.");
            return "";
        }

        String result;
        try {
            JSONObject devInfoJson = new JSONObject();
            if (isTablet()) {
                devInfoJson.put("DeviceType", 2);
            } else {
                int deviceType;
                if (HwFoldScreenManagerEx.isFoldable()
                        && !HwFoldScreenManagerEx.isVerticalInwardFoldDevice()) {
                    deviceType = 1;
                } else {
                    deviceType = 0;
                }
                devInfoJson.put("DeviceType", deviceType);
            }

            int foldState;
            if (HwFoldScreenManagerEx.isFoldable()) {
                foldState = HwFoldScreenManagerEx.getDisplayMode() == 1
                        ? 2 : 1;
            } else {
                foldState = 0;
            }
            devInfoJson.put("FoldState", foldState);

            // ScreenState 1 covers both a screen that is off and a showing keyguard. It also
            // covers helper failures, because isScreenOn2 then reports false.
            boolean isScreenStateOn = isScreenOn2(context) && !isScreenLocked(context);
            int screenState = isScreenStateOn ? 0 : 1;
            devInfoJson.put("ScreenState", screenState);
            result = devInfoJson.toString();
            return result;
        } catch (JSONException e) {
            Logger.e("PelvaNiaUtils", "[DragPcWinTag] createDevStateInfoJson: catch JSONException.");
        }
        result = "";
        return result;
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel instead of
     * truncating. For example, 30 dp at density 2.75 is 82.5, plus 0.5, giving 83 px. The context
     * must be non-null.
     */
    public static int dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);
    }

    /**
     * An unknown package gives null instead of throwing, and getAppIconString turns that into an
     * empty string.
     */
    private static Drawable getAppIconDrawable(Context context, String packageName) {
        Drawable drawable;
        try {
            PackageManager pManager = context.getPackageManager();
            drawable = pManager.getApplicationInfo(packageName, 0).loadIcon(pManager);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("PelvaNiaUtils", "getAppIconDrawable by packageName " + packageName + " error!");
            drawable = null;
        }
        return drawable;
    }

    /**
     * getAppIconString
     *
     * @param context     context
     * @param packageName packageName
     * @return String String
     */
    public static String getAppIconString(Context context, String packageName) {
        // Chains package icon, then ARGB_8888 bitmap at the drawable's intrinsic size, then Base64
        // PNG. A missing icon or bitmap gives "", the same empty input that stringToBitmap maps to
        // an empty Optional.
        Drawable drawable = getAppIconDrawable(context, packageName);
        if (drawable == null) {
            return "";
        }

        Bitmap bitImg = drawableToBitmap(drawable);
        if (bitImg == null) {
            return "";
        }
        return bitmapToString(bitImg);
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
            // Requires a drawable with a positive intrinsic size. createBitmap throws for zero or
            // negative dimensions, such as the -1 a drawable without an intrinsic size reports.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Setting the bounds to the whole canvas makes draw fill the bitmap exactly, instead
            // of using whatever bounds the drawable already had.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * getDefaultFreeFormWinRectInfo
     *
     * @param wm WindowManager
     * @return Optional<Rect> rect
     */
    public static Optional<Rect> getDefaultFreeFormWinRectInfo(WindowManager wm) {
        // Asks a task-manager class, by reflection, for freeform bounds centred on the display,
        // passing the default display id and half the display width. A null window manager gives
        // an empty Optional.
        if (wm == null) {
            Logger.w("PelvaNiaUtils", "getDefaultFreeFormWinRectInfo: param is null.");
            return Optional.empty();
        }
        String tmClass = "com.hihonor.android.app.HwActivityTaskManager";
        String methodName = "getFreeformBoundsInCenter";

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        // width / 2 is the horizontal centre; for example, a 1080 px wide display gives 540.
        int left = width / 2;
        int top = height / 2;
        Class[] paramTypes = new Class[]{int.class, int.class};
        Object[] paramObjects = new Object[]{wm.getDefaultDisplay().getDisplayId(), left};
        // On any reflection failure invokeStaticMethod returns a plain Object, which fails the
        // Bundle check below and leads to an empty Optional.
        Object obj = invokeStaticMethod(tmClass, methodName, paramTypes, paramObjects);

        // 解析返回值
        Rect defaultAppRect = null;
        // 获取窗口信息
        if (obj instanceof Bundle) {
            Bundle bundle = (Bundle) obj;
            Logger.i("PelvaNiaUtils", bundle.toString());
            Rect hwFreeFormCenterBounds = (Rect) bundle.getParcelable("hwFreeFormCenterBounds");
            Rect hwFreeFormCenterVisualBounds = (Rect) bundle.getParcelable("hwFreeFormCenterVisualBounds");

            defaultAppRect = hwFreeFormCenterBounds;
            Logger.w("PelvaNiaUtils", "getBounds");
        }
        return Optional.ofNullable(defaultAppRect);
    }

    /**
     * getFoldFullScreenSize
     *
     * @return ArrayList<Integer> SizeW SizeH
     */
    public static ArrayList<Integer> getFoldFullScreenSize() {
        // Returns either an empty list or exactly [width, height], so callers must check the size
        // before calling get(0).
        ArrayList<Integer> retSize = new ArrayList<>();
        if (!HwFoldScreenManagerEx.isFoldable()) {
            Logger.w("PelvaNiaUtils", "[DragPcWinTag] getFoldFullScreenSize: is not fold.");
            return retSize;
        }

        // 4,5：全屏宽，高
        String[] fullScreenSize = SystemPropertiesEx.get("msc.config.fold_disp", "").split(",");
        final int fullScreenSizeW = 4;
        final int fullScreenSizeH = 5;
        // Indices 4 and 5 need at least 6 comma-separated entries. An unset property splits into
        // one empty string and fails this check. Entries that are not integers make parseInt throw
        // NumberFormatException, which is not caught here.
        if (fullScreenSize.length < fullScreenSizeH + 1) {
            Logger.w("PelvaNiaUtils", "[DragPcWinTag] getFoldFullScreenSize: foldScreenSize.length error.");
            return retSize;
        }
        retSize.add(Integer.parseInt(fullScreenSize[fullScreenSizeW]));
        retSize.add(Integer.parseInt(fullScreenSize[fullScreenSizeH]));
        Logger.i("PelvaNiaUtils", "[DragPcWinTag] getFoldFullScreenSize: "
                + (HwFoldScreenManagerEx.isVerticalInwardFoldDevice() ? "FlipPhone" : "FoldPhone")
                + ", width:" + retSize.get(0) + ", height:" + retSize.get(1));
        return retSize;
    }

    /**
     * getNavBarHeight
     *
     * @param context context
     * @return int
     */
    public static int getNavBarHeight(Context context) {
        return CommUtils.getFreeFormBottomBarHeight(context);
    }

    /**
     * getWindowBounds
     *
     * @param configuration configuration
     * @return Rect
     */
    public static Rect getWindowBounds(Configuration configuration) {
        // Reads the window bounds by calling getWindowConfigurationBounds on the configuration
        // reflectively. A null configuration, a reflection failure or a non-Rect result all give
        // null.
        if (configuration == null) {
            return null;
        }

        Rect bounds = null;
        Class[] cls = null;
        String methodName = "getWindowConfigurationBounds";
        // A null parameter-type array makes getMethod look up the no-argument overload, and the
        // null data invokes it with no arguments.
        Object obj = invokeMethod(configuration, methodName, cls, null);
        if (obj instanceof Rect) {
            bounds = (Rect) obj;
        }
        return bounds;
    }

    /**
     * getScreenOrientation
     *
     * @param context            context
     * @param defaultOrientation defaultOrientation
     * @return int ScreenOrientation
     */
    public static int getScreenOrientation(Context context, int defaultOrientation) {
        // Derives orientation from the real display size, not from the configuration. Wider than
        // tall gives LANDSCAPE, while a square or taller display gives PORTRAIT.
        // defaultOrientation is returned only when the context or window manager is missing.
        if (context == null) {
            Logger.e("PelvaNiaUtils",
                    "getScreenOrientation failed! context is null, return default value");
            return defaultOrientation;
        }

        WindowManager wm = DeviceUtils.getWindowManager(context);
        if (wm == null) {
            Logger.e("PelvaNiaUtils",
                    "getScreenOrientation failed! wm is null, return default value");
            return defaultOrientation;
        }

        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);

        int orientation;
        if (size.x > size.y) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }
        return orientation;
    }

    /**
     * getRealScreenSize
     *
     * @param context context
     * @return Point Real Screen Size
     */
    public static Point getRealScreenSize(Context context) {
        // The real size includes areas used by system decorations such as the navigation bar. The
        // result is null when the context or window manager is unavailable.
        if (context == null) {
            return null;
        }

        WindowManager wm = DeviceUtils.getWindowManager(context);
        if (wm == null) {
            return null;
        }

        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point;
    }

    /**
     * invokeMethod
     *
     * @param obj        obj
     * @param methodName methodName
     * @param types      types
     * @param data       data
     * @return Object
     */
    public static Object invokeMethod(Object obj, String methodName, Class[] types, Object[] data) {
        // Failures return a fresh Object rather than null, so callers must type-check the result,
        // as getWindowBounds does with instanceof Rect. A method that returns null or void yields
        // null. getMethod finds only public methods, including inherited ones.
        if (obj == null) {
            Logger.w("PelvaNiaUtils", "invokeMethod obj is null");
            return new Object();
        }

        try {
            Class<?> cls = obj.getClass();
            Method method = cls.getMethod(methodName, types);
            return method.invoke(obj, data);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Logger.w("PelvaNiaUtils", "invokeMethod exception" + e);
            return new Object();
        }
    }

    /**
     * invokeStaticMethod
     *
     * @param classReflect classReflect
     * @param methodName   methodName
     * @param types        types
     * @param data         data
     * @return Object
     */
    public static Object invokeStaticMethod(String classReflect, String methodName,
                                            Class[] types, Object[] data) {
        // Same failure contract as invokeMethod: each listed reflection error gives a new Object.
        // Runtime exceptions outside that list, such as IllegalArgumentException from mismatched
        // arguments, propagate to the caller.
        try {
            Class<?> cls = Class.forName(classReflect); // 动态加载类
            Method method = cls.getMethod(methodName, types);
            return method.invoke(null, data);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException
                | ClassNotFoundException e) {
            Logger.w("PelvaNiaUtils", "invokeStaticMethod exception" + e);
            return new Object();
        }
    }

    /**
     * isConfigSupportPelvaNia
     *
     * @return boolean
     */
    public static boolean isConfigSupportPelvaNia() {
        // All four checks run before the combined test, so the warning can log each flag. Support
        // needs capability codes 13, 12 and 4 in the capability list, plus the bit with mask 4 in
        // the pad-collaboration property.
        boolean isSupportPelvaNia = isSupportPelvaNia();
        boolean isSupportCM = isSupportChannelMerging();
        boolean isSupportSIO = isSupportSuperIo();
        boolean isSupportSM = isPadCollaborationEnabled();
        if (isSupportPelvaNia && isSupportCM && isSupportSIO && isSupportSM) {
            return true;
        }

        Logger.w("PelvaNiaUtils",
                "[DragPcWinTag] isConfigSupportPelvaNia: PelvaNia:" + isSupportPelvaNia
                        + ", ChannelMerging:" + isSupportCM + ", SuperIo:" + isSupportSIO + ", PadSynergy:"
                        + isSupportSM);
        return false;
    }

    /**
     * 当前状态是否支持自由窗口
     *
     * @return 是否支持自由窗口
     */
    public static boolean isFreeFormSupported() {
        // Tablets return true. Otherwise only foldables that are not vertical-inward folds
        // qualify, so a phone that does not fold returns false.
        if (isTablet()) {
            return true;
        }
        if (HwFoldScreenManagerEx.isVerticalInwardFoldDevice()) {
            return false;
        }
        return HwFoldScreenManagerEx.isFoldable();
    }

    /**
     * isFoldModeSupportPelvaNia
     *
     * @return boolean
     */
    public static boolean isFoldModeSupportPelvaNia() {
        // Non-foldable devices pass, and vertical-inward folds never pass. Other foldables pass
        // only in display mode 1, the mode isFoldExpanded checks and createDevStateInfoJson
        // reports as FoldState 2.
        if (!HwFoldScreenManagerEx.isFoldable()) {
            return true;
        }

        if (HwFoldScreenManagerEx.isVerticalInwardFoldDevice()) {
            Logger.w("PelvaNiaUtils",
                    "[DragPcWinTag] isFoldModeSupportPelvaNia: FlipPhone not support.");
            return false;
        }

        if (HwFoldScreenManagerEx.getDisplayMode() == 1) {
            return true;
        }

        Logger.w("PelvaNiaUtils",
                "[DragPcWinTag] isFoldModeSupportPelvaNia: DisplayMode:"
                        + HwFoldScreenManagerEx.getDisplayMode());
        return false;
    }

    /**
     * isFoldExpanded
     *
     * @return boolean
     */
    public static boolean isFoldExpanded() {
        // Non-foldable devices give false here, whereas isFoldModeSupportPelvaNia lets them pass.
        return HwFoldScreenManagerEx.isFoldable()
                && HwFoldScreenManagerEx.getDisplayMode()
                == 1;
    }

    /**
     * isTablet
     *
     * @return boolean
     */
    public static boolean isTablet() {
        // Exact, case-sensitive equality with the build characteristics property. A multi-valued
        // entry that merely contains tablet does not count.
        String ro = SystemPropertiesEx.get("ro.build.characteristics", "");
        if (TextUtils.isEmpty(ro)) {
            return false;
        }
        return "tablet".equals(ro);
    }

    /**
     * isDefaultDevice
     *
     * @return boolean
     */
    public static boolean isDefaultDevice(){
        // Same exact comparison as isTablet, for the value "default".
        String ro = SystemPropertiesEx.get("ro.build.characteristics", "");
        if (TextUtils.isEmpty(ro)) {
            return false;
        }
        return "default".equals(ro);
    }

    /**
     * 用于判断屏幕是否已锁屏。
     *
     * @param context context
     * @return true：屏幕已锁屏；false：屏幕未锁屏
     */
    public static boolean isScreenLocked(Context context) {
        // inKeyguardRestrictedInputMode reports whether the keyguard is showing. A null context or
        // an unexpected service type gives false, so such cases count as unlocked.
        if (context == null) {
            Logger.e("PelvaNiaUtils", "isScreenLocked: context is null.");
            return false;
        }

        Object keyguardManager =
                context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager instanceof KeyguardManager) {
            return ((KeyguardManager) keyguardManager).inKeyguardRestrictedInputMode();
        } else {
            Logger.w("PelvaNiaUtils", "isScreenLocked: object type error.");
        }
        return false;
    }

    /**
     * 屏幕是否打开。
     *
     * @param context context
     * @return true：屏幕已开机；false：屏幕已关机
     */
    public static boolean isScreenOn2(Context context) {
        // PowerManager.isScreenOn reports whether the device is interactive. Failures give false,
        // which createDevStateInfoJson turns into ScreenState 1.
        if (context == null) {
            Logger.e("PelvaNiaUtils", "isScreenOn: context is null.");
            return false;
        }

        Object powerManager = context.getSystemService(Context.POWER_SERVICE);
        if (powerManager instanceof PowerManager) {
            return ((PowerManager) powerManager).isScreenOn();
        } else {
            Logger.w("PelvaNiaUtils", "isScreenOn: object type error.");
        }
        return false;
    }

    /**
     * isSupportSuperDeviceCapability
     *
     * @param capability capability
     * @return boolean
     */
    public static boolean isSupportSuperDeviceCapability(String capability) {
        // Public form of the private capability checks: an exact token match of capability against
        // the comma-separated list. The property defaults to "0" when unset, so passing "0"
        // returns true on a device without the property.
        String supportcasm = SystemPropertiesEx.get("msc.super_device.capability_level", "0");
        Log.i("PelvaNiaUtils", "isSupportSuperDeviceCapabilityLevel = " + supportcasm);
        String[] levellst = supportcasm.split(",");
        List<String> arrayList = new ArrayList<>(Arrays.asList(levellst));
        return arrayList.contains(capability);
    }
}
