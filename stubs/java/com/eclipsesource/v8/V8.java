// Stand-in for J2V8's V8 runtime, run on Rhino (see V8Object): one global scope with the standard
// JavaScript objects (ES6 level), in which scripts run and whose globals can be read and called.
// Rhino works on any thread that enters it, so the runtime may be used from background threads.
package com.eclipsesource.v8;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;

import java.util.function.Function;

public class V8 extends V8Object {

    private V8(Context cx) {
        super(null, cx.initStandardObjects());
    }

    public static V8 createV8Runtime() {
        return inContext(V8::new);
    }

    /** Runs the script in the global scope; a script error throws. */
    public void executeVoidScript(String script) {
        checkReleased();
        inContext(cx -> cx.evaluateString(object, script, "script", 1, null));
    }

    /** Runs the work with Rhino entered on this thread. */
    static <R> R inContext(Function<Context, R> work) {
        Context cx = ContextFactory.getGlobal().enterContext();
        try {
            // Interpreted, so no classes are generated (as on Android), at the ES6 language level.
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
            return work.apply(cx);
        } finally {
            Context.exit();
        }
    }
}
