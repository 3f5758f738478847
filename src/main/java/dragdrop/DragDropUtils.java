/*
 * Static helpers for a drag-and-drop file transfer: they manage a cache directory under the shared
 * documents folder, shorten and move files, resolve file names from URIs, and build ClipData
 * objects that carry a file URI and a progress label. init() must run first. It stores the
 * Application that buildDragClipData uses to create a FileProvider URI and grant read access, then
 * clears old cache files. setCastCurrent and setCastTotal store process-wide progress counters,
 * and both ClipData builders write them into the description label. buildMediaClipData registers
 * non-media files in pendingFiles and replaces their URI with one on the distributed file provider
 * that ends in the same key.
 */
package dragdrop;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Environment;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.dragdrop.DragDropManager;

import com.hihonor.android.app.WindowManagerEx;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dragmodel.DragFileInfo;
import fileinfo.CastFileInfo;

/**
 * Drag and drop utility class.
 */
public abstract class DragDropUtils {

    /**
     * Path of the drag and drop cache directory.
     */
    public static final String DRAG_CACHE_DIR =
            Environment.getExternalStorageDirectory().toString() + "/Documents/HONOR Share/" + ".HnDorviRo_DragDropCache/";

    /**
     * Path of the share file directory.
     */
    public static final String SHARE_DIR = Environment.getExternalStorageDirectory().toString() + "/Documents/HONOR Share/";

    /**
     * Files registered for the distributed file provider, by key.
     */
    public static final Map<String, DragFileInfo> pendingFiles = new HashMap<>();

    /**
     * Upper bound in UTF-8 bytes used by limitFileNameBytes; the extension's char count is
     * subtracted from it to get the budget for the base name.
     */
    private static final int MAX_FILE_NAME_LENGTH = 220;

    /**
     * Progress values written into every ClipData label as current/total. They are process-wide
     * statics, so each builder call uses whatever the setters stored last.
     */
    private static long castCurrent = 0;
    /**
     * Read by getCastTotal as well as by both label builders.
     */
    private static long castTotal = 0;
    /**
     * Set only by init(). buildDragClipData uses it as the FileProvider context and to grant the
     * URI permission, so init() has to have found an Application before a drag clip is built.
     */
    private static Application application = null;

    /**
     * Shorten fileName to a length that is acceptable to the system, that is, at most
     * 220 bytes in UTF-8.
     *
     * @param fileName File name.
     * @return A new file name, or null if the name cannot be encoded. If the file name contains
     *     characters such as Chinese characters, the number of valid characters is reduced.
     */
    public static String limitFileNameBytes(String fileName) {
        // A null name passes straight through as null, the same result as an encoding failure.
        if (fileName == null) {
            return null;
        }
        int byteSize = 0;
        try {
            byteSize = fileName.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            Logger.error(
                    "DragDropUriUtils", "download blockBigFileName fileName getBytes e:" + e.getMessage());
            return null;
        }
        // Names of 220 bytes or fewer are returned unchanged.
        if (byteSize > MAX_FILE_NAME_LENGTH) {
            Logger.info("DragDropUriUtils", "blockBigFileName getBytes length = " + byteSize);
            String name = fileName;
            String ext = "";
            // Split at the last dot, so "a.tar.gz" keeps ".gz" as the extension, dot included. The
            // extension is never shortened; only the part before it is. An extension longer than
            // the limit is not split off, and the whole name is shortened instead.
            if (fileName.contains(".")
                    && fileName.length() - fileName.lastIndexOf(".") <= MAX_FILE_NAME_LENGTH) {
                name = fileName.substring(0, fileName.lastIndexOf("."));
                ext = fileName.substring(fileName.lastIndexOf("."));
            } else {
                Logger.info("DragDropUriUtils", "blockBigFileName, but filename do not contain .");
            }
            StringBuilder nameBuilder = new StringBuilder(10);
            // When the pattern finds a match, the name is cut by measured bytes, one char at a
            // time. Multi-byte chars make char counts and byte counts differ.
            if (containsNonLatin(fileName)) {
                int allowLen = MAX_FILE_NAME_LENGTH - ext.length();
                int length = name.length();
                // Each pass cuts name to the first length - start chars of the base name and
                // measures that part alone; pass 0 keeps it whole. Example: 100 three-byte chars
                // plus ".txt" is 304 bytes and allowLen is 216. The passes run until start is 28,
                // which leaves 72 chars (216 bytes) plus ".txt", 220 bytes in all.
                for (int start = 0; byteSize > allowLen; start++) {
                    try {
                        name = name.substring(0, length - start);
                        byteSize = name.getBytes("UTF-8").length;
                    } catch (UnsupportedEncodingException e) {
                        Logger.error("DragDropUriUtils", "download blockBigFileName e:" + e.getMessage());
                        return null;
                    }
                }
                fileName = nameBuilder.append(name).append(ext).toString();
            } else {
                fileName =
                        nameBuilder.append(name.substring(0, MAX_FILE_NAME_LENGTH - ext.length())).append(ext)
                                .toString();
            }
        }
        return fileName;
    }

    /**
     * Clear file cache from drag and drop cache directory.
     */
    public static void clearCacheDir() {
        // Only regular files directly inside the cache directory are deleted; subdirectories and
        // their contents stay. A missing path, or one that is not a directory, is a no-op.
        if (DRAG_CACHE_DIR != null) {
            File cacheDir = new File(DRAG_CACHE_DIR);
            if (!cacheDir.exists()) {
                return;
            }
            if (!cacheDir.isDirectory()) {
                return;
            }
            File[] cacheTiles = cacheDir.listFiles();
            if (cacheTiles == null) {
                Logger.error("DragDropUriUtils", "get file list fail");
                return;
            }
            for (File f : cacheTiles) { // Files
                if (f.isFile()) {
                    File file = new File(f.getPath());
                    // Failures are logged with the path length only, so the file name itself does
                    // not reach the log.
                    if (!file.delete()) {
                        Logger.error(
                                "DragDropUriUtils", "delete file fail. fileLength:" + f.getPath().length());
                    }
                }
            }
        }
    }

    /**
     * Recursively delete a directory and its contents.
     *
     * @param filePath Path of the directory.
     */
    public static void deleteRecursively(String filePath) {
        // Null or empty input, a missing path and a path to a plain file all return without
        // deleting anything.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath); // Directory
        if (!file.exists()) {
            return;
        }

        if (!file.isDirectory()) {
            return;
        }

        File[] fileLists = file.listFiles();
        if (fileLists != null) {
            for (File f : fileLists) {
                if (f.isFile()) {
                    File fd = new File(f.getPath());
                    if (!fd.delete()) {
                        Logger.error("DragDropUriUtils", "delete file fail, fileLength:" + f.getPath().length());
                    }
                } else {
                    // Subdirectories are emptied by the recursive call before their parent is
                    // handled.
                    deleteRecursively(f.getPath()); // Another directory
                }
            }
        }
        // The directory is deleted last because File.delete removes a directory only when it is
        // empty.
        file.delete();
    }

    /**
     * Delete the cached file.
     *
     * @param fileName File name.
     */
    public static void deleteCachedFile(String fileName) {
        // fileName is appended straight to DRAG_CACHE_DIR, which ends with a separator, so it is
        // taken relative to the cache directory. Anything that is not an existing regular file is
        // ignored.
        File invalidFile = new File(DRAG_CACHE_DIR + fileName);
        if (invalidFile.exists() && invalidFile.isFile()) {
            if (!invalidFile.delete()) {
                Logger.error("DragDropUriUtils", "[deleteFileIfExists]failed to delete file!");
            }
        }
    }

    /**
     * Gets the process Application by calling the static ActivityThread.currentApplication through
     * reflection. Each caught reflection failure is logged and yields null, and so does a result
     * that is not an Application.
     */
    public static Application currentApplication() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getMethod("currentApplication");
            Object result = method.invoke(null, (Object[]) null);
            return result instanceof Application ? (Application) result : null;
        } catch (ClassNotFoundException e) {
            Log.e("DragDropUriUtils", "[ClassNotFoundException]");
        } catch (NoSuchMethodException | SecurityException e) {
            Log.e("DragDropUriUtils", "[NoSuchMethodException | SecurityException]");
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            Log.e(
                    "DragDropUriUtils",
                    "[IllegalAccessException | IllegalArgumentException | InvocationTargetException]");
        }
        return null;
    }

    public static ClipData buildDragClipData(long len, long cur, String cacheFileName) {
        // The value from DragDropManager.getSavedFilePath() is used as the package that is granted
        // read access to the URI below.
        String packageName = DragDropManager.getSavedFilePath();
        Context context = application;
        // FileProvider.getUriForFile throws IllegalArgumentException unless the file lies under a
        // path that the provider with this authority is configured to serve. It also needs the
        // application field set by init().
        Uri otherUri =
                FileProvider.getUriForFile(
                        context, "com.hihonor.dorviro.provider", new File(DRAG_CACHE_DIR + cacheFileName));
        application.grantUriPermission(packageName, otherUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ClipData.Item item = new ClipData.Item(otherUri);
        Logger.info(
                "DragDropUriUtils",
                "ClipData drag file uri "
                        + (otherUri != null ? maskPath(otherUri.toString()) : "null")
                        + "; sCurrentPackName = "
                        + packageName);
        ClipData clpData;
        String[] mimeTypes = new String[] {ClipDescription.MIMETYPE_TEXT_URILIST};
        // The label comes from the static counters, not from len and cur; those two only pick the
        // form. Example: with castCurrent 3 and castTotal 10, len 0 and cur 0 give "windowscast
        // end 3/10", and any other pair gives "windowscast 3/10".
        if (len == 0 && cur == 0) {
            String label = "windowscast end " + castCurrent + "/" + castTotal;
            clpData = new ClipData(new ClipDescription(label, mimeTypes), item);
        } else {
            String label = "windowscast " + castCurrent + "/" + castTotal;
            clpData = new ClipData(new ClipDescription(label, mimeTypes), item);
        }
        // The dragSource extra tags the clip's description. buildMediaClipData sets the same key
        // and value.
        PersistableBundle bundle = new PersistableBundle();
        bundle.putString("dragSource", "dorviRo");
        clpData.getDescription().setExtras(bundle);
        return clpData;
    }

    /**
     * Returns the free bytes on the volume that holds volPath, or 0 when the path is null or
     * StatFs rejects it. A result of 0 therefore does not show which case happened.
     */
    public static long getAvailableStorage(String volPath) {
        long avail = 0;
        if (volPath != null) {
            try {
                avail = new android.os.StatFs(volPath).getAvailableBytes();
            } catch (IllegalArgumentException e) {
                Logger.error("DragDropUriUtils", "getAvailableStorageSpace failed");
            }
        }
        Logger.info("DragDropUriUtils", "remaining memory size is : " + avail);
        return avail;
    }

    /**
     * Calls the static WindowManagerEx.getTouchedWinPackageName through reflection for the window
     * under point (x, y) on displayId. An empty string comes back when the method is missing, the
     * call fails, or the result is not a String.
     */
    public static String getTouchedPackageName(float x, float y, int displayId) {
        String result = "";
        try {
            Method method =
                    WindowManagerEx.class.getDeclaredMethod(
                            "getTouchedWinPackageName", float.class, float.class, int.class);
            Object str = method.invoke(null, x, y, displayId);
            if (str instanceof String) {
                result = (String) str;
                Logger.info("DragDropUriUtils", "getTouchedWinPackageName CurrentPackName: " + result);
            }
        } catch (NoSuchMethodException e) {
            Logger.error("DragDropUriUtils", "getTouchedWinPackageName: catch NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Logger.error("DragDropUriUtils", "getTouchedWinPackageName: catch IllegalAccessException");
        } catch (InvocationTargetException e) {
            Logger.error("DragDropUriUtils", "getTouchedWinPackageName: catch InvocationTargetException");
        }
        Logger.info("DragDropUriUtils", "CurrentPackName: " + result);
        return result;
    }

    public static long getCastTotal() {
        return castTotal;
    }

    public static String getFileName(Context context, Uri fileUri) {
        if (fileUri == null) {
            return "";
        }
        String filePath;
        // A media store URI is resolved to a path through its _data column; any other URI uses its
        // own path.
        if (MediaStore.AUTHORITY.equalsIgnoreCase(fileUri.getAuthority())) {
            Logger.debug("DragDropUriUtils", "getFilePathFromMediaProvider..");
            filePath = getMediaFilePath(context, fileUri);
        } else {
            Logger.debug("DragDropUriUtils", "uri.getPath..");
            filePath = fileUri.getPath();
        }
        if (TextUtils.isEmpty(filePath)) {
            Logger.error("DragDropUriUtils", "get file name is null");
            return "";
        }
        // The text after the last '/' is the name, so "/storage/emulated/0/DCIM/a.jpg" gives
        // "a.jpg".
        String[] split = filePath.split("\\/");
        return split[split.length - 1];
    }

    public static String getMediaFilePath(Context context, Uri uri) {
        if (uri == null || context == null) {
            Logger.error("DragDropUriUtils", "getFilePathFromMediaProvider uri or context is null");
            return "";
        }
        Cursor cursor = null;
        try {
            // Only the _data column is requested, so the first column of the first row is the
            // path. Null arguments, no rows, or any caught exception give an empty string, and the
            // finally block closes the cursor on every path, including the early return.
            cursor = context.getContentResolver().query(uri, new String[] {"_data"}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() > 0) {
                return cursor.getString(0);
            }
            Logger.error("DragDropUriUtils", "getFilePathFromMediaProvider query is null");
        } catch (IllegalArgumentException ex) {
            Logger.error("DragDropUriUtils", "getFilePathFromMediaProvider->IllegalArgumentException ex");
        } catch (SQLiteException ex) {
            Logger.warn("DragDropUriUtils", "getFilePathFromMediaProvider->SQLiteException ex");
        } catch (SecurityException ex) {
            Logger.warn("DragDropUriUtils", "getFilePathFromMediaProvider->SecurityException ex");
        } finally {
            if (cursor != null) cursor.close();
        }
        return "";
    }

    /**
     * Separator searched for by maskPath, which is its only reader.
     */
    private static String pathSeparator = "/";

    /**
     * Mask the last path segment for logging.
     */
    private static String maskPath(String path) {
        // Null input comes back as "null" and empty input as "".
        if (TextUtils.isEmpty(path)) {
            return String.valueOf(path);
        }
        int lastPathSeparator = path.lastIndexOf(pathSeparator);
        String fileName = "";
        String filePath = path;
        if (lastPathSeparator > 0) {
            filePath = path.substring(0, lastPathSeparator);
            fileName = path.substring(lastPathSeparator);
        }
        if (!TextUtils.isEmpty(fileName) && fileName.length() > 4) {
            fileName = "*******" + fileName.substring(3);
        }
        return filePath + fileName;
    }

    /**
     * Nine random bytes give eighteen hex digits, of which the last eight are kept, so the result
     * is always eight lowercase hex chars.
     */
    public static String randomSuffix() {
        // 8 is the number of random character digits
        byte[] bytes = new byte[8 + 1];
        new SecureRandom().nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // OR-ing with 0x100 forces three hex digits, and dropping the leading '1' leaves a
            // zero-padded pair. For example, byte 0x0a becomes "10a" and then "0a".
            hex.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
        }
        String suffix = hex.toString();
        if (suffix.length() > 8) {
            suffix = suffix.substring(suffix.length() - 8);
        }
        return suffix;
    }

    /**
     * Returns whether the pattern finds at least one match anywhere in str. limitFileNameBytes
     * uses the answer to choose between byte-based and char-based shortening. The pattern is
     * compiled again on every call.
     */
    private static boolean containsNonLatin(String str) {
        String regex = "[^x00-xff]";
        Pattern pt = Pattern.compile(regex);
        Matcher matcher = pt.matcher(str);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Exact, case-sensitive comparison against one fixed package name; null or empty gives false.
     */
    public static boolean isWeChat(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return "com.tencent.mm".equals(packageName);
    }

    /**
     * Move the file from the source path to the destination directory.
     *
     * @param sourceFullPath Full path of the file to be moved.
     * @param destPath Destination directory of the file to be moved.
     * @param fileName Name of the file in the destination directory.
     * @return Returns {@code true} if the file is successfully moved;
     *     Returns {@code false} if the file fails to be moved.
     */
    public static boolean moveFile(String sourceFullPath, String destPath, String fileName) {
        // All three arguments must be non-empty. destPath is a directory and fileName is the new
        // name inside it, so the file can be renamed as well as moved.
        if (TextUtils.isEmpty(sourceFullPath)
                || TextUtils.isEmpty(destPath)
                || TextUtils.isEmpty(fileName)) {
            Logger.error("DragDropUriUtils", "moveFile, dirPath or fileName is null " + sourceFullPath);
            return false;
        }
        File sourceFile = new File(sourceFullPath);
        if (!sourceFile.exists()) {
            Logger.info("DragDropUriUtils", "moveFile. sourceFile not exists " + sourceFullPath);
            return false;
        }
        File destFile = new File(destPath);
        // A missing destination directory is created together with its parents; if creation fails,
        // the move stops.
        if (!destFile.exists() && !destFile.mkdirs()) {
            Logger.error("DragDropUriUtils", "[mkdirs failure]" + destFile.getName());
            return false;
        }
        File file = new File(destPath, fileName);
        try {
            // Rejects a fileName that resolves outside destPath, such as "../x". An IOException
            // while resolving stops the move.
            if (!file.getCanonicalPath().startsWith(destFile.getCanonicalPath() + File.separator)) {
                Logger.error("DragDropUriUtils", "cacheFile, filePath not start with dragDirPath!");
                return false;
            }
        } catch (IOException e) {
            Logger.warn("DragDropUriUtils", "cacheFile, IOException");
            return false;
        }
        // An existing file at the target is deleted first so the rename can take its place. The
        // value returned by renameTo alone reports the outcome.
        if (file.exists()) {
            Logger.info("DragDropUriUtils", "moveFile. destFile is exists");
            file.delete();
        }
        boolean ret = sourceFile.renameTo(file);
        Logger.info("DragDropUriUtils", "moveFile. ret=" + ret);
        return ret;
    }

    public static ClipData buildMediaClipData(
            Uri sFileUri, String filePath, String fileName, boolean isEnd, String packageName) {
        Uri uri = sFileUri;
        // Uses the Application found through currentApplication() rather than the field set by
        // init(). When no Application is found, the original URI is kept.
        Context context = DragDropUtils.currentApplication();
        if (context != null) {
            String mimeType = context.getContentResolver().getType(uri);
            // Only a URI with a known MIME type that contains none of "image", "video" and "audio"
            // is rerouted. Media URIs, and URIs whose type resolves to null, keep sFileUri.
            if (mimeType != null
                    && !mimeType.contains("image")
                    && !mimeType.contains("video")
                    && !mimeType.contains("audio")) {
                CastFileInfo castFileInfo = new CastFileInfo();
                castFileInfo.setFileName(fileName);
                castFileInfo.setFilePath(filePath);
                File cacheFile = new File(filePath);
                // File.length returns 0 for a missing file, so the recorded size is 0 when
                // filePath does not exist.
                long length = cacheFile.length();

                castFileInfo.setFileSize(length);

                String fileSuffix = DragDropUtils.randomSuffix();
                castFileInfo.setRandomSuffix(fileSuffix);
                castFileInfo.setMimeType(mimeType);
                // The key is both the map key and the final URI segment, which ties the new URI to
                // this entry. A repeated key replaces the earlier entry.
                DragDropUtils.pendingFiles.put(castFileInfo.getKey(), castFileInfo);
                uri =
                        Uri.parse("content://com.hihonor.dorviro.moduledragdrop.distributedfileprovider/" +
                                  castFileInfo.getKey());
            }
        }
        Logger.info(
                "DragDropUriUtils",
                "parseClipDataForMediaUri: uri "
                        + (uri != null ? maskPath(uri.toString()) : "null")
                        + "; currentPackName = "
                        + packageName);
        // Same label scheme as buildDragClipData, with isEnd choosing the "end" form.
        String clipDescriptionLabel =
                isEnd ? "windowscast end " + castCurrent + "/" + castTotal : "windowscast " + castCurrent + "/" + castTotal;
        ClipData.Item item = new ClipData.Item(uri);
        String[] mimeTypes = new String[] {ClipDescription.MIMETYPE_TEXT_URILIST};
        ClipData clpData = new ClipData(new ClipDescription(clipDescriptionLabel, mimeTypes), item);
        PersistableBundle bundle = new PersistableBundle();
        bundle.putString("dragSource", "dorviRo");
        clpData.getDescription().setExtras(bundle);
        return clpData;
    }

    /**
     * Initialize configurations.
     */
    public static void init() {
        // Stores the Application before clearing the cache. When none is found, the cache is left
        // as is and buildDragClipData cannot work.
        application = DragDropUtils.currentApplication();
        if (application == null) {
            Logger.error("DragDropUriUtils", "get application failed.");
            return;
        }
        DragDropUtils.clearCacheDir();
    }

    /**
     * Affects only labels built after this call.
     */
    public static void setCastCurrent(long castCurrent) {
        DragDropUtils.castCurrent = castCurrent;
    }

    /**
     * Same as setCastCurrent; getCastTotal returns the value stored here.
     */
    public static void setCastTotal(long totalSize) {
        DragDropUtils.castTotal = totalSize;
    }
}
