/*
 * Shows one rescan request and lets the host activity act on it. The request is read from the
 * fragment's arguments in onCreate, and its fields and pages are bound in onCreateView. Taps on a
 * page or on the rescan button go straight to the host's Callbacks. Declining goes through a
 * RescanReasonDialogFragment shown as a child; this fragment is that dialog's callback, so it
 * re-enables the decline button when the dialog closes and passes on the checked reason.
 */
package com.tordevio.app.rescanning;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.tordevio.app.databinding.FragmentRescanRequestDetailBinding;
import com.tordevio.sdk.scanning.DeclineReason;
import com.tordevio.sdk.scanning.RescanDocumentPage;
import com.tordevio.sdk.scanning.RescanRequest;
import com.tordevio.sdk.util.view.RescanReasonDialogFragment;

import java.text.DateFormat;
import java.util.List;

/**
 * Shows one rescan request (the "ARG_RESCAN_REQUEST" argument) with its pages, and the buttons to
 * rescan it or to decline it with one of its reasons. The activity does either.
 */
public class RescanRequestDetailFragment extends Fragment implements RescanReasonDialogFragment.Callbacks {

  /**
   * The host activity must implement this; onAttach enforces it.
   */
  public interface Callbacks {
    void onRescan();

    void onDecline(DeclineReason reason);

    void onItemSelected(RescanDocumentPage page);
  }

  /**
   * The reasons to pick one from, each shown by its name.
   */
  public static class DeclineReasonAdapter extends ArrayAdapter<DeclineReason> {
    public DeclineReasonAdapter(Context context, List<DeclineReason> reasons) {
      // Rows use the platform's single-choice layout, and ArrayAdapter fills each row with the
      // reason's toString().
      super(context, android.R.layout.simple_list_item_single_choice, reasons);
    }
  }

  protected RescanRequest mRequest;
  protected Callbacks mCallbacks;
  protected FragmentRescanRequestDetailBinding mBinding;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (!(context instanceof Callbacks)) {
      throw new IllegalStateException("Activity must implement fragment's callbacks.");
    }
    // Held only between onAttach and onDetach. The click listeners and dialog callbacks below read
    // it, so they depend on the fragment being attached.
    mCallbacks = (Callbacks) context;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mCallbacks = null;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requireArguments throws if the fragment was created without arguments.
    mRequest = requireArguments().getParcelable("ARG_RESCAN_REQUEST");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mBinding = FragmentRescanRequestDetailBinding.inflate(inflater, container, false);
    mBinding.loadNumber.setText(mRequest.getLoadNumber());
    mBinding.docType.setText(mRequest.getDocumentTypeString());
    // A missing request time leaves the field empty; otherwise it shows the short date and time in
    // the default locale.
    mBinding.requestedAt.setText(mRequest.getRequestedAt() == null ? null
        : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(mRequest.getRequestedAt()));
    mBinding.customerName.setText(mRequest.getCustomerName());
    // String.valueOf keeps setText(int) from treating the count as a resource id.
    mBinding.pageCount.setText(String.valueOf(mRequest.getPages().size()));
    mBinding.notes.setText(mRequest.getNotes());
    // Only null hides the notes and their label; an empty string stays visible.
    int notesVisibility = mRequest.getNotes() != null ? View.VISIBLE : View.GONE;
    mBinding.labelNotes.setVisibility(notesVisibility);
    mBinding.notes.setVisibility(notesVisibility);

    mBinding.list.setAdapter(new RescanRequestDetailAdapter(requireContext(), mRequest.getPages()));
    mBinding.list.setOnItemClickListener((parent, view, position, id) ->
        mCallbacks.onItemSelected((RescanDocumentPage) parent.getItemAtPosition(position)));

    mBinding.buttonRescan.setOnClickListener(v -> mCallbacks.onRescan());
    // The dialog refuses an empty list of reasons, so without reasons there is no declining.
    mBinding.buttonDecline.setVisibility(mRequest.getDeclineReasons().isEmpty() ? View.GONE : View.VISIBLE);
    mBinding.buttonDecline.setOnClickListener(v -> {
      // The button stays disabled until the dialog ends, so a second tap cannot open another
      // dialog; onCancel and onDecline turn it back on.
      v.setEnabled(false);
      RescanReasonDialogFragment.newInstance(mRequest.getDeclineReasons())
          .show(getChildFragmentManager(), RescanReasonDialogFragment.TAG);
    });
    return mBinding.getRoot();
  }

  public RescanRequest getRequest() {
    return mRequest;
  }

  @Override
  public void onCancel() {
    mBinding.buttonDecline.setEnabled(true);
  }

  @Override
  public void onDecline(AlertDialog dialog) {
    mBinding.buttonDecline.setEnabled(true);
    ListView list = dialog.getListView();
    int position = list.getCheckedItemPosition();
    // INVALID_POSITION means no reason was checked, and then the host is not called. The cast
    // needs the dialog's list to hold DeclineReason items.
    if (position != ListView.INVALID_POSITION) {
      mCallbacks.onDecline((DeclineReason) list.getAdapter().getItem(position));
    }
  }
}
