/*
 * Robolectric tests of SoundManager, reached through a started HallRun and its bridge, covering
 * local and remote sounds, the cache file rule and looping music. Sounds go to a SoundPool read by
 * reflection. Its shadow must be told each path finished loading before a play can be checked.
 * Remote sounds are first downloaded to the file named by getCachePath, so the test polls until
 * the pool knows that path. Music runs on the MediaPlayer of a MediaHelper, which needs media info
 * registered with ShadowMediaPlayer before it can prepare.
 */
package app.ad;

import static app.ad.HallRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;

import com.xiaowanzi.gamelibrary.GameLibrary;
import com.xiaowanzi.gamelibrary.common.MediaHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

    /**
     * getDeclaredField looks only at owner's own class, not its superclasses, so a renamed field
     * or one moved into a parent fails with NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The page's sounds play from the game's files, a remote one is fetched once; music loops and stops. */
    @Test
    public void soundsAndMusicPlay() throws Exception {
        HallRun run = new HallRun().start();
        HallBridge bridge = run.bridge;
        SoundManager sounds = bridge.getMusicPlayer();
        String dir = bridge.hallView.getGameDir();

        bridge.playSound("a.mp3", 1);
        // Runs the work playSound posted to the main looper before the pool is read and notified.
        shadowOf(Looper.getMainLooper()).idle();
        SoundPool pool = (SoundPool) field(sounds, "soundPool");
        // Reports the load of the game-dir file as finished; the play check on the next line
        // depends on it.
        shadowOf(pool).notifyPathLoaded(dir + "/a.mp3", true);
        assertTrue(shadowOf(pool).wasPathPlayed(dir + "/a.mp3"));
        // Playing with the second argument 1 also vibrated the device, and the shadow vibrator
        // pins that length.
        assertEquals(50, shadowOf((Vibrator) run.hall.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        String remote = run.baseUrl + "snd/hit.mp3";
        String cached = sounds.getCachePath(remote);
        // Plays the remote sound twice; the single server hit checked below shows that the second
        // play reused the cached file instead of fetching again.
        for (int i = 0; i < 2; i++) {
            bridge.playSound(remote, 0);
            // notifyPathLoaded throws IllegalArgumentException until the pool has been asked to
            // load that path, which happens only after the download; waitFor retries until it
            // stops throwing.
            waitFor(() -> {
                try {
                    shadowOf(pool).notifyPathLoaded(cached, true);
                    return true;
                } catch (IllegalArgumentException notLoadedYet) {
                    return false;
                }
            });
        }
        assertTrue(shadowOf(pool).wasPathPlayed(cached));
        // The cache file holds the downloaded body, 3 bytes here.
        assertEquals(3, new File(cached).length());
        assertEquals(1, (int) run.hits.get("/snd/hit.mp3"));

        // Without media info for this data source the shadow player cannot prepare; this gives a
        // 60000 ms track with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + "/bgm.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        bridge.playMusic("bgm.mp3", 1);
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = ((MediaHelper) field(sounds, "mediaHelper")).getMediaPlayer();
        // Playback starts only after the asynchronous prepare completes, hence the poll instead of
        // a direct check.
        waitFor(player::isPlaying);
        assertTrue(player.isLooping());
        assertTrue(bridge.hallView.isMusicPlaying());

        bridge.stopMusic();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        assertFalse(bridge.hallView.isMusicPlaying());
        run.stop();
    }

    /** A remote sound's cache file: Paths.cacheDir, the url's MD5 and the last extension of its file name. */
    @Test
    public void cachePathRule() {
        Application app = RuntimeEnvironment.getApplication();
        GameLibrary.init(app);
        SoundManager sounds = new SoundManager();
        // Pins AppUtils.md5 to the standard lowercase hex digest of "abc" before the paths below
        // depend on it.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppUtils.md5("abc"));
        String url = "http://127.0.0.1/bgm/theme.mp3?v=2";
        // The whole url, query included, is hashed, but the query does not reach the extension:
        // the file still ends in ".mp3".
        assertEquals(app.getCacheDir() + "/sounds/" + AppUtils.md5(url) + ".mp3", sounds.getCachePath(url));
        assertTrue(new File(Paths.cacheDir).isDirectory());
        // For "a.tar.gz" only the last extension, ".gz", is kept.
        assertEquals(Paths.cacheDir + "/" + AppUtils.md5("http://h/a.tar.gz") + ".gz", sounds.getCachePath("http://h/a.tar.gz"));
        // A file name with no extension gives an empty path rather than an extensionless file.
        assertEquals("", sounds.getCachePath("http://h/sound"));
    }
}
