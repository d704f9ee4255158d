package it.jalmetro.vitaattiva;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.google.android.vending.expansion.downloader.Helpers;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * The parts of a device that the tests do, and no more: the store's expansion file, media info
 * for each data source, a laid-out screen.
 */
final class Device {

    static final long MAIN_EXP_SIZE = 90499072L;

    /** Puts the main expansion file in the obb folder as the store delivers it, with the given size. */
    static File placeExpansionFile(long size) throws IOException {
        Context c = RuntimeEnvironment.getApplication();
        File obb = new File(Helpers.getSaveFilePath(c), Helpers.getExpansionAPKFileName(c, true, 1));
        obb.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(obb, "rw")) {
            f.setLength(size);
        }
        return obb;
    }

    /** The media of every data source: one second long, as the device would read it. */
    static void mediaInfo() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The URI that the app's provider serves for res/raw/NAME. */
    static DataSource raw(String name) {
        return DataSource.toDataSource("content://it.jalmetro.vitaattiva.sanvincenzo.helpers.VideoProvider/res/raw/" + name);
    }

    /** A player the screen holds, to read back its source and state. */
    static MediaPlayer player(Object screen, String field) throws ReflectiveOperationException {
        Field f = screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (MediaPlayer) f.get(screen);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
