/*
 * Shows clients with geocoded addresses as markers on a Google map, and opens a client's history
 * when a marker's info window is tapped. In onCreate the launching intent's action picks the mode:
 * a group filter, a tag filter, or a list of clients handed over through a shared cache; any other
 * action shows every geocoded client. Once the map is ready, loadCustomers20 runs on a worker
 * thread, reads coordinates from the database and posts the list into the view model's LiveData.
 * The observer then draws the markers on the main thread and fits the camera to them. Location
 * updates and the my-location layer start on map ready, go through the runtime permission prompt
 * when needed, and stop in onPause.
 */
package com.galvotro.apps.cr;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.model.TagLabel;
import com.galvotro.apps.crshared.R;

import java.util.ArrayList;

/**
 * NearByClientsActivity displays on the Google Maps all the clients whos address is provided and geocoded.
 */
public class NearByClientsActivity extends AppCompatActivity
        implements GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener, GoogleMap.OnInfoWindowLongClickListener,
        OnMapAndViewReadyListener.OnGlobalLayoutAndMapReadyListener {
    public static final String SCREEN_NAME = "NearByClientsMapScreen";
    public static final String EVENT_NAME = "NearByClientsEvent";
    /**
     * Request code that links the prompts in checkLocationPermission to the matching case in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Intent actions that onCreate compares to pick the mode; the group and tag actions expect a
     * Serializable extra named selectedGroup or selectedTag.
     */
    public static final String INTENT_ACTION_SHOW_PROVIDED_CLIENTS_ON_MAP = "com.galvotro.apps.show.customers.on.the.map";
    public static final String ACTION_SHOW_GROUPS_ON_THE_MAP = "com.galvotro.apps.intent.action.show_groups_on_the_map";
    public static final String ACTION_SHOW_TAGS_ON_THE_MAP = "com.galvotro.apps.intent.action.show_tags_on_the_map";
    /**
     * onCreate replaces this with the intent's action, which can be null; every comparison calls
     * equals on a constant, so null simply matches no mode.
     */
    String intentAction = "";

    /**
     * Opened adapter from PatientDbAdapterFactory; the loader uses it on worker threads, and it is
     * passed to Utils.destroyCommon in onDestroy.
     */
    private PatientDbAdapterInterface mDbHelper;
    // Google Maps
    GoogleMap mMap;
    /**
     * Built in markCurrentLocationOnMap and reused by onRequestPermissionsResult, so it exists
     * before any permission answer arrives.
     */
    LocationRequest locationRequest;
    FusedLocationProviderClient fusedLocationClient;
    /**
     * The same instance must be given to removeLocationUpdates in onPause, or the updates started
     * with it keep running.
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
        }
    };

    /**
     * Lives in a ViewModel, so the filters and handed-over clients set in onCreate survive a
     * configuration change.
     */
    private NearByClientsViewModel mModel;
    private TextView mTextView;

    /**
     * Called from the clients observer on the main thread. It adds one marker per non-null client
     * in the model's current list, tags each marker with the client id for onInfoWindowClick, and
     * widens a bounds builder with every position. It returns null when the map is not ready, the
     * list is null or empty, or anything throws, and the caller then leaves the camera where it
     * is.
     */
    @NonNull
    final LatLngBounds.Builder addMarkersToMap() {
        try {
            if(!checkReady()) return null;

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            ArrayList<CustomerSrchModel> clients = mModel.getClients().getValue();
            if(clients==null ) return null;
            if ( clients.size() == 0 ) return null;

            for (CustomerSrchModel cust : clients) {
                if (cust == null) continue;
                Long cid = cust.cid;
                String name = cust.name;
                double lat = cust.lat;
                double lng = cust.lng;

                LatLng cms = new LatLng(lat, lng);
                if (mMap == null) return null;
                Marker marker = mMap.addMarker(new MarkerOptions().position(cms).title(name)
                );
                // Each position widens the bounds; with three clients, the camera later fits all
                // three inside the padding.
                builder.include(cms);
                // A null cid leaves the tag null, and onInfoWindowClick skips null tags.
                if (marker != null)
                    marker.setTag(cid);
            }
            return builder;
        }catch(Throwable t){
            FirebaseCrashlytics.getInstance().recordException(t);
            return null;
        }
    }


    /**
     * Does nothing if fine location is already granted. Otherwise it requests the permission, and
     * the answer arrives asynchronously in onRequestPermissionsResult under request code 99. If
     * the user declined before, a dialog explains first, and its OK button sends the same request.
     */
    private void checkLocationPermission() {
        // Here, thisActivity is the current activity
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.location_permission_title)
                        .setMessage(R.string.location_permission_message)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(NearByClientsActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
                // The callback method gets the result of the request.
            }
        }
    }
    /**
     * Guard before any map access: until onMapReady stores the map, it shows a toast and returns
     * false.
     */
    final boolean checkReady(){
        if (mMap == null ){
            Toast.makeText(this, R.string.map_not_ready, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /**
     * Runs on worker threads from onMapReady and the refresh button, so it must not touch views;
     * postValue hands the list to the observer on the main thread. Handed-over clients are
     * geocoded one by one, and only those with a stored location are kept. Otherwise it reads
     * every geocoded client, limited to the selected group or, failing that, the selected tag.
     * Whatever was collected before an exception is still posted.
     */
    final void loadCustomers20() {
        Cursor cursorAllGC = null;
        Cursor cursorForClient = null;
        ArrayList<CustomerSrchModel> c = new ArrayList<>();
        try {
            // clients handed over by another screen
            if(INTENT_ACTION_SHOW_PROVIDED_CLIENTS_ON_MAP.equals(intentAction)) {
                // c is the view model's own list, not a copy, so clients removed below stay
                // removed on later refreshes.
                c = mModel.passedClients;
                if (c != null) {
                    // Looping over a copy lets c.remove drop entries without a
                    // ConcurrentModificationException.
                    for (CustomerSrchModel cms : new ArrayList<CustomerSrchModel>(c)) {
                        // Each address is geocoded into the GC table first, and the
                        // coordinates are then read back by client id. A failure stops the
                        // loop, so the remaining clients keep the lat/lng they arrived with.
                        Utils.createOrUpdateGCTableRow(EVENT_NAME, cms.cid, cms.getAddress());
                        // Closing the previous client's cursor keeps at most one open; the last
                        // one is closed in finally.
                        if (cursorForClient != null) cursorForClient.close();
                        cursorForClient = mDbHelper.getGC(cms.cid);
                        // a client without a geocoded address gets no marker
                        if (cursorForClient == null || cursorForClient.getCount() == 0) {
                            c.remove(cms);
                            continue;
                        }
                        // The row is read at the cursor's current position without moving it, so
                        // the cursor from getGC must already sit on its row.
                        double lat = cursorForClient.getDouble(cursorForClient.getColumnIndexOrThrow("lat"));
                        double lng = cursorForClient.getDouble(cursorForClient.getColumnIndexOrThrow("lng"));
                        cms.lat = (lat);
                        cms.lng = (lng);
                    }
                }
            }else {
                // A group filter wins over a tag filter if both are set; with neither, all
                // geocoded clients are loaded.
                if (mModel.selectedGroupFilter != null) {
                    cursorAllGC = mDbHelper.getAllGCForGroup(mModel.selectedGroupFilter.getGroupId());
                } else if (mModel.selectedTagFilter != null) {
                    cursorAllGC = mDbHelper.getAllGCForTag(mModel.selectedTagFilter.getTagId());
                } else
                    cursorAllGC = mDbHelper.getAllGC();
                if (cursorAllGC != null) {
                    int cursorAllGCCount = cursorAllGC.getCount();

                    // Each pass reads the current row and then advances, so the cursor must start
                    // on its first row; the break ends the loop early if moveToNext fails before
                    // the count is reached.
                    for (int j = 0; j < cursorAllGCCount; j++) {
                        CustomerSrchModel cust = new CustomerSrchModel();

                        Long cid = cursorAllGC.getLong(cursorAllGC.getColumnIndexOrThrow("_pid"));
                        String name = cursorAllGC.getString(cursorAllGC.getColumnIndexOrThrow("name"));
                        double lat = cursorAllGC.getDouble(cursorAllGC.getColumnIndexOrThrow("lat"));
                        double lng = cursorAllGC.getDouble(cursorAllGC.getColumnIndexOrThrow("lng"));

                        cust.cid = (cid);
                        cust.name = (name);
                        cust.lat = (lat);
                        cust.lng = (lng);
                        c.add(cust);
                        if (!cursorAllGC.moveToNext())
                            break;
                    }
                } else {
                    // With a null cursor c stays empty, and the empty list is still posted and
                    // draws nothing.
                    FirebaseCrashlytics.getInstance().recordException(new Exception("NearByClientsEvent null cursorAllGC "));
                }
            }
        }catch(Throwable t){
            FirebaseCrashlytics.getInstance().recordException(t);
        } finally {
            if (cursorAllGC != null) cursorAllGC.close();
            if (cursorForClient != null) cursorForClient.close();
        }
        // this will trigger observer of observer
        mModel.getClients().postValue(c);
    }

    /**
     * Requests updates every 120000 ms, that is two minutes, at balanced power, and turns on the
     * map's my-location layer; it needs mMap, which is why onMapReady calls it. From Android 6.0
     * on, the runtime permission is checked first; without it, the flow goes through
     * checkLocationPermission and resumes in onRequestPermissionsResult. Older versions grant the
     * permission at install time.
     */
    private void markCurrentLocationOnMap() {
        locationRequest =  new LocationRequest();
        locationRequest.setInterval(120000);//120 seconds
        locationRequest.setFastestInterval(120000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                mMap.setMyLocationEnabled(true);
            } else {
                checkLocationPermission();
            }
        } else {
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
            mMap.setMyLocationEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // An empty builder installs a VM policy with no checks, replacing any VM policy set
        // earlier in the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());
        FirebaseCrashlytics.getInstance().setUserId(Utils.getAndroidID());
        // The adapter has to exist before the theme is applied, because setColorTheme receives it.
        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, Utils.getAndroidID());
        Utils.setColorTheme(this, SCREEN_NAME, mDbHelper, Utils.getAndroidID());
        setContentView(R.layout.nearby_clients);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.nearby_clients_title);

        Utils.setFontAllView((ViewGroup) findViewById(R.id.mainLayout));  // Reference from R object

        // Created here because onMapReady reaches it through markCurrentLocationOnMap.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        final Button refreshLocationsBtn = findViewById(R.id.refreshLocationsId);
        refreshLocationsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!checkReady()) return;
                // The observer only adds markers, so the old ones are removed before reloading to
                // avoid duplicates.
                mMap.clear();
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // geocode all addresses again unless the clients were handed over;
                        // loadCustomers20 geocodes handed-over clients itself
                        if(!INTENT_ACTION_SHOW_PROVIDED_CLIENTS_ON_MAP.equals(intentAction))
                            Utils.createOrUpdateGCInBulk(EVENT_NAME);
                        loadCustomers20();
                    }
                })).start();
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // Registers this activity to receive onMapReady, which starts the first load of clients.
        new OnMapAndViewReadyListener(mapFragment, NearByClientsActivity.this);
        mModel = ViewModelProviders.of(this).get(NearByClientsViewModel.class);
        // Reads the model's current list through addMarkersToMap rather than the value passed in,
        // then fits the camera to all markers with a 50 pixel margin.
        final Observer<ArrayList<CustomerSrchModel>> clientsObserver = new Observer<ArrayList<CustomerSrchModel>>() {
            @Override
            public void onChanged(@Nullable final ArrayList<CustomerSrchModel> clients) {
                try {
                    if (!checkReady()) return;
                    LatLngBounds.Builder builder = addMarkersToMap();
                    if (builder != null) {
                        LatLngBounds bounds = builder.build();
                        int padding = 50; // offset from edges of the map in pixels
                        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                    }
                } catch (Throwable t) {
                    FirebaseCrashlytics.getInstance().recordException(t);
                }
            }
        };
        Intent thisIntent = this.getIntent();
        if (thisIntent != null) {
            intentAction = thisIntent.getAction();
            if (ACTION_SHOW_GROUPS_ON_THE_MAP.equals(intentAction)) {
                Object obj = thisIntent.getSerializableExtra("selectedGroup");
                if (obj != null) {
                    mModel.selectedGroupFilter = (Group) obj;
                } else {
                    FirebaseCrashlytics.getInstance().recordException(new Exception("null group filter for map"));
                }
            } else if (ACTION_SHOW_TAGS_ON_THE_MAP.equals(intentAction)) {
                Object obj = thisIntent.getSerializableExtra("selectedTag");
                if (obj != null) {
                    mModel.selectedTagFilter = (TagLabel) obj;
                } else {
                    FirebaseCrashlytics.getInstance().recordException(new Exception("null tag filter for map"));
                }
            } else if(INTENT_ACTION_SHOW_PROVIDED_CLIENTS_ON_MAP.equals(intentAction)){
                // take the handed over clients and reset the shared cache
                if (mModel.passedClients == null)
                    mModel.passedClients = SingletonCache.getInstance().selectedClientsForMap;
                // The cache is cleared right away, so the view model holds the only lasting
                // reference; the null check above keeps that list when the activity is recreated.
                SingletonCache.getInstance().selectedClientsForMap = null;
                // With no list, loadCustomers20 later posts null, which addMarkersToMap turns into
                // no markers.
                if(mModel.passedClients==null){
                    FirebaseCrashlytics.getInstance().recordException(new Exception(("Null passed map client list")));
                    Utils.showMsgEmailOption(this, R.string.generic_throwable_title,
                            R.string.generic_throwable_text ,
                            EVENT_NAME, "RECEIVED Empty or Null Customer Selection for map",
                            Utils.getAndroidID());
                }
            }else{
                // Unknown or missing actions clear both filters, so every geocoded client is
                // shown.
                mModel.selectedGroupFilter = null;
                mModel.selectedTagFilter = null;
            }
        }else{
            mModel.selectedGroupFilter = null;
            mModel.selectedTagFilter = null;
        }

        // With this activity as owner, updates arrive only while it is started, and the last
        // posted list is delivered again after recreation.
        mModel.getClients().observe(this, clientsObserver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.galvotro.apps.crshared.R.menu.options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.destroyCommon(this,mDbHelper);
    }

    @Override
    public void onInfoWindowLongClick(Marker marker) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // keep the default behaviour: first click focuses a marker and shows its info window
        return false;

    }

    /**
     * The tag holds the client id set in addMarkersToMap; a null tag or an id of 0 opens nothing,
     * and any other id opens that client's history.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        Long cid = (Long) marker.getTag();
        if(cid!=null && cid!=0) {
            Utils.showClientHistory(this, cid, false);
        }
    }

    /**
     * Stores the map that checkReady and the observer wait for, enables the controls and
     * listeners, and starts location updates. It then loads clients on a new thread, so markers
     * appear only after that load posts its list.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // activate zoom control
        mMap.getUiSettings().setZoomControlsEnabled(true);
        // activates icon at bottom right Google maps
        mMap.getUiSettings().setMapToolbarEnabled(true);

        markCurrentLocationOnMap();
        // Set a listener for marker click.
        mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);
        mMap.setOnInfoWindowLongClickListener(this);

        // load the clients off the UI thread
        (new Thread(new Runnable() {
            @Override
            public void run() {
                loadCustomers20();
            }
        })).start();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (Utils.optionMenuFinishThisToShowPreviousPage(this, item, R.string.nearby_clients_help, false)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Stops updates with the callback that started them; in this class they restart only from
     * onMapReady or a granted permission.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(fusedLocationClient!=null)
            fusedLocationClient.removeLocationUpdates(locationCallback);
    }


    /**
     * Handles request code 99 only. On a grant, it repeats the start done in
     * markCurrentLocationOnMap, using the locationRequest built there. On a denial, or a cancelled
     * prompt with empty results, it shows a message with email and settings options.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, yay! Do the
                    // location-related task you need to do.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                        mMap.setMyLocationEnabled(true);
                    }
                } else {
                    // permission denied, boo!
                    Utils.showMsgEmailAndSettingsOption(NearByClientsActivity.this,
                            R.string.location_permission_denied_title,
                            R.string.location_permission_denied_message,
                            EVENT_NAME,
                            "Please explain me why LOCATION_PERMISSION needed");
                }
                return;
            }
        }
    }

}
