/*
 * Builds the recipient chooser: one radio row per favorite, then a row with a free email box,
 * then, when a host fragment is given, a button that opens the contact picker. The chosen value
 * lives in the container's R.id.field_value tag and is written by choose, which also checks the
 * chosen row and unchecks the others. A favorite tap reports through onValueChanged at once, while
 * typing in the email box reports only when the box loses focus. onContactPicked must receive the
 * container this method returned, since it finds the email box inside it.
 */
package com.tordevio.sdk.messaging.forms.type;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.tordevio.app.databinding.RecipientPickerContactItemBinding;
import com.tordevio.app.databinding.RecipientPickerItemBinding;
import com.tordevio.app.databinding.RecipientPickerOtherItemBinding;
import com.tordevio.sdk.messaging.dao.Field;
import com.tordevio.sdk.messaging.event.RequestDeleteFavoriteEvent;
import com.tordevio.sdk.util.Customer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.tmctrans.app.R;

import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Who a document goes to: one of the driver's favorite recipients, or another email address,
 * typed or taken from the phone's contacts. The value is "email:ADDRESS" or "account_id:ID".
 */
public class RecipientPickerType extends FieldType implements Parcelable {

    public static final String CODE = "RECIPIENT-PICKER";
    /**
     * The request code of the contact pick; the host fragment hands its result to onContactPicked.
     */
    public static final int REQUEST_PICK_CONTACT = 7301;

    @Override
    public View createView(Context c, Field field, IFieldTypeCallbacks callbacks) {
        // Without favorites or a host only the email row is shown.
        return createView(c, field, callbacks, Collections.<Customer>emptyList(), null, null);
    }

    /**
     * @param host the fragment that starts the contact pick; without one the contacts button is
     *             left out
     */
    public View createView(Context c, final Field field, final IFieldTypeCallbacks callbacks,
            List<Customer> favorites, final Fragment host, JsonElement prefill) {
        final LinearLayout container = new LinearLayout(c);
        container.setOrientation(LinearLayout.VERTICAL);
        configureView(field, container);
        LayoutInflater inflater = LayoutInflater.from(c);
        // Only a primitive prefill is used; an array or object is ignored and nothing starts
        // chosen.
        String prefillValue = prefill != null && prefill.isJsonPrimitive() ? prefill.getAsString() : null;
        boolean prefillFound = false;

        for (final Customer favorite : favorites) {
            RecipientPickerItemBinding item = RecipientPickerItemBinding.inflate(inflater, container, false);
            final String value = favorite.getEmail() != null
                    ? "email:" + favorite.getEmail() : "account_id:" + favorite.getAccountId();
            item.getRoot().setTag(value);
            // The row takes the taps; the radio only shows its state.
            item.radio.setClickable(false);
            item.radio.setFocusable(false);
            item.recipientName.setText(favorite.getName());
            item.recipientEmail.setText(favorite.getEmail());
            item.recipientDelete.setImageResource(android.R.drawable.ic_menu_delete);
            // Deletion is only requested through the event bus; this method does not remove the
            // row.
            item.recipientDelete.setOnClickListener(v -> EventBus.getDefault().post(new RequestDeleteFavoriteEvent(favorite)));
            item.getRoot().setOnClickListener(v -> {
                choose(container, (Checkable) v, new JsonPrimitive(value));
                callbacks.onValueChanged(RecipientPickerType.this, field, container);
            });
            // A prefill matching a favorite checks that row; if two favorites share the value,
            // both are checked.
            if (value.equals(prefillValue)) {
                item.getRoot().setChecked(true);
                prefillFound = true;
            }
            container.addView(item.getRoot());
        }

        final RecipientPickerOtherItemBinding other = RecipientPickerOtherItemBinding.inflate(inflater, container, false);
        other.radio.setClickable(false);
        other.radio.setFocusable(false);
        other.otherEmail.setHint(R.string.recipient_other_email);
        other.otherImage.setImageResource(android.R.drawable.ic_dialog_email);
        if (!prefillFound && prefillValue != null && prefillValue.startsWith("email:")) {
            other.otherEmail.setText(prefillValue.substring("email:".length()));
            other.getRoot().setChecked(true);
            prefillFound = true;
        }
        // The watcher is added after the prefill text is set, so the prefill does not call choose;
        // the tag is set at the end instead.
        other.otherEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing always checks the email row; a blank or space-only box stores JSON null,
                // so the row can be checked with no value.
                String email = s.toString().trim();
                choose(container, other.getRoot(), email.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive("email:" + email));
            }
        });
        other.otherEmail.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                callbacks.onValueChanged(RecipientPickerType.this, field, container);
            }
        });
        container.addView(other.getRoot());

        // Without a host there is nothing to start the pick from, so the button is left out.
        if (host != null) {
            RecipientPickerContactItemBinding contacts = RecipientPickerContactItemBinding.inflate(inflater, container, false);
            contacts.recipientContactsButton.setText(R.string.recipient_from_contacts);
            contacts.recipientContactsButton.setOnClickListener(v -> host.startActivityForResult(
                    new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Email.CONTENT_URI),
                    REQUEST_PICK_CONTACT));
            container.addView(contacts.getRoot());
        }

        // prefillFound is only set on a match, so the stored value is either the exact prefill
        // string or JSON null.
        container.setTag(R.id.field_value, prefillFound ? new JsonPrimitive(prefillValue) : JsonNull.INSTANCE);
        return container;
    }

    private static void choose(ViewGroup container, Checkable row, JsonElement value) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // The contacts button row is not Checkable and is skipped.
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(child == row);
            }
        }
        container.setTag(R.id.field_value, value);
    }

    /**
     * Puts the email address of the picked contact into the other row and chooses it.
     */
    public void onContactPicked(View view, Uri contact) {
        // try-with-resources closes the cursor; a null cursor from query is skipped both by the
        // close and by the check below.
        try (Cursor cursor = view.getContext().getContentResolver().query(contact,
                new String[]{ContactsContract.CommonDataKinds.Email.ADDRESS}, null, null, null)) {
            // Setting the text fires the email box's watcher, which checks that row and stores
            // "email:" plus the address; onValueChanged follows only when the box loses focus.
            if (cursor != null && cursor.moveToFirst()) {
                ((EditText) view.findViewById(R.id.other_email)).setText(cursor.getString(0));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public RecipientPickerType() {
    }

    private RecipientPickerType(Parcel in) {
    }

    public static final Parcelable.Creator<RecipientPickerType> CREATOR = new Parcelable.Creator<RecipientPickerType>() {
        @Override
        public RecipientPickerType createFromParcel(Parcel source) {
            return new RecipientPickerType(source);
        }

        @Override
        public RecipientPickerType[] newArray(int size) {
            return new RecipientPickerType[size];
        }
    };
}
