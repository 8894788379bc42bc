package com.velvenor.musicvideomaker2018;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The user's own files on the phone: photos and songs on external storage, scanned into the media store. */
public class Fixtures {

    /** A w×h JPEG of one colour in DCIM/album, scanned; returns its content URI as the gallery gives it. */
    public static String photo(String album, String name, int w, int h, int color) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album + "/" + name + ".jpg");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        // Quality 95 keeps a one-colour photo close to its colour, and the tests still allow a
        // margin.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        // The scanned URI's last path segment is the row id, appended to the images table URI.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, scan(file)).toString();
    }

    /** A song of the given seconds made by Debian's ffmpeg in Music/, scanned; returns its path. */
    public static String song(String name, int seconds) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + name + ".mp3");
        file.getParentFile().mkdirs();
        // The test machine needs ffmpeg on its PATH. The song is a 440 Hz sine at 32 kbit/s.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-b:a", "32k", file.getPath()).redirectErrorStream(true).start();
        // Nothing reads ffmpeg's merged output, so the stream is closed rather than left to fill.
        p.getInputStream().close();
        p.waitFor();
        scan(file);
        return file.getPath();
    }

    /** A 1 s 160x160 mp4 made by Debian's ffmpeg at dir/name.mp4 on external storage, scanned; returns its path. */
    public static String video(String dir, String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), dir + "/" + name + ".mp4");
        file.getParentFile().mkdirs();
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x160:rate=10",
                "-t", "1", "-pix_fmt", "yuv420p", file.getPath()).redirectErrorStream(true).start();
        p.getInputStream().close();
        p.waitFor();
        scan(file);
        return file.getPath();
    }

    private static String scan(File file) {
        final String[] id = new String[1];
        MediaScannerConnection.scanFile(RuntimeEnvironment.getApplication(), new String[]{file.getPath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        id[0] = uri.getLastPathSegment();
                    }
                });
        // id is read as soon as scanFile returns, so it is only set when the scan completes inside
        // that call.
        return id[0];
    }
}
