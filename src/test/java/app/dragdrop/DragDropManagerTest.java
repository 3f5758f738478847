package app.dragdrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.moduleBusiness.permission.PermissionRequestActivity;

import dragdrop.DragDialogHelper;
import dragdrop.DragDropUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DragDropManagerTest {
    // What DragDropManager hands to the peer side, one "method args" line per call.
    private final BlockingQueue<String> sent = new LinkedBlockingQueue<>();
    private final List<String> dropped = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("ext");
        DragFileListener listener = (DragFileListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DragFileListener.class}, (proxy, method, args) -> {
                    StringBuilder line = new StringBuilder(method.getName());
                    for (Object arg : args == null ? new Object[0] : args) {
                        line.append(' ').append(arg instanceof byte[] ? "png" : String.valueOf(arg));
                    }
                    sent.add(line.toString());
                    return null;
                });
        DragDropManager.getInstance().init(app);
        DragDropManager.getInstance().setDragFileListener(listener);
        DragDropUtils.init();
    }

    @After
    public void endTransferDialogs() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DragDialogHelper.dismissPreparingDialog();
        DragDialogHelper.showPreparingDialog();
    }

    private String next(String method) throws InterruptedException {
        for (String line; (line = sent.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (line.startsWith(method + " ") || line.equals(method)) {
                return line;
            }
        }
        throw new AssertionError("no " + method);
    }

    private static File write(File dir, String name, String text) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }

    private View dropTarget() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View target = new View(activity);
        root.addView(target, new FrameLayout.LayoutParams(-1, -1));
        activity.setContentView(root);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        target.setOnDragListener((v, event) -> {
            if (event.getAction() == DragEvent.ACTION_DROP) {
                ClipData.Item item = event.getClipData().getItemAt(0);
                dropped.add(event.getClipDescription().getLabel() + " " + (item.getUri() != null ? item.getUri() : item.getText()));
            }
            return true;
        });
        return target;
    }

    private static DragEvent dropEvent(ClipData data) {
        return DragEvent.obtain(DragEvent.ACTION_DROP, 100, 300, 0, 0, 0, null, data.getDescription(), data, null, null, true);
    }

    private static ClipData windowscast(ClipData.Item item, String mimeType) {
        return new ClipData(new ClipDescription("windowscast", new String[] {mimeType}), item);
    }

    // A phone drag of text, then of files, is offered to the PC; the files go out on release.
    @Test
    public void phoneDragOfTextThenFilesGoesToPeer() throws Exception {
        Bitmap shadow = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        DragDropManager manager = DragDropManager.getInstance();

        WindowManagerEx.startDrag(ClipData.newPlainText("note", "hello"), shadow);
        assertEquals("onFileCount 3", next("onFileCount"));
        manager.handleDragDropState(0);
        assertTrue(next("onDataChunk").startsWith("onDataChunk hello "));

        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        File a = write(dir, "a.txt", "abc");
        File b = write(dir, "b.txt", "defg");
        String share = "content://com.hihonor.filemanager.share.fileprovider/root";
        ClipData files = new ClipData(new ClipDescription("files", new String[] {"text/uri-list"}),
                new ClipData.Item(Uri.parse(share + a.getPath())));
        files.addItem(new ClipData.Item(Uri.parse(share + b.getPath())));
        WindowManagerEx.startDrag(files, shadow);
        next("onFileCount");
        manager.handleDragDropState(0);
        assertTrue(next("onImageChunk").startsWith("onImageChunk 0 "));
        assertEquals("onFileReady 7 2 a.txt", next("onFileReady"));

        manager.handleSendState(1);
        assertTrue(next("onTransferInfo").matches("onTransferInfo 2 a\\.txt\\|b\\.txt -?\\d+ 7"));
        manager.handleSendState(2);
        assertEquals("onDragEvent 2", next("onDragEvent"));
        assertEquals("onFileLists " + Arrays.asList(a.getPath(), b.getPath()) + " [a.txt, b.txt]", next("onFileLists"));
    }

    // Text the PC drops lands in the view under the drop point as a system drop.
    @Test
    public void pcTextDropLandsInViewUnderPoint() throws Exception {
        dropTarget();
        ClipData text = windowscast(new ClipData.Item("from pc"), ClipDescription.MIMETYPE_TEXT_PLAIN);
        DragDropManager.getInstance().startDragAndDropText("from pc");
        WindowManagerEx.startDrag(text, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        WindowManagerEx.drop(dropEvent(text));

        assertEquals("onRetry 0", next("onRetry"));
        assertEquals(Collections.singletonList("windowscast from pc"), dropped);
    }

    // A PC file drop is accepted through PermissionRequestActivity when storage allows, answered
    // with overload when it doesn't; once the files arrive they are handed on and offered as a
    // FileProvider clip.
    @Test
    public void pcFileDropIsSavedAndOfferedAsProviderClip() throws Exception {
        DragDropManager manager = DragDropManager.getInstance();
        dropTarget();
        ClipData icon = windowscast(new ClipData.Item(Uri.parse("")), ClipDescription.MIMETYPE_TEXT_URILIST);

        for (int free : new int[] {1, 1000}) {
            ShadowStatFs.registerStats("/", 1000, free, free);
            manager.handleDragDropFileToAndroid(0, "a.txt", 1, 3 * 4096L);
            WindowManagerEx.startDrag(icon, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
            WindowManagerEx.drop(dropEvent(icon));
            Intent save = Shadows.shadowOf(app).getNextStartedActivity();
            assertEquals("com.hihonor.dorviro.SAVE_FILE_ACTION", save.getAction());
            Robolectric.buildActivity(PermissionRequestActivity.class, save).setup();
            assertEquals(free == 1 ? "onRetry 2" : "onRetry 1", next("onRetry"));
        }

        manager.handleDragDropFileToAndroid(1, "a.txt", 1, 3);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DragDialogHelper.dismissPreparingDialog(); // the session side: the files have arrived
        assertEquals("onStart", next("onStart"));
        write(new File(DragDropUtils.DRAG_CACHE_DIR), "a.txt", "abc");
        manager.onFilesReceived(Collections.singletonList(DragDropUtils.DRAG_CACHE_DIR + "a.txt"));
        assertEquals(1, dropped.size());
        assertTrue(dropped.get(0), dropped.get(0).matches("windowscast end 1/1 content://com\\.hihonor\\.dorviro\\.provider/"
                + ".*/Documents/HONOR%20Share/\\.HnDorviRo_DragDropCache/a\\.txt"));
    }

    // A peer drag is reported once, when the pointer comes back with the drag flag.
    @Test
    public void peerDragIsReportedOnlyForTheShuttleThatEndsIt() {
        DragDropManager manager = DragDropManager.getInstance();
        manager.handleDragDropState(3);
        manager.checkDragState(1);
        assertEquals("onFileCount 2", sent.poll());
        manager.checkDragState(1);
        assertNull(sent.poll());
    }

    // A PC cancel of a file whose name is over 220 bytes, with its only dot near the start, clears
    // the shortened cached copy.
    @Test
    public void cancelOfOverLongNameWithEarlyDotClearsShortenedCache() throws Exception {
        String name = "v1." + String.join("", Collections.nCopies(240, "x"));
        File cached = write(new File(DragDropUtils.DRAG_CACHE_DIR), name.substring(0, 220), "abc");
        DragDropManager.getInstance().handleDragDropFileToAndroid(1, name, 1, 3);
        assertFalse(cached.exists());
    }
}
