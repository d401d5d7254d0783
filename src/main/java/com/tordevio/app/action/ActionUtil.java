/*
 * Builds a grid of action buttons for a load or stop screen and sends taps on them to the right
 * handler. addActionButtons fills the TableLayout under R.id.action_layout row by row, padding the
 * last row with empty Space views, and styles each button through setButtonDrawable. Callers that
 * supply their own button use createButtonWithClickListener, which styles it through
 * setButtonDrawableWithPicasso instead. Taps reach handleButtonClick, which shows a bottom sheet,
 * or builds an intent and starts it directly, after a confirmation prompt, or for a result tied to
 * the load or stop. showActionProgress, hideActionProgress and showActionError switch between the
 * same three child views (action_layout, action_error, action_progress), and each leaves exactly
 * one of them visible.
 */
package com.tordevio.app.action;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.Space;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.bottomsheet.FormlessSheetFragment;
import com.tordevio.app.dashboard.DashboardActivity;
import com.tordevio.app.loads.LoadDetailActivity;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.util.Action;
import com.tordevio.sdk.util.SimpleAlert;
import com.tordevio.sdk.util.res.ResourceManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static helpers and constants and keeps no state, so every view, model and resource
 * manager is passed in by the caller.
 */
public class ActionUtil {
    private static final String LOG_TAG = ActionUtil.class.getName();
    /**
     * These three keys name the intent extras that handleButtonClick adds when it launches a
     * workflow action for a result.
     */
    public static String ARG_WORKFLOW_ACTION_VALUE = "ARG_WORKFLOW_ACTION_VALUE";
    public static String ARG_WORKFLOW_ACTION_STOP_NO = "ARG_WORKFLOW_ACTION_STOP_NO";
    public static String ARG_WORKFLOW_ACTION_LOAD_ID = "ARG_WORKFLOW_ACTION_LOAD_ID";
    /**
     * The value is in milliseconds: 20 * 1000 is 20 seconds.
     */
    public static final int ACTION_BUTTON_WAIT_TIME = 20 * 1000;

    /**
     * numButtonsInRow must be greater than zero, because it is used as a divisor when the row
     * count is worked out. The view must contain action_layout and action_error, because both are
     * looked up and used without a null check.
     */
    public static void addActionButtons(final Context context, final View view, final List<Action> actions, ResourceManager resourceManager, final Load load, final Stop stop, final int numButtonsInRow) {
        float density = context.getResources().getDisplayMetrics().density;
        // Usable width is the screen width minus the horizontal margin on both sides; for example,
        // a 1080 px screen with a 48 px margin leaves 984 px.
        int width = context.getResources().getDisplayMetrics().widthPixels - ((int) (context.getResources().getDimension(R.dimen.activity_horizontal_margin))) * 2;
        TableLayout actionLayout = (TableLayout) view.findViewById(R.id.action_layout);
        int size = actions == null ? 0 : actions.size();
        // This is ceiling division. For example, 5 actions at 2 per row give 5/2 = 2 full rows
        // plus 1 for the remainder, so 3 rows. A null or empty list gives zero rows, but the retry
        // listener below is still attached.
        int numRows = (size / numButtonsInRow) + ((size % numButtonsInRow != 0) ? 1 : 0);
        for (int i = 0; i < numRows; i++) {
            TableRow row = new TableRow(context);
            for (int j = 0; j < numButtonsInRow; j++) {
                int pos = i * numButtonsInRow + j;
                Action action;
                // A position past the end of the list only gets a blank Action as a placeholder;
                // the branch below puts a Space in that cell instead of a button.
                if (pos >= size)
                    action = new Action();
                else
                    action = actions.get(pos);
                // Zero width with weight 1 makes every cell, button or Space, take an equal share
                // of the row, so a part-filled last row keeps its column widths.
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f); //<--last weight param
                layoutParams.bottomMargin = dpToPixels(density, 8);
                // Only the first column gets a right margin, so with two per row there is an 8 dp
                // gap between the pair. A single-column layout gets no side margin at all.
                if ((j == 0) && (numButtonsInRow != 1)) {
                    layoutParams.rightMargin = dpToPixels(density, 8);
                }
                View v;
                if (pos >= size) {
                    v = new Space(context);
                } else {
                    v = createButton(context, action, resourceManager, load, stop);
                    //Set max width for one button, so it won't take whole row in tablet
                    if (numButtonsInRow == 1) {
                        // The cap is 250 dp in pixels and is applied to the whole TableLayout, not
                        // to the button. For example, at density 2 the cap is 500 px, so a 984 px
                        // usable width shrinks the table to 500 px.
                        final float maxButtonWidth = density * 250;
                        if (width > maxButtonWidth)
                            actionLayout.getLayoutParams().width = (int) maxButtonWidth;
                    }
                }
                row.addView(v, layoutParams);
            }
            actionLayout.addView(row);
        }

        //Retry the action when the error view is tapped
        View actionError = view.findViewById(R.id.action_error);
        // The retry stamps the trigger time on the stop if there is one, otherwise on the load,
        // then switches to the progress view. The listener itself starts nothing else.
        actionError.setOnClickListener(v -> {
            if (stop != null) {
                stop.setActionTriggered(new Date());
            } else if (load != null) {
                load.setActionTriggered(new Date());
            }
            showActionProgress(view);
            Analytics.logEvent(Analytics.LoadsEvent.WORKFLOW_ACTION_RETRY);
        });
    }

    /**
     * Sets the given button's text and background image. It also sets an onClickListener
     */
    public static Button createButtonWithClickListener(Context context, Button button, Action action, int buttonColor, View.OnClickListener listener) {
        setButtonDrawableWithPicasso(context, button, action, buttonColor);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Creates a new button, sets its text and background image. It also sets an onClickListener
     */
    private static Button createButton(final Context context, final Action action, ResourceManager resourceManager, final Load load, final Stop stop) {
        // The context must be an Activity, because the click handler casts it to one; any other
        // context throws ClassCastException on tap.
        Button button = new Button(context);

        // Set button properties
        setButtonDrawable(context, button, action, resourceManager);

        // Forward clicks together with the load and stop
        button.setOnClickListener(v -> {
            // No upload UUID filter is passed, so buttons built here never add the request UUID
            // extra.
            handleButtonClick((Activity) context, action, load, stop, null);
        });

        return button;
    }

    /**
     * Sets image and text on created button using Picasso
     */
    private static void setButtonDrawableWithPicasso(final Context context, final Button button, final Action action, int buttonColor) {
        // The screen's dpi bucket picks which variant of the icon URL to load.
        int density = context.getResources().getDisplayMetrics().densityDpi;

        // Clearing the compound drawables first means a reused button does not keep an old icon
        // while the new one is still loading or if it fails.
        button.setCompoundDrawables(null, null, null, null);

        button.setText(action.getLabel());
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(context.getResources().getColor(R.color.foreground_document_widget_text));
        //Allows to show lowercase letters in button
        button.setTransformationMethod(null);

        GradientDrawable pressedEffect = new GradientDrawable();
        GradientDrawable disabledEffect = new GradientDrawable();
        GradientDrawable buttonEffect = new GradientDrawable();

        float xDpi = context.getResources().getDisplayMetrics().xdpi;
        // xdpi / 160 is pixels per dp on the horizontal axis, so the radius is about 3 dp; for
        // example, an xdpi of 320 gives 6 px.
        float cornerRadius = Math.round(xDpi / 160 * 3);
        pressedEffect.setCornerRadius(cornerRadius);
        disabledEffect.setCornerRadius(cornerRadius);
        buttonEffect.setCornerRadius(cornerRadius);

        // Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night-mode bits, so other uiMode
        // flags do not affect the check.
        int currentBrightnessMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean isNightMode = currentBrightnessMode == Configuration.UI_MODE_NIGHT_YES;
        // Color precedence is the dark color in night mode, then the normal color, then the
        // resource fallback. Color.parseColor throws IllegalArgumentException for a string it
        // cannot parse, and that exception is not caught here.
        if (isNightMode) {
            if (action.getButtonColorDark() != null) {
                buttonEffect.setColor(Color.parseColor(action.getButtonColorDark()));
            } else if (action.getButtonColor() != null) {
                buttonEffect.setColor(Color.parseColor(action.getButtonColor()));
            } else {
                buttonEffect.setColor(context.getResources().getColor(buttonColor));
            }
        } else if (action.getButtonColor() != null) {
            buttonEffect.setColor(Color.parseColor(action.getButtonColor()));
        } else {
            buttonEffect.setColor(context.getResources().getColor(buttonColor));
        }
        pressedEffect.setColor(context.getResources().getColor(R.color.background_document_widget_pressed));
        disabledEffect.setColor(context.getResources().getColor(R.color.background_document_widget_disabled));

        StateListDrawable buttonBackground = new StateListDrawable();
        // StateListDrawable uses the first state in insertion order that matches. Pressed is
        // checked before enabled, so a pressed enabled button shows the pressed color, and
        // disabled comes before the enabled default.
        buttonBackground.addState(new int[]{android.R.attr.state_pressed}, pressedEffect);
        buttonBackground.addState(new int[]{-android.R.attr.state_enabled}, disabledEffect);
        buttonBackground.addState(new int[]{android.R.attr.state_enabled},
                buttonEffect);
        button.setBackgroundDrawable(buttonBackground);

        if (action.getIcon() != null) {

            // The failure and prepare callbacks do nothing, so a failed load simply leaves the
            // button without an icon.
            Target target = new Target() {

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // Picasso holds the target weakly, so the button keeps it alive until the load ends.
            button.setTag(R.id.action_layout, target);
            // Loading is asynchronous; the icon is placed to the left of the label only when
            // onBitmapLoaded runs.
            Picasso.with(context)
                    .load(action.getIcon().forDensity(density))
                    .into(target);
        }
    }


    /**
     * Sets the button image and text
     */
    private static void setButtonDrawable(final Context context, final Button button, final Action action, ResourceManager resourceManager) {
        // This matches the Picasso variant except in two ways: the fallback color is always
        // R.color.background_document_widget, and the icon comes from the resource manager's cache
        // right away.
        int density = context.getResources().getDisplayMetrics().densityDpi;

        button.setCompoundDrawables(null, null, null, null);

        button.setText(action.getLabel());
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(context.getResources().getColor(R.color.foreground_document_widget_text));
        //Allows to show lowercase letters in button
        button.setTransformationMethod(null);

        GradientDrawable pressedEffect = new GradientDrawable();
        GradientDrawable disabledEffect = new GradientDrawable();
        GradientDrawable buttonEffect = new GradientDrawable();

        float xDpi = context.getResources().getDisplayMetrics().xdpi;
        float cornerRadius = Math.round(xDpi / 160 * 3);
        pressedEffect.setCornerRadius(cornerRadius);
        disabledEffect.setCornerRadius(cornerRadius);
        buttonEffect.setCornerRadius(cornerRadius);

        int currentBrightnessMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean isNightMode = currentBrightnessMode == Configuration.UI_MODE_NIGHT_YES;
        if (isNightMode) {
            if (action.getButtonColorDark() != null) {
                buttonEffect.setColor(Color.parseColor(action.getButtonColorDark()));
            } else if (action.getButtonColor() != null) {
                buttonEffect.setColor(Color.parseColor(action.getButtonColor()));
            } else {
                buttonEffect.setColor(context.getResources().getColor(R.color.background_document_widget));
            }
        } else if (action.getButtonColor() != null) {
            buttonEffect.setColor(Color.parseColor(action.getButtonColor()));
        } else {
            buttonEffect.setColor(context.getResources().getColor(R.color.background_document_widget));
        }
        pressedEffect.setColor(context.getResources().getColor(R.color.background_document_widget_pressed));
        disabledEffect.setColor(context.getResources().getColor(R.color.background_document_widget_disabled));


        StateListDrawable buttonBackground = new StateListDrawable();
        buttonBackground.addState(new int[]{android.R.attr.state_pressed}, pressedEffect);
        buttonBackground.addState(new int[]{-android.R.attr.state_enabled}, disabledEffect);
        buttonBackground.addState(new int[]{android.R.attr.state_enabled},
                buttonEffect);
        button.setBackgroundDrawable(buttonBackground);

        if (action.getIcon() != null) {
            // If the icon is not already cached the result is null, and the button is shown with
            // text only.
            BitmapDrawable drawable = resourceManager.loadCachedBitmapDrawable(action.getIcon().forDensity(density));
            if (drawable != null) {
                // Setting the target density makes the bitmap scale to this screen's dpi before
                // its intrinsic bounds are measured.
                drawable.setTargetDensity(density);
                button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }
    }

    /**
     * uploadUuidFilter may be null. The bottom-sheet branch needs the activity to be an
     * AppCompatActivity, because it casts the activity to get the fragment manager.
     */
    public static void handleButtonClick(Activity activity, Action action, Load load, Stop stop, String uploadUuidFilter) {

        // An action that has data and no form editor opens the formless bottom sheet and returns
        // early, so no analytics event is logged and no intent is built.
        if (!action.getShowFormEditor() && action.getData() != null) {
            FormlessSheetFragment bottomSheetFragment =
                    FormlessSheetFragment.Companion.newInstance(action, load, stop, uploadUuidFilter);
            FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
            bottomSheetFragment.show(fragmentManager, "BottomSheetFragment");
            return;
        }

        // Whether this intent can be null depends on ActionHelper. When it is null, only the
        // analytics event below runs and nothing is launched.
        final Intent intent = ActionHelper.buildIntentForAction(activity, action, load, true);
        Map<String, String> params = new HashMap<>();
        // Only one analytics event is logged, checked in this order: the dashboard first, then
        // stop, then load. If none of these applies, nothing is logged.
        if (activity instanceof DashboardActivity) {
            params.put("INFO_CARD_ACTION_TYPE", action.getType().name());
            Analytics.logEvent(Analytics.DashboardEvent.DASHBOARD_INFO_ACTION, params);
        } else if (stop != null) {
            params.put("STOP_ACTION_TYPE", action.getType().name());
            Analytics.logEvent(Analytics.LoadsEvent.STOP_ACTION, params);
        } else if (load != null) {
            params.put("LOAD_ACTION_TYPE", action.getType().name());
            Analytics.logEvent(Analytics.LoadsEvent.LOAD_DETAIL_ACTION, params);
        }
        if (intent != null) {
            // The request UUID extra is added only for a non-empty filter, so null and "" behave
            // the same way.
            if (uploadUuidFilter != null && !uploadUuidFilter.isEmpty()) {
                intent.putExtra("ARG_ACTION_REQUEST_UUID", uploadUuidFilter);
            }
            // A prompt is checked before the workflow branches. Confirming it always uses plain
            // startActivity, with no form-code check and no request code, and the negative button
            // shares the listener but does nothing because its button id is not BUTTON_POSITIVE.
            String prompt = action.getPromptText();
            if (prompt != null) {
                DialogInterface.OnClickListener listener = (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        activity.startActivity(intent);
                    }
                };
                SimpleAlert.getBuilder(activity, null, prompt)
                        .setPositiveButton(action.getPromptYes() == null ? activity.getString(R.string.action_yes) : action.getPromptYes(), listener)
                        .setNegativeButton(action.getPromptNo() == null ? activity.getString(R.string.action_no) : action.getPromptNo(), listener)
                        .show();
            } else if (!action.isWorkflowAction()) {
                // Launch failures, for example no activity matching the intent, are logged and
                // swallowed, so the tap then does nothing visible.
                try {
                    activity.startActivity(intent);
                } catch (Exception ex) {
                    Log.w(LOG_TAG, "Failed to launch activity: " + ex.getMessage());
                }
            } else if (stop != null) {
                // A workflow action without a form code stops here, after a toast has been shown
                // to the user.
                if (isMissingFormCode(activity, action)) {
                    return;
                }
                // This branch also reads load.getId(), so a null load together with a non-null
                // stop throws inside the try and is only logged.
                try {
                    intent.putExtra(ARG_WORKFLOW_ACTION_VALUE, action);
                    intent.putExtra(ARG_WORKFLOW_ACTION_LOAD_ID, load.getId());
                    intent.putExtra(ARG_WORKFLOW_ACTION_STOP_NO, stop.getStopNumber());
                    // the request code carries the stop number, offset by 7000
                    int requestCode = (int) (LoadDetailActivity.STOP_ACTION_BUTTON_RESULT_ID + stop.getStopNumber().longValue());
                    // The stop number is added to the request code, so a stop number large enough
                    // to overflow int would wrap when cast.
                    activity.startActivityForResult(intent, requestCode);
                } catch (Exception ex) {
                    Log.w(LOG_TAG, "Failed to launch activity: " + ex.getMessage());
                }
            } else if (load != null) {
                if (isMissingFormCode(activity, action)) {
                    return;
                }
                try {
                    intent.putExtra(ARG_WORKFLOW_ACTION_VALUE, action);
                    intent.putExtra(ARG_WORKFLOW_ACTION_LOAD_ID, load.getId());
                    // Load-level actions use one fixed request code, because there is no stop
                    // number to encode.
                    activity.startActivityForResult(intent, LoadDetailActivity.LOAD_ACTION_BUTTON_RESULT_ID);
                } catch (Exception ex) {
                    Log.w(LOG_TAG, "Failed to launch activity: " + ex.getMessage());
                }
            } else {
                // This is a workflow action with neither stop nor load. It is the only launch that
                // is not wrapped in a try, so a launch failure here propagates to the caller.
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Returns true, after logging and showing a long toast, when the action has no form code.
     * Otherwise it returns false and has no side effects.
     */
    public static boolean isMissingFormCode(Activity activity, Action action) {
        if (action.getFormCode() == null) {
            Log.w(LOG_TAG, "Form code is null for workflow action, aborting...");
            String message = activity.getString(R.string.workflow_action_error);
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    /**
     * Unlike the two methods below, this one has no try, so a view missing any of the three
     * children throws to the caller.
     */
    public static void showActionProgress(final View view) {
        Log.d(LOG_TAG, "showActionProgress()");
        //table data
        view.findViewById(R.id.action_layout).setVisibility(View.GONE);
        //error message
        view.findViewById(R.id.action_error).setVisibility(View.GONE);
        //loading indicator
        view.findViewById(R.id.action_progress).setVisibility(View.VISIBLE);
    }

    public static void hideActionProgress(View view) {
        // A missing child view makes findViewById return null and the call throws
        // NullPointerException, which is caught and logged at info level. Views changed before the
        // failure keep their new visibility.
        try {
            //table data
            view.findViewById(R.id.action_layout).setVisibility(View.VISIBLE);
            //loading indicator
            view.findViewById(R.id.action_progress).setVisibility(View.GONE);
            //error message
            view.findViewById(R.id.action_error).setVisibility(View.GONE);
        } catch (Exception ex) {
            Log.i(LOG_TAG, "Error hiding Action Progress: " + ex.getMessage());
        }

    }

    public static void showActionError(View view) {
        Log.d(LOG_TAG, "showActionError()");
        // The error view is switched on first, so it is still shown even if a later lookup fails
        // and the exception is caught below.
        try {
            //error message
            view.findViewById(R.id.action_error).setVisibility(View.VISIBLE);
            //table data
            view.findViewById(R.id.action_layout).setVisibility(View.GONE);
            //loading indicator
            view.findViewById(R.id.action_progress).setVisibility(View.GONE);

        } catch (Exception ex) {
            Log.i(LOG_TAG, "Error showing action error: " + ex.getMessage());
        }

    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive values; for example, 3
     * dp at density 2.625 is 7.875 + 0.5 = 8.375, which gives 8 px.
     */
    protected static int dpToPixels(float density, int dp) {
        return (int) (dp * density + 0.5f);
    }
}
