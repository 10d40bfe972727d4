/*
 * Holds the counsellor name, title, thumbnail and video URL that AllVideoAdapter binds to one row.
 * The values are fixed when the object is built and are read through getters.
 */
package com.tormevel.counselor.AdminAccess;

import com.tormevel.counselor.live_counsellor_session;

import java.util.List;

/**
 * One recorded live session as the admin video list shows it.
 */
public class AlbumAllVideos {
    private final String name;
    private final String title;
    private final String thumbnail;
    /**
     * AllVideoAdapter passes this as the "videoUrl" extra of the VideoPlayer intent when the row
     * is tapped.
     */
    private final String videoUrl;

    public AlbumAllVideos(String name, String title, String thumbnail, String videoUrl, List<live_counsellor_session> sessions, String id, String education, String sessionId) {
        this.name = name;
        this.title = title;
        this.thumbnail = thumbnail;
        this.videoUrl = videoUrl;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
