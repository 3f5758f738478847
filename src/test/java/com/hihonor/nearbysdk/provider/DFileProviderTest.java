package com.hihonor.nearbysdk.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class DFileProviderTest {
    // Job 5: a received file in the drag cache is shared under the app's authority and readable through it.
    @Test
    public void sharesCachedFileUnderAppAuthority() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStorageDirectory(), "Documents/HONOR Share/.HnDorviRo_DragDropCache");
        dir.mkdirs();
        File file = new File(dir, "a.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("hello");
        }
        Uri uri = FileProvider.getUriForFile(app, "com.hihonor.dorviro.provider", file);
        assertEquals("com.hihonor.dorviro.provider", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals("hello", new String(in.readAllBytes()));
        }
    }
}
