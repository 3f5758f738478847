// Stand-in for the Honor framework's AnimSceneEx: reads one parameter of an animation scene kept as
// an xml resource of the framework's "androidhnext" package (<scene><level name="0"><target
// name><animator name><parameter name val>), typed 0 string, 1 int, 2 float, 3 boolean; an
// interpolator (4) is loaded from the resource the value names. Null when the scene or parameter
// is missing.
package com.hihonor.android.content.res;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.animation.AnimationUtils;

import org.xmlpull.v1.XmlPullParser;

public final class AnimSceneEx {
    private AnimSceneEx() {
    }

    public static Object getParameter(Context context, String scene, String target, String animator,
            String param, int type) {
        int resId = context.getResources().getIdentifier(scene, "xml", "androidhnext");
        if (resId == 0) {
            return null;
        }
        String level = null;
        String currentTarget = null;
        String currentAnimator = null;
        try (XmlResourceParser parser = context.getResources().getXml(resId)) {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getAttributeValue(null, "name");
                switch (parser.getName()) {
                    case "level":
                        level = name;
                        break;
                    case "target":
                        currentTarget = name;
                        break;
                    case "animator":
                        currentAnimator = name;
                        break;
                    case "parameter":
                        if ("0".equals(level) && target.equals(currentTarget) && animator.equals(currentAnimator)
                                && param.equals(name)) {
                            return convert(context, parser.getAttributeValue(null, "val"), type);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static Object convert(Context context, String value, int type) {
        switch (type) {
            case 1:
                return Integer.valueOf(value);
            case 2:
                return Float.valueOf(value);
            case 3:
                return Boolean.valueOf(value);
            case 4:
                String[] parts = value.split("[:/]");
                int id = context.getResources().getIdentifier(parts[parts.length - 1], "anim", "androidhnext");
                return id == 0 ? null : AnimationUtils.loadInterpolator(context, id);
            default:
                return value;
        }
    }
}
