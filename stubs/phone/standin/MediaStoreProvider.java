package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stand-in for the phone's media store (authority "media"), which Robolectric lacks: tables images, video and
 * audio under content://media/external/<table>/media[/id], with the columns the app queries. Rows are filled
 * from their file (_data) as the phone's media provider does; openFile opens that file, and a video's thumbnail
 * is its first frame.
 */
public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Rows live in an in-memory database, so they are lost whenever the provider is created
        // again, unlike the phone's media store, which keeps them across restarts.
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video", "audio"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                    + " title TEXT, mime_type TEXT, _size INTEGER, duration INTEGER, date_added INTEGER,"
                    + " date_modified INTEGER, datetaken INTEGER, bucket_id TEXT, bucket_display_name TEXT,"
                    + " artist TEXT, album TEXT, width INTEGER, height INTEGER, orientation INTEGER)");
        }
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 4) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File file = new File(values.getAsString("_data"));
        String name = file.getName();
        putIfAbsent(values, "_display_name", name);
        putIfAbsent(values, "title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        putIfAbsent(values, "bucket_display_name", file.getParentFile().getName());
        putIfAbsent(values, "bucket_id", String.valueOf(file.getParent().toLowerCase().hashCode()));
        putIfAbsent(values, "_size", file.length());
        putIfAbsent(values, "date_added", System.currentTimeMillis() / 1000);
        putIfAbsent(values, "date_modified", file.lastModified() / 1000);
        if (!table(uri).equals("images")) {
            putIfAbsent(values, "duration", Phone.durationMs(file.getPath()));
        }
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    private static void putIfAbsent(ContentValues values, String key, Object value) {
        if (!values.containsKey(key)) {
            values.put(key, String.valueOf(value));
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Gives one fixed type per table, whatever the row's mime_type column holds, unlike the
        // phone's media store, which reports the item's own MIME type.
        return table(uri).equals("video") ? "video/mp4" : table(uri).equals("audio") ? "audio/mpeg" : "image/jpeg";
    }

    /** A video's thumbnail, as the phone's media store makes it: its first frame (here by Debian's ffmpeg). */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        if (!table(uri).equals("video") || !mimeTypeFilter.startsWith("image/")) {
            return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
        }
        try {
            File thumb = File.createTempFile("thumb", ".jpg");
            File video = new File(data(uri));
            new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-i", video.getPath(), "-frames:v", "1", thumb.getPath())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
            return new AssetFileDescriptor(ParcelFileDescriptor.open(thumb, ParcelFileDescriptor.MODE_READ_ONLY), 0, thumb.length());
        } catch (IOException | InterruptedException e) {
            throw new FileNotFoundException(e.toString());
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(data(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    private String data(Uri uri) throws FileNotFoundException {
        Cursor cursor = query(uri, new String[]{"_data"}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }
}
