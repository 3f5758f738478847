package com.hihonor.moduleDragDrop.fileprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import dragdrop.DragDropUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class DistributedFileProviderTest {
    // A received non-media file offered to a chat app is served by its key; an unknown key is refused.
    @Test
    public void servesPendingFileByKeyAndRefusesUnknownKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = receivedFile("doc.pdf", "pdf!");
        Uri uri = offerToChatApp(file);
        assertEquals("com.hihonor.dorviro.moduledragdrop.distributedfileprovider", uri.getAuthority());

        ContentResolver resolver = app.getContentResolver();
        assertEquals("application/pdf", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("doc.pdf 4 " + file.getPath(), cursor.getString(0) + " " + cursor.getLong(1) + " " + cursor.getString(2));
        }
        try (InputStream in = resolver.openInputStream(uri)) {
            assertEquals("pdf!", new String(in.readAllBytes()));
        }

        Uri unknown = Uri.parse("content://" + uri.getAuthority() + "/00000000");
        try (Cursor cursor = resolver.query(unknown, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
        assertEquals("", resolver.getType(unknown));
        assertNull(resolver.openInputStream(unknown));
    }

    // A chat app asking for an id column before the name still reads each value under its own column.
    @Test
    public void unknownColumnKeepsTheOthersInPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = offerToChatApp(receivedFile("a.pdf", ""));
        String[] projection = {"_id", OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        try (Cursor cursor = app.getContentResolver().query(uri, projection, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("a.pdf 0", cursor.getString(1) + " " + cursor.getLong(2));
        }
    }

    private static File receivedFile(String name, String content) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Documents/HONOR Share/dragfile_temp");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(content);
        }
        return file;
    }

    private static Uri offerToChatApp(File file) {
        Uri scanned = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.hihonor.dorviro.provider", file);
        return DragDropUtils.buildMediaClipData(scanned, file.getPath(), file.getName(), true, "com.tencent.mm")
                .getItemAt(0).getUri();
    }
}
