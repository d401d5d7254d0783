/*
 * Checks ContextualRequest under Robolectric. A 304 answer with no body parses into a success that
 * carries the context object given to the constructor and the raw network response, with no cache
 * entry and caching switched off. A string body goes out as UTF-8 JSON.
 */
package com.tordevio.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Volley's Request needs the Android framework, so this runs under Robolectric's plain Application. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContextualRequestTest {
    @Test
    public void notModifiedWithoutDataIsDeliveredWithItsContextAndNothingToCache() {
        // A bare Object, so the assertSame below proves the very same instance comes back.
        Object context = new Object();
        ContextualRequest<Object> request = new ContextualRequest<>(Request.Method.GET, "http://localhost/sync",
                new HashMap<>(), new HashMap<>(), r -> { }, e -> { }, context);
        // Status 304 with null data, notModified set, zero network time and no headers: there is
        // no body for a parser to read.
        NetworkResponse notModified = new NetworkResponse(304, null, true, 0, Collections.emptyList());

        Response<ContextualResponse<Object>> response = request.parseNetworkResponse(notModified);

        assertTrue(response.isSuccess());
        assertSame(context, response.result.getContext());
        assertEquals(304, response.result.getNetworkResponse().statusCode);
        // Volley writes a response to its cache only when the request should cache and the
        // cacheEntry is non-null, so both checks together show nothing is stored.
        assertNull(response.cacheEntry);
        assertFalse(request.shouldCache());
    }

    @Test
    public void bodyIsSentAsUtf8Json() throws Exception {
        // The é is not ASCII and takes two bytes in UTF-8, so the round trip below fails under any
        // single-byte charset.
        ContextualRequest<Object> request = new ContextualRequest<>(Request.Method.PUT, "http://localhost/sync",
                new HashMap<>(), new HashMap<>(), "{\"é\":1}", r -> { }, e -> { }, null);
        assertEquals("application/json; charset=utf-8", request.getBodyContentType());
        assertEquals("{\"é\":1}", new String(request.getBody(), "UTF-8"));
    }
}
