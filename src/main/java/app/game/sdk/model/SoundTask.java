package app.game.sdk.model;

/**
 * One sound that SoundManager loads: its url, where a remote one was downloaded, its SoundPool id.
 * Status: 0 downloading, 2 downloaded, -1 failed.
 */
public class SoundTask {
    private final boolean loop;
    private String url;
    private String localPath;
    private int soundId;
    private int status;
    private int downloadId;

    public SoundTask(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return loop;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getSoundId() {
        return soundId;
    }

    public void setSoundId(int soundId) {
        this.soundId = soundId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }
}
