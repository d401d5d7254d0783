/*
 * Checks how BatchScanControl reads a to-do's action properties. Batch scanning is on only when
 * "batch-scan" is true, a prompt is kept only when its text and both captions are present, and the
 * prompt and copied field codes survive a Parcel round trip.
 */
package com.tordevio.sdk.scanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** A to-do's properties decide whether the page list asks for another document after sending. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BatchScanControlTest {

    /**
     * Parses JSON text into an object for the properties argument.
     */
    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void batchScanningIsOnOnlyWhenThePropertiesSaySo() {
        // Null properties, properties without the flag, and a false flag all give no control.
        assertNull(BatchScanControl.fromActionProperties(null));
        assertNull(BatchScanControl.fromActionProperties(json("{\"scan-type\": \"photograph\"}")));
        assertNull(BatchScanControl.fromActionProperties(json("{\"batch-scan\": false}")));

        // A prompt missing a caption falls back to the default question.
        BatchScanControl control = BatchScanControl.fromActionProperties(
                json("{\"batch-scan\": true, \"batch-prompt\": {\"text\": \"Another?\", \"affirmative-caption\": \"Yes\"}}"));
        assertNotNull(control);
        assertNull(control.getBatchPrompt());
        // Without "batch-copy-properties" the list is null, not empty.
        assertNull(control.getBatchCopyProperties());
    }

    @Test
    public void promptAndCopiedFieldsSurviveTheIntent() {
        BatchScanControl control = BatchScanControl.fromActionProperties(json(
                "{\"batch-scan\": true, \"batch-copy-properties\": [\"LOAD-NUMBER\", \"BOL-NUMBER\"],"
                        + " \"batch-prompt\": {\"text\": \"Another?\", \"affirmative-caption\": \"Yes\", \"negative-caption\": \"Done\"}}"));
        // Writes, rewinds, then reads back as an Intent extra would; the parcel is recycled only
        // after reading.
        Parcel parcel = Parcel.obtain();
        control.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BatchScanControl read = BatchScanControl.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("Another?", read.getBatchPrompt().getText());
        assertEquals("Yes", read.getBatchPrompt().getAffirmativeCaption());
        assertEquals("Done", read.getBatchPrompt().getNegativeCaption());
        // The copied field codes keep their order.
        assertEquals(Arrays.asList("LOAD-NUMBER", "BOL-NUMBER"), read.getBatchCopyProperties());
    }
}
