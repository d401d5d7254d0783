// Stand-in for J2V8's V8Array: a handle on a JavaScript array, run on Rhino (see V8Object).
package com.eclipsesource.v8;

import org.mozilla.javascript.NativeArray;

public class V8Array extends V8Object {

    /** A new, empty array in the runtime. */
    public V8Array(V8 runtime) {
        super(runtime, V8.inContext(cx -> {
            runtime.checkReleased();
            return (NativeArray) cx.newArray(runtime.object, 0);
        }));
    }

    V8Array(V8 runtime, NativeArray array) {
        super(runtime, array);
    }

    public int length() {
        checkReleased();
        return V8.inContext(cx -> (int) ((NativeArray) object).getLength());
    }

    public Object get(int index) {
        checkReleased();
        return V8.inContext(cx -> toJava(runtime(), ((NativeArray) object).get(index, object)));
    }

    public V8Array push(String value) {
        return append(value);
    }

    public V8Array push(V8Object value) {
        return append(value);
    }

    Object[] toArguments() {
        checkReleased();
        return V8.inContext(cx -> {
            NativeArray array = (NativeArray) object;
            Object[] args = new Object[(int) array.getLength()];
            for (int i = 0; i < args.length; i++) {
                args[i] = array.get(i, array);
            }
            return args;
        });
    }

    private V8Array append(Object value) {
        checkReleased();
        Object jsValue = toJavaScript(value);
        V8.inContext(cx -> {
            NativeArray array = (NativeArray) object;
            array.put((int) array.getLength(), array, jsValue);
            return null;
        });
        return this;
    }
}
