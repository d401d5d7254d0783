/*
 * Alert dialog that shows a custom progress layout with its own message TextView instead of the
 * standard message area. The static show overloads create the dialog, set title, message,
 * cancelability and cancel listener, then show it. setMessage can run before onCreate has inflated
 * the view. In that case the text is held in mMessage, and onCreate pushes it into the view.
 */
package com.tordevio.sdk.util.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tmctrans.app.R;

public class ColoredProgressDialog extends AlertDialog {

    private ProgressBar mProgress;
    private TextView mMessageView;
    private Context mContext;
    /**
     * Message held until mMessageView exists; later messages go straight to the view.
     */
    private CharSequence mMessage;

    public ColoredProgressDialog(Context context) {
        super(context);
        mContext = context;
    }

    public ColoredProgressDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    /**
     * Defaults to not cancelable and no cancel listener.
     */
    public static ColoredProgressDialog show(Context context, CharSequence title, CharSequence message) {
        return show(context, title, message, false);
    }

    public static ColoredProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
        return show(context, title, message, indeterminate, false, null);
    }

    public static ColoredProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    public static ColoredProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {

        ColoredProgressDialog dialog = new ColoredProgressDialog(context);
        dialog.setTitle(title);
        // The view does not exist yet here, so this call only stores the text in mMessage.
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(onCancelListener);
        // Showing triggers onCreate, which inflates the layout and applies the stored message.
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.progress_dialog, null);
        mMessageView = (TextView) view.findViewById(R.id.message);

        // The custom view has to be set before super.onCreate, because AlertDialog builds its
        // content from the view during that call.
        setView(view);

        if (mMessage != null) {
            setMessage(mMessage);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void setMessage(CharSequence message) {
        // Once onCreate has found the TextView, messages update it directly; before that they are
        // only stored.
        if (mMessageView != null) {
            mMessageView.setText(message);
        } else {
            mMessage = message;
        }
    }
}
