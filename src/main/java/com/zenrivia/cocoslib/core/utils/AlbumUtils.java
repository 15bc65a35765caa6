/*
 * Copies image files into a cache path and writes decoded images into the shared Pictures
 * collection, reporting every failure as an IOException. saveToCache is a plain byte copy.
 * saveAlbum decodes the file to a Bitmap and re-encodes it. On API 29 and up it writes through
 * MediaStore; below that it writes a file directly and can request a media scan. The shared
 * instance holds no state, so calls don't depend on each other.
 */
package com.zenrivia.cocoslib.core.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an image into the app's cache and saves it into the device's photo album. Both throw on
 * failure.
 */
public class AlbumUtils {
    private static final AlbumUtils instance = new AlbumUtils();

    public static AlbumUtils getInstance() {
        return instance;
    }

    /** Copies the image file src to dst, making dst's folders. */
    public void saveToCache(String src, String dst) throws IOException {
        File target = new File(dst);
        File parent = target.getParentFile();
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists, which would otherwise raise an error. A null parent means dst has no folder
        // part, so nothing is created.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // Both streams close even when a read or write throws. An existing dst is truncated and
        // overwritten.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            // Copies in 8 KiB chunks. read returns -1 only at end of file, and n may be smaller
            // than the buffer on the last chunk, hence writing exactly n bytes.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Puts the image at path into the album (Pictures) as image/format. notify lets the gallery
     * know of a file written below API 29; above, MediaStore itself does.
     */
    public void saveAlbum(Context context, String path, String format, int quality, boolean notify) throws IOException {
        // decodeFile returns null instead of throwing for a missing or undecodable image, so that
        // case is turned into an IOException here.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) throw new IOException("cannot decode " + path);
        // Only "png", in any letter case, gives PNG; every other format value, such as "jpg", is
        // compressed as JPEG. PNG output ignores quality.
        Bitmap.CompressFormat compressFormat = "png".equalsIgnoreCase(format)
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        // The name is IMG_, then the current time in milliseconds, then the format, so two saves
        // in the same millisecond share a name.
        String name = "IMG_" + System.currentTimeMillis() + "." + format;
        // From API 29 a row is inserted with Pictures as its relative path, and the bytes are
        // streamed through the returned content URI instead of a file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + format);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // insert returns null when the provider refuses the row.
            if (uri == null) throw new IOException("MediaStore insert failed");
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // A null stream and a false from compress both mean nothing usable was written.
                if (out == null || !bitmap.compress(compressFormat, quality, out)) {
                    throw new IOException("cannot write " + uri);
                }
            }
        } else {
            // Below API 29 the file goes straight into the public Pictures folder, which is
            // created if absent.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File file = new File(dir, name);
            try (OutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(compressFormat, quality, out)) throw new IOException("cannot write " + file);
            }
            // scanFile is asynchronous and is given no completion callback, so the method returns
            // before the gallery has seen the file.
            if (notify) {
                MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{"image/" + format}, null);
            }
        }
    }
}
