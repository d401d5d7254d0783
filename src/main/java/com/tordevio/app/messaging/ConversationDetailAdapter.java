/*
 * Array adapter that builds one row per transaction. getValues parses the transaction's data
 * archive into a JSON object keyed by field code, and getShownFields picks and orders the form
 * version's input fields. Each field with a value becomes either a label and text or a rating bar.
 * Text containing an HTML tag is rendered as HTML and opens MessageDisplayActivity on tap; other
 * text is linkified with the configured client key. A footer joins form name, sender and compose
 * time, and sent messages align to the end. getExcerpt reuses the same two helpers to give the
 * first shown value as plain text.
 */
package com.tordevio.app.messaging;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tordevio.app.Presenter;
import com.tordevio.app.R;
import com.tordevio.app.databinding.TransactionFieldContainerBinding;
import com.tordevio.app.databinding.TransactionFieldDetailBinding;
import com.tordevio.app.databinding.TransactionFieldRatingBinding;
import com.tordevio.sdk.messaging.dao.Field;
import com.tordevio.sdk.messaging.dao.FormVersion;
import com.tordevio.sdk.messaging.dao.Tx;
import com.tordevio.sdk.messaging.forms.internal.TreeSync;
import com.tordevio.sdk.messaging.forms.type.FieldType;
import com.tordevio.sdk.messaging.forms.type.RatingType;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.inject.InjectingArrayAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * The messages of a conversation, oldest first: each one's fields as label and value (links,
 * phone numbers and load numbers tappable), then who sent it and when. The driver's own messages
 * sit on the right. A value that is an HTML page shows as text and opens in MessageDisplayActivity
 * when tapped.
 */
public class ConversationDetailAdapter extends InjectingArrayAdapter<Tx> {

    /**
     * Matches a '<' followed by a letter or '/' and later a '>', so "<b>" or "</p>" count as HTML
     * while "a < b" does not.
     */
    private static final Pattern HTML_TAG = Pattern.compile("<[a-zA-Z/][^>]*>");

    /**
     * Set by the inject call in the constructor; its client key is passed to linkify.
     */
    @Inject protected IConfig mConfig;

    public ConversationDetailAdapter(Context context, List<Tx> transactions) {
        super(context, R.layout.transaction_field_container, transactions);
        ((InjectingApplication) context.getApplicationContext()).getAppComponent().inject(this);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A recycled row is rebound rather than inflated, so its old field views still have to be
        // cleared below.
        TransactionFieldContainerBinding binding = convertView == null
                ? TransactionFieldContainerBinding.inflate(inflater, parent, false)
                : TransactionFieldContainerBinding.bind(convertView);
        Tx tx = getItem(position);
        // Without this, a recycled row would keep the previous transaction's fields above the new
        // ones.
        binding.fieldContainer.removeAllViews();

        JsonObject values = getValues(tx);
        for (Field field : getShownFields(tx.getFormVersion())) {
            JsonElement value = values.get(field.getCode());
            // Fields with no entry, or with an explicit JSON null, are skipped, so a row shows
            // only the values that were filled in.
            if (value == null || value.isJsonNull()) {
                continue;
            }
            FieldType type = field.getFieldType();
            // Ratings skip the text path: the value is read as a float and shown on a read-only
            // rating bar.
            if (type instanceof RatingType) {
                TransactionFieldRatingBinding rating = TransactionFieldRatingBinding.inflate(inflater, binding.fieldContainer, true);
                rating.fieldLabel.setText(field.getLabel());
                rating.fieldText.setIsIndicator(true);
                rating.fieldText.setRating(value.getAsFloat());
                continue;
            }
            final String text = type.humanReadableString(getContext(), field, value);
            // A field whose type renders the value as null or empty text adds no row.
            if (text == null || text.isEmpty()) {
                continue;
            }
            TransactionFieldDetailBinding detail = TransactionFieldDetailBinding.inflate(inflater, binding.fieldContainer, true);
            detail.fieldLabel.setText(field.getLabel());
            // Chat messages show only the text, without the field label.
            detail.fieldLabel.setVisibility(tx.isChat() ? View.GONE : View.VISIBLE);
            if (HTML_TAG.matcher(text).find()) {
                final String title = field.getLabel();
                // The row shows the compact rendering, while the full HTML string stays in text
                // and is sent as the extra.
                detail.fieldText.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
                detail.getRoot().setOnClickListener(v -> {
                    Intent intent = new Intent(getContext(), MessageDisplayActivity.class);
                    intent.putExtra(MessageDisplayActivity.ARG_TITLE, title);
                    intent.putExtra(MessageDisplayActivity.ARG_HTML, text);
                    getContext().startActivity(intent);
                });
            } else {
                detail.fieldText.setText(text);
                // Only plain text is linkified; HTML rows get the tap handler instead.
                new Presenter(detail.getRoot()).linkify(R.id.field_text, mConfig.getClientKey());
            }
        }

        // The driver's own messages use the local "you" string. Others use the contact's name, or
        // no sender when there is no contact.
        String sender = tx.isSentMessage() ? getContext().getString(R.string.conversation_you)
                : tx.getContact() != null ? tx.getContact().getName() : null;
        StringBuilder footer = new StringBuilder();
        // Chat messages leave out the form name; a received form message reads form name, sender,
        // then date, joined by middle dots.
        if (!tx.isChat() && tx.getFormVersion() != null) {
            footer.append(tx.getFormVersion().getName()).append(" \u00b7 ");
        }
        if (sender != null) {
            footer.append(sender).append(" \u00b7 ");
        }
        if (tx.getComposedAt() != null) {
            footer.append(DateUtils.formatDateTime(getContext(), tx.getComposedAt().getTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        }
        binding.fieldTimestamp.setText(footer);
        // Set on every bind, since a recycled row may have been aligned for the other side.
        binding.getRoot().setGravity(tx.isSentMessage() ? Gravity.END : Gravity.START);
        return binding.getRoot();
    }

    /**
     * A transaction's values by field code; empty when it has none.
     */
    public static JsonObject getValues(Tx tx) {
        // No archive, or one that parses to null, gives an empty object, so callers can look up
        // codes without a null check.
        JsonObject values = tx.getDataArchive() == null ? null
                : TreeSync.getGson().fromJson(tx.getDataArchive(), JsonObject.class);
        return values == null ? new JsonObject() : values;
    }

    /**
     * The version's fields that hold values, in form order.
     */
    public static List<Field> getShownFields(FormVersion formVersion) {
        List<Field> fields = new ArrayList<>();
        if (formVersion == null) {
            return fields;
        }
        for (Field field : formVersion.getFields()) {
            // Fields without an input or a type have no value to show and are dropped. This also
            // keeps getView and getExcerpt from calling a method on a null type.
            if (field.hasInputField() && field.getFieldType() != null) {
                fields.add(field);
            }
        }
        // A missing sort order counts as 0, and the sort is stable, so fields with equal orders
        // keep the form's order. For example, orders 2, null, 1 come out as null, 1, 2.
        Collections.sort(fields, (a, b) -> Integer.compare(
                a.getSortOrder() == null ? 0 : a.getSortOrder(), b.getSortOrder() == null ? 0 : b.getSortOrder()));
        return fields;
    }

    /**
     * The first value of a transaction as text, for a one-line summary; "" without one.
     */
    public static String getExcerpt(Context context, Tx tx) {
        JsonObject values = getValues(tx);
        for (Field field : getShownFields(tx.getFormVersion())) {
            JsonElement value = values.get(field.getCode());
            if (value != null && !value.isJsonNull()) {
                String text = field.getFieldType().humanReadableString(context, field, value);
                if (text != null && !text.isEmpty()) {
                    // Html.fromHtml strips any tags, so an HTML value yields just its text. Unlike
                    // getView, a rating field also goes through humanReadableString here.
                    return Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT).toString().trim();
                }
            }
        }
        return "";
    }
}
