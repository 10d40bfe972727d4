package com.tormevel.counselor;

import android.view.SurfaceView;

/**
 * Holds the user id and the SurfaceView used to show that user's video.
 */
public class UserInfo {
    public int uid; // User ID
    public SurfaceView view; //SurfaceView to render local/remote video in a channel
}
