/*
 * Parses an app xml resource describing an animation scene into a flat map from SceneParamKey to
 * the string in each parameter's val attribute. loadSceneParams resolves the resource id in the
 * calling app's package, and parseSceneResource opens the parser and closes it in a finally block.
 * parseSceneXml walks the start tags, keeping one mutable key whose fields are overwritten as
 * scene, level, target, animator and parameter tags arrive, and stores a fresh copy of it for each
 * parameter. Structural errors throw BraroVioException, while pull-parser and I/O errors become
 * Resources.NotFoundException.
 */
package brarovio;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * android xml资源解析类
 */
public abstract class BraroVioXmlParser {
    /**
     * Tag target
     */
    private static final String TARGET = "target";

    /**
     * Tag animator
     */
    private static final String ANIMATOR = "animator";

    /**
     * Tag parameter
     */
    private static final String PARAMETER = "parameter";

    /**
     * Tag scene
     */
    private static final String SCENE = "scene";

    /**
     * Tag level
     */
    private static final String LEVEL = "level";

    /**
     * Attribute holding the element's name in level, target, animator and parameter tags.
     */
    private static final String NAME = "name";

    /**
     * Attribute on parameter tags holding the raw value string that the provider parses later.
     */
    private static final String VAL = "val";

    /**
     * Looks the scene up as an xml resource of the calling app. Pull-parser and I/O errors are
     * converted to Resources.NotFoundException, which the provider rethrows as BraroVioException.
     */
    public static Map loadSceneParams(final Context context, final String sceneName)
            throws BraroVioException {
        try {
            // getIdentifier yields 0 when the scene has no xml resource; getXml(0) then throws
            // Resources.NotFoundException, which leaves this method unchanged.
            int resId = context.getResources().getIdentifier(sceneName, "xml", context.getPackageName());
            return parseSceneResource(context, sceneName, resId);
        } catch (XmlPullParserException | IOException e) {
            throw new Resources.NotFoundException("Can't load animation scene " + sceneName);
        }
    }


    private static Map parseSceneResource(final Context context, final String sceneName,
                                              final int resId)
            throws IOException, BraroVioException, XmlPullParserException {
        XmlResourceParser parser = context.getResources().getXml(resId);
        try {
            return parseSceneXml(parser, sceneName);
        } finally {
            // Closing in finally releases the parser on normal return and on every exception.
            parser.close();
        }
    }

    /* 一般依照规范的xml文件进行解析 */
    private static Map parseSceneXml(final XmlPullParser parser,
                                         final String sceneName)
            throws IOException, BraroVioException, XmlPullParserException {
        String name;
        Map sceneParams = new HashMap();
        SceneParamKey tempKey = new SceneParamKey();
        // Depth at entry; the loop stops at the first end tag back at or above this depth, or at
        // the end of the document.
        int maxDepth = parser.getDepth();
        int type;
        // lastTag holds the previous start tag's name, since end tags never change it, and it is
        // the only structural check; starting at scene lets a leading level tag pass.
        String lastTag = SCENE;
        String parameterTag = PARAMETER;

        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && ((type != XmlPullParser.END_TAG)
                || (parser.getDepth() > maxDepth))) {
            if (type == XmlPullParser.START_TAG) {
                name = parser.getName();
                // Allowed order: level after scene, target after level, animator after target,
                // parameter after animator, and any of those four directly after a parameter.
                // Fields not overwritten stay in tempKey. Example: scene, level 0, target a,
                // animator b, parameter d val 300, then target c, animator e, parameter f val 1,
                // yields (scene,0,a,b,d)=300 and (scene,0,c,e,f)=1.
                switch (name) {
                    case SCENE:
                        // The scene name comes from the argument, not an attribute, and a scene
                        // tag is accepted after any tag.
                        tempKey.setSceneName(sceneName);
                        break;

                    case LEVEL:
                        if (lastTag.equals(SCENE) || lastTag.equals(parameterTag)) {
                            String levelName = getNameAttr(parser);
                            if (levelName != null) {
                                tempKey.setLevelName(levelName);
                            } else {
                                throw new BraroVioException("parser error, lack of level name attr");
                            }
                        } else {
                            throw new BraroVioException("parser error, invalid structure");
                        }
                        break;

                    case TARGET:
                        if (lastTag.equals(LEVEL) || lastTag.equals(parameterTag)) {
                            String target = getNameAttr(parser);
                            if (target != null) {
                                tempKey.setTargetName(target);
                            } else {
                                throw new BraroVioException("parser error, lack of target name attr");
                            }
                        } else {
                            throw new BraroVioException("parser error, invalid structure");
                        }
                        break;

                    case ANIMATOR:
                        if (lastTag.equals(TARGET) || lastTag.equals(parameterTag)) {
                            String animator = getNameAttr(parser);
                            if (animator != null) {
                                tempKey.setAnimatorName(animator);
                            } else {
                                throw new BraroVioException("parser error, lack of animator name attr");
                            }
                        } else {
                            throw new BraroVioException("parser error, invalid structure");
                        }
                        break;

                    case PARAMETER:
                        if (lastTag.equals(ANIMATOR) || lastTag.equals(parameterTag)) {
                            String parameter = getNameAttr(parser);
                            String parameterVal = getValAttr(parser);
                            if (parameter != null && parameterVal != null) {
                                tempKey.setParamName(parameter);
                                // A new key is stored so that later changes to tempKey leave map
                                // entries alone; a repeated combination of names overwrites the
                                // earlier value.
                                sceneParams.put(new SceneParamKey(tempKey.getSceneName(),
                                                tempKey.getLevelName(), tempKey.getTargetName(),
                                                tempKey.getAnimatorName(), tempKey.getParamName()),
                                        parameterVal);
                            } else {
                                throw new BraroVioException("parser error, lack of parameter name or value attr");
                            }
                        } else {
                            throw new BraroVioException("parser error, invalid structure");
                        }
                        break;

                    default:
                        // Any tag name outside the five known ones aborts parsing.
                        throw new BraroVioException("parser error, invalid tag");
                }
                lastTag = name;
            }
        }
        // The last start tag read must be a parameter, so a document whose final opened element is
        // a level, target, animator or scene is rejected.
        if (lastTag.equals(parameterTag)) {
            return sceneParams.isEmpty() ? null : sceneParams;
        } else {
            throw new BraroVioException("parser error, invalid structure");
        }
    }

    /**
     * Returns null when the name attribute is missing, and callers turn that into
     * BraroVioException.
     */
    private static String getNameAttr(final XmlPullParser parser) {
        String nameAttr = parser.getAttributeValue(null, NAME);
        if (nameAttr == null) {
            // Logs the tag name before returning null, so the log shows which tag lacked the
            // attribute that the caller's exception reports.
            Log.e("BraroVioUtil", "parser incorrectly, the name attr doesn't exist in this tag "
                    + parser.getName());
        }
        return nameAttr;
    }

    private static String getValAttr(final XmlPullParser parser) {
        String valAttr = parser.getAttributeValue(null, VAL);
        if (valAttr == null) {
            // Same pattern as getNameAttr: log the tag and return null, leaving the throw to the
            // caller.
            Log.e("BraroVioUtil", "parser incorrectly, the val attr doesn't exist in this tag "
                    + parser.getName());
        }
        return valAttr;
    }
}
