package app.dragdrop2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DropFileHandlerTest {
    private static File write(File dir, String name, String text) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }

    private static Intent writeData(String relativePath, String savePath) {
        Intent intent = new Intent("com.hihonor.dorviro.WRITE_DATA_ACTION");
        intent.putParcelableArrayListExtra("uriList", new ArrayList<>(Collections.singletonList(
                Uri.parse("content://com.hihonor.dorviro.provider/external_storage_root/" + relativePath))));
        if (savePath != null) {
            intent.putExtra("savePath", savePath);
        }
        return intent;
    }

    // Dropped files move to the save path, a clash becomes a(1).txt, and the folder is opened
    // in the file manager, or a toast says there is none.
    @Test
    public void movesDroppedFilesRenamesClashAndOpensFolder() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File root = Environment.getExternalStorageDirectory();
        File save = new File(root, "Save");
        write(save, "a.txt", "old");
        File source = write(new File(root, "Download"), "a.txt", "new");

        new DropFileHandler().handleIntent(writeData("Download/a.txt", save.getPath() + "/"), activity);

        assertFalse(source.exists());
        assertEquals("old".length(), new File(save, "a.txt").length());
        assertTrue(new File(save, "a(1).txt").exists());
        assertEquals("File Manager is not installed.", ShadowToast.getTextOfLatestToast());

        PackageInfo fileManager = new PackageInfo();
        fileManager.packageName = "com.hihonor.filemanager";
        Shadows.shadowOf(activity.getPackageManager()).installPackage(fileManager);
        write(new File(root, "Download"), "b.txt", "b");

        new DropFileHandler().handleIntent(writeData("Download/b.txt", null), activity);

        File share = new File(root, "HONOR Share");
        assertTrue(new File(share, "b.txt").exists());
        Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.hihonor.filemanager", open.getPackage());
        assertEquals(share.getPath() + File.separator, open.getStringExtra("curr_dir"));
    }
}
