package com.tordevio.app.messaging;

import androidx.lifecycle.ViewModel;

import com.tordevio.sdk.util.view.ColoredProgressDialog;

/**
 * Keeps NewConversationFormActivity's validation progress dialog across configuration changes, so
 * the recreated activity can show it again.
 */
public class NewConversationViewModel extends ViewModel {

    /**
     * The dialog while server validation runs, otherwise null.
     */
    public ColoredProgressDialog mProgressBar;
}
