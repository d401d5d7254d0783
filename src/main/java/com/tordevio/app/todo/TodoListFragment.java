/*
 * Shows to-dos in a RecyclerView and switches between a progress layout, the list, and an empty or
 * failure message. The host pushes data in through setTodos and setFailed, and each of these
 * redraws through showState; the fragment loads nothing itself. Rows are drawn by the static
 * bindTodo. Pressing a row's button goes through openTodo, which looks in the DocumentManager for
 * an open scan document of that to-do before asking the listener to start it anew.
 */
package com.tordevio.app.todo;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordevio.app.DocumentManagerInjectable;
import com.tordevio.app.R;
import com.tordevio.app.databinding.FragmentTodoListBinding;
import com.tordevio.app.databinding.ListItemTodoBinding;
import com.tordevio.app.util.ThemeUtil;
import com.tordevio.sdk.loads.dao.Todo;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.inject.InjectingFragment;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * The driver's to-dos, soonest due first, each with its due time and a button that starts it. A
 * to-do completed here shows as pending until the server drops it; one this app cannot do says
 * so.
 */
public class TodoListFragment extends InjectingFragment {

    /**
     * onAttach casts the host context to this interface, so a host that does not implement it
     * fails with a ClassCastException on attach.
     */
    public interface OnListFragmentInteractionListener {
        void launchTodoItem(Todo todo);

        /**
         * A scan started for the to-do and not finished yet goes on with its document.
         */
        void resumeTodoItem(Todo todo, Document document);
    }

    @Inject protected TodoManager mTodoManager;

    protected OnListFragmentInteractionListener mListener;
    /**
     * This is not injected into the fragment itself; onCreate gets it through a separately
     * injected DocumentManagerInjectable.
     */
    protected DocumentManager mDocumentManager;
    /**
     * Null between onDestroyView and the next onCreateView. setTodos and showState check it
     * because the host may push data while no view exists.
     */
    protected FragmentTodoListBinding mBinding;
    protected List<Todo> mTodos;
    protected boolean mShowEmpty = true;
    protected boolean mFailed;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (OnListFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectingApplication application = (InjectingApplication) getActivity().getApplicationContext();
        application.getAppComponent().inject(this);
        DocumentManagerInjectable documents = new DocumentManagerInjectable();
        application.getAppComponent().inject(documents);
        mDocumentManager = documents.getDocumentManager();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentTodoListBinding.inflate(inflater, container, false);
        mBinding.todoList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter reads mTodos directly, so data set before the view existed shows as soon as
        // the view is created.
        mBinding.todoList.setAdapter(new TodoAdapter());
        showState();
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    /**
     * With showEmpty false an empty list keeps the progress, as while a completion is on its way.
     */
    public void setTodos(List<Todo> todos, boolean showEmpty) {
        mTodos = todos;
        mShowEmpty = showEmpty;
        if (mBinding != null) {
            // The adapter keeps no copy, so notifyDataSetChanged makes every row read the new
            // mTodos.
            mBinding.todoList.getAdapter().notifyDataSetChanged();
        }
        showState();
    }

    /**
     * A failed sync says so where the list would be empty; the driver retries by coming back.
     */
    public void setFailed(boolean failed) {
        mFailed = failed;
        showState();
    }

    public boolean hasTodos() {
        return mTodos != null && !mTodos.isEmpty();
    }

    protected void showState() {
        if (mBinding == null) {
            return;
        }
        // Waiting means there is no failure and either nothing has arrived yet or the list is
        // empty with showEmpty false. For example, an empty list with mShowEmpty false and mFailed
        // false shows only the progress; the same with mFailed true shows the failure text.
        boolean waiting = !mFailed && (mTodos == null || (!hasTodos() && !mShowEmpty));
        mBinding.layoutTodoProgress.setVisibility(waiting ? View.VISIBLE : View.GONE);
        mBinding.todoList.setVisibility(hasTodos() ? View.VISIBLE : View.GONE);
        // The empty layout shows when there are no to-dos and no progress, so exactly one of the
        // three layouts is visible at any time.
        mBinding.layoutEmptyTodos.setVisibility(!hasTodos() && !waiting ? View.VISIBLE : View.GONE);
        // The failure text shares the empty layout, so with mFailed set and to-dos present the
        // list still shows and this text stays hidden.
        mBinding.labelEmptyTodos.setText(mFailed ? R.string.failed_to_load : R.string.label_empty_todos);
    }

    /**
     * Shows a to-do in a list_item_todo row; action runs when its button is pressed.
     */
    public static void bindTodo(Context context, ListItemTodoBinding item, Todo todo, View.OnClickListener action) {
        item.labelName.setText(todo.getName());
        item.labelDescription.setText(todo.getDescription());
        item.labelDescription.setVisibility(todo.getDescription() == null || todo.getDescription().isEmpty() ? View.GONE : View.VISIBLE);

        Date now = new Date();
        // Suppose the due time is 16:00, warnAt is 14:00 and urgentAt is 15:00. At 13:00 the text
        // uses the primary color, at 14:30 the tint, and after 15:00 red. A missing warn or urgent
        // time only skips that step.
        if (todo.getDueDate() != null) {
            item.labelDue.setText(context.getString(R.string.todo_due, DateUtils.getRelativeTimeSpanString(todo.getDueDate().getTime())));
            // Red once it is urgent or overdue, the tint once it warns.
            if (now.after(todo.getDueDate()) || (todo.getUrgentAt() != null && now.after(todo.getUrgentAt()))) {
                item.labelDue.setTextColor(context.getResources().getColor(R.color.red));
            } else if (todo.getWarnAt() != null && now.after(todo.getWarnAt())) {
                item.labelDue.setTextColor(Color.parseColor(ThemeUtil.getTintColor(context)));
            } else {
                item.labelDue.setTextColor(context.getResources().getColor(R.color.primaryTextColor));
            }
            item.labelDue.setVisibility(View.VISIBLE);
        } else {
            item.labelDue.setVisibility(View.GONE);
        }

        // Any completion time marks the row pending, whether it came from the server or from a
        // local completion merged in by LoadTodosTaskFragment.
        boolean pending = todo.getCompletedAt() != null;
        item.labelPending.setVisibility(pending ? View.VISIBLE : View.GONE);
        item.labelUnsupported.setVisibility(todo.isSupported() ? View.GONE : View.VISIBLE);
        // The start button shows only for a supported to-do that is not pending, so a pending or
        // unsupported row offers no way to open it.
        item.layoutAction.setVisibility(todo.isSupported() && !pending ? View.VISIBLE : View.GONE);
        item.labelAction.setText(R.string.todo_start);
        item.labelAction.setOnClickListener(action);
    }

    /**
     * Goes on with the to-do's unfinished scan when there is one, otherwise starts the to-do.
     */
    public static void openTodo(Todo todo, DocumentManager documentManager, OnListFragmentInteractionListener listener) {
        // Only scan-flow to-dos look for an unfinished document; every other type goes straight to
        // launchTodoItem.
        if (todo.getTodoType() == Todo.Type.SCAN_FLOW) {
            // The first document that carries this to-do's handle and is not closed wins. A to-do
            // without a handle never matches.
            for (Document document : documentManager.fetchRemainingDocuments(true)) {
                if (todo.getHandle() != null && todo.getHandle().equals(document.getTodoHandle()) && !document.isClosed()) {
                    listener.resumeTodoItem(todo, document);
                    return;
                }
            }
        }
        listener.launchTodoItem(todo);
    }

    protected class TodoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ListItemTodoBinding item = ListItemTodoBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new RecyclerView.ViewHolder(item.getRoot()) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Todo todo = mTodos.get(position);
            // The click checks mListener when pressed, because the fragment may have detached
            // after the row was bound.
            bindTodo(holder.itemView.getContext(), ListItemTodoBinding.bind(holder.itemView), todo, v -> {
                if (mListener != null) {
                    openTodo(todo, mDocumentManager, mListener);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mTodos == null ? 0 : mTodos.size();
        }
    }
}
