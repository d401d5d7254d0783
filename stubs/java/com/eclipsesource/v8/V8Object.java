// Stand-in for J2V8's V8Object: a handle on a JavaScript object. J2V8's native V8 engine is built
// for Android only and cannot load on the JVM, so these handles run on Rhino (org.mozilla:rhino)
// instead. Values read come back as Integer (whole numbers), Double, Boolean, String, V8Array or
// V8Object; undefined and null come back as null. A released handle can no longer be used.
package com.eclipsesource.v8;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class V8Object {
    private final V8 mRuntime;
    final Scriptable object;
    private boolean mReleased;

    /** A runtime passes null and is its own runtime. */
    V8Object(V8 runtime, Scriptable object) {
        mRuntime = runtime;
        this.object = object;
    }

    V8 runtime() {
        return mRuntime != null ? mRuntime : (V8) this;
    }

    /** Whether the object has the key, itself or through its prototype. */
    public boolean contains(String key) {
        checkReleased();
        return V8.inContext(cx -> ScriptableObject.hasProperty(object, key));
    }

    public Object get(String key) {
        checkReleased();
        return V8.inContext(cx -> toJava(runtime(), ScriptableObject.getProperty(object, key)));
    }

    public String getString(String key) {
        Object value = get(key);
        if (!(value instanceof String)) {
            throw new IllegalStateException("'" + key + "' is not a string.");
        }
        return (String) value;
    }

    public int getInteger(String key) {
        return number(key).intValue();
    }

    public double getDouble(String key) {
        return number(key).doubleValue();
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        if (!(value instanceof Boolean)) {
            throw new IllegalStateException("'" + key + "' is not a boolean.");
        }
        return (Boolean) value;
    }

    public V8Object getObject(String key) {
        Object value = get(key);
        if (value != null && !(value instanceof V8Object)) {
            throw new IllegalStateException("'" + key + "' is not an object.");
        }
        return (V8Object) value;
    }

    public V8Array getArray(String key) {
        Object value = get(key);
        if (value != null && !(value instanceof V8Array)) {
            throw new IllegalStateException("'" + key + "' is not an array.");
        }
        return (V8Array) value;
    }

    /**
     * Calls the object's function with the parameters (none when null) and returns its result. A
     * JavaScript error throws.
     */
    public Object executeFunction(String name, V8Array parameters) {
        checkReleased();
        return V8.inContext(cx -> {
            Object function = ScriptableObject.getProperty(object, name);
            if (!(function instanceof Function)) {
                throw new IllegalStateException("'" + name + "' is not a function.");
            }
            Object[] args = parameters != null ? parameters.toArguments() : new Object[0];
            return toJava(runtime(), ((Function) function).call(cx, runtime().object, object, args));
        });
    }

    /** As executeFunction, for a function whose result is an object (or null). */
    public V8Object executeObjectFunction(String name, V8Array parameters) {
        Object result = executeFunction(name, parameters);
        if (result != null && !(result instanceof V8Object)) {
            throw new IllegalStateException("'" + name + "' did not return an object.");
        }
        return (V8Object) result;
    }

    public void release() {
        mReleased = true;
    }

    void checkReleased() {
        if (mReleased) {
            throw new IllegalStateException("The object has been released.");
        }
    }

    private Number number(String key) {
        Object value = get(key);
        if (!(value instanceof Number)) {
            throw new IllegalStateException("'" + key + "' is not a number.");
        }
        return (Number) value;
    }

    /** The Java form of a JavaScript value. */
    static Object toJava(V8 runtime, Object value) {
        if (value == null || value == Undefined.instance || value == Scriptable.NOT_FOUND) {
            return null;
        }
        if (value instanceof CharSequence) {
            return value.toString();
        }
        if (value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) {
                return (int) d;
            }
            return d;
        }
        if (value instanceof NativeArray) {
            return new V8Array(runtime, (NativeArray) value);
        }
        if (value instanceof Scriptable) {
            return new V8Object(runtime, (Scriptable) value);
        }
        return value;
    }

    /** The JavaScript form of a value pushed from Java. */
    static Object toJavaScript(Object value) {
        if (value instanceof V8Object) {
            ((V8Object) value).checkReleased();
            return ((V8Object) value).object;
        }
        return value;
    }
}
