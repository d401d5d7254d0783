/*
 * newInstance stores an optional starting load number, which the text field shows only on a fresh
 * view. Below it, the order numbers of active loads are listed, and a tapped row is copied into
 * the field. DocumentPropertiesActivity reads the result through getLoadNumber when scan is
 * tapped.
 */
package com.tordevio.app.scanning;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.tordevio.app.R;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.inject.InjectingFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The properties of a document scanned without a metadata form: its load number, typed in or
 * picked from the driver's active loads.
 */
public class DocumentPropertiesFragment extends InjectingFragment {

  protected static final String ARG_LOAD_NUMBER = "ARG_LOAD_NUMBER";

  @Inject protected LoadManager mLoadManager;

  protected EditText mLoadNumber;

  public static DocumentPropertiesFragment newInstance(String loadNumber) {
    DocumentPropertiesFragment fragment = new DocumentPropertiesFragment();
    Bundle args = new Bundle();
    args.putString(ARG_LOAD_NUMBER, loadNumber);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((InjectingApplication) requireActivity().getApplicationContext()).getAppComponent().inject(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_document_properties, container, false);
    mLoadNumber = view.findViewById(R.id.load_number);
    // After recreation the EditText restores what the driver typed, so the argument is applied
    // only when there is no saved state.
    if (savedInstanceState == null && getArguments() != null) {
      mLoadNumber.setText(getArguments().getString(ARG_LOAD_NUMBER));
    }

    List<String> orderNumbers = new ArrayList<>();
    // Loads that are inactive or have no order number are left out, so the list may be empty.
    for (Load load : mLoadManager.getLoads()) {
      if (load.isActive() && load.getOrderNumber() != null) {
        orderNumbers.add(load.getOrderNumber());
      }
    }
    ListView list = view.findViewById(android.R.id.list);
    list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, orderNumbers));
    list.setOnItemClickListener((parent, row, position, id) ->
        mLoadNumber.setText((String) parent.getItemAtPosition(position)));
    return view;
  }

  /**
   * Null when none was entered.
   */
  public String getLoadNumber() {
    // Surrounding spaces are trimmed, e.g. " 123 " gives "123" and "   " gives null.
    String loadNumber = mLoadNumber.getText().toString().trim();
    return TextUtils.isEmpty(loadNumber) ? null : loadNumber;
  }
}
