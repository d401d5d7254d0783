package com.tordevio.app.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tordevio.app.Backend;
import com.tordevio.app.StartApp;
import com.tordevio.app.loads.event.RoutePolicyEvent;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.loads.event.SynchronizeEndedEvent;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The route log of a trip plan against the stand-in backend: PUT to the plan's policy URL, the
 * load's trip policies judged in the answer; without a network the full URL is kept in the cache
 * and PUT again, as given, once the backend can be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteLogManagerTest {
    private Backend backend;
    private RouteLogManager logs;
    private final AtomicReference<RoutePolicyEvent.Status> status = new AtomicReference<>();
    private final AtomicReference<List<TripPolicyResult>> results = new AtomicReference<>();

    @Before
    public void signIn() throws IOException {
        backend = Backend.signIn("DRIVER4", "city3456");
        logs = new RouteLogManager(backend.app);
    }

    @After
    public void stopBackend() {
        ProxySelector.setDefault(null);
        backend.stop();
    }

    @Test
    public void theRouteLogGetsThePolicyResultsAndIsResentFromTheCacheAfterAnOutage() throws IOException {
        RouteEvaluator plan = plan();
        send(plan);
        assertEquals(RoutePolicyEvent.Status.SUCCESS, status.get());
        TripPolicyResult result = results.get().get(0);
        assertEquals("CITY_MILES", result.getCode());
        assertEquals(Boolean.FALSE, result.getViolation());
        assertEquals("The trip is 2 mi; the limit is 10 mi.", result.getDisplayText());

        // No network: the log waits in the cache under the trip plan, with the full (http) URL.
        ProxySelector previous = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", closedPort())));
        send(plan);
        assertEquals(RoutePolicyEvent.Status.SERVER_FAILURE, status.get());
        File[] cached = new File(backend.app.getCacheDir(), RouteLogManager.FOLDER).listFiles();
        assertEquals(1, cached.length);
        assertTrue(cached[0].getName().startsWith(plan.getTripPlanUuid() + ":"));
        assertEquals(backend.server.baseUrl() + plan.getPolicyUrl(), new String(Files.readAllBytes(cached[0].toPath())));

        // Back online, the next sync's resend goes to that URL as it is and clears the cache.
        ProxySelector.setDefault(previous);
        status.set(null);
        logs.checkForAndResendFiles();
        assertTrue(StartApp.waitUntil(() -> status.get() != null, 20_000));
        assertEquals(RoutePolicyEvent.Status.SUCCESS, status.get());
        assertEquals("CITY_MILES", results.get().get(0).getCode());
        assertEquals(0, new File(backend.app.getCacheDir(), RouteLogManager.FOLDER).listFiles().length);
    }

    @Test
    public void aRefusedLogIsDroppedAndOneWithoutAPolicyUrlNeverSent() {
        // A plan the backend does not know (4xx) is not kept for a resend.
        RouteEvaluator plan = new RouteEvaluator(backend.app, null);
        plan.setRequestType(RouteManager.RequestType.TURN_BY_TURN_ROUTE);
        plan.setPolicyUrl("/api/v4/trip_plans/" + plan.getTripPlanUuid() + "/policy");
        send(plan);
        assertEquals(RoutePolicyEvent.Status.SERVER_FAILURE, status.get());
        assertNull(results.get());
        File folder = new File(backend.app.getCacheDir(), RouteLogManager.FOLDER);
        assertTrue(!folder.exists() || folder.listFiles().length == 0);

        plan.setPolicyUrl(null);
        send(plan);
        assertEquals(RoutePolicyEvent.Status.SERVER_FAILURE, status.get());
        assertTrue(!folder.exists() || folder.listFiles().length == 0);
    }

    /** A trip plan from the truck's position to DRIVER4's delivery, as navigation asks for it. */
    private RouteEvaluator plan() {
        LoadManager loads = new WorkflowManager(backend.app).mLoadManager;
        loads.synchronize(true);
        backend.await(SynchronizeEndedEvent.class);
        Load load = loads.getLoad("L3001");
        Stop here = new Stop();
        here.setLocation(load.getStops().get(0).getLocation());
        List<Stop> stops = new ArrayList<>();
        stops.add(here);
        stops.add(load.getStops().get(2));
        AtomicReference<RouteManager.RouteResponse> planned = new AtomicReference<>();
        new RouteManager(backend.app).calculateRoute(planned::set, stops, load.getLoadVersionUuid(), load, null, null,
                new Date(), null, null, RouteManager.RequestType.TURN_BY_TURN_ROUTE, null, null, null, false, null, 0);
        assertTrue(StartApp.waitUntil(() -> planned.get() != null, 20_000));
        assertNotNull(planned.get().getPolicyUrl());
        RouteEvaluator evaluator = new RouteEvaluator(backend.app, planned.get().getTripPlanUuid());
        evaluator.setRequestType(RouteManager.RequestType.TURN_BY_TURN_ROUTE);
        evaluator.setPolicyUrl(planned.get().getPolicyUrl());
        return evaluator;
    }

    private void send(RouteEvaluator plan) {
        status.set(null);
        results.set(null);
        logs.sendLogSync(plan, (s, r) -> {
            results.set(r);
            status.set(s);
        });
        assertTrue(StartApp.waitUntil(() -> status.get() != null, 20_000));
    }

    /** A local port nothing listens on. */
    private static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
