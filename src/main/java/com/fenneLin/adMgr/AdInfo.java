package com.fenneLin.adMgr;

/**
 * One ad task: a row of the TaskRecord table (id, taskId, adClickDeep as rewardTimes, adDuration,
 * coinRewardCount, complete as state, taskCount as remainCount, description, linkUrl, name,
 * skipType as startMode), or a download reward the app hands to RewardTipManager.
 */
public class AdInfo {
    private long id;
    private long taskId;
    private int coin;
    private int remainCount;
    private int duration;
    private String descTemplate = "";
    private String title = "";
    private String url = "";
    private int rewardTimes;
    private int startMode;
    private int state;
    private long remainTime;
    private String mainTip;
    private String subTip;
    private String rewardAmount = "";
    private int retryCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    /** The coin reward as shown, e.g. "30". */
    public String getCoin() {
        return String.valueOf(coin);
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    /** Seconds the ad page must be browsed. */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Text with a "${time}" place for the minutes. */
    public String getDescTemplate() {
        return descTemplate;
    }

    public void setDescTemplate(String descTemplate) {
        this.descTemplate = descTemplate;
    }

    /** Title, may hold "${coin}". */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRewardTimes() {
        return rewardTimes;
    }

    public void setRewardTimes(int rewardTimes) {
        this.rewardTimes = rewardTimes;
    }

    /** 0: the task starts with the first visit off the page's host. */
    public int getStartMode() {
        return startMode;
    }

    public void setStartMode(int startMode) {
        this.startMode = startMode;
    }

    /** 1 once the task is done. */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Negative: the ad's own tips are shown. */
    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public String getMainTip() {
        return mainTip;
    }

    public void setMainTip(String mainTip) {
        this.mainTip = mainTip;
    }

    public String getSubTip() {
        return subTip;
    }

    public void setSubTip(String subTip) {
        this.subTip = subTip;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
