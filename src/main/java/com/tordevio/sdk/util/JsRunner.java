package com.tordevio.sdk.util;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * Runs server-supplied JavaScript with Rhino, in the interpreter (Android cannot load the classes
 * Rhino would otherwise compile).
 */
public class JsRunner {
    private JsRunner() {
    }

    /**
     * Evaluates the script in a fresh scope, then calls the function it defined under the given
     * name with the arguments and returns its result as Rhino gives it (a NativeObject for an
     * object). Script errors are thrown as Rhino's RhinoException; a name that is not a function
     * throws IllegalArgumentException.
     */
    public static Object call(String script, String functionName, Object... args) {
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
            ScriptableObject scope = cx.initStandardObjects();
            cx.evaluateString(scope, script, functionName, 1, null);
            Object function = scope.get(functionName, scope);
            if (!(function instanceof Function)) {
                throw new IllegalArgumentException(functionName + " is not a function");
            }
            for (Object arg : args) {
                NativeJSONObject.attach(arg, scope);
            }
            return ((Function) function).call(cx, scope, scope, args);
        } finally {
            Context.exit();
        }
    }
}
