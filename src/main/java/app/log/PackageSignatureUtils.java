/*
 * Checks a fixed system service package before it is used. Its first signing certificate, hashed
 * with SHA-256 and hex-encoded, must match an entry in a bundled JSON asset. Its versionName must
 * also pass a four-part numeric test. isSupportedVersion reads the version only after the
 * signature check passes. Missing packages, unreadable assets and malformed JSON end as false,
 * null, "" or -1, not as exceptions.
 */
package app.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PackageSignatureUtils {

    /**
     * Returns "" for a null context, an empty name, an unknown package or no signatures; otherwise
     * only the first signature is hashed. If SHA-256 is unavailable, digest gives an empty array,
     * which toHexString turns into null.
     */
    public static String getSignatureHash(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }

        PackageManager packageManager = context.getPackageManager();
        try {
            int flags = PackageManager.GET_SIGNATURES;

            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flags);
            if (packageInfo == null) {
                return "";
            }

            Signature[] signatures = packageInfo.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }

            return toHexString(digest(signatures[0].toByteArray(), "SHA-256"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isSupportedVersion(Context context) {
        String versionName = getIConnectVersion(context);
        if (versionName == null) {
            return false;
        }

        if (getMajorVersion(versionName) != 100 ||
                getMinorVersion(versionName) < 1000) {
            return false;
        }

        return true;
    }

    /**
     * Returns null when the signature check fails or the package is not installed.
     */
    public static String getIConnectVersion(Context context) {
        if (!isWhitelisted(context)) {
            LogUtils.warn("VersionUtils", "system iconnect not exist");
            return null;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.hihonor.iconnect", 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getMajorVersion(String versionName) {
        return parseVersionPart(versionName, 2);
    }

    public static int getMinorVersion(String versionName) {
        return parseVersionPart(versionName, 3);
    }

    public static int parseVersionPart(String versionName, int index) {
        if (index < 0 || index > 3) {
            return -1;
        }
        // versionName must be non-null because split is called on it directly; isSupportedVersion
        // filters out null before calling.
        String[] parts = versionName.split("\\.");
        if (parts.length != 4) {
            return -1;
        }
        try {
            return Integer.parseInt(parts[index]);
        } catch (Exception e) {
            return -1;
        }
    }

    // Checks the installed iconnect signature against the bundled whitelist asset.
    public static boolean isWhitelisted(Context context) {
        try (InputStream inputStream = context.getAssets()
                .open("com_hihonor_cloudlink_whitelist.json")) {
            PackageManager packageManager = context.getPackageManager();
            // The result is unused; this call throws NameNotFoundException when the package is
            // absent, and the catch below turns that into false.
            packageManager.getPackageInfo("com.hihonor.iconnect", 0);
            // The buffer is sized by available() and filled with a single read; a read of zero or
            // fewer bytes counts as failure.
            int lens = inputStream.available();
            byte[] bytes = new byte[lens];
            int len = inputStream.read(bytes);
            if (len <= 0) {
                LogUtils.error("VersionUtils", "read failed " + len);
                return false;
            }
            String json = new String(bytes, 0, lens, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("whitelist");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject signObject = (JSONObject) jsonArray.get(i);
                if (signObject == null) {
                    continue;
                }

                String filteredPackageName = signObject.optString("packageName", "");
                // Only entries whose packageName equals the fixed marker are compared, and the
                // comparison ignores case, so upper-case hex in the asset matches toHexString's
                // lower-case output.
                if (!filteredPackageName.equals("honor_system_signal")) {
                    continue;
                }

                String filteredSignature = signObject.optString("signature", "");
                String signatureHash = getSignatureHash(context, "com.hihonor.iconnect");
                if (filteredSignature.equalsIgnoreCase(signatureHash)) {
                    LogUtils.info("VersionUtils", "signature equal");
                    return true;
                }
            }
            return false;
        } catch (IOException | JSONException | PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hashes the whole input; an unknown algorithm yields an empty array instead of an exception.
     */
    public static byte[] digest(byte[] input, String algorithm) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(input, 0, input.length);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            return new byte[0];
        }
    }

    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    public static String toHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        char[] results = new char[2 * bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // The 0xFF mask removes sign extension so each byte maps to 0–255; byte 0xAB gives
            // 171, whose nibbles 10 and 11 become "ab". Null or empty input returns null.
            int b = bytes[i] & 0xFF;
            results[2 * i] = HEX_CHARS[b >>> 4];
            results[2 * i + 1] = HEX_CHARS[b & 0xF];
        }
        return new String(results);
    }
}
