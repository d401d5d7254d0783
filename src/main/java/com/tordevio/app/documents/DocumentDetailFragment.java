/*
 * Shows one sent document fetched from its details URL. onCreate reads the URL and uuid arguments.
 * onStart registers on the app's event bus and, while no document is held, asks DocumentManager to
 * fetch the details. The result comes back as DocumentDetailsFetchedEvent; a document with a
 * matching uuid is stored in mDocument and drawn by showDocument. The stored document outlives the
 * view, so a recreated view is drawn from it again without another fetch. The options menu either
 * hides the document through the manager or starts the resend form for this uuid.
 */
package com.tordevio.app.documents;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordevio.app.Application;
import com.tordevio.app.R;
import com.tordevio.app.databinding.FragmentDocumentDetailBinding;
import com.tordevio.app.databinding.ListItemDocumentHistoryBinding;
import com.tordevio.app.scanning.ResendDocumentActivity;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.scanning.SentDocumentPage;
import com.tordevio.sdk.scanning.SentDocumentResponse.SentDocument;
import com.tordevio.sdk.scanning.SentDocumentResponse.SentDocumentHistory;
import com.tordevio.sdk.scanning.SentDocumentResponse.SentDocumentLastSentTo;
import com.tordevio.sdk.scanning.event.DocumentDetailsFetchedEvent;
import com.tordevio.sdk.scanning.event.SynchronizeFailedEvent;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.inject.InjectingFragment;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Details of one sent document, fetched from its details URL: its numbers, when and to whom it
 * went with the delivery history, and its pages, each opening full size. The driver can hide the
 * document or send it again.
 */
public class DocumentDetailFragment extends InjectingFragment {

  /**
   * The host activity copies its intent extras into the fragment arguments under these same keys.
   */
  public static final String ARG_SENT_DOC_DETAILS_URL = "ARG_SENT_DOC_DETAILS_URL";
  public static final String ARG_SENT_DOC_UUID = "ARG_SENT_DOC_UUID";
  /** Code of the form that asks whom to resend a document to. */
  public static final String RESEND_FORM_CODE = "RESEND";
  /**
   * Item ids used only to tell the two added menu items apart in onOptionsItemSelected.
   */
  protected static final int MENU_HIDE = 1;
  protected static final int MENU_RESEND = 2;

  @Inject protected DocumentManager mDocumentManager;

  protected EventBus mEventBus;
  protected FragmentDocumentDetailBinding mBinding;
  protected String mDetailsUrl;
  protected String mUuid;
  /**
   * Null until a matching details event arrives; onStart and the failure handler both test it to
   * see whether anything has been fetched.
   */
  protected SentDocument mDocument;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((InjectingApplication) requireActivity().getApplicationContext()).getAppComponent().inject(this);
    // The app's own event bus, not the default one; onStart and onStop register and unregister on
    // this instance.
    mEventBus = ((Application) requireActivity().getApplication()).getEventBus();
    // requireArguments throws if the fragment was created without arguments; a missing key only
    // yields null.
    mDetailsUrl = requireArguments().getString(ARG_SENT_DOC_DETAILS_URL);
    mUuid = requireArguments().getString(ARG_SENT_DOC_UUID);
    // Without this call onCreateOptionsMenu is never called for this fragment.
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mBinding = FragmentDocumentDetailBinding.inflate(inflater, container, false);
    // A tapped row opens that page full size, passing the page object and the details URL; the
    // cast relies on the adapter holding SentDocumentPage items.
    mBinding.list.setOnItemClickListener((parent, view, position, id) -> {
      Intent intent = new Intent(getActivity(), DocumentDetailPageActivity.class);
      intent.putExtra(DocumentDetailPageActivity.ARG_PAGE, (SentDocumentPage) parent.getItemAtPosition(position));
      intent.putExtra(DocumentDetailPageActivity.ARG_SENT_DOC_DETAILS_URL, mDetailsUrl);
      startActivity(intent);
      requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    });
    mBinding.copyButton.setOnClickListener(v -> {
      ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
      // Copies the text the confirmation number view currently shows.
      clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.label_copy), mBinding.confirmationNumber.getText()));
    });
    // Toggles the history rows between shown and gone; showDocument sets them back to gone on each
    // draw.
    mBinding.showHistory.setOnClickListener(v -> mBinding.historyItemsContainer.setVisibility(
        mBinding.historyItemsContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
    // A document stored earlier, by a previous view or by an event that arrived before this view
    // existed, is drawn at once.
    if (mDocument != null) {
      showDocument(mDocument);
    }
    return mBinding.getRoot();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Events are received only between onStart and onStop. If a fetch result is missed while
    // stopped, the next onStart fetches again because mDocument is still null.
    mEventBus.register(this);
    if (mDocument == null) {
      mDocumentManager.fetchDetails(mDetailsUrl);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    mEventBus.unregister(this);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // RESEND is added before HIDE; both use Menu.NONE as their order, so the order of these calls
    // sets their order in the menu.
    menu.add(Menu.NONE, MENU_RESEND, Menu.NONE, R.string.document_resend);
    menu.add(Menu.NONE, MENU_HIDE, Menu.NONE, R.string.document_hide);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == MENU_HIDE) {
      // DocumentDeletedEvent or DocumentDeleteFailedEvent follows.
      mDocumentManager.hideDocument(mUuid);
      return true;
    } else if (item.getItemId() == MENU_RESEND) {
      Intent intent = new Intent(getActivity(), ResendDocumentActivity.class);
      intent.putExtra(ResendDocumentActivity.ARG_FORM_CODE, RESEND_FORM_CODE);
      intent.putExtra(ResendDocumentActivity.ARG_DOCUMENT_UUID, mUuid);
      startActivity(intent);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Events for other documents are dropped by the uuid check; with a null mUuid every event is
   * dropped.
   */
  public void onEventMainThread(DocumentDetailsFetchedEvent event) {
    SentDocument document = event.getDocument();
    if (document != null && mUuid != null && mUuid.equals(document.getUuid())) {
      mDocument = document;
      // With no view yet, the document is only stored; onCreateView draws it later.
      if (mBinding != null) {
        showDocument(document);
      }
    }
  }

  public void onEventMainThread(SynchronizeFailedEvent event) {
    // The error replaces the progress indicator only while nothing has been fetched and a view
    // exists; a document already on screen stays as it is.
    if (mDocument == null && mBinding != null) {
      mBinding.documentDetailProgress.setVisibility(View.GONE);
      mBinding.documentDetailErrorMessage.setText(R.string.document_details_error);
      mBinding.documentDetailErrorMessage.setVisibility(View.VISIBLE);
    }
  }

  protected void showDocument(SentDocument doc) {
    // Switches to the second child of the layout switcher, where the details below are drawn.
    mBinding.layoutSwitcher.setDisplayedChild(1);
    boolean delivered = doc.getLastSentTo() != null
        && SentDocumentLastSentTo.DELIVERED_STATUS.equals(doc.getLastSentTo().getLastTransmissionStatus());
    // Check icon when the last send was delivered or there is no history at all, error icon
    // otherwise. Example: lastSentTo null with two history entries gives the error icon.
    mBinding.iconStatus.setImageResource(delivered || doc.getHistory() == null || doc.getHistory().isEmpty() ? R.drawable.check_circle : R.drawable.error);
    mBinding.docType.setText(doc.getDocumentTypeString() != null ? doc.getDocumentTypeString() : getString(R.string.default_document_type));
    showField(mBinding.labelLoadNumber, mBinding.loadNumber, doc.getLoadNumber());
    showField(mBinding.labelBolNumber, mBinding.bolNumber, doc.getBillOfLadingNumber());
    showField(mBinding.labelConfirmationNumber, mBinding.confirmationNumber, doc.getConfirmationNumber());
    // The copy button follows the same null test as the confirmation number field, so it shows
    // only when there is a number to copy.
    mBinding.copyButton.setVisibility(doc.getConfirmationNumber() != null ? View.VISIBLE : View.GONE);
    showField(mBinding.labelSentDate, mBinding.sentDate, formatDate(doc.getCreatedAt()));
    SentDocumentLastSentTo sentTo = doc.getLastSentTo();
    // The recipient is the email, else the customer's name; with neither, or with no lastSentTo,
    // the sent-to line is hidden.
    String recipient = sentTo == null ? null
        : sentTo.getEmail() != null ? sentTo.getEmail()
        : sentTo.getCustomer() != null ? sentTo.getCustomer().getName() : null;
    mBinding.labelSentTo.setText(recipient != null ? getString(R.string.label_sent_to) + " " + recipient : null);
    mBinding.labelSentTo.setVisibility(recipient != null ? View.VISIBLE : View.GONE);
    // The page count has no label pair, so a null count only clears the text.
    mBinding.pageCount.setText(doc.getNumberOfPages() != null ? String.valueOf(doc.getNumberOfPages()) : null);
    showField(mBinding.labelDocNotes, mBinding.docNotes, doc.getNotes());

    List<SentDocumentHistory> history = doc.getHistory();
    // The history header shows only for a non-empty list, while its rows start gone until
    // showHistory is tapped.
    mBinding.historyContainer.setVisibility(history != null && !history.isEmpty() ? View.VISIBLE : View.GONE);
    // Clearing first keeps a second draw of the same view from stacking history rows.
    mBinding.historyItemsContainer.removeAllViews();
    mBinding.historyItemsContainer.setVisibility(View.GONE);
    if (history != null) {
      for (SentDocumentHistory entry : history) {
        // attachToParent is true, so each row is added to the container as it is inflated.
        ListItemDocumentHistoryBinding row = ListItemDocumentHistoryBinding.inflate(
            getLayoutInflater(), mBinding.historyItemsContainer, true);
        row.historyDate.setText(formatDate(entry.getSentAt()));
        row.historyStatus.setText(entry.getLastTransmissionStatus());
        // Only the delivered status gets the check icon; any other status, null included, gets the
        // error icon.
        row.historyStatusIcon.setImageResource(
            SentDocumentLastSentTo.DELIVERED_STATUS.equals(entry.getLastTransmissionStatus())
                ? R.drawable.check_circle : R.drawable.error);
        // Same recipient order as the sent-to line: email, then customer name, else an empty line.
        row.historyText.setText(entry.getEmail() != null ? entry.getEmail()
            : entry.getCustomer() != null ? entry.getCustomer().getName() : null);
      }
    }

    List<SentDocumentPage> pages = new ArrayList<>();
    // Null pages are dropped before they reach the adapter, whose getView reads every page without
    // a null check; a null page list throws here.
    for (SentDocumentPage page : doc.getPages()) {
      if (page != null) {
        pages.add(page);
      }
    }
    // A new adapter on each draw, so the list always shows the pages of the document just drawn.
    mBinding.list.setAdapter(new DocumentDetailAdapter(requireContext(), pages));
  }

  /**
   * The label and its value are shown only when there is a value.
   */
  protected void showField(TextView label, TextView value, String text) {
    int visibility = text != null ? View.VISIBLE : View.GONE;
    label.setVisibility(visibility);
    value.setVisibility(visibility);
    value.setText(text);
  }

  protected String formatDate(Date date) {
    // Short date and time in the device's default locale and time zone; a null date gives null,
    // which showField treats as no value and hides.
    return date == null ? null : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
  }
}
