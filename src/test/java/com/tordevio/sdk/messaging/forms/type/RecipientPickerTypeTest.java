/*
 * Checks that a required recipient picker records how the chosen recipient is known. It yields
 * "account_id:" or "email:" plus the value, and typed text in the other-email box overrides a
 * picked customer.
 */
package com.tordevio.sdk.messaging.forms.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;

import com.tordevio.sdk.messaging.dao.Field;
import com.tordevio.sdk.util.Customer;
import com.tmctrans.app.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecipientPickerTypeTest {

    /**
     * Writes fields in the order CREATOR reads them: name, email, account id. writeValue allows
     * the null Integer, and rewinding to position 0 lets the read start at the first field.
     */
    private static Customer customer(String name, String email, Integer accountId) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(name);
        parcel.writeString(email);
        parcel.writeValue(accountId);
        parcel.setDataPosition(0);
        return Customer.CREATOR.createFromParcel(parcel);
    }

    /**
     * Resending splits the value at the colon into the key and value the document is shared by.
     */
    @Test
    public void theValueSaysHowTheRecipientIsKnown() {
        Context context = RuntimeEnvironment.getApplication();
        Field field = new Field();
        field.setCode("RESEND-RECIPIENT");
        field.setFieldTypeCode(RecipientPickerType.CODE);
        field.setRequired(true);
        RecipientPickerType type = (RecipientPickerType) field.getFieldType();
        // Children follow the list order: Acme, known only by account id, then Bob, known only by
        // email.
        ViewGroup view = (ViewGroup) type.createView(context, field, (t, f, v) -> { },
                Arrays.asList(customer("Acme", null, 42), customer("Bob", "bob@example.com", null)), null, null);

        // Required with nothing picked yet, so validation gives the required message.
        assertEquals(Field.REQUIRED_MESSAGE, type.validate(view, field));
        view.getChildAt(0).performClick();
        assertEquals("account_id:42", type.getValue(view, field));
        view.getChildAt(1).performClick();
        assertEquals("email:bob@example.com", type.getValue(view, field));

        ((EditText) view.findViewById(R.id.other_email)).setText("ops@example.com");
        assertEquals("email:ops@example.com", type.getValue(view, field));
        assertFalse(((Checkable) view.getChildAt(1)).isChecked());
    }
}
