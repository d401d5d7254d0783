/*
 * Gives typed access to the views of the dashboard_card_carousel layout: a CardView root whose
 * children include a ViewPager, several LinearLayouts, a TextView, two plain views and a
 * ColoredProgressBar. inflate creates the view tree and hands it to bind. bind looks up each child
 * by ID in a fixed order and builds the binding only when all of them are found. The root CardView
 * is held twice, privately for getRoot and publicly as dashboardCarouselCard.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredProgressBar;

public final class DashboardCardCarouselBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ViewPager carouselPager;

  @NonNull
  public final CardView dashboardCarouselCard;

  @NonNull
  public final View divider;

  @NonNull
  public final View headerDivider;

  @NonNull
  public final TextView labelError;

  @NonNull
  public final LinearLayout layoutDashboardFooterAction;

  @NonNull
  public final LinearLayout layoutEmptyInbox;

  @NonNull
  public final LinearLayout layoutError;

  @NonNull
  public final ColoredProgressBar progress;

  private DashboardCardCarouselBinding(@NonNull CardView rootView, @NonNull ViewPager carouselPager,
      @NonNull CardView dashboardCarouselCard, @NonNull View divider, @NonNull View headerDivider,
      @NonNull TextView labelError, @NonNull LinearLayout layoutDashboardFooterAction,
      @NonNull LinearLayout layoutEmptyInbox, @NonNull LinearLayout layoutError,
      @NonNull ColoredProgressBar progress) {
    this.rootView = rootView;
    this.carouselPager = carouselPager;
    this.dashboardCarouselCard = dashboardCarouselCard;
    this.divider = divider;
    this.headerDivider = headerDivider;
    this.labelError = labelError;
    this.layoutDashboardFooterAction = layoutDashboardFooterAction;
    this.layoutEmptyInbox = layoutEmptyInbox;
    this.layoutError = layoutError;
    this.progress = progress;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardCardCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardCardCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attachToParent is false lets the inflater give the card layout
    // parameters from its layout_ attributes and still return the card itself. Passing true would
    // return the parent instead.
    View root = inflater.inflate(R.layout.dashboard_card_carousel, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardCardCarouselBinding bind(@NonNull View rootView) {
    int id;
    // The lookups stop at the first miss. Because id is reassigned before each search, the error
    // names that child. For example, a layout lacking both label_error and progress reports
    // label_error.
    missingId: {
      id = R.id.carousel_pager;
      // findChildViewById is generic, so the declared type decides the cast. A view with this ID
      // that is not a ViewPager raises ClassCastException instead of the missing-ID error.
      ViewPager carouselPager = ViewBindings.findChildViewById(rootView, id);
      if (carouselPager == null) {
        break missingId;
      }

      // The cast comes after the pager lookup, so a root without carousel_pager reports the
      // missing ID even when the root is not a CardView. A root that has the pager but is a
      // different class throws ClassCastException here.
      CardView dashboardCarouselCard = (CardView) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.header_divider;
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }

      id = R.id.label_error;
      TextView labelError = ViewBindings.findChildViewById(rootView, id);
      if (labelError == null) {
        break missingId;
      }

      id = R.id.layout_dashboard_footer_action;
      LinearLayout layoutDashboardFooterAction = ViewBindings.findChildViewById(rootView, id);
      if (layoutDashboardFooterAction == null) {
        break missingId;
      }

      id = R.id.layout_empty_inbox;
      LinearLayout layoutEmptyInbox = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyInbox == null) {
        break missingId;
      }

      id = R.id.layout_error;
      LinearLayout layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }

      id = R.id.progress;
      ColoredProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Reaching this point means all eight lookups succeeded, which keeps every public field
      // non-null as annotated.
      return new DashboardCardCarouselBinding((CardView) rootView, carouselPager,
          dashboardCarouselCard, divider, headerDivider, labelError, layoutDashboardFooterAction,
          layoutEmptyInbox, layoutError, progress);
    }
    // getResourceName turns the integer ID into its full resource name, so the exception message
    // reads as a layout ID rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
