package com.tordevio.sdk.util.inject;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the activities that take their dependencies from the InjectingApplication's
 * AppComponent. Each subclass injects itself in onCreate, after super.onCreate, so its fields are
 * set before it uses them.
 */
public abstract class InjectingActivity extends AppCompatActivity {
}
