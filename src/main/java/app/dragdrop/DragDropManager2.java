/*
 * Tracks a cross-display drag session through window-manager listeners and measures the files it
 * carries. When a drag starts, the drag listener either arms the drop listener for windowscast
 * drags or stores the ClipData, bitmap, text or URI in shared fields and signals DragDropManager.
 * The drop listener unregisters itself on its first event and passes text or URI drops to
 * DragDropManager with integer coordinates. calculateClipFileSizeOf turns each clip URI into a
 * file size, fills uriQueue with the URIs to transfer (some rewritten to file URIs or cached
 * copies) and reports through DragFileListener.onFileReady. All state lives in one singleton held
 * by SingletonHolder.
 */
package app.dragdrop;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;
import android.view.DragEvent;

import com.hihonor.android.app.HwMultiDisplayBasicModeDragListenerEx;
import com.hihonor.android.app.HwMultiDisplayDropListenerEx;
import com.hihonor.android.app.WindowManagerEx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Queue;

import dragdrop.DragDropUtils;
import dragdrop.Logger;

import connect.PcScreenShuttleManager;
import connect.VirtualMouseKeyboardManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DragDropManager2 {

    /**
     * Built from the file manager package name on the first getShareAuthority call and not
     * recomputed after that.
     */
    private static String shareAuthority;

    /**
     * URIs ready for transfer, appended in clip order by the size helpers; cleared at the start of
     * each calculateClipFileSize run and exposed through getUriQueue.
     */
    private final Queue<Uri> uriQueue = new LinkedList<>();

    private String dragText;

    private ClipData clipData;

    private Bitmap dragBitmap;

    /**
     * 0 after resetDragState, 1 for a text drag, 2 for a URI drag.
     */
    private int dragType = 0;

    /**
     * Taken from the ClipData hash code, with 0 replaced by 1 so that a recorded drag never
     * reports the reset value 0.
     */
    private int dragId = 0;

    /**
     * Set true by every drop event and false when a windowscast drag starts; read through
     * isDropHandled.
     */
    private boolean dropHandled = false;

    private Application application;

    /**
     * Receives drag starts from the window manager once registerDragStartListener has run, and
     * records or forwards them.
     */
    private HwMultiDisplayBasicModeDragListenerEx dragStartListener = new HwMultiDisplayBasicModeDragListenerEx() {
        public void onDragStart(ClipData clipData, Bitmap bitmap) {
            Logger.info("DragDropStartManager", "onDragStart");
            // Both ClipData and bitmap are required; if either is missing the drag is ignored and
            // the previous drag state is left untouched.
            if (clipData == null) {
                Logger.error("DragDropStartManager", "onDragStart ClipData from wms is null, return!");
                return;
            } else if (bitmap == null) {
                Logger.error("DragDropStartManager", "onDragStart Bitmap from wms is null, return!");
                return;
            }
            ClipDescription description = clipData.getDescription();
            // A drag labelled windowscast is not recorded; instead the drop listener is armed and
            // DragDropManager is flagged pending, started and drop-handling, which is the state
            // onDropStart checks before accepting the drop.
            if (description != null && "windowscast".equals(description.getLabel())) {
                Logger.info("DragDropStartManager", "onDragStart label is HnDorviRo, return!");
                dropHandled = false;
                DragDropManager.getInstance().setDragStartPending(true);
                DragDropManager.getInstance().setDragStart(true);
                DragDropManager.getInstance().setDropHandling(true);
                registerDropStartListener();
                return;
            } else if (isRecentMouseDown()) {
                Logger.info("DragDropStartManager",
                        "onDragStart virtual mouse drag event detected, ready to check permission ");
                DragDropManager.getInstance().startPermissionActivity("com.hihonor.dorviro.READ_DATA_ACTION");
            }
            // Recycles the previous bitmap and clears old fields before the new drag is stored.
            resetDragState();
            // Example: a hash code of 0 gives dragId 1, while any other hash such as 42 is used
            // unchanged.
            dragId = clipData.hashCode() == 0 ? 1 : clipData.hashCode();
            // Keeps a copy built with the ClipData copy constructor; later size calculation and
            // getClipData read this copy.
            DragDropManager2.this.clipData = new ClipData(clipData);
            dragBitmap = bitmap;
            DragDropManager.getInstance().setDragStart(false);
            // Only the first item decides the drag type, and text wins over a URI when both are
            // present.
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence dragText = item.getText();
            if (!TextUtils.isEmpty(dragText)) {
                Logger.info("DragDropStartManager", "onDragStart text");
                dragType = 1;
                DragDropManager2.this.dragText = dragText.toString();
                DragDropManager.getInstance().setDropHandling(false);
                DragDropManager.getInstance().sendMouseDownCmdOnDragStart();
                PcScreenShuttleManager.getInstance().setDragState(true);
            } else {
                // The URI itself is not stored here; consumers read it later from the stored
                // clipData.
                Uri dragUri = item.getUri();
                if (dragUri != null) {
                    Logger.info("DragDropStartManager", "onDragStart file uri length: " + dragUri.toString().length());
                    dragType = 2;
                    DragDropManager.getInstance().setDropHandling(false);
                    DragDropManager.getInstance().sendMouseDownCmdOnDragStart();
                    PcScreenShuttleManager.getInstance().setDragState(true);
                } else {
                    // With neither text nor URI, dragType stays 0 while clipData and the bitmap
                    // remain stored and no mouse-down command is sent.
                    Logger.error("DragDropStartManager", "onDragStart clipData text and uri is null, clipData: " + item);
                }
            }
        }
    };

    /**
     * Registered only for windowscast drags and removed on its first event, so each registration
     * handles one drop.
     */
    private HwMultiDisplayDropListenerEx dropStartListener = new HwMultiDisplayDropListenerEx() {
        public void onDropStart(DragEvent dragEvent) {
            // Marked handled and unregistered before any check, so null or rejected events also
            // consume the registration.
            dropHandled = true;
            unregisterDropStartListener();
            if (dragEvent == null) {
                Logger.error("DragDropStartManager", "onDropStart DragEvent from WMS is null!");
                return;
            }
            Logger.info("DragDropStartManager", "onDropStart DragEvent data " + dragEvent);
            // Only drops armed by a windowscast drag start are processed; any other event is
            // dropped silently without a dropped message.
            if (!DragDropManager.getInstance().isDropHandling()) {
                Logger.info("DragDropStartManager", "should not handle this drop event, just return!");
                return;
            }
            CharSequence dropLabel = getDropLabel(dragEvent);
            // A label mismatch reports a drop with 0 through sendDragEventDroppedMsg so the sender
            // is not left waiting.
            if (!"windowscast".equals(dropLabel)) {
                Logger.info("DragDropStartManager", "onDropStart label is invalid : " + dropLabel);
                DragDropManager.getInstance().sendDragEventDroppedMsg(0);
                return;
            }
            ClipData clipData = dragEvent.getClipData();
            ClipData.Item item = clipData.getItemAt(0);
            if (item == null) {
                Logger.warn("DragDropStartManager", "onDropStart item is null, return;");
                DragDropManager.getInstance().sendDragEventDroppedMsg(0);
                return;
            }
            // Coordinates are truncated toward zero, e.g. 120.9 becomes 120 and -0.5 becomes 0.
            final int x = Float.valueOf(dragEvent.getX()).intValue();
            final int y = Float.valueOf(dragEvent.getY()).intValue();
            Logger.debug("DragDropStartManager", "onDropStart x: " + x + " y: " + y);
            CharSequence text = item.getText();
            // Text is checked before the URI, mirroring the priority used at drag start.
            if (!TextUtils.isEmpty(text)) {
                Logger.info("DragDropStartManager", "onDropStart text exists, call onDragTextDropped...");
                DragDropManager.getInstance().onDragTextDropped(x, y, text.toString());
                return;
            }
            Uri uri = item.getUri();
            if (uri == null) {
                Logger.error("DragDropStartManager", "onDropStart uri is null, return;");
                DragDropManager.getInstance().sendDragEventDroppedMsg(0);
                return;
            }
            Logger.info("DragDropStartManager", "onDropStart to call onDragFileDropped...");
            // Only the coordinates are passed; DragDropManager receives no URI from this call.
            DragDropManager.getInstance().onDragUriDropped(x, y);
        }
    };

    private Context context;

    /**
     * The application may be null at this point; getApplication retries the lookup later.
     */
    private DragDropManager2() {
        application = DragDropUtils.currentApplication();
    }

    /**
     * Returns the single instance that SingletonHolder creates when it is first loaded.
     */
    public static synchronized DragDropManager2 getInstance() {
        return DragDropManager2.SingletonHolder.getInstance();
    }

    /**
     * Walks event, ClipData and description in turn and returns null at the first missing link, so
     * callers compare the result with equals on a constant.
     */
    private CharSequence getDropLabel(DragEvent dragEvent) {
        if (dragEvent == null) {
            Logger.error("DragDropStartManager", "DragEvent from WMS is null!");
            return null;
        }
        ClipData clipData = dragEvent.getClipData();
        if (clipData == null) {
            Logger.error("DragDropStartManager", "clipData is null!");
            return null;
        }
        ClipDescription clipDescription = clipData.getDescription();
        if (clipDescription == null) {
            Logger.warn("DragDropStartManager", "onDropStart clipDescription is null, return;");
            return null;
        }
        return clipDescription.getLabel();
    }

    /**
     * Retries DragDropUtils.currentApplication while the cached value is null and keeps the first
     * non-null result.
     */
    private Application getApplication() {
        if (application == null) {
            application = DragDropUtils.currentApplication();
        }
        return application;
    }

    /**
     * Opens the URI through the content resolver and, only when the stream is a FileInputStream,
     * takes its channel size and queues the original URI; a null stream, another stream type or an
     * IOException returns 0 and queues nothing.
     */
    private long getOrdinaryFileUriSize(Uri uri) {
        long fileSize = 0;
        InputStream inputStream = null;
        try {
            inputStream = getApplication().getContentResolver().openInputStream(uri);
            if (inputStream != null) {
                if (inputStream instanceof FileInputStream) {
                    fileSize = ((FileInputStream) inputStream).getChannel().size();
                    uriQueue.offer(uri);
                    return fileSize;
                }
                Logger.error("DragDropStartManager", "getOrdinaryFileUriSize inputStream is not instanceof FileInputStream");
                return fileSize;
            }
            Logger.error("DragDropStartManager", "getOrdinaryFileUriSize inputStream is null");
            return fileSize;
        } catch (IOException e) {
            Logger.error("DragDropStartManager", "getOrdinaryFileUriSize inputStream IOException");
            return 0;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.error("DragDropStartManager", "getOrdinaryFileUriSize close IOException");
                }
            }
        }
    }

    /**
     * Used when the path-derived file is not visible locally; measures the stream, then either
     * queues a cached copy or a file URI for the given file.
     */
    private long getFileSizeFromStream(File file, Uri uri, boolean hasPermission) {
        long fileSize = 0;
        InputStream inputStream = null;
        try {
            inputStream = getApplication().getContentResolver().openInputStream(uri);
            if (inputStream != null) {
                if (inputStream instanceof FileInputStream) {
                    fileSize = ((FileInputStream) inputStream).getChannel().size();
                    // Caching applies only to content URIs outside the media authority when
                    // hasPermission is true; e.g. the share authority passes false and takes the
                    // else branch.
                    if (uri.toString().startsWith("content://") && !"media".equalsIgnoreCase(uri.getAuthority())
                            && hasPermission) {
                        // The size came from the channel, which does not move the read position,
                        // so the copy reads the whole stream from its start.
                        File cacheFile = createCacheFile(inputStream,
                                getFileName(DragDropManager.getInstance().getContext(), uri));
                        if (cacheFile != null && cacheFile.exists() && cacheFile.length() > 0) {
                            Logger.info("DragDropStartManager", "cache file success, file size is :" + fileSize);
                            uriQueue.offer(Uri.fromFile(cacheFile));
                        } else {
                            // A failed or empty copy yields 0 and queues nothing, so the item adds
                            // nothing to the total.
                            return 0;
                        }
                    } else {
                        uriQueue.offer(Uri.fromFile(file));
                    }
                    return fileSize;
                }
                Logger.error("DragDropStartManager", "inputStream is not instanceof FileInputStream");
                return fileSize;
            }
            Logger.error("DragDropStartManager", "inputStream is null");
            return fileSize;
        } catch (IOException e) {
            Logger.error("DragDropStartManager", "inputStream IOException");
            return 0;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.error("DragDropStartManager", "close IOException");
                }
            }
        }
    }

    // A drag starting within 1.5 s of the last virtual mouse press is treated as a virtual mouse drag.
    private boolean isRecentMouseDown() {
        long timeOffset = System.currentTimeMillis() - VirtualMouseKeyboardManager.getInstance().getLastMouseDownTime();
        Logger.debug("DragDropStartManager", "time offset between current and last mouse down is: " + timeOffset);
        // The bound is inclusive, so an offset of exactly 1500 still counts as recent.
        return timeOffset <= 1500L;
    }

    /**
     * Walks pull-parser events, reading the declared total from a totalSize element and resolving
     * each url element through getUriFileSize, which appends to uriQueue; the return value is the
     * declared total, not a sum of measured sizes.
     */
    private long parseXmlFileList(InputStream inputStream, DragFileListener listener) {
        XmlPullParser parser = Xml.newPullParser();
        Logger.info("DragDropStartManager", "XmlPullParser" + parser);
        long totalSize = 0;
        int eventType;
        try {
            parser.setInput(inputStream, "utf-8");
            eventType = parser.getEventType();
        } catch (XmlPullParserException e) {
            Logger.error("DragDropStartManager", "getEventType XmlPullParserException!");
            // If setInput fails the event type becomes 0, which is START_DOCUMENT, so the loop
            // still calls next and ends on the resulting exception.
            eventType = 0;
        }
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType != XmlPullParser.START_TAG) {
                Logger.warn("DragDropStartManager", "invalid XmlPullParser type: " + eventType);
            } else if ("totalSize".equals(parser.getName())) {
                try {
                    String sizeText = parser.nextText();
                    if (sizeText != null) {
                        // A later totalSize element overwrites an earlier one; text that does not
                        // parse keeps the previous value.
                        totalSize = Long.parseLong(sizeText);
                    }
                } catch (IOException e) {
                    Logger.error("DragDropStartManager", "parseXml totalSize IOException");
                } catch (XmlPullParserException e) {
                    Logger.error("DragDropStartManager", "parseXml totalSize XmlPullParserException");
                } catch (NumberFormatException e) {
                    Logger.error("DragDropStartManager", "parse fileSize: NumberFormatException occur");
                }
            } else if ("url".equals(parser.getName())) {
                String url;
                try {
                    url = parser.nextText();
                } catch (IOException e) {
                    Logger.error("DragDropStartManager", "parseXml url IOException]");
                    url = null;
                } catch (XmlPullParserException e) {
                    Logger.error("DragDropStartManager", "parseXml url XmlPullParserException");
                    url = null;
                }
                if (url != null) {
                    getUriFileSize(Uri.parse(url));
                    // Whenever the queue holds exactly one URI after a URL, an early onFileReady
                    // goes out with 50 as the count and the first file's name, so the receiver can
                    // start before the whole list is read.
                    if (uriQueue.size() == 1) {
                        listener.onFileReady(totalSize, 50, DragDropUtils.getFileName(context, uriQueue.peek()));
                    }
                }
            } else {
                Logger.warn("DragDropStartManager", "parser.getName: " + parser.getName());
            }
            try {
                // Any read error ends the loop as if the document were finished, keeping whatever
                // was queued so far.
                eventType = parser.next();
            } catch (IOException e) {
                Logger.error("DragDropStartManager", "parser IOException");
                eventType = XmlPullParser.END_DOCUMENT;
            } catch (XmlPullParserException e) {
                Logger.error("DragDropStartManager", "parser XmlPullParserException");
                eventType = XmlPullParser.END_DOCUMENT;
            }
        }
        Logger.info("DragDropStartManager", "parseXml totalNum: " + uriQueue.size() + ", fileSize: " + totalSize);
        return totalSize;
    }

    /**
     * Returns 0 when no application is available and -1 when the list file cannot be opened;
     * otherwise the summed or declared total size.
     */
    private long calculateClipFileSize(ClipData clipData, DragFileListener listener, int dragTotal) {
        // Starting from an empty queue keeps the queue size equal to the number of files found in
        // this call.
        uriQueue.clear();
        long totalSize = 0;
        int totalNum = 0;
        Logger.info("DragDropStartManager", "Clip File totalSize");
        Application mApplication = getApplication();
        if (mApplication == null) {
            Logger.error("DragDropStartManager", "get application is null !");
            return 0;
        }
        boolean isMoreThanMax = false;
        if (clipData != null) {
            int itemCount = clipData.getItemCount();
            // Items without a URI are skipped but still advance the index.
            while (totalNum < itemCount) {
                ClipData.Item item = clipData.getItemAt(totalNum);
                Uri uri = item.getUri();
                if (uri == null) {
                    Logger.warn("DragDropStartManager", "null uri for clip data item, index: " + totalNum);
                } else {
                    CharSequence desLabel = clipData.getDescription().getLabel();
                    // the uri points to an XML list of the dragged files
                    if ("urinummorethanmax".equals(desLabel)) {
                        isMoreThanMax = true;
                        InputStream fileIs = null;
                        try {
                            fileIs = getApplication().getContentResolver().openInputStream(uri);
                            totalSize = parseXmlFileList(fileIs, listener);
                        } catch (FileNotFoundException | SecurityException e) {
                            Logger.error("DragDropStartManager", "Get file size exception");
                            // -1 lets the caller tell an unreadable list from an empty result of
                            // 0.
                            return -1;
                        } finally {
                            if (fileIs != null) {
                                try {
                                    fileIs.close();
                                } catch (IOException e) {
                                    Logger.error("DragDropStartManager", "close IOException");
                                }
                            }
                        }
                        break;
                    } else {
                        // Each item's size is added; items that fail to resolve contribute 0 and
                        // queue nothing.
                        totalSize += getUriFileSize(uri);
                    }
                }
                totalNum++;
            }
        }
        Logger.info("DragDropStartManager", "Clip File totalSize is " + totalSize + ", totalNum is " + uriQueue.size());
        // Reports the final count unless the list label was used with a non-zero dragTotal; e.g.
        // list mode with dragTotal 3 leaves notification to the early calls in parseXmlFileList,
        // while ordinary items report whenever at least one URI was queued.
        if (uriQueue.size() > 0 && (dragTotal == 0 || !isMoreThanMax)) {
            String fileName = DragDropUtils.getFileName(context, uriQueue.peek());
            listener.onFileReady(totalSize, uriQueue.size(), fileName);
        }
        return totalSize;
    }

    /**
     * Copies the stream into the drag folder of the app's external files directory, named after
     * fileName or the current time in milliseconds when fileName is empty.
     */
    private File createCacheFile(InputStream inputStream, String fileName) {
        if (getApplication() == null) {
            return null;
        }
        File cacheDir = getApplication().getExternalFilesDir("drag");
        String path = TextUtils.isEmpty(fileName) ? Long.toString(System.currentTimeMillis()) : fileName;
        File cacheFile = new File(cacheDir, path);
        try {
            String cacheCanonicalPath = cacheFile.getCanonicalPath();
            String cacheDirCanonicalPath = cacheDir.getCanonicalPath();
            // A name that resolves outside the cache directory, such as ../x, is replaced with a
            // timestamp name.
            if (!cacheCanonicalPath.startsWith(cacheDirCanonicalPath + File.separator)) {
                cacheFile = new File(cacheDir, Long.toString(System.currentTimeMillis()));
            }
        } catch (IOException e) {
            Logger.error("DragDropStartManager", "Failed to cache the file");
            cacheFile = new File(cacheDir, Long.toString(System.currentTimeMillis()));
        }
        // With no stream the unwritten File object is returned, which the caller then rejects
        // because it does not exist or is empty.
        if (inputStream == null) {
            Logger.warn("DragDropStartManager", "cannot cache the file");
            return cacheFile;
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(cacheFile)) {
            byte[] buf = new byte[4096];
            while (true) {
                int len = inputStream.read(buf);
                if (len == -1) {
                    break;
                }
                fileOutputStream.write(buf, 0, len);
            }
        } catch (IOException e) {
            Logger.error("DragDropStartManager", "Failed to cache the file");
            // A partial copy is deleted and null returned, so no truncated file is queued.
            cacheFile.delete();
            return null;
        }
        return cacheFile;
    }

    /**
     * The reference is cleared only when this call recycles; an already-recycled bitmap stays
     * referenced.
     */
    private void recycleBitmap() {
        if (dragBitmap != null && !dragBitmap.isRecycled()) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
    }

    /**
     * Deletes the entries directly inside the drag cache folder that createCacheFile fills.
     */
    private void clearDragCache() {
        if (getApplication() == null) {
            return;
        }
        File cacheDir = getApplication().getExternalFilesDir("drag");
        File[] files = cacheDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Strips rootPath from the URI path to get a file system path; e.g. /root/sdcard/a.txt with
     * root /root becomes /sdcard/a.txt.
     */
    private long getFileSizeFromPath(Uri uri, String rootPath, Boolean hasPermission) {
        // A path shorter than the prefix cannot be stripped, so the original URI is measured
        // directly.
        if (uri.getPath().length() < rootPath.length()) {
            Logger.warn("DragDropStartManager", "path length is invalid, return original uri!");
            return getOrdinaryFileUriSize(uri);
        } else {
            String path = uri.getPath().substring(rootPath.length());
            File file = new File(path);
            if (!file.exists()) {
                Logger.warn("DragDropStartManager",
                        "The file may not exist or come from an external application and cannot be determined,"
                                + "try to get file input Stream");
                return getFileSizeFromStream(file, uri, hasPermission);
            } else if (isAppPrivateFile(file)) {
                Logger.warn("DragDropStartManager", "path is inside app storage, use original uri");
                return getOrdinaryFileUriSize(uri);
            } else {
                // An existing file outside app storage is queued as a file URI for the stripped
                // path.
                uri = Uri.fromFile(file);
                return getOrdinaryFileUriSize(uri);
            }
        }
    }

    /**
     * The trailing separator stops a sibling such as /data/app2 from matching /data/app; a missing
     * application or an IOException counts as private.
     */
    private boolean isAppPrivateFile(File file) {
        Application app = getApplication();
        if (app == null) {
            return true;
        }
        try {
            String filePath = file.getCanonicalPath() + File.separator;
            String dataDir = new File(app.getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
            return filePath.startsWith(dataDir);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Tries two provider authorities in order and returns the package of the first that resolves,
     * otherwise the default package name.
     */
    public static String getFileManagerPackageName(Context context) {
        if (context == null) {
            Logger.error("DragDropStartManager", "getFileManagerPkgName context is null");
            return "com.hihonor.filemanager";
        } else {
            ProviderInfo info = null;
            info = context.getPackageManager().resolveContentProvider("hfilemanager", 0);
            if (info != null) {
                return info.packageName;
            } else {
                info = context.getPackageManager().resolveContentProvider("hwfilemanager", 0);
                if (info != null) {
                    return info.packageName;
                } else {
                    Logger.warn("DragDropStartManager", "getFileManagerPkgName resolveContentProvider is null");
                    return "com.hihonor.filemanager";
                }
            }
        }
    }

    /**
     * Depends on a context only on the first call; later calls return the stored value whatever
     * context is passed.
     */
    private static final String getShareAuthority(Context context) {
        if (shareAuthority == null) {
            initShareAuthority(context);
        }

        return shareAuthority;
    }

    /**
     * Example: /a/b/c.txt gives c.txt; a path without a slash, or an empty one, gives an empty
     * string.
     */
    private static String getFileNameFromPath(String path) {
        return !TextUtils.isEmpty(path) && path.contains("/") ? path.substring(path.lastIndexOf("/") + 1, path.length())
                : "";
    }

    /**
     * For content URIs reads the _data column of the first row and keeps its last path part;
     * otherwise, or when that lookup yields nothing, falls back to the URI's last path segment.
     */
    private static String getFileName(Context context, Uri uri) {
        String res = "";
        Cursor cursor = null;
        try {
            if ("content".equals(uri.getScheme())) {
                cursor = context.getContentResolver().query(uri, new String[] {"_data"}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow("_data");
                        if (columnIndex > -1) {
                            res = cursor.getString(columnIndex);
                        }
                    }

                    cursor.close();
                }
            }
        } catch (IllegalArgumentException e) {
            Logger.error("DragDropStartManager", "IllegalArgumentException " + e);
        } catch (Exception e) {
            Logger.error("DragDropStartManager", "getRealFilePath Exception");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return TextUtils.isEmpty(res) ? uri.getLastPathSegment() : getFileNameFromPath(res);
    }

    /**
     * Chooses the path prefix and caching permission by authority; only the file manager share
     * authority passes hasPermission false, so its files are never copied to the cache.
     */
    private long getUriFileSize(Uri uri) {
        String uriAuth = uri.getAuthority();
        if (uriAuth == null) {
            Logger.error("DragDropStartManager", "generateAbsoluteUriFromContentUri auth is null!");
            return getFileSizeFromPath(uri, "/root", true);
        } else if (uriAuth.equals(getShareAuthority(DragDropManager.getInstance().getContext()))) {
            return getFileSizeFromPath(uri, "/root", false);
        } else if (uriAuth.equals("com.android.gallery3d.provider")) {
            return getFileSizeFromPath(uri, "/root", true);
        } else if (uriAuth.equals("com.tencent.mobileqq.fileprovider")) {
            return getFileSizeFromPath(uri, "/external_files/", true);
        } else if (uriAuth.equals("media")) {
            return getOrdinaryFileUriSize(uri);
        } else {
            return getFileSizeFromPath(uri, "/root", true);
        }
    }

    private static void initShareAuthority(Context context) {
        shareAuthority = getFileManagerPackageName(context) + ".share.fileprovider";
    }

    public Queue<Uri> getUriQueue() {
        return uriQueue;
    }

    public boolean isDropHandled() {
        return dropHandled;
    }

    /**
     * The stored context is the one used for file names in the onFileReady calls.
     */
    public void registerDragStartListener(Context context) {
        Logger.info("DragDropStartManager", "registerDragStartListener");
        this.context = context;
        WindowManagerEx.registerHwMultiDisplayBasicModeDragListener(dragStartListener);
    }

    public void registerDropStartListener() {
        Logger.info("DragDropStartManager", "registerDropStartListener");
        WindowManagerEx.registerDropListenerForMultiDisplay(dropStartListener);
    }

    public void unregisterDragStartListener() {
        Logger.info("DragDropStartManager", "unregisterDragStartListener");
        WindowManagerEx.unregisterHwMultiDisplayBasicModeDragListener();
    }

    public void unregisterDropStartListener() {
        Logger.info("DragDropStartManager", "unregisterDropStartListener");
        WindowManagerEx.unregisterDropListenerForMultiDisplay();
    }

    /**
     * Public entry for size calculation; overwrites uriQueue, so callers must read getUriQueue
     * after it returns.
     */
    public long calculateClipFileSizeOf(ClipData clipData, DragFileListener listener, int dragTotal) {
        return calculateClipFileSize(clipData, listener, dragTotal);
    }

    /**
     * Leaves uriQueue and dropHandled unchanged; only the per-drag snapshot is cleared.
     */
    public void resetDragState() {
        recycleBitmap();
        dragId = 0;
        dragType = 0;
        clipData = null;
        dragText = null;
    }

    /**
     * Deletes cached copies and frees the bitmap but keeps the other drag fields.
     */
    public void releaseDragResources() {
        clearDragCache();
        recycleBitmap();
    }

    public int getDragId() {
        return dragId;
    }

    public ClipData getClipData() {
        return clipData;
    }

    public Bitmap getBitmap() {
        return dragBitmap;
    }

    public String getDragText() {
        return dragText;
    }

    public int getDragType() {
        return dragType;
    }

    /**
     * The instance is created when this class is first loaded, i.e. on the first getInstance call.
     */
    private abstract static class SingletonHolder {
        private static final DragDropManager2 instance = new DragDropManager2();

        static DragDropManager2 getInstance() {
            return instance;
        }
    }
}
