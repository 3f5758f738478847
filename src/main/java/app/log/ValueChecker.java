/*
 * Input checks for a non-empty String; a token or name of one to 64 ASCII letters or digits, where
 * isValidToken and isValidName apply identical rules; and a Property whose value is a String.
 */
package app.log;

import android.text.TextUtils;

import com.hihonor.devicemanager.Property;

import java.util.regex.Pattern;

public abstract class ValueChecker {
    public static boolean isNonEmptyString(Object obj) {
        return obj instanceof String && !TextUtils.isEmpty((String) obj);
    }

    public static boolean isValidToken(String str) {
        return !TextUtils.isEmpty(str)
                && str.length() <= 64 && Pattern.matches("[A-Za-z0-9]*", str);
    }

    public static boolean isValidName(String str) {
        return !TextUtils.isEmpty(str)
                && str.length() <= 64 && Pattern.matches("[A-Za-z0-9]*", str);
    }

    public static boolean hasStringValue(Property property) {
        return property != null && property.getPropValue() instanceof String;
    }

}
