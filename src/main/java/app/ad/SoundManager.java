/*
 * Plays short effects through a lazily built SoundPool and background music through a
 * MediaHelper's MediaPlayer. Relative paths resolve under the game directory from settings. http
 * URLs resolve to a cache file named by the MD5 of the url plus its extension, and FileDownloader
 * fetches the file when it is missing. For an effect, play builds the pool, loadSound registers a
 * SoundTask in tasks under its path and loads the file, and the pool's load-complete listener
 * plays whichever task holds the finished sample id. setSettings must come before the calls that
 * read settings, because they do not check it for null.
 */
package app.ad;

import android.app.Application;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.xiaowanzi.gamelibrary.GameLibrary;
import com.xiaowanzi.gamelibrary.common.MediaHelper;
import com.xiaowanzi.gamelibrary.common.UrlUtils;
import com.xiaowanzi.gamelibrary.config.GameSettings;

import app.game.sdk.model.SoundTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 声音播放管理器 */
public class SoundManager {

    private ExecutorService executor;

    private SoundPool soundPool;

    private MediaHelper mediaHelper;

    /**
     * When true, stopAll, play and playMusic return at once.
     */
    private boolean disabled;

    /**
     * Keyed by path, so loading the same path again replaces the older task with a new one.
     */
    private Map<String, SoundTask> tasks = new HashMap<>();

    private GameSettings settings;

    public SoundManager() {
        disabled = false;
    }

    public void stopAll() {
        if (disabled) return;
        // Clearing the music flag stops resumeMusic from restarting the track later, which
        // pauseMusic alone does not do.
        settings.setMusicPlaying(false);
        if (mediaHelper != null) mediaHelper.pause();
    }

    public void setSettings(GameSettings settings) {
        this.settings = settings;
    }

    /**
     * soundPool must already exist, as play ensures through initSoundPool, because it is used here
     * without a null check.
     */
    public final void loadSound(String path) {
        // SoundPool 异步加载，加载完成后在回调中播放
        SoundTask task = new SoundTask(false);
        task.setUrl(path);
        tasks.put(path, task);
        if (path.startsWith("http")) {
            String localPath = getCachePath(path);
            boolean exists = new File(localPath).exists();
            if (!exists) {
                startDownload(task, new LoadCallback() {
                    @Override
                    public void onLoaded(String localPath) {
                        // A task that a later load of the same path has replaced is no longer in
                        // tasks, so its late download is not loaded.
                        if (tasks.containsValue(task)) {
                            int soundId = soundPool.load(localPath, 1);
                            task.setSoundId(soundId);
                        }
                    }
                });
                return;
            }
            int soundId = soundPool.load(localPath, 1);
            task.setSoundId(soundId);
        } else {
            File file = new File(settings.getGameDir() + "/" + path);
            // A missing local file leaves the task in tasks with no sound id, so nothing plays.
            if (!file.exists()) return;
            int soundId = soundPool.load(file.getPath(), 1);
            task.setSoundId(soundId);
        }
    }

    public void play(String path, int vibrate) {
        if (disabled) return;
        if (!TextUtils.isEmpty(path)) {
            initSoundPool();
            // Each play loads the file into the pool again, and the sound starts from the
            // load-complete listener rather than here.
            loadSound(path);
            // Only the value 1 adds a 50 ms vibration.
            if (vibrate == 1) {
                Application application = GameLibrary.getApplication();
                Vibrator v = (Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null) v.vibrate(50);
            }
        }
    }

    public final int startDownload(final SoundTask task, final LoadCallback callback) {
        // Status goes from 0 at the start to 2 with a local path on completion, or to -1 on error.
        // The other download events are ignored.
        task.setStatus(0);
        final String path = getCachePath(task.getUrl());
        int id = FileDownloader.getImpl()
                .create(task.getUrl())
                .setPath(path)
                .setListener(new FileDownloadListener() {
                    @Override
                    public void completed(BaseDownloadTask downloadTask) {
                        task.setStatus(2);
                        task.setLocalPath(path);
                        // playMusic passes no callback and only fills the cache for a later play.
                        if (callback != null) callback.onLoaded(path);
                    }

                    @Override
                    public void error(BaseDownloadTask downloadTask, Throwable e) {
                        task.setStatus(-1);
                    }

                    @Override
                    public void blockComplete(BaseDownloadTask downloadTask) {
                    }

                    @Override
                    public void pending(BaseDownloadTask downloadTask, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    public void paused(BaseDownloadTask downloadTask, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    public void warn(BaseDownloadTask downloadTask) {
                    }

                    @Override
                    public void progress(BaseDownloadTask downloadTask, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    public void retry(BaseDownloadTask downloadTask, Throwable e, int retryingTimes, int soFarBytes) {
                    }

                    @Override
                    public void connected(BaseDownloadTask downloadTask, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                    }
                })
                .start();
        task.setDownloadId(id);
        return id;
    }

    public final String getCachePath(String url) {
        ensureCacheDir();
        // For example, a file name of "hit.v2.mp3" splits into [hit, v2, mp3], giving "<md5 of
        // url>.mp3" in the cache directory.
        String fileName = AppUtils.md5(url);
        String suffix = UrlUtils.getFileName(url);
        if (suffix.contains(".")) {
            String[] split = suffix.split("[.]");
            String last = split[split.length - 1];
            return Paths.cacheDir + "/" + fileName + "." + last;
        }
        // A url whose file name has no dot yields an empty path.
        return "";
    }

    public void pauseMusic() {
        if (mediaHelper != null) {
            mediaHelper.pause();
        }
    }

    public void resumeMusic() {
        // 仅在音乐处于播放状态时恢复
        if (!settings.isMusicPlaying()) {
            return;
        }
        if (mediaHelper != null) {
            mediaHelper.resume();
        }
    }

    public void playMusic(String path, int loop) {
        if (disabled) return;
        if (!TextUtils.isEmpty(path)) {
            initMediaHelper();
            // Only a loop value of 1 loops, and only a looping track sets the music-playing flag
            // that resumeMusic checks.
            boolean isLoop = (loop == 1);
            initExecutor();
            String musicPath = path;
            if (!path.startsWith("http")) {
                musicPath = settings.getGameDir() + "/" + path;
            } else {
                musicPath = getCachePath(path);
            }
            File file = new File(musicPath);
            // If a remote file is missing, a download starts and the url is handed to MediaPlayer for
            // this play. A missing local file is skipped, as loadSound does.
            if (!file.exists()) {
                if (!path.startsWith("http")) return;
                SoundTask task = new SoundTask(false);
                task.setUrl(path);
                startDownload(task, null);
                // The player then streams from the url while the download fills the cache for next
                // time.
                musicPath = path;
            }
            // A copy is needed because musicPath is reassigned and cannot be captured by the
            // Runnable.
            final String finalPath = musicPath;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isLoop) settings.setMusicPlaying(true);
                        // The player is reset before each new source so it accepts one whatever
                        // state the last track left. prepare blocks, which is why this runs on the
                        // executor.
                        mediaHelper.getMediaPlayer().reset();
                        mediaHelper.getMediaPlayer().setLooping(isLoop);
                        mediaHelper.getMediaPlayer().setDataSource(finalPath);
                        mediaHelper.getMediaPlayer().prepare();
                        mediaHelper.getMediaPlayer().start();
                    } catch (Exception e) {
                        // Failures such as a bad path are only printed. For a looping track, the
                        // music flag is already true by then.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Every object freed here is set to null, so the init methods build fresh ones on the next
     * play. tasks is kept.
     */
    public void release() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (mediaHelper != null) {
            mediaHelper.release();
            mediaHelper = null;
        }
    }

    public final void initSoundPool() {
        if (soundPool == null) {
            // API 21 and later use the Builder with game usage attributes, and older versions use
            // the legacy constructor on STREAM_MUSIC. Both allow 10 simultaneous streams.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes aa =
                        new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_GAME)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build();
                SoundPool.Builder builder = new SoundPool.Builder();
                soundPool = builder.setAudioAttributes(aa).setMaxStreams(10).build();
            } else {
                soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            }
            soundPool.setOnLoadCompleteListener(
                    new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            // Every task whose sound id matches the finished sample is played. The
                            // load status is not checked.
                            for (String s : tasks.keySet()) {
                                SoundTask task = tasks.get(s);
                                if (task.getSoundId() == sampleId) {
                                    // The arguments are full left and right volume, priority 0,
                                    // loop 1 (one repeat) for looping tasks and 0 otherwise, and
                                    // normal rate 1.
                                    soundPool.play(
                                            sampleId,
                                            1,
                                            1,
                                            0,
                                            task.isLoop() ? 1 : 0,
                                            1);
                                }
                            }
                        }
                    });
        }
    }

    public final void initExecutor() {
        if (executor == null) {
            // One worker thread, so music requests reset, prepare and start the shared player in turn.
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public final void ensureCacheDir() {
        File dir = new File(Paths.cacheDir);
        if (!dir.exists()) {
            // The result of mkdirs is ignored. A failed create only shows up later when files are
            // written there.
            dir.mkdirs();
        }
    }

    public final void initMediaHelper() {
        if (mediaHelper == null) {
            // The listener has an empty body, so status changes from MediaHelper are ignored.
            mediaHelper =
                    new MediaHelper(
                            new MediaHelper.StatusListener() {
                                @Override
                                public void onStatusChanged(MediaHelper.MediaStatus status, int code, String message) {
                                }
                            });
        }
    }
}
