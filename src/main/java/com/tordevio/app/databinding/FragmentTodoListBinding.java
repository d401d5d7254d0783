/*
 * Binds the to-do list layout. inflate loads fragment_todo_list and bind collects four
 * descendants: the empty-state label and its FrameLayout, a progress FrameLayout, and the
 * EnhancedRecyclerView that shows the items. The views are looked up by id in a fixed order, and
 * the first one not found stops bind with a NullPointerException naming that id. The root is
 * exposed through getRoot as a LinearLayout.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.EnhancedRecyclerView;
import com.tordevio.app.R;

public final class FragmentTodoListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labelEmptyTodos;

  @NonNull
  public final FrameLayout layoutEmptyTodos;

  @NonNull
  public final FrameLayout layoutTodoProgress;

  @NonNull
  public final EnhancedRecyclerView todoList;

  private FragmentTodoListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView labelEmptyTodos, @NonNull FrameLayout layoutEmptyTodos,
      @NonNull FrameLayout layoutTodoProgress, @NonNull EnhancedRecyclerView todoList) {
    this.rootView = rootView;
    this.labelEmptyTodos = labelEmptyTodos;
    this.layoutEmptyTodos = layoutEmptyTodos;
    this.layoutTodoProgress = layoutTodoProgress;
    this.todoList = todoList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTodoListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTodoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the inflater returns the layout's own LinearLayout rather than
    // parent. Any attachment happens through addView below, and bind still receives the correct
    // root.
    View root = inflater.inflate(R.layout.fragment_todo_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTodoListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked first, so label_empty_todos is the id reported when it and any later view are both
      // absent.
      id = R.id.label_empty_todos;
      TextView labelEmptyTodos = ViewBindings.findChildViewById(rootView, id);
      if (labelEmptyTodos == null) {
        break missingId;
      }

      id = R.id.layout_empty_todos;
      FrameLayout layoutEmptyTodos = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyTodos == null) {
        break missingId;
      }

      id = R.id.layout_todo_progress;
      FrameLayout layoutTodoProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutTodoProgress == null) {
        break missingId;
      }

      id = R.id.todo_list;
      EnhancedRecyclerView todoList = ViewBindings.findChildViewById(rootView, id);
      if (todoList == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast. The four child views are passed in the same
      // order as the constructor parameters.
      return new FragmentTodoListBinding((LinearLayout) rootView, labelEmptyTodos, layoutEmptyTodos,
          layoutTodoProgress, todoList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
