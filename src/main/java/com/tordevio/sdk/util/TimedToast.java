package com.tordevio.sdk.util;

import android.widget.Toast;

public class TimedToast {
    private TimedToast() {
    }

    /**
     * Hides the toast if it is showing and drops it from the queue if it is still waiting.
     */
    public static void cancel(Toast toast) {
        if (toast != null) {
            toast.cancel();
        }
    }
}
