/*
 * Binds the activity_document_list layout to typed fields: inflate builds the view tree and passes
 * its root to bind, which looks up each child by id, checks the required ones and returns a holder
 * whose fields point at those views. The root must be a DrawerLayout, and it is stored twice, as
 * rootView and as drawerLayout. The detail container and the drawer tab are optional and may end
 * up null, while a missing documents container makes bind throw.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class ActivityDocumentListBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Null when the inflated layout has no view with this id, so callers must check it before use.
   */
  @Nullable
  public final FrameLayout documentDetailContainer;

  @NonNull
  public final FrameLayout documentsContainer;

  @NonNull
  public final DrawerLayout drawerLayout;

  @Nullable
  public final DrawerTabLayoutBinding drawerTabLayout;

  private ActivityDocumentListBinding(@NonNull DrawerLayout rootView,
      @Nullable FrameLayout documentDetailContainer, @NonNull FrameLayout documentsContainer,
      @NonNull DrawerLayout drawerLayout, @Nullable DrawerTabLayoutBinding drawerTabLayout) {
    this.rootView = rootView;
    this.documentDetailContainer = documentDetailContainer;
    this.documentsContainer = documentsContainer;
    this.drawerLayout = drawerLayout;
    this.drawerTabLayout = drawerTabLayout;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocumentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocumentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the inflater give the root the parent's kind
    // of layout params. The root is then attached by hand only when asked, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_document_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocumentListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The label lets any failed check skip the constructor and reach the throw below, where
    // getResourceName turns the int id into a name of the form package:id/name.
    missingId: {
      FrameLayout documentDetailContainer = ViewBindings.findChildViewById(rootView,
          R.id.document_detail_container);

      id = R.id.documents_container;
      FrameLayout documentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (documentsContainer == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout root is not a DrawerLayout.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      View drawerTabLayout;
      DrawerTabLayoutBinding drawerTabLayout__;
      drawerTabLayout = ViewBindings.findChildViewById(rootView, R.id.drawer_tab_layout);
      if (drawerTabLayout == null) {
        drawerTabLayout__ = null;
      } else {
        // The tab view that was found is handed to its own binding, which resolves that subtree's
        // children.
        drawerTabLayout__ = DrawerTabLayoutBinding.bind(drawerTabLayout);
      }

      return new ActivityDocumentListBinding((DrawerLayout) rootView, documentDetailContainer,
          documentsContainer, drawerLayout, drawerTabLayout__);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
