/*
 * Holds one session's id, counsellor name, image address, video address and title. Each is final
 * and set once in the constructor, so an instance never changes after it is built and is only read
 * through its getters.
 */
package com.tormevel.counselor;

/**
 * One recorded live session as All_Live_video lists it.
 */
public class live_counsellor_session {
    private final String id;
    private final String fullName;
    private final String imgurl;
    private final String videourl;
    private final String title;

    public live_counsellor_session(String id, String fullName, String imgurl, String videourl, String title, String x) {
        this.id = id;
        this.fullName = fullName;
        this.imgurl = imgurl;
        this.videourl = videourl;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public String getTitle() {
        return title;
    }
}
