package com.tordevio.app.todo;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tordevio.app.messaging.NewConversationActivity;
import com.tordevio.app.messaging.NewConversationFormActivity;
import com.tordevio.app.scanning.DocumentPropertiesActivity;
import com.tordevio.app.scanning.PageListActivity;
import com.tordevio.app.scanning.ScanFlowHelper;
import com.tordevio.app.videos.VideoActivity;
import com.tordevio.sdk.loads.dao.Todo;
import com.tordevio.sdk.scanning.BatchScanControl;
import com.google.gson.Gson;

import java.util.HashMap;

public class TodoHelper {

    private static final String LOG_TAG = TodoHelper.class.getName();

    public static Intent buildIntentForTodo(Activity activity, Todo todo) {
        Intent intent = null;
        Todo.Type todoType = todo.getTodoType();
        switch (todoType) {
            case TRANSACTION_EDITOR:
                // Either new conversation for text-only messages or a form for prescribed entries.
                if (todo.getFormCode() != null) {
                    intent = new Intent(activity, NewConversationFormActivity.class);
                    intent.putExtra("ARG_FORM_CODE", todo.getFormCode());
                    if (todo.getData() != null) {
                        intent.putExtra("ARG_FIELD_JSON",
                                new Gson().toJson(todo.getData()));
                    }
                } else {
                    intent = new Intent(activity, NewConversationActivity.class);
                }
                break;
            case SCAN_FLOW:
                if (todo.getMetadataFormCode() != null) {
                    intent = new Intent(activity, DocumentPropertiesActivity.class);
                    ScanFlowHelper.fillDocPropsIntent(intent,
                            null /* docToReplace */,
                            new HashMap<>() /* docProperties */,
                            todo.getData() /* serverDetail */,
                            todo.getScanType() /* defaultDocType */,
                            todo.getMetadataFormCode(),
                            BatchScanControl.fromActionProperties(todo.getProperties()),
                            todo.getAddPageUsesDocumentType(),
                            todo.getAllowLibraryImport());
                } else {
                    intent = new Intent(activity, PageListActivity.class);
                    ScanFlowHelper.fillPageListIntent(intent,
                            new HashMap<>() /* docProperties */,
                            todo.getData() /* serverDetail */,
                            todo.getScanType(),
                            BatchScanControl.fromActionProperties(todo.getProperties()),
                            todo.getAllowLibraryImport());
                    // ARG_PASSTHRU is set only on this page-list branch, never when the
                    // document-properties screen is opened.
                    intent.putExtra("ARG_PASSTHRU", true);
                }
                break;

            case WATCH_VIDEO:
                intent = new Intent(activity, VideoActivity.class);
                // The handle is passed as given, even if null, and is also written to the debug
                // log.
                intent.putExtra("VIDEO_HANDLE", todo.getVideoHandle());
                Log.d(LOG_TAG, "Video Handle: " + todo.getVideoHandle());
                break;

            default:
                // Leave it with a null Intent if we don't have a todo type properly handled.
                break;
        }

        return intent;
    }
}
