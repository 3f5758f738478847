package com.hihonor.nearbysdk.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import dragdrop.DragDropUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class DFileProviderTest {
    // The clip the app drops for a received file in the drag cache is readable through its provider.
    @Test
    public void dropClipOfCachedFileIsReadable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DragDropUtils.init();
        File dir = new File(DragDropUtils.DRAG_CACHE_DIR);
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "a.txt"))) {
            writer.write("hello");
        }
        Uri uri = DragDropUtils.buildDragClipData(0, 0, "a.txt").getItemAt(0).getUri();
        assertEquals("com.hihonor.dorviro.provider", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals("hello", new String(in.readAllBytes()));
        }
    }
}
