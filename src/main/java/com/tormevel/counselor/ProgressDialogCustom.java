package com.tormevel.counselor;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner dialog the user cannot cancel, shown while a request runs.
 */
public class ProgressDialogCustom extends ProgressDialog {

    public ProgressDialogCustom(Context context) {
        this(context, "Loading...");
    }

    public ProgressDialogCustom(Context context, String message) {
        super(context);
        // Back and outside taps cannot close it, so the caller must dismiss it.
        setCancelable(false);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setMessage(message);
    }

    /**
     * Returns this so that creating and showing can be chained.
     */
    public ProgressDialogCustom showIt() {
        show();
        return this;
    }
}
