/*
 * Builds and shows themed alert dialogs whose message is parsed as HTML. Every showAlert overload
 * funnels into the five-argument one. The shorter ones supply a dismissing OK listener and
 * cancelable true where the caller gives none. That method gets a builder from getBuilder, adds
 * the OK button, shows the dialog and then makes links in the message tappable. getBuilder picks a
 * dark or light Material alert theme from the night-mode bits of the context's configuration.
 */
package com.tordevio.sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class SimpleAlert {
    public static void showAlert(Context context, String message) {
        showAlert(context, null, message, new DismissOnClickListener());
    }

    public static void showAlert(Context context, String title, String message) {
        showAlert(context, title, message, new DismissOnClickListener());
    }

    public static void showAlert(Context context, String title, String message, boolean cancelable) {
        showAlert(context, title, message, cancelable, new DismissOnClickListener());
    }

    public static void showAlert(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        showAlert(context, title, message, true, listener);
    }

    public static void showAlert(Context context, String title, String message, boolean cancelable, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = getBuilder(context, title, message)
                .setPositiveButton("OK", listener)
                .setCancelable(cancelable)
                .create();

        // The message TextView is looked up only after show(), because an AlertDialog creates its
        // views when it is first shown; before that findViewById finds nothing.
        dialog.show();
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        // Html.fromHtml leaves anchors as URL spans, and LinkMovementMethod is what makes those
        // spans respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static class DismissOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    public static AlertDialog.Builder getBuilder(Context context, String title, String message) {
        // Only the night bits of uiMode are compared, so UI_MODE_NIGHT_YES gives the dark alert
        // theme and NO or UNDEFINED give the light one.
        int theme = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                ? android.R.style.Theme_Material_Dialog_Alert
                : android.R.style.Theme_Material_Light_Dialog_Alert;

        // The message is read as HTML, so tags are rendered and a literal '<' or '&' has to be
        // escaped by the caller.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, theme)
                .setMessage(Html.fromHtml(message));

        // With a null title no title is set, so the dialog shows only its message.
        if (title != null) {
            builder.setTitle(title);
        }
        return builder;
    }
}
