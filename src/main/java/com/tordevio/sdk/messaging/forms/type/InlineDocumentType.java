/*
 * Shows a document captured from within the form and lets the driver start a capture or discard
 * it. createView inflates the layout and fills it through showDocument. When there is a host
 * fragment and the field is editable, createView also wires the container to open the page list in
 * inline mode and the clear button to drop the app's current document. In this class, showDocument
 * is the only code that sets both the previews and the value tag, so every change of document goes
 * through it. isPhotograph reads the capture mode from a scan-mode field found by tag in the same
 * view tree.
 */
package com.tordevio.sdk.messaging.forms.type;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.tordevio.app.Application;
import com.tordevio.app.databinding.InlineDocumentItemBinding;
import com.tordevio.app.scanning.PageListActivity;
import com.tordevio.app.scanning.ScanFlowHelper;
import com.tordevio.sdk.messaging.dao.Field;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentPage;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.tmctrans.app.R;

import java.util.Collections;
import java.util.List;

/**
 * A document scanned from the form itself. Tapping the field opens the scan flow for an inline
 * capture, which becomes the app's current document; the form sends it when it is sent. The
 * field shows the first pages and the page count, and its value is the document's uuid.
 */
public class InlineDocumentType extends FieldType implements Parcelable {

    public static final String CODE = "FORM-SCAN";

    @Override
    public View createView(Context c, Field field, IFieldTypeCallbacks callbacks) {
        // With no document and no host, the field shows the placeholder and cannot be tapped.
        return createView(c, field, callbacks, null, null);
    }

    /**
     * @param document the app's current document, or null
     * @param host     the fragment the scan flow is started from; without one the field only shows
     */
    public View createView(Context c, final Field field, final IFieldTypeCallbacks callbacks,
            Document document, final Fragment host) {
        InlineDocumentItemBinding binding = InlineDocumentItemBinding.inflate(LayoutInflater.from(c));
        // The view configureView returns is the one that carries the value tag and the one handed
        // back.
        final View view = configureView(field, binding.getRoot());
        binding.inlineDocumentPlaceholder.setText(R.string.inline_document_placeholder);
        binding.inlineDocumentClear.setText(R.string.inline_document_clear);
        // Runs before any listener is wired, so the value tag is set even for a read-only field.
        showDocument(view, document);

        if (host != null && field.getEditable()) {
            binding.inlineDocumentContainer.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), PageListActivity.class);
                intent.putExtra(PageListActivity.INLINE_DOCUMENT, true);
                // The mode is read at tap time rather than at build time, so a scan-mode choice
                // made after the form was built still counts.
                intent.putExtra(PageListActivity.ARG_PHOTOGRAPH_MODE, isPhotograph(view));
                host.startActivity(intent);
            });
            binding.inlineDocumentClear.setOnClickListener(v -> {
                ((Application) v.getContext().getApplicationContext()).clearCurrentDocument();
                // Redrawing with null sets the tag to JSON null before the callback reads the
                // view.
                showDocument(view, null);
                callbacks.onValueChanged(InlineDocumentType.this, field, view);
            });
        }
        return view;
    }

    /**
     * Photograph capture when the form's SCAN-MODE field says so.
     */
    private static boolean isPhotograph(View view) {
        // The search starts from the root view, so the scan-mode field must be in the same tree
        // and carry the tag ScanFlowHelper.CODE_SCAN_MODE. With no such field, or a value that is
        // not the string PHOTOGRAPH, the capture is not in photograph mode.
        View scanMode = view.getRootView().findViewWithTag(ScanFlowHelper.CODE_SCAN_MODE);
        JsonElement mode = scanMode == null ? null : (JsonElement) scanMode.getTag(R.id.field_value);
        return mode != null && mode.isJsonPrimitive() && ScanModeType.PHOTOGRAPH.equals(mode.getAsString());
    }

    /**
     * Shows the document's first three pages and its page count; with no pages, the placeholder.
     */
    public void showDocument(View view, Document document) {
        InlineDocumentItemBinding binding = InlineDocumentItemBinding.bind(view);
        // A null document and a null page list are both treated as empty.
        List<DocumentPage> pages = document == null || document.getPages() == null
                ? Collections.<DocumentPage>emptyList() : document.getPages();
        ImageView[] images = {binding.inlineDocumentImage1, binding.inlineDocumentImage2, binding.inlineDocumentImage3};
        for (int i = 0; i < images.length; i++) {
            // Slots past the page count, and pages without an image set, are cleared and hidden;
            // with two pages, the third image is GONE.
            DocumentPage page = i < pages.size() ? pages.get(i) : null;
            if (page != null && page.getImageSet() != null) {
                images[i].setImageBitmap(page.getImageSet().getPreviewBitmap());
                images[i].setVisibility(View.VISIBLE);
            } else {
                images[i].setImageDrawable(null);
                images[i].setVisibility(View.GONE);
            }
        }
        // The value follows the page count, not the number of previews shown, so pages without
        // images still give the uuid.
        boolean hasPages = !pages.isEmpty();
        binding.inlineDocumentImages.setVisibility(hasPages ? View.VISIBLE : View.GONE);
        binding.inlineDocumentPlaceholder.setVisibility(hasPages ? View.GONE : View.VISIBLE);
        binding.inlineDocumentClear.setVisibility(hasPages ? View.VISIBLE : View.GONE);
        binding.inlineDocumentCounter.setVisibility(hasPages ? View.VISIBLE : View.GONE);
        // With five pages, three previews show and the count reads 5 through the plural resource.
        binding.inlineDocumentCounter.setText(view.getResources().getQuantityString(
                R.plurals.inline_document_pages, pages.size(), pages.size()));
        // document cannot be null here, because hasPages needs a non-empty list, and a null
        // document gives the empty list.
        view.setTag(R.id.field_value, hasPages ? new JsonPrimitive(document.getUuid()) : JsonNull.INSTANCE);
    }

    @Override
    public String humanReadableString(Context context, Field field, JsonElement value) {
        // Any primitive value, such as a uuid, reads as the attached label; null, JSON null and
        // other shapes give an empty string.
        return value != null && value.isJsonPrimitive() ? context.getString(R.string.inline_document_attached) : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public InlineDocumentType() {
    }

    private InlineDocumentType(Parcel in) {
    }

    public static final Parcelable.Creator<InlineDocumentType> CREATOR = new Parcelable.Creator<InlineDocumentType>() {
        @Override
        public InlineDocumentType createFromParcel(Parcel source) {
            return new InlineDocumentType(source);
        }

        @Override
        public InlineDocumentType[] newArray(int size) {
            return new InlineDocumentType[size];
        }
    };
}
