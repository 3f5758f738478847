/*
 * Wraps Gson in Optional-returning helpers, so callers get Optional.empty instead of null or a
 * parse exception. Two shared Gson instances are built once. sGson handles every field, while
 * sGsonWithExclusionStrategy drops fields annotated with DccExclude and anything of type
 * DccAarCallBack, when both reading and writing. The plain fromJson/toJson overloads use sGson,
 * and the WithExclusionStrategy variants use the filtered instance.
 */
package com.hihonor.controlcenter_aar.utils;

import android.text.TextUtils;

import com.hihonor.controlcenter_aar.DccAarCallBack;
import com.hihonor.controlcenter_aar.annotation.DccExclude;
import com.hihonor.controlcenter_aar.common.DccAarLog;

import java.lang.reflect.Type;
import java.util.Optional;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class JsonUtils {
    private static final String TAG = JsonUtils.class.getSimpleName();

    /**
     * Skipping the DccAarCallBack class removes fields of that type from output and leaves them
     * unfilled when parsing. DccExclude does the same for single fields.
     */
    private static ExclusionStrategy exclusionStrategy = new ExclusionStrategy() {
        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return (clazz == DccAarCallBack.class);
        }

        @Override
        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
            if (fieldAttributes.getAnnotation(DccExclude.class) != null) {
                return true;
            }
            return false;
        }
    };

    /**
     * Shared by every plain helper here. Because it is public, other code can use the same
     * instance directly.
     */
    public static Gson sGson = new GsonBuilder().create();

    /**
     * Differs from sGson only by the setExclusionStrategies(exclusionStrategy) call.
     */
    public static Gson sGsonWithExclusionStrategy =
        new GsonBuilder().setExclusionStrategies(exclusionStrategy).create();

    private JsonUtils() {}

    /**
     * fromJson
     *
     * @param json json
     * @param type type
     * @param <T> bean
     * @return Bean
     */
    public static <T> Optional<T> fromJson(String json, Class<T> type) {
        // Null and "" both return empty before Gson is called.
        if (TextUtils.isEmpty(json)) {
            DccAarLog.error(TAG, "json is null");
            return Optional.empty();
        }
        try {
            // ofNullable also turns a null result from Gson, as for the input "null", into empty.
            // Only JsonSyntaxException is caught here, so other exceptions from Gson reach the
            // caller.
            return Optional.ofNullable(sGson.fromJson(json, type));
        } catch (JsonSyntaxException e) {
            DccAarLog.error(TAG, "parse json to bean JsonSyntaxException in fromJson class");
            return Optional.empty();
        }
    }

    /**
     * fromJson
     *
     * @param json json
     * @param type type
     * @param <T> bean
     * @return Bean
     */
    public static <T> Optional<T> fromJson(String json, Type type) {
        // Same steps as the Class overload, but a Type lets generic targets, such as a TypeToken's
        // type, keep their element types.
        if (TextUtils.isEmpty(json)) {
            DccAarLog.error(TAG, "json is null");
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(sGson.fromJson(json, type));
        } catch (JsonSyntaxException e) {
            DccAarLog.error(TAG, "parse json to bean JsonSyntaxException in fromJson type ");
            return Optional.empty();
        }
    }

    /**
     * toJson
     *
     * @param src bean
     * @return json
     */
    public static <T> Optional<String> toJson(T src) {
        if (src == null) {
            DccAarLog.error(TAG, "src is null");
            return Optional.empty();
        }
        return Optional.of(sGson.toJson(src));
    }

    /**
     * toJson
     *
     * @param src bean
     * @param root bean name
     * @return Json Str
     */
    public static <T> Optional<String> toJson(T src, String root) {
        // Both src and root are required. The serialized tree is nested under the root key, so src
        // with field a=1 and root "data" gives {"data":{"a":1}}.
        if (src == null || root == null) {
            DccAarLog.error(TAG, "src or root is null ");
            return Optional.empty();
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.add(root, sGson.toJsonTree(src));
        return Optional.of(jsonObject.toString());
    }

    /**
     * fromJson
     *
     * @param json json
     * @param type type
     * @param <T> bean
     * @return Bean
     */
    public static <T> Optional<T> fromJsonWithExclusionStrategy(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            DccAarLog.error(TAG, "json is null");
            return Optional.empty();
        }
        try {
            // Excluded fields are not filled from the input even when present. They stay as the
            // newly created instance has them.
            return Optional.ofNullable(sGsonWithExclusionStrategy.fromJson(json, type));
        } catch (JsonSyntaxException e) {
            DccAarLog.error(TAG, "parse json to bean JsonSyntaxException in fromJson class");
            return Optional.empty();
        }
    }

    /**
     * toJson
     *
     * @param src bean
     * @return json
     */
    public static <T> Optional<String> toJsonWithExclusionStrategy(T src) {
        if (src == null) {
            DccAarLog.error(TAG, "src is null");
            return Optional.empty();
        }
        // Excluded fields are left out of the output entirely rather than written as null.
        return Optional.of(sGsonWithExclusionStrategy.toJson(src));
    }
}
