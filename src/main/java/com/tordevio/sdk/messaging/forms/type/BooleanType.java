/*
 * Form field type for a yes/no checkbox: builds the checkbox view, keeps its current value
 * serialized on the view's field_value tag, and turns stored raw JSON values back into text. On
 * each toggle the tag is rewritten before the callback runs, so the callback can read the new
 * value from the view. The text under the checkbox switches between the field metadata's
 * true_description and false_description with the state. No state goes into the parcel, so a
 * restored instance is just a new one.
 */
package com.tordevio.sdk.messaging.forms.type;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tordevio.sdk.messaging.dao.Field;
import com.tordevio.sdk.messaging.forms.serialize.BooleanSerializer;
import com.google.gson.JsonElement;
import com.tmctrans.app.R;

public class BooleanType extends FieldType implements Parcelable {
  public static final String CODE = "BOOLEAN";

  /**
   * Shared serializer used only to read raw values in the string conversions.
   */
  protected static final BooleanSerializer mSerializer = new BooleanSerializer();

  @Override
  public View createView(final Context context, final Field field, IFieldTypeCallbacks callback) {
    // Without a default, the checkbox starts unchecked.
    return createView(context, field, callback, null);
  }

  public View createView(final Context context, final Field field, IFieldTypeCallbacks callback, JsonElement defaultValue) {
    LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    final View v = inflater.inflate(R.layout.checkbox_item, null);

    boolean defaultBool = false;
    // A JSON null, object or array default leaves the box unchecked.
    if (defaultValue != null && defaultValue.isJsonPrimitive()) {
      defaultBool = defaultValue.getAsBoolean();
    }
    // The tag is set before any interaction, so reading the view yields the default even if the
    // user never taps the box.
    v.setTag(R.id.field_value, new BooleanSerializer().serialize(defaultBool));

    final TextView desc = (TextView) v.findViewById(R.id.checkbox_description);
    displayDescription(desc, defaultBool, field);

    CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox_view);
    checkbox.setChecked(defaultBool);
    checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
      displayDescription(desc, isChecked, field);
      // Updating the tag before notifying keeps what the callback reads in step with the box.
      v.setTag(R.id.field_value, new BooleanSerializer().serialize(isChecked));
      callback.onValueChanged(this, field, v);
    });

    return v;
  }

  private void displayDescription(TextView tv, boolean checked, Field field) {
      // Missing metadata, a missing key or a non-primitive value hides the text with GONE, so it
      // takes no space.
      JsonElement text = field.getMetadataJson() == null ? null :
              checked ?
              field.getMetadataJson().get("true_description") :
              field.getMetadataJson().get("false_description");

      if (text != null && text.isJsonPrimitive()) {
         tv.setText(text.getAsString());
         tv.setVisibility(View.VISIBLE);
      } else {
         tv.setVisibility(View.GONE);
      }
  }

  @Override
  public String valueToString(Context c, Field field, JsonElement rawValue) {
    // Only true gives "true"; false or an unreadable value gives null. By contrast
    // humanReadableString gives "No" for those.
    String value = null;
    Boolean val = (Boolean) mSerializer.deserialize(rawValue);
    if (val != null && val) {
      value = "true";
    }
    return value;
  }

  @Override
  public String humanReadableString(Context ctx, Field field, JsonElement rawValue) {
    String value = "No";
    Boolean val = (Boolean) mSerializer.deserialize(rawValue);
    if (val != null && val) {
      value = "Yes";
    }
    return value;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    
  }

  public BooleanType() {
  }

  protected BooleanType(Parcel in) {
  }

  public static final Parcelable.Creator<BooleanType> CREATOR = new Parcelable.Creator<BooleanType>() {
    @Override
    public BooleanType createFromParcel(Parcel source) {
      return new BooleanType(source);
    }

    @Override
    public BooleanType[] newArray(int size) {
      return new BooleanType[size];
    }
  };
}
