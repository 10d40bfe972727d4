package com.tormevel.counselor;

/**
 * Receives the server's status after Utility.deleteExperience.
 */
public interface DeleteExperience {
    /**
     * Called with the status flag taken from the server's reply.
     */
    void update(boolean status);
}
