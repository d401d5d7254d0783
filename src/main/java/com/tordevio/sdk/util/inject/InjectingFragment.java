package com.tordevio.sdk.util.inject;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments that take their dependencies from the InjectingApplication's
 * AppComponent. Each subclass injects itself in onCreate through its activity's application
 * context.
 */
public abstract class InjectingFragment extends Fragment {
}
