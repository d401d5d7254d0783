package com.tordevio.app.navigation;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.tordevio.app.R;

/**
 * The agreement the driver accepts before the first guidance. Consent hands the agreement text
 * back to be stored; cancel leaves it unaccepted.
 */
public class LegalDialog extends AlertDialog {
    public interface Callback {
        void agreementConsent(String agreement);
        void onCancel();
    }

    private Callback mCallback;

    public LegalDialog(Context context) {
        super(context);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final String agreement = getContext().getString(R.string.nav_legal_agreement);
        setTitle(getContext().getString(R.string.nav_legal_title));
        setMessage(agreement);
        // Only the buttons answer, so the agreement can't be passed by touching outside it.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.label_agree), (dialog, which) -> {
            dismiss();
            if (mCallback != null) {
                mCallback.agreementConsent(agreement);
            }
        });
        setButton(BUTTON_NEGATIVE, getContext().getString(R.string.nav_cancel), (dialog, which) -> {
            dismiss();
            if (mCallback != null) {
                mCallback.onCancel();
            }
        });
        // Title, message and buttons must be set before super.onCreate builds the views.
        super.onCreate(savedInstanceState);
    }
}
