/*
 * Holds one row's data for MySchedulesAdapter. Most values are set once through the constructor;
 * only the topic, category, date-time and date, which the edit dialog changes, have setters.
 */
package com.tormevel.counselor;

public class MySchedulesModel {
    /**
     * The adapter treats "-1" as a row with no actions.
     */
    private String scheduleId;
    private String scheduleTopic;
    private String scheduleCategory;
    private String scheduleDateTime;
    private String imgUrl;
    /**
     * Picks the adapter's row type: the PRIVATE_SESSION_UPCOMING_KEY marker, an empty string for
     * upcoming, or a recording URL. It must not be null.
     */
    private String videoUrl;
    private String videoViews;
    private String channelName;
    /**
     * Starts as "" and changes only through setDate; the edit dialog sends this value as the
     * server date unless a new date is picked.
     */
    private String date = "";

    public MySchedulesModel(String scheduleId, String scheduleTopic, String scheduleCategory, String scheduleDateTime, String imgUrl, String videoUrl, String videoViews, String channelName) {
        this.scheduleId = scheduleId;
        this.scheduleTopic = scheduleTopic;
        this.scheduleCategory = scheduleCategory;
        this.scheduleDateTime = scheduleDateTime;
        this.imgUrl = imgUrl;
        this.videoUrl = videoUrl;
        this.videoViews = videoViews;
        this.channelName = channelName;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public String getScheduleTopic() {
        return scheduleTopic;
    }

    public String getScheduleCategory() {
        return scheduleCategory;
    }

    public String getScheduleDateTime() {
        return scheduleDateTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoViews() {
        return videoViews;
    }

    public void setScheduleTopic(String scheduleTopic) {
        this.scheduleTopic = scheduleTopic;
    }

    public void setScheduleCategory(String scheduleCategory) {
        this.scheduleCategory = scheduleCategory;
    }

    public void setScheduleDateTime(String scheduleDateTime) {
        this.scheduleDateTime = scheduleDateTime;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
