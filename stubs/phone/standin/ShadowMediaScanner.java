package standin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/** Stand-in for the phone's media scanner: each existing file passed to scanFile is added to the media store. */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {

    /**
     * Runs synchronously and calls back on the caller's thread before returning, ignoring
     * mimeTypes, unlike Android, whose scan runs asynchronously through a service connection.
     */
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            if (!new File(path).isFile()) {
                continue;
            }
            Uri table = tableFor(path);
            Uri uri;
            Cursor cursor = context.getContentResolver().query(table, new String[]{"_id"}, "_data = ?", new String[]{path}, null);
            if (cursor.moveToFirst()) {
                uri = Uri.withAppendedPath(table, cursor.getString(0));
            } else {
                ContentValues values = new ContentValues();
                values.put("_data", path);
                uri = context.getContentResolver().insert(table, values);
            }
            cursor.close();
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }

    static Uri tableFor(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".mp4") || p.endsWith(".3gp")) {
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        if (p.endsWith(".mp3") || p.endsWith(".m4a") || p.endsWith(".aac") || p.endsWith(".wav") || p.endsWith(".ogg")) {
            return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }
}
