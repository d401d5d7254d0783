package com.tordevio.app.loads;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.tordevio.app.InjectingActionBarMotionActivity;
import com.tordevio.app.R;
import com.tordevio.app.search.Poi;
import com.tordevio.app.search.PoiManager;
import com.tordevio.app.search.event.PoiListReceivedEvent;
import com.tordevio.sdk.util.ImageUtil;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Shows one stop on a map with nearby points of interest whose markers switch among full icon,
 * small dot and hidden as the zoom changes. The stop position comes from LATITUDE_EXTRA and
 * LONGITUDE_EXTRA, and each falls back to 0 when the extra is missing.
 */
public class StopMapActivity extends InjectingActionBarMotionActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String LOG_TAG = StopMapActivity.class.getName();

    public static final String LATITUDE_EXTRA = "LATITUDE";
    public static final String LONGITUDE_EXTRA = "LONGITUDE";
    public static final String LABEL_EXTRA = "LABEL";
    public static final String STOP_TYPE_LABEL = "STOP_TYPE_LABEL";
    /**
     * Radius sent with the stop coordinates on every PoiManager request. It is a mutable static,
     * so changing it affects every later instance.
     */
    public static float DEFAUT_SEARCH_RADIUS = 50000f;
    public static final String SHOW_CURRENT_LOCATION = "SHOW_CURRENT_LOCATION";
    private LatLng mLocation;

    private static int DEFAULT_ZOOM_LEVEL = 13;
    /**
     * Scaled by screen density in zoomToFit. At density 2.75, 20 becomes 55 px after the int cast.
     */
    private static int MAP_POI_PADDING = 20; //padding surrounding the bounds when looking at both my location and the stop

    private GoogleMap mMap;

    private float density = 1f; //density of screen

    private List<PoiMarker> mPois;
    private boolean mIncludeMyLocation = false;

    /**
     * Zoom 5.9 hides markers, 6.0 to 9.9 shows dots and 10.0 upward shows full icons.
     * POI_ZOOM_NONE must stay below POI_ZOOM_SMALL or the SMALL band disappears.
     */
    public static int POI_ZOOM_NONE = 6; //below this zoom don't show anything
    public static int POI_ZOOM_SMALL = 10; //below this zoom show small dot, at or above full icon

    /**
     * used to make a smaller marker than the icon the server provides to optimize map performance
     */
    public enum MarkerZoomState {
        FULL,
        SMALL,
        HIDDEN
    }

    private Bitmap mSmallIcon;

    /**
     * Starts as FULL to match how markers are first added, so a first camera change at zoom 10 or
     * more restyles nothing.
     */
    private MarkerZoomState mPoiState = MarkerZoomState.FULL;

    /**
     * Matched in onRequestPermissionsResult to recognise the result of this request.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 102;  // ID for the request

    @Inject
    protected RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate(): " + (savedInstanceState == null));

        //inject
        ((InjectingApplication) this.getApplicationContext()).getAppComponent().inject(this);

        setContentView(R.layout.activity_stop_map);

        //show up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        //make stop location available
        double latitude = getIntent().getDoubleExtra(LATITUDE_EXTRA, 0);
        double longitude = getIntent().getDoubleExtra(LONGITUDE_EXTRA, 0);
        mLocation = new LatLng(latitude, longitude);

        // Only a fresh launch moves the camera to the stop. On recreation the ready callback
        // rebuilds the markers, listener and POIs and keeps the restored camera position.
        setUpMapIfNeeded(null == savedInstanceState);

        //get the density for icon resolution
        density = getResources().getDisplayMetrics().density;

        //set title if available
        String title = getIntent().getStringExtra(STOP_TYPE_LABEL);
        if (null != title) {
            setTitle(title + " Map");
        }

        //get small marker icon for in between state
        Drawable smallIconDrawable = getResources().getDrawable(R.drawable.poi_circle);
        // Built eagerly here. handlePoiState rebuilds it if it is null.
        mSmallIcon = createSmallIcon(smallIconDrawable);

        // Check whether permission needs to be requested and handle appropriately
        checkAndRequestPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(LOG_TAG, "onResume()");
        // The map may not be ready yet, and both calls do nothing while mMap is null. onMapReady
        // covers that case.
        enableMyLocation();
        setMapStyle();
    }

    /**
     * Sets the map style based on light or dark mode settings
     *
     * Need to set this in a couple of places because it has the potential to get called
     * before the map is ready in which case it is a no-op.  So set it when the map is created,
     * onResume(), and once the map loads in case of rotation or other configuration changes
     * that recreate the activity
     */
    private void setMapStyle() {
        Log.d(LOG_TAG, "setMapStyle()");
        MapStyleOptions style = null;
        // Night bits are compared after masking. In any other mode style stays null and the map is
        // left untouched.
        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            style = MapStyleOptions.loadRawResourceStyle(this, R.raw.map_in_night);
        }
        if (null != mMap && null != style) {
            mMap.setMapStyle(style);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with enableMyLocation in onResume so the location layer only runs while the
        // activity is in the foreground.
        disableMyLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mSmallIcon) {
            // Cleared after recycling so that a later SMALL state builds a new bitmap instead of
            // reusing the recycled one.
            mSmallIcon.recycle();
            mSmallIcon = null;
        }
    }

    private void setUpMapIfNeeded(final boolean initialize) {
        Log.d(LOG_TAG, "setUpMapIfNeeded()");
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            Log.d(LOG_TAG, "Map is null, try getting from fragment.");
            ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(final GoogleMap gMap) {
                    mMap = gMap;
                    setMapStyle();
                    // initialize is true only when there was no saved state.
                    if (mMap != null && initialize) {
                        setUpMap();
                    } else if (mMap != null) {
                        CameraPosition restored = mMap.getCameraPosition();
                        setUpMap();
                        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(restored));
                        enableMyLocation();
                    }
                }
            });
        } else {
            Log.d(LOG_TAG, "Found map");
        }
    }

    private void setUpMap() {
        Log.d(LOG_TAG, "setUpMap()");

        Marker marker = mMap.addMarker(new MarkerOptions()
                .position(mLocation)
                .title(getIntent().getStringExtra(LABEL_EXTRA))
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));

        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLocation, DEFAULT_ZOOM_LEVEL));
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);

        // Enabling the location layer without the permission makes the Maps API throw a
        // SecurityException, so it is checked first.
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mMap.setMyLocationEnabled(true);
        }

        marker.showInfoWindow();

        //listen for camera changes
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                float zoom = cameraPosition.zoom;
                handlePoiState(zoom);
            }
        });

        //make a list for poi markers for when display is changed
        mPois = new ArrayList<PoiMarker>();

        //get POIs (will be returned from event bus)
        Log.d(LOG_TAG, "fetchPois()");
        PoiManager manager = new PoiManager(getApplication());
        manager.execute(mLocation.latitude, mLocation.longitude, DEFAUT_SEARCH_RADIUS);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.stop_map, menu);

        MenuItem mapTypeItem = menu.findItem(R.id.menu_action_map_type);
        // The title names the type a tap will switch to, not the current one.
        if (mMap != null && mMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
            mapTypeItem.setTitle("Show Roads");
            mapTypeItem.setIcon(getResources().getDrawable(R.drawable.ic_map));
        } else {
            mapTypeItem.setTitle("Show Satellite");
            mapTypeItem.setIcon(getResources().getDrawable(R.drawable.ic_satellite));
        }

        MenuItem myLocationItem = menu.findItem(R.id.menu_my_location);
        if (mIncludeMyLocation) {
            myLocationItem.setIcon(getResources().getDrawable(R.drawable.ic_my_location));
        } else {
            myLocationItem.setIcon(getResources().getDrawable(R.drawable.ic_my_location_disabled));
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            super.onBackPressed();
            return true;
        } else if (itemId == R.id.menu_action_map_type) {
            if (null != mMap) {
                if (mMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                } else {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
            }
            // Rebuilds the menu so the title and icons follow the new state.
            supportInvalidateOptionsMenu();
            return true;
        } else if (itemId == R.id.menu_my_location) {
            // Pressing again returns to the stop at the default zoom. The flag is set only if
            // zoomToFit found a location, so a failure keeps the disabled icon.
            if (mIncludeMyLocation) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLocation, DEFAULT_ZOOM_LEVEL));
                mIncludeMyLocation = false;
            } else if (zoomToFit()) {
                mIncludeMyLocation = true;
            }
            supportInvalidateOptionsMenu();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void addPoiToMap(Poi poi) {
        Marker marker;

        LatLng loc = new LatLng(poi.getLat(), poi.getLng());

        //getIcon
        if (null != poi.getIcon_url() && poi.getIcon_url().length() > 0) {
            marker = mMap.addMarker(new MarkerOptions()
                            .position(loc)
                            .title(poi.getName())
                            .anchor(0.5f, 0.5f) //anchor at middle
                            .snippet(buildSnippet(poi))
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)) //replaced by what comes back from server
            );

            //request pin from server
            if (poi.getIcon_url().startsWith("http")) {
                requestIconFromServer(marker, poi.getIcon_url());
            }

        } else {
            Log.d(LOG_TAG, "Poi does not have a url, use default.");
            marker = mMap.addMarker(new MarkerOptions()
                            .position(loc)
                            .title(poi.getName())
                            .snippet(buildSnippet(poi))
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
            );

        }
        //add to PoiMarker list
        mPois.add(new PoiMarker(marker, poi));
    }

    /**
     * Switches poi marker icons based on zoom level.
     *
     * @param mapZoom
     */
    private void handlePoiState(float mapZoom) {

        if (null == mPois) {
            return;
        }

        MarkerZoomState newState; //place to record current state - don't change more than once
        //determine state
        if (mapZoom < POI_ZOOM_NONE) {
            newState = MarkerZoomState.HIDDEN;
        } else if (mapZoom < POI_ZOOM_SMALL) {
            newState = MarkerZoomState.SMALL;
        } else {
            newState = MarkerZoomState.FULL;
        }

        //if state is different, change all markers
        if (newState == mPoiState) { //no change
            return;
        }

        mPoiState = newState; //after testing needed state we can set it

        Log.d(LOG_TAG, "Changing Marker Zoom State: " + mPoiState);


        // FULL requests each server icon again because entering SMALL replaced it with the dot.
        for (PoiMarker poiMarker : mPois) {
            switch (mPoiState) {
                case FULL:
                    poiMarker.marker.setVisible(true);
                    if (null != poiMarker.poi.getIcon_url() && poiMarker.poi.getIcon_url().startsWith("http")) {
                        requestIconFromServer(poiMarker.marker, poiMarker.poi.getIcon_url());
                    } else if (null != poiMarker.poi.getIcon_url() && poiMarker.poi.getIcon_url().length() > 0) {
                        poiMarker.marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                    } else {
                        poiMarker.marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
                        poiMarker.marker.setAnchor(0.5f, 1f);
                    }
                    break;
                case SMALL:
                    //check if small is loaded
                    if (null == mSmallIcon) {
                        Drawable smallIconDrawable = getResources().getDrawable(R.drawable.poi_circle);
                        mSmallIcon = createSmallIcon(smallIconDrawable);
                    }
                    poiMarker.marker.setVisible(true);
                    poiMarker.marker.setIcon(BitmapDescriptorFactory.fromBitmap(mSmallIcon));
                    poiMarker.marker.setAnchor(0.5f, 0.5f);
                    // Top-center anchor so the info window opens above the dot.
                    poiMarker.marker.setInfoWindowAnchor(0.5f, 0);
                    break;
                case HIDDEN:
                    poiMarker.marker.setVisible(false);
                    break;
            }
        }
    }

    /**
     * Joins the non-null address, city, state and zip with ", ". A null address with city "Reno"
     * and state "NV" gives "Reno, NV". All four null gives an empty string.
     */
    public static String buildSnippet(Poi poi) {
        StringBuilder sb = new StringBuilder();
        if (null != poi.getAddress()) {
            sb.append(poi.getAddress());
        }

        if (null != poi.getCity()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(poi.getCity());
        }

        if (null != poi.getState()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(poi.getState());
        }

        if (null != poi.getZip()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(poi.getZip());
        }
        return sb.toString();
    }

    /**
     * Build smaller circle icon to better represent following the poi at a distance
     *
     * @param baseIcon
     * @return
     */
    private Bitmap createSmallIcon(Drawable baseIcon) {
        // A square of map_dot_marker_size pixels. The drawable is stretched to fill the whole
        // bitmap.
        int size = getResources().getDimensionPixelSize(R.dimen.map_dot_marker_size);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        baseIcon.setBounds(0, 0, result.getWidth(), result.getHeight());
        baseIcon.draw(canvas);
        return result;
    }

    /**
     * Uses volley to request the image
     *
     * @param marker
     * @param imageUrl
     */
    private void requestIconFromServer(final Marker marker, String imageUrl) {
        // The URL is rewritten by ImageUtil using the density read in onCreate.
        String adjustedUrl = ImageUtil.convertImageUrl(density, imageUrl);

        Response.Listener<Bitmap> successListener = new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // The server icon is re-centered with the same anchors the dot uses, so the marker
                // does not shift when the icon is swapped.
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                marker.setAnchor(0.5f, 0.5f); //anchor at middle
                marker.setInfoWindowAnchor(0.5f, 0);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the marker keeps whatever icon it already has.
                Log.d(LOG_TAG, "Error requesting image from server.: " + error.getMessage());
            }
        };

        // Passing 0 for both maximum sizes keeps the image at its full decoded size.
        ImageRequest request = new ImageRequest(adjustedUrl, successListener, 0, 0, null, errorListener);
        mRequestQueue.add(request);
    }

    /********** List To Events */
    @SuppressWarnings("unused")
    public void onEvent(PoiListReceivedEvent event) {
        Log.d(LOG_TAG, "PoiListReceivedEvent");
        if (null == mPois) {
            return; // map not set up yet, setUpMap fetches the list itself
        }
        for (PoiMarker poiMarker : mPois) {
            poiMarker.marker.remove();
        }
        mPois.clear();
        List<Poi> pois = event.getPoiList();
        for (Poi poi : pois) {
            addPoiToMap(poi);
        }

    }

    /********** Location Detect and Zoom To Fit */
    private void enableMyLocation() {
        if (null != mMap) {
            if (PackageManager.PERMISSION_GRANTED ==
                    ContextCompat.checkSelfPermission(StopMapActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                mMap.setMyLocationEnabled(true);
                // The built-in button stays hidden because the menu item takes its role.
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
        } else {
            Log.d(LOG_TAG, "Map is null, skipping enable");
        }
    }

    private void disableMyLocation() {
        if (null != mMap) {
            // Disabling the location layer also requires the permission, so it is checked the same
            // way.
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                mMap.setMyLocationEnabled(false);
            }
        }
    }

    /**
     * Frames both the stop and the current location. Returns true whenever a location was found,
     * even if moving the camera then threw.
     */
    private boolean zoomToFit() {
        Log.d(LOG_TAG, "zoomToFit()");
        boolean result = false;

        Location currentLoc = null;
        boolean permissionsGranted = (PackageManager.PERMISSION_GRANTED ==
                ContextCompat.checkSelfPermission(StopMapActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION));
        if (permissionsGranted) {
            try {
                // getMyLocation returns null when there is no fix yet, which leads to the toast
                // below.
                currentLoc = mMap.getMyLocation();
            } catch (Exception e) {
                Log.w(LOG_TAG, "Error getting location: " + e.getMessage());
            }
        } else {
            Log.d(LOG_TAG, "No location permission");
        }

        if (null != currentLoc) {
            double latitude = currentLoc.getLatitude();
            double longitude = currentLoc.getLongitude();
            LatLng myLoc = new LatLng(latitude, longitude);

            //create bounds of both locations
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(mLocation);
            builder.include(myLoc);
            LatLngBounds bounds = builder.build();

            try {
                float density = this.getResources().getDisplayMetrics().density;
                // newLatLngBounds throws if the map has no size yet. The catch keeps the menu
                // toggle working.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, (int) (MAP_POI_PADDING * density));
                mMap.animateCamera(cu);
            } catch (Exception e) {
                Log.w(LOG_TAG, "Error moving camera: " + e.getMessage());
            }
            result = true; //success
        } else {
            Toast.makeText(this, "Unable to find your location", Toast.LENGTH_LONG).show();
        }
        return result;
    }

    /**
     * Check for permissions currently granted.
     * <p>
     * This can probably be moved to a util for the time being it lives in StopMapActivity
     *
     * @return true if permission is granted, false if not
     */
    private boolean checkAndRequestPermissions() {
        // Check the Location permission
        int locationPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean shouldShowReason = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();

        // Returns false when a request was issued, and the outcome arrives in
        // onRequestPermissionsResult.
        if (locationPermissionCheck != PackageManager.PERMISSION_GRANTED || shouldShowReason) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        Log.d(LOG_TAG, "Should show: " + shouldShowReason + ", " + locationPermissionCheck);


        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_LOCATION_PERMISSION);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION: {
                //reload possibly permission info.
                PoiManager manager = new PoiManager(getApplication());
                manager.execute(mLocation.latitude, mLocation.longitude, DEFAUT_SEARCH_RADIUS);
                // If request is cancelled, the result arrays are empty.
                boolean granted = true;

                // An empty result array leaves granted true. enableMyLocation checks the
                // permission itself, so nothing is enabled without it.
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    // all permissions were granted
                    enableMyLocation();
                }

            }
        }
    }
}
