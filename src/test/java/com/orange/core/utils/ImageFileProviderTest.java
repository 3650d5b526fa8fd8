/*
 * Robolectric test of ImageFileProvider. Files live under an sdkDir folder in the cache, files or
 * external files directory; they are written from bitmaps, shared as content URIs and cleared.
 * Views and activities are drawn to bitmaps.
 */
package com.orange.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;

import com.orange.core.screen.ScreenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageFileProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sdkDirPathsSaveClearAndShareThroughTheFileProvider() {
        // Each path is the base directory, then /sdkDir/, then the name.
        assertEquals(app.getCacheDir() + "/sdkDir/a.png", ImageFileProvider.getCacheDir(app, "a.png"));
        assertEquals(app.getFilesDir() + "/sdkDir/a.png", ImageFileProvider.getFilesDir(app, "a.png"));
        assertEquals(app.getExternalFilesDir("") + "/sdkDir/a.png", ImageFileProvider.getExternalFilesDir(app, "a.png"));

        String[] paths = {ImageFileProvider.getCacheDir(app, "sub/a.png"), ImageFileProvider.getFilesDir(app, "a.png"),
                ImageFileProvider.getExternalFilesDir(app, "a.png")};
        String[] uris = {"cache/sub/a.png", "files/a.png", "external_files/a.png"};
        Bitmap small = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < paths.length; i++) {
            // The save creates missing folders such as sub and returns the path it wrote.
            assertEquals(paths[i], ImageFileProvider.saveBitmapToFile(small, paths[i]));
            // The URI uses one fixed authority whatever package is passed, and names the root as
            // cache, files or external_files ahead of the relative path.
            assertEquals("content://com.veltevio.sdk.leidian.fileprovider/" + uris[i],
                    ImageFileProvider.fileToUri(app, "com.other.app", new File(paths[i])));
        }
        // A bitmap that failed to decode comes in as null; writing it fails after the file exists.
        String failed = ImageFileProvider.getCacheDir(app, "failed.png");
        assertNull(ImageFileProvider.saveBitmapToFile(null, failed));
        // A null bitmap returns null and leaves no file behind.
        assertFalse(new File(failed).exists());
        assertEquals(failed, ImageFileProvider.saveBitmapToFile(small, failed));
        assertTrue(new File(failed).length() > 0);
        File saved = new File(paths[0]);
        long length = saved.length();
        assertTrue(length > 0);
        ImageFileProvider.saveBitmapToFile(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), paths[0]);
        // Saving to a path that already holds a file keeps the old file, so the length stays the
        // same even for a larger bitmap.
        assertEquals(length, saved.length());

        ImageFileProvider.clearCacheDir(app);
        ImageFileProvider.clearFilesDir(app);
        ImageFileProvider.clearExternalFilesDir(app);
        for (String path : paths) {
            assertFalse(new File(path).exists());
        }
        // Clearing deletes the files and the sub folder but keeps sdkDir itself, now empty.
        assertTrue(new File(app.getCacheDir(), "sdkDir").isDirectory());
        assertEquals(0, new File(app.getCacheDir(), "sdkDir").list().length);
        // A file that no longer exists gives a null URI.
        assertNull(ImageFileProvider.fileToUri(app, "com.other.app", saved));
    }

    @Test
    public void viewsAndActivitiesBecomeBitmaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The bitmap takes the size asked for, not the view's own size.
        Bitmap view = ImageFileProvider.viewToBitmap(new View(activity), 30, 20);
        assertEquals(30, view.getWidth());
        assertEquals(20, view.getHeight());
        Bitmap screen = ImageFileProvider.activityToBitmap(activity);
        // An activity is captured at ScreenUtil's screen size.
        assertEquals(ScreenUtil.getInstance(activity).getScreenWidth(), screen.getWidth());
        assertEquals(ScreenUtil.getInstance(activity).getScreenHeight(), screen.getHeight());
    }
}
