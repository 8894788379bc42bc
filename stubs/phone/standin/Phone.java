package standin;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for what the phone has and Robolectric lacks, shared by the start and the tests: GLES 2, mounted
 * external storage, the storage permissions, the media store and scanner, MediaPlayer's knowledge of real media
 * files (durations read by Debian's ffprobe), the frames server, and running the services the app starts.
 */
public class Phone {

    public static Application setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles = new ConfigurationInfo();
        gles.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        final Field source = DataSource.class.getDeclaredField("dataSource");
        source.setAccessible(true);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                try {
                    String path = ((String) source.get(dataSource)).replace("file://", "");
                    return new File(path).isFile() ? new ShadowMediaPlayer.MediaInfo(durationMs(path), 0) : null;
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        FramesServer.start();
        return app;
    }

    /** The phone runs each service the app started: its onCreate and onStartCommand, then its worker's queue. */
    public static void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class serviceClass = Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1);
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // only loopers that loop (a service's HandlerThread); a pool thread may hold one it never loops
                if (looper != Looper.getMainLooper() && looper.getThread() instanceof HandlerThread) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The length of a media file in ms, as the phone's media framework reads it (here Debian's ffprobe). */
    public static int durationMs(String path) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path)
                    .redirectErrorStream(true).start();
            String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
            p.waitFor();
            return (int) (Double.parseDouble(line.trim()) * 1000);
        } catch (Exception e) {
            return 0;
        }
    }
}
