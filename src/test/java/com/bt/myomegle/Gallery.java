/*
 * Serves test images to the app under the authority "gallery". add writes a one-colour PNG into
 * the app's cache folder and returns a content uri whose last segment is the file name; query and
 * openFile turn that segment back into the same cache file. query answers with the file's absolute
 * path in the DATA column. When the uri carries the nopath parameter, it answers instead with an
 * empty cursor that has only DISPLAY_NAME, so tests can cover both ways the app resolves a picked
 * image. The insert, update and delete methods change nothing.
 */
package com.bt.myomegle;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The phone's gallery: picked images as content:// uris, with their file path.
 */
public class Gallery extends ContentProvider {

    /** Puts a w x h image in the gallery and returns its uri. */
    public static Uri add(String name, int w, int h) throws IOException {
        // Registers this provider under the authority gallery, so a resolver in the app can answer
        // the uri returned below.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is ignored for PNG, which is lossless, so the stored file keeps exactly
            // w x h pixels, for example 1024 x 768.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.parse("content://gallery/" + file.getName());
    }

    /** The same image from a provider whose answer has no file path column. */
    public static Uri withoutPath(Uri uri) {
        // The query parameter leaves the last path segment unchanged, so file() still finds the
        // image while query() takes the no-path branch.
        return uri.buildUpon().appendQueryParameter("nopath", "1").build();
    }

    private File file(Uri uri) {
        return new File(getContext().getCacheDir(), uri.getLastPathSegment());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (uri.getQueryParameter("nopath") != null) {
            // No row at all, not just another column: a caller looking for a path finds none.
            return new MatrixCursor(new String[]{MediaStore.Images.Media.DISPLAY_NAME});
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[]{file(uri).getAbsolutePath()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
