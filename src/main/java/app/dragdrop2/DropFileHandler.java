/*
 * Handles an intent that carries dropped content URIs. Each URI under DORVIRO_CONTENT_URI is
 * mapped to a real path in external storage, the file is moved into a save folder, and a file
 * manager can then be opened on that folder. handleIntent drives the flow: it reads the uriList,
 * savePath and isNeedOpen extras, checks that the folder stays inside external storage, creates
 * it, and calls copyDroppedFiles. For each file, copyDroppedFiles runs uriToPath,
 * resolveUniqueDestination, Files.move and a media-scan broadcast. The permission methods check
 * for and request all-files access, and the class keeps no instance state.
 */
package app.dragdrop2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import app.belmeno.CommUtils;
import app.belmeno.LogUtils;

import com.hihonor.android.content.IntentExEx;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import res.NotificationStrings;

public class DropFileHandler implements IntentHandler {

    // 将src对应的文件移动至dest对应的路径，重名时重命名
    private void copyDroppedFiles(List srcUriList, String destParentPath, Activity activity) {
        // An empty list is logged and ignored. Elements are cast to Uri, so any other element type
        // throws ClassCastException.
        if (srcUriList == null || srcUriList.size() == 0) {
            LogUtils.warn(TAG, "srcUriList is null or empty");
            return;
        }
        for (Object uriObjective : srcUriList) {
            Uri dragFileUri = (Uri) uriObjective;
            if (dragFileUri == null) {
                LogUtils.info(TAG, "copyToHnDorviRoPath drag file uri null");
                continue;
            }

            // A URI that matches neither prefix, or a path outside external storage, yields null
            // here and that entry is skipped.
            String srcUriPath = uriToPath(dragFileUri);
            if (TextUtils.isEmpty(srcUriPath)) {
                continue;
            }
            String[] strArray = srcUriPath.split("/");
            if (strArray == null || strArray.length == 0) {
                LogUtils.info(TAG, "copyToHnDorviRoPath drag file strArray 0 or null");
                continue;
            }
            // The last path segment is the file name, so /storage/emulated/0/Download/a.txt gives
            // a.txt.
            String fileName = strArray[strArray.length - 1];
            // The parts are joined without a separator, so destParentPath must end with one, as
            // the default folder built in handleIntent does.
            String destFilePaht = destParentPath + fileName;
            // Files.move without options fails when the target exists, so a free name such as
            // a(1).txt is chosen first.
            String newDestFilePath = resolveUniqueDestination(new File(srcUriPath), new File(destFilePaht));
            try {
                // This is a move, not a copy, so the source file is gone afterwards. An
                // IOException skips only this file and the loop goes on.
                Files.move(Paths.get(srcUriPath), Paths.get(newDestFilePath));
                // The broadcast is sent after the move so the media scanner indexes the file at
                // its new location.
                scanMediaFile(activity, newDestFilePath);
            } catch (IOException e) {
                LogUtils.error(TAG,"Failed to copy file");
            }
        }
    }

    /**
     * 创建目录地址
     * @param destParentPath path
     * @return boolean
     */
    private boolean createDirectory(String destParentPath) {
        File destFolder = new File(destParentPath);
        // An existing path returns true whether it is a folder or not.
        if (destFolder.exists()) {
            return true;
        }
        // mkdirs also creates missing parent folders; false means the folder could not be made.
        if (destFolder.mkdirs()) {
            return true;
        }
        LogUtils.error(TAG, "Failed to create dir: " + destParentPath);
        return false;
    }

    /**
     * 获取文件管理器包名
     * @param context context
     * @return pkgName
     */
    public static String getFileManagerPackageName(Context context){
        if(context == null){
            LogUtils.error(TAG, "getFileManagerPkgName context is null");
            return FILE_MANAGER_APP_PACKAGE_DEFAULT;
        }
        // Looks up which package owns a provider with this authority. FILE_MANAGER_PROVIDER is
        // tried first, then FM_PROVIDER_EMUI, then the default package name.
        ProviderInfo pi = context.getPackageManager()
            .resolveContentProvider(FILE_MANAGER_PROVIDER, 0);
        if(pi != null){
            return pi.packageName;
        }

        pi = context.getPackageManager().resolveContentProvider(FM_PROVIDER_EMUI, 0);
        if(pi != null){
            return pi.packageName;
        }

        LogUtils.warn(TAG, "getFileManagerPkgName resolveContentProvider is null");
        return FILE_MANAGER_APP_PACKAGE_DEFAULT;
    }

    /**
     * resolve unique dest name
     * @param srcFile srcFile
     * @param destFile destFile
     * @return destFile
     */
    private String resolveUniqueDestination(File srcFile, File destFile) {
        String newPath = "";
        String nameSuffix = "";
        String nameExtension = "";
        int i = 1;
        // An empty parent returns an empty string before any name is tried.
        String destParentPath = destFile.getParent();
        if(TextUtils.isEmpty(destParentPath)) {
            LogUtils.error(TAG, "Destination file path is empty.");
            return newPath;
        }

        try {
            // When there is no collision, the canonical form of the destination is returned
            // unchanged.
            newPath = destFile.getCanonicalPath();
        } catch(IOException e) {
            LogUtils.error(TAG, "failed to get dest file name.");
            return "";
        }
        // Each pass builds a candidate from the source name and counter i, then the loop tests it
        // again. With a.txt and a(1).txt taken, the first pass tries a(1).txt, the second builds
        // a(2).txt, and that name is returned once it is free.
        while (destFile.exists()) {
            StringBuilder builder = new StringBuilder();
            String fileName = srcFile.getName();
            if(TextUtils.isEmpty(fileName)){
                LogUtils.error(TAG,"Source file name is empty.");
                break;
            }
            builder.append(destParentPath).append(File.separator);
            // lastIndexOf splits at the final dot only, so a.tar.gz becomes a.tar(1).gz. An index
            // of 0, as in .nomedia, counts as having no extension and gives .nomedia(1).
            int firstFormatIndex = fileName.lastIndexOf(".");
            if (firstFormatIndex > 0) {
                nameSuffix = fileName.substring(firstFormatIndex, fileName.length());
                nameExtension = fileName.substring(0, firstFormatIndex);
                builder.append(nameExtension);
                builder.append("(").append(i).append(")");
                builder.append(nameSuffix);
            } else {
                builder.append(fileName);
                builder.append("(").append(i).append(")");
                nameExtension = "";
                nameSuffix = "";
            }
            newPath = builder.toString();
            // Source names longer than 255 characters are rebuilt by buildTruncatedName instead.
            if(fileName.length() > 255){
                newPath = buildTruncatedName(nameExtension, nameSuffix, i);
            }
            destFile = new File(newPath);
            i++;
        }
        return newPath;
    }

    /**
     * 扫描媒体文件
     * @param context context
     * @param filePath filePath
     */
    private static void scanMediaFile(Context context, String filePath) {
        Uri data = Uri.fromFile(new File(filePath));
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(data);
        context.sendBroadcast(intent);
    }

    /**
     * 判断文件管理器是否存在
     *
     * @param context context
     * @param filePackageName filePackageName
     * @return boolean
     */
    private static boolean isFileManagerInstalled(Context context, String filePackageName) {
        boolean result = false;
        // A null context or an empty package name counts as not installed.
        if (null == context || TextUtils.isEmpty(filePackageName)) {
            LogUtils.error(TAG, "context or filePakageName is null");
            result = false;
            return result;
        }

        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, and the
            // catch leaves the result false.
            if (null != context.getPackageManager().getApplicationInfo(filePackageName, 0)) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(TAG, "NameNotFoundException");
        }

        LogUtils.debug(TAG, "File manager is exist : " + result);
        return result;
    }

    /**
     * jump to file manager
     * @param context context
     * @param destParentPath path
     */
    private static void jumpToFileManager(Context context,String destParentPath) {
        // The package falls back to FILE_MANAGER_APP_PACKAGE_DEFAULT when no provider resolves, so
        // installation is checked on whatever name comes back.
        String filePackageName = getFileManagerPackageName(context);
        if (!DropFileHandler.isFileManagerInstalled(context, filePackageName)) {
            LogUtils.warn(TAG, "jumpToFileManager failed, filemanager is not existed");
            // Shows a short toast from the NotificationStrings resource instead of launching
            // anything.
            CharSequence message = context.getResources().getText(NotificationStrings.common_netmgr_hispace_customerized_notify);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setType("filemanager.dir/*");
        intent.setPackage(filePackageName);
        // The target folder is passed in the curr_dir extra. setPackage limits the VIEW intent to
        // the resolved file manager.
        intent.putExtra("curr_dir", destParentPath);
        intent.setFlags(805306368);
        IntentExEx.addHwFlags(intent, 16777216);
        // When no matching activity exists, the error is logged and the caller carries on.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.error(TAG, "jumpToFileManager failed");
        }
    }

    /**
     * buildTruncatedName if file's name is larger than 255
     * @param name file's name
     * @param format file's suffix
     * @param number count
     * @return String new file's name
     */
    private String buildTruncatedName(String name, String format, int number) {
        StringBuilder tempStringBuilder = new StringBuilder();
        // The suffix is the counter followed by the digit 2, so number 3 gives 32.
        String tempDirectory = String.valueOf(number) + "2";
        int nameLength = name.length();
        int dotLength = format.length();
        int allLength = nameLength + dotLength;
        int exceedLength = allLength - 255;
        // This reduces to 255 minus the suffix length. With a 300-character name, a 4-character
        // format and number 1, allLength is 304, exceedLength is 49 and newNameLength is 253.
        int newNameLength = allLength - tempDirectory.length() - exceedLength;
        // If the kept length is negative or not shorter than the name, the builder stays empty and
        // an empty string is returned.
        if ((newNameLength >= 0) && (newNameLength < nameLength)) {
            tempStringBuilder.append(name.substring(0, newNameLength));
            tempStringBuilder.append(tempDirectory);
            tempStringBuilder.append(".");
            tempStringBuilder.append(format);
        }
        return tempStringBuilder.toString();
    }

    /**
     * 将Uri转换为文件地址
     * @param uri uri
     * @return path
     */
    private String uriToPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        String realPath = null;
        // The URI is decoded before the prefix tests so percent-escaped characters compare as
        // plain text.
        String uriPath = Uri.decode(uri.toString());

        LogUtils.info(TAG, "uriToPath drag file uriPath " + (TextUtils.isEmpty(uriPath) ? "null" : CommUtils.maskPath(uri.toString())));

        // external_storage_root
        String externalStorageRootPath = DORVIRO_CONTENT_URI + "/external_storage_root";
        // For example, DORVIRO_CONTENT_URI followed by /external_storage_root/Download/a.txt maps
        // to the external storage directory plus /Download/a.txt.
        if (uriPath.startsWith(externalStorageRootPath)) {
            realPath = Environment.getExternalStorageDirectory().getPath() + uriPath.substring(externalStorageRootPath.length());
            path = realPath;
        }

        // root
        String rootPath = DORVIRO_CONTENT_URI + "/root/storage/emulated/0";
        // The root form carries the full /storage/emulated/0 prefix, which is replaced by the
        // external storage directory path. A URI matching neither prefix leaves path null, and
        // null is returned.
        if (uriPath.startsWith(rootPath)) {
            realPath = Environment.getExternalStorageDirectory().getPath() + uriPath.substring(rootPath.length());
            path = realPath;
        }

        // Rejects mapped paths that reach outside storage through .. segments or symbolic links.
        if (path != null && !isInsideDirectory(path, Environment.getExternalStorageDirectory())) {
            LogUtils.error(TAG, "uriToPath drag file path is outside external storage");
            return null;
        }

        LogUtils.info(TAG, "uriToPath drag file end path = " + CommUtils.maskPath(path));
        return path;
    }

    private static boolean isInsideDirectory(String path, File baseDir) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            // Canonical paths resolve .. and links before the comparison. Requiring a separator
            // after basePath stops a sibling such as /storage/emulated/01 from counting as inside
            // /storage/emulated/0.
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            LogUtils.error(TAG, "failed to resolve drag file path.");
            return false;
        }
    }

    @Override
    public boolean hasStoragePermission(Activity activity) {
        // Only all-files access counts; the activity argument is not used.
        if (Environment.isExternalStorageManager()) {
            LogUtils.info(TAG, "already have ManagerExternalStorage");
            return true;
        }
        return false;
    }

    @Override
    public void requestStoragePermission(Activity activity) {
        // Opens the system settings page for all-files access of the package named in the URI. The
        // result comes back to the activity under request code 10000.
        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
        intent.setData(Uri.parse("package:com.hihonor.dorviro"));
        activity.startActivityForResult(intent,10000);
    }

    @Override
    public void handleIntent(Intent intent, Activity activity) {
        if(intent == null){
            LogUtils.error(TAG,"intent is null.");
            return;
        }
        List uriList;
        try {
            // The uriList extra is read as a raw list. An ArrayIndexOutOfBoundsException while
            // reading it stops the handling.
            uriList = CommUtils.getParcelableListExtra(intent, "uriList");
            if (uriList == null) {
                LogUtils.error(TAG,"Urilist is null.");
                return;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            LogUtils.error(TAG, "index out of bound");
            return;
        }

        String savePath = CommUtils.getStringExtraSafe(intent, "savePath");
        // If the extra is absent, the file manager is opened by default.
        boolean isNeedOpen = CommUtils.getBooleanExtraSafe(intent, "isNeedOpen", true);
        LogUtils.info(TAG, "isNeedOpen:  " + isNeedOpen);

        String destParentPath = null;
        if(savePath != null){
            destParentPath = savePath;
        } else {
            LogUtils.debug(TAG, "can not get cacheFilePath");
            // The default folder ends with a separator, which copyDroppedFiles relies on when it
            // appends file names.
            destParentPath = Environment.getExternalStorageDirectory() + File.separator + "HONOR Share" + File.separator;
        }
        // This check runs before createDirectory, so a save path outside external storage returns
        // before any folder is made.
        if (!isInsideDirectory(destParentPath, Environment.getExternalStorageDirectory())) {
            LogUtils.error(TAG, "save path is outside external storage");
            return;
        }
        if (!createDirectory(destParentPath)) {
            return;
        }

        // The time spent moving all the files is only logged.
        long startTime = System.currentTimeMillis();
        copyDroppedFiles(uriList, destParentPath, activity);
        long costTime = System.currentTimeMillis() - startTime;
        LogUtils.info(TAG, "copy over, time cost is: " + costTime);

        if (isNeedOpen) {
            jumpToFileManager(activity, destParentPath);
        }
    }

    /**
     * The prefix that uriToPath strips from dropped URIs before mapping them onto external
     * storage.
     */
    public static final String DORVIRO_CONTENT_URI = "content://com.hihonor.dorviro.provider";
    private static final String TAG = "DropFileHandler";
    /**
     * Provider authorities are tried in this order to find the file manager's package.
     */
    private static final String FILE_MANAGER_PROVIDER = "hfilemanager";
    public static final String FM_PROVIDER_EMUI = "hwfilemanager";
    /**
     * Fallback package used when the context is null or neither authority resolves.
     */
    public static final String FILE_MANAGER_APP_PACKAGE_DEFAULT = "com.hihonor.filemanager";
}
