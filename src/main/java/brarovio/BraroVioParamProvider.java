/*
 * Supplies animation parameters for a named scene from one of two sources. The first source is
 * AnimSceneEx.getParameter, used when an xml resource named after the scene exists in the
 * androidhnext package. The second is the app's own xml resource of that name. The constructor
 * runs loadSceneData, which picks the source once through checkXmlResource and, on the app path,
 * parses the scene into mSceneParams keyed by SceneParamKey. Each getParam call routes on that
 * flag: one path passes a numeric type code to AnimSceneEx, the other fills the shared mParamKey
 * probe, looks up the stored string and either parses it literally or resolves it as a resource
 * reference. Failures along either path reach callers as BraroVioException.
 */
package brarovio;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.animation.AnimationUtils;

import com.hihonor.android.content.res.AnimSceneEx;

import java.security.InvalidParameterException;
import java.util.Map;

/**
 * android xml动画参数提供类
 */
public class BraroVioParamProvider {
    private Context mContext;

    private String mSceneName;

    /**
     * Maps SceneParamKey to the raw String from each parameter's val attribute. It is filled only
     * when mHasXmlResource is false and stays null otherwise, since that path never reads it.
     */
    private Map mSceneParams;

    /**
     * One lookup probe reused by every getParam call; setParamKey overwrites three of its fields
     * per call, so calls on one instance must not overlap.
     */
    private SceneParamKey mParamKey;

    /**
     * True when checkXmlResource found the scene in androidhnext; it is set only during
     * construction and never changes afterwards.
     */
    private boolean mHasXmlResource;

    /**
     * 根据场景名加载动画场景参数
     */
    public BraroVioParamProvider(Context context, String sceneName) throws BraroVioException {
        this.mContext = context;
        this.mSceneName = sceneName;
        loadSceneData();
    }

    /**
     * 由context和key值，得到相应的value值of sceneParams，
     * 其中属性动画参数支持animator和interpolator
     *
     * @exception BraroVioException
     */
    public Object getParam(final String target, final String animator, final String paramName,
                           final ParamType type) throws BraroVioException {
        // True selects AnimSceneEx; false selects the map parsed from the app's xml.
        if (mHasXmlResource) {
            return getParamFromNative(target, animator, paramName, type);
        } else {
            return getParamFromXml(target, animator, paramName, type);
        }
    }

    private Object getParamFromXml(final String target, final String animator,
                                   final String paramName, final ParamType type)
            throws BraroVioException {
        // The probe must be updated before containsKey and get, which hash and compare all five
        // fields.
        setParamKey(target, animator, paramName);
        if (!mSceneParams.containsKey(mParamKey)) {
            throw new BraroVioException("No such parameters.");
        }
        // A value with a colon is taken as a resource reference, e.g. "android:integer/config_x".
        // Interpolators always go through resources, so an interpolator value without exactly two
        // separators fails in resolveResourceId. Anything else, e.g. "300", is parsed directly.
        if (((String) mSceneParams.get(mParamKey)).contains(":") || type == ParamType.TYPE_INTERPOLATOR) {
            return getParamFromResources(type);
        } else {
            return parseParamValue(type);
        }
    }

    private Object getParamFromNative(final String target, final String animator,
                                      final String paramName, final ParamType type)
            throws BraroVioException {
        Object intPocValue = null;
        // The codes 0 to 4 passed last match the number given to each ParamType constant; the
        // result is returned exactly as getParameter produces it, without conversion.
        switch (type) {
            case TYPE_STRING:
                intPocValue = AnimSceneEx.getParameter(mContext, mSceneName, target, animator, paramName, 0);
                break;
            case TYPE_INT:
                intPocValue = AnimSceneEx.getParameter(mContext, mSceneName, target, animator, paramName, 1);
                break;
            case TYPE_FLOAT:
                intPocValue = AnimSceneEx.getParameter(mContext, mSceneName, target, animator, paramName, 2);
                break;
            case TYPE_BOOLEAN:
                intPocValue = AnimSceneEx.getParameter(mContext, mSceneName, target, animator, paramName, 3);
                break;
            case TYPE_INTERPOLATOR:
                intPocValue = AnimSceneEx.getParameter(mContext, mSceneName, target, animator, paramName, 4);
                break;
            default:
                throw new BraroVioException("Invalid type value");
        }
        return intPocValue;
    }

    private Object getParamFromResources(final ParamType type) throws BraroVioException {
        // 参数值形如 package:type/name，先解析出资源id，再按类型取值
        final int resId = resolveResourceId();

        // getIdentifier returns 0 when no resource of that name, type and package exists, so 0 is
        // reported before any typed lookup.
        if (resId == 0) {
            throw new BraroVioException("get error resId = 0, please check parameter format");
        }
        // Each lookup failure is rethrown as BraroVioException, so callers deal with one
        // exception type.
        switch (type) {
            case TYPE_STRING:
                try {
                    return mContext.getResources().getString(resId);
                } catch (Resources.NotFoundException e) {
                    throw new BraroVioException(e.getMessage());
                }
            case TYPE_INT:
                try {
                    int sceneInt = mContext.getResources().getInteger(resId);
                    return Integer.valueOf(sceneInt);
                } catch (Resources.NotFoundException e) {
                    throw new BraroVioException(e.getMessage());
                }
            case TYPE_FLOAT:
                try {
                    // NumberFormatException is caught alongside NotFoundException, so a float
                    // lookup failing either way surfaces as BraroVioException.
                    float sceneFloat = mContext.getResources().getFloat(resId);
                    return Float.valueOf(sceneFloat);
                } catch (Resources.NotFoundException | NumberFormatException e) {
                    throw new BraroVioException(e.getMessage());
                }
            case TYPE_BOOLEAN:
                try {
                    return Boolean.valueOf(mContext.getResources().getBoolean(resId));
                } catch (Resources.NotFoundException e) {
                    throw new BraroVioException(e.getMessage());
                }
            case TYPE_INTERPOLATOR:
                try {
                    // loadInterpolator inflates an interpolator from the resolved id on this call;
                    // an id naming something else ends in NotFoundException.
                    return AnimationUtils.loadInterpolator(mContext, resId);
                } catch (Resources.NotFoundException e) {
                    throw new BraroVioException(e.getMessage());
                }
            default:
                throw new BraroVioException("Invalid type value");
        }
    }

    private Object parseParamValue(ParamType type) throws BraroVioException {
        String strValue = (String)mSceneParams.get(mParamKey);
        Object typeObject = null;
        switch (type) {
            case TYPE_BOOLEAN:
                try {
                    // Only the exact lowercase strings "true" and "false" pass; "True" or "1" is
                    // rejected rather than read as false, as Boolean.valueOf alone would do.
                    if ((((String)mSceneParams.get(mParamKey)).equals("true") || ((String)mSceneParams.get(mParamKey)).equals("false"))) {
                        typeObject = Boolean.valueOf((String)mSceneParams.get(mParamKey));
                    } else {
                        throw new BraroVioException("parameter is not a boolean value, please check.");
                    }
                } catch (Resources.NotFoundException e) {
                    throw new BraroVioException(e.getMessage());
                }
                break;
            case TYPE_FLOAT:
                try {
                    // Float.valueOf accepts forms such as "1.5", "-2" or "1e3"; anything else
                    // becomes BraroVioException.
                    typeObject = Float.valueOf((String)mSceneParams.get(mParamKey));
                } catch (NumberFormatException e) {
                    throw new BraroVioException("NumberFormatException: " + e.getMessage());
                } catch (ClassCastException e) {
                    throw new BraroVioException("ClassCastException: " + e.getMessage());
                } catch (Resources.NotFoundException e) {
                    throw new BraroVioException(e.getMessage());
                }
                break;
            case TYPE_INT:
                try {
                    // Hex needs a lowercase 0x prefix: "0x1F" drops the prefix and parses "1F" in
                    // base 16 to 31, while "0xFFFFFFFF" overflows int and fails. Other strings go
                    // to Integer.valueOf in base 10.
                    if (strValue.startsWith("0x")) {
                        int sceneInt = Integer.parseInt(((String)mSceneParams.get(mParamKey)).substring(2), 16);
                        return Integer.valueOf(sceneInt);
                    }
                    typeObject = Integer.valueOf((String) mSceneParams.get(mParamKey));
                } catch (NumberFormatException e) {
                    throw new BraroVioException("NumberFormatException: " + e.getMessage());
                } catch (ClassCastException e) {
                    throw new BraroVioException("ClassCastException: " + e.getMessage());
                } catch (Resources.NotFoundException e) {
                    throw new BraroVioException(e.getMessage());
                }
                break;
            case TYPE_STRING:
                // The string is returned as stored in the map, unchanged.
                typeObject = strValue;
                break;
            default:
                throw new BraroVioException("Invalid type value");
        }
        return typeObject;
    }

    private int resolveResourceId() throws BraroVioException {
        // Splitting on either ':' or '/' must yield exactly three parts:
        // "android:integer/config_x" gives package, type and name, while "integer/config_x" gives
        // two and is rejected.
        String[] paramStr = ((String) mSceneParams.get(mParamKey)).split("[:/]");
        int resId = 0;
        if (paramStr == null || paramStr.length != 3) {
            throw new BraroVioException("Incorrect parameter name.");
        }
        if (mHasXmlResource) {
            resId = mContext.getResources().getIdentifier(paramStr[2],
                    paramStr[1], paramStr[0]);
        } else {
            // Here the first part is ignored and the name is looked up in the app's own package.
            resId = mContext.getResources().getIdentifier(paramStr[2],
                    paramStr[1], mContext.getPackageName());
        }
        return resId;
    }

    private void checkXmlResource() {
        try {
            // A non-zero id means an xml resource with the scene's name exists in the androidhnext
            // package.
            int resId = mContext.getResources().getIdentifier(mSceneName, "xml", "androidhnext");
            if (resId == 0) {
                mHasXmlResource = false;
            } else {
                mHasXmlResource = true;
            }
        } catch (InvalidParameterException e) {
            Log.d("BraroVio", "invalid parameters: " + e.getMessage());
            mHasXmlResource = false;
            return;
        }
    }

    /**
     * checkXmlResource must run before loading, since its result decides whether parsing happens
     * at all. Parser failures arrive as Resources.NotFoundException and leave here as
     * BraroVioException.
     */
    private void loadSceneData() throws BraroVioException {
        // Scene and level are fixed on the probe for the provider's lifetime; with level "0", only
        // parameters parsed under a level named "0" can ever match.
        mParamKey = new SceneParamKey();
        mParamKey.setLevelName("0");
        mParamKey.setSceneName(mSceneName);
        try {
            checkXmlResource();
            if (!mHasXmlResource) {
                // Only the app-xml path parses anything; on the AnimSceneEx path mSceneParams
                // stays null.
                mSceneParams = BraroVioXmlParser.loadSceneParams(mContext, mSceneName);
                if (mSceneParams == null) {
                    throw new BraroVioException("The parsed xml content is empty!");
                }
            }
        } catch (BraroVioException | Resources.NotFoundException e) {
            throw new BraroVioException(e.getMessage());
        }
    }

    private void setParamKey(final String target, final String animator, final String paramName) {
        mParamKey.setTargetName(target);
        mParamKey.setAnimatorName(animator);
        mParamKey.setParamName(paramName);
    }

    /**
     * 可获取参数类型
     */
    public enum ParamType {
        /**
         * ParamType STRING
         */
        TYPE_STRING(0),

        /**
         * ParamType INT
         */
        TYPE_INT(1),

        /**
         * ParamType FLOAT
         */
        TYPE_FLOAT(2),

        /**
         * ParamType BOOLEAN
         */
        TYPE_BOOLEAN(3),

        /**
         * ParamType INTERPOLATOR
         */
        TYPE_INTERPOLATOR(4);

        /**
         * ParamType value
         */
        private int value;

        /**
         * ParamType 构造函数
         *
         * @param value 类型值
         */
        ParamType(final int value) {
            this.value = value;
        }
    }
}
