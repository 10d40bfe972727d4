/*
 * Reads six string fields from one JSON object when constructed and exposes them through getters
 * for the pager fragments.
 */
package com.tormevel.counselor.AdminAccess;

import org.json.JSONObject;

/**
 * The figures uac_details.php gives for one UAC.
 */
public class UacInfo {
    private final String uac;
    private final String name;
    private final String sessionsBooked;
    private final String sessionsDone;
    private final String sessionsCancelled;
    private final String coins;

    /**
     * optString returns an empty string for a missing key, so the getters return text rather than
     * null. Counts and coins stay strings and are never parsed, so any value is shown exactly as
     * sent.
     */
    public UacInfo(JSONObject data) {
        uac = data.optString("uac");
        name = data.optString("name");
        sessionsBooked = data.optString("sessions_booked");
        sessionsDone = data.optString("sessions_done");
        sessionsCancelled = data.optString("sessions_cancelled");
        coins = data.optString("coins");
    }

    public String getUac() {
        return uac;
    }

    public String getName() {
        return name;
    }

    public String getSessionsBooked() {
        return sessionsBooked;
    }

    public String getSessionsDone() {
        return sessionsDone;
    }

    public String getSessionsCancelled() {
        return sessionsCancelled;
    }

    public String getCoins() {
        return coins;
    }
}
