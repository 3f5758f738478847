package dragdrop;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.android.app.WindowManagerEx;

/**
 * Drag shadows and system drags of the drag-and-drop modules: the shadows drawn for text and
 * files, the drags started from the floating view, and the drag events delivered at the drop
 * point through the window manager.
 */
public abstract class DragUtils {
    private static final String TAG = "DragUtils";
    private static final int TEXT_SIZE = 36;
    private static final int PADDING = 16;
    private static final int MAX_SHADOW_CHARS = 20;
    private static final int MAX_FULL_CHARS = 40;
    private static final int MAX_FULL_LINES = 5;
    private static final int ICON_WIDTH = 120;
    private static final int ICON_HEIGHT = 150;

    /** One line of the text, shortened, as the drag shadow on the phone. */
    public static Bitmap createTextBitmap(String text) {
        String line = text.length() > MAX_SHADOW_CHARS ? text.substring(0, MAX_SHADOW_CHARS) + "…" : text;
        return drawLines(new String[] {line.replace('\n', ' ')});
    }

    /** The text over up to five lines, as the shadow sent to the peer when the system gave none. */
    public static Bitmap textFullAsBitmap(String text) {
        String value = text == null ? "" : text;
        int count = Math.min(MAX_FULL_LINES, (value.length() + MAX_FULL_CHARS - 1) / MAX_FULL_CHARS);
        String[] lines = new String[Math.max(1, count)];
        for (int i = 0; i < lines.length; i++) {
            int start = i * MAX_FULL_CHARS;
            lines[i] = start >= value.length() ? "" : value.substring(start, Math.min(value.length(), start + MAX_FULL_CHARS));
        }
        return drawLines(lines);
    }

    /** A file icon coloured by the file type, with the extension and, for several files, their count. */
    public static Bitmap createFileIconBitmap(Context context, String ext, int count) {
        Bitmap bitmap = Bitmap.createBitmap(ICON_WIDTH, ICON_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(FileExtensionTypes.getType(ext));
        canvas.drawRoundRect(new RectF(0, 0, ICON_WIDTH, ICON_HEIGHT), PADDING, PADDING, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(TEXT_SIZE);
        paint.setTextAlign(Paint.Align.CENTER);
        String label = ext == null ? "" : ext.toUpperCase(java.util.Locale.ROOT);
        canvas.drawText(label.length() > 4 ? label.substring(0, 4) : label, ICON_WIDTH / 2f, ICON_HEIGHT / 2f, paint);
        if (count > 1) {
            canvas.drawText(String.valueOf(count), ICON_WIDTH / 2f, ICON_HEIGHT - PADDING, paint);
        }
        return bitmap;
    }

    public static boolean startDragText(Context context, View view, String label, String text, Bitmap shadow, Point point) {
        ClipData data = new ClipData(new ClipDescription(label, new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN}),
                new ClipData.Item(text));
        return startDrag(context, view, data, shadow, point);
    }

    public static boolean startDragUri(Context context, View view, String label, Uri uri, Bitmap shadow, Point point) {
        ClipData data = new ClipData(new ClipDescription(label, new String[] {ClipDescription.MIMETYPE_TEXT_URILIST}),
                new ClipData.Item(uri));
        return startDrag(context, view, data, shadow, point);
    }

    public static ClipData createEmptyClipData() {
        return new ClipData(new ClipDescription("windowscast", new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN}),
                new ClipData.Item(""));
    }

    /**
     * Delivers one drag event (DragEvent actions 1-4) at the drop point; 10000 saves the window
     * under the point for the events that follow and 10001 clears it.
     */
    public static void dispatchDragEvent(int action, int x, int y, int displayId, ClipData data) {
        boolean result = WindowManagerEx.injectDragEvent(action, x, y, data);
        Logger.debug(TAG, "dispatchDragEvent action: " + action + " result: " + result);
    }

    public static boolean isDragInProcess() {
        return WindowManagerEx.isDragInProgress();
    }

    public static void setDragShadowVisible(boolean visible) {
        WindowManagerEx.setDragShadowVisible(visible);
    }

    // The floating view is moved to the point first, so the system drag starts there.
    private static boolean startDrag(Context context, View view, ClipData data, Bitmap shadow, Point point) {
        if (point != null && view.getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            params.x = point.x;
            params.y = point.y;
            context.getSystemService(WindowManager.class).updateViewLayout(view, params);
        }
        View.DragShadowBuilder builder = new View.DragShadowBuilder(view) {
            @Override
            public void onProvideShadowMetrics(Point size, Point touch) {
                size.set(shadow.getWidth(), shadow.getHeight());
                touch.set(shadow.getWidth() / 2, shadow.getHeight() / 2);
            }

            @Override
            public void onDrawShadow(Canvas canvas) {
                canvas.drawBitmap(shadow, 0, 0, null);
            }
        };
        return view.startDragAndDrop(data, builder, null, View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ);
    }

    private static Bitmap drawLines(String[] lines) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TEXT_SIZE);
        float width = 1;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        int lineHeight = TEXT_SIZE + PADDING / 2;
        Bitmap bitmap = Bitmap.createBitmap((int) width + 2 * PADDING, lines.length * lineHeight + PADDING,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        paint.setColor(Color.BLACK);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], PADDING, (i + 1) * lineHeight, paint);
        }
        return bitmap;
    }
}
