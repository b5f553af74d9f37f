/*
 * Robolectric tests for the nearby-clients map and the background client finder. KnownPlaces
 * replaces Geocoder so that getFromLocationName answers from BOOK and records whether it ran on
 * the main thread, while fakeMap builds a GoogleMap over a proxy delegate that collects marker
 * positions in markers. Map tests seed clients and coordinates, go from home to the map screen by
 * building each activity from the intent its predecessor started, then hand over the map and wait
 * for the worker thread's client list. Finder tests switch the setting through the Settings
 * dialog, then imitate a vehicle transition by sending the service's registered PendingIntent and
 * building the service from the started intent.
 */
package com.galvotro.apps.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.galvotro.apps.cr.service.AutoClientFinderService;
import com.galvotro.apps.cr.ui.groups.GroupsActivity;
import com.galvotro.apps.cr.ui.groups.GroupsFragment;
import com.galvotro.apps.crshared.R;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapTest.KnownPlaces.class)
public class MapTest {
    /**
     * Passed to Utils.getDBHelper and Group.getAllGroups wherever these tests reach the database.
     */
    private static final String EV = "test";
    /**
     * The only address in BOOK; every other address geocodes to nothing.
     */
    private static final String MAIN_ST = "1 Main St, Springfield";

    /**
     * Robolectric's own Geocoder shadow answers only the listener calls, per instance, and the
     * blocking call times out; this one answers the blocking call from a fixed book of addresses.
     */
    @Implements(Geocoder.class)
    public static class KnownPlaces {
        /**
         * Maps address text to {latitude, longitude}. It is static, so it is shared by all
         * instances and tests, and setUp refills it before each test.
         */
        static final Map<String, double[]> BOOK = new HashMap<>();
        /**
         * Static and sticky: once any lookup runs on the main looper it stays true until a test
         * clears it.
         */
        static boolean askedOnMainThread;

        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder as present lets the app go on to call getFromLocationName.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // The |= keeps the flag set once any earlier call ran on the main thread.
            askedOnMainThread |= Looper.myLooper() == Looper.getMainLooper();
            List<Address> found = new ArrayList<>();
            double[] at = BOOK.get(name);
            // Unknown names give an empty list, never null, so the caller sees "no match" rather
            // than a failure.
            if (at != null) {
                Address a = new Address(Locale.US);
                a.setLatitude(at[0]);
                a.setLongitude(at[1]);
                found.add(a);
            }
            return found;
        }
    }

    /** The markers the screen put on a map that has no Play services behind it. */
    private final List<LatLng> markers = new ArrayList<>();

    private GoogleMap fakeMap() {
        // GoogleMap only wraps a delegate, so wrapping a proxy lets the screen draw with no Play
        // services behind it.
        return new GoogleMap((IGoogleMapDelegate) fake(IGoogleMapDelegate.class));
    }

    private Object fake(Class<?> type) {
        // Each call on the proxy returns a default: false, 0, 0f, a nested proxy for UiSettings
        // interfaces, and null for anything else; addMarker records the position and clear empties
        // the list, so markers holds only the latest drawing.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, args) -> {
            if (m.getName().equals("addMarker")) markers.add(((MarkerOptions) args[0]).getPosition());
            if (m.getName().equals("clear")) markers.clear();
            Class<?> r = m.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            // Handing back a proxy for UiSettings gives a screen that configures the map's
            // controls an object to call instead of null.
            return r.isInterface() && r.getName().contains("UiSettings") ? fake(r) : null;
        });
    }

    @Before
    public void setUp() {
        // Accepting the EULA up front keeps its dialog from covering the home screen in every
        // test.
        MyApp.getContext().getSharedPreferences("eula", Context.MODE_PRIVATE).edit().putBoolean("eula.accepted.4", true).commit();
        // Refilled before each test so lookups of MAIN_ST always answer 40.0, -75.0.
        KnownPlaces.BOOK.put(MAIN_ST, new double[]{40.0, -75.0});
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> type, Activity from) {
        // Idling first lets a click's posted startActivity run, so the next-started intent is
        // there to read.
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the screen a ready map and waits for the client list its worker thread posts. */
    private void mapReady(NearByClientsActivity screen) throws InterruptedException {
        screen.onMapReady(fakeMap());
        awaitClients(screen);
    }

    private static void awaitClients(NearByClientsActivity screen) throws InterruptedException {
        // A provider on the same activity returns the screen's own model instance, not a new one.
        NearByClientsViewModel model = new ViewModelProvider(screen).get(NearByClientsViewModel.class);
        // Polls every 20 ms, for at most 200 × 20 ms = 4 seconds, until the clients value is set,
        // then idles to run what the worker posted.
        for (int i = 0; i < 200 && model.getClients().getValue() == null; i++) Thread.sleep(20);
        idle();
    }

    private static long client(PatientDbAdapterInterface db, String name, String address) {
        // The phone number comes from the name's length, for example "Ann" gives "5553".
        return db.createPatient(name, "555" + name.length(), "", "", "", "", address, "", "", "");
    }

    @Test
    public void refreshOnTheMapGeocodesClientsWithAddressesAndMarksThem() throws Exception {
        PatientDbAdapterInterface db = Utils.getDBHelper(EV);
        // One client has the booked address, one has none, and one has an address the book does
        // not know.
        long ann = client(db, "Ann", MAIN_ST);
        long bob = client(db, "Bob", "");
        long cy = client(db, "Cy", "Nowhere Lane");
        PatientManagement home = Robolectric.buildActivity(PatientManagement.class).setup().get();
        home.findViewById(R.id.homeMapButton).performClick();
        NearByClientsActivity screen = open(NearByClientsActivity.class, home);
        mapReady(screen);
        // Clearing the value makes the awaitClients after the refresh wait for the refreshed list,
        // not the first one.
        new ViewModelProvider(screen).get(NearByClientsViewModel.class).getClients().setValue(null);

        screen.findViewById(R.id.refreshLocationsId).performClick();
        awaitClients(screen);

        // Only the booked address gets a stored coordinate row; the other two get none.
        try (Cursor gc = db.getGC(ann); Cursor none1 = db.getGC(bob); Cursor none2 = db.getGC(cy)) {
            assertEquals(40.0, gc.getDouble(gc.getColumnIndexOrThrow("lat")), 1e-9);
            assertEquals(-75.0, gc.getDouble(gc.getColumnIndexOrThrow("lng")), 1e-9);
            assertEquals(0, none1.getCount() + none2.getCount());
        }
        // The single marker is the geocoded client's.
        assertEquals(Collections.singletonList(new LatLng(40.0, -75.0)), markers);
    }

    @Test
    public void groupMapMarksItsClientsOnly() throws Exception {
        PatientDbAdapterInterface db = Utils.getDBHelper(EV);
        long ann = client(db, "Ann", ""), bob = client(db, "Bob", ""), cy = client(db, "Cy", "");
        // Coordinates are stored directly, so this map needs no geocoding; only two of the three
        // clients join the group.
        db.createGC(ann, 1, 2);
        db.createGC(bob, 3, 4);
        db.createGC(cy, 5, 6);
        long team = db.createGroup("Team");
        db.createGroupsClients(team, ann);
        db.createGroupsClients(team, bob);
        PatientManagement home = Robolectric.buildActivity(PatientManagement.class).setup().get();
        home.findViewById(R.id.homeGroupsButton).performClick();
        GroupsActivity groups = open(GroupsActivity.class, home);
        ((GroupsFragment) groups.getSupportFragmentManager().findFragmentById(R.id.mainLayout))
                .viewGroupMap((Group) Group.getAllGroups(EV).get(0));

        mapReady(open(NearByClientsActivity.class, groups));

        // Set equality ignores marker order, and the size check catches duplicates, so the client
        // outside the group, at 5, 6, must not be drawn.
        assertEquals(new HashSet<>(Arrays.asList(new LatLng(1, 2), new LatLng(3, 4))), new HashSet<>(markers));
        assertEquals(2, markers.size());
    }

    @Test
    public void handedOverClientWithoutGeocodedAddressGetsNoMarker() throws Exception {
        PatientDbAdapterInterface db = Utils.getDBHelper(EV);
        ArrayList<CustomerSrchModel> chosen = new ArrayList<>();
        // The client without an address comes first, the one with the booked address second.
        for (String[] c : new String[][]{{"Bob", ""}, {"Ann", MAIN_ST}}) {
            CustomerSrchModel m = new CustomerSrchModel();
            m.cid = client(db, c[0], c[1]);
            m.setAddress(c[1]);
            chosen.add(m);
        }
        PatientManagement home = Robolectric.buildActivity(PatientManagement.class).setup().get();
        // The chosen clients go through SingletonCache, not the intent, so they must be set before
        // the map screen is opened.
        SingletonCache.getInstance().selectedClientsForMap = chosen;
        Utils.showClientMapActivity(home, EV, NearByClientsActivity.INTENT_ACTION_SHOW_PROVIDED_CLIENTS_ON_MAP);

        // Cleared here so only lookups made by the map screen count towards the check below.
        KnownPlaces.askedOnMainThread = false;
        mapReady(open(NearByClientsActivity.class, home));

        assertEquals(Collections.singletonList(new LatLng(40.0, -75.0)), markers);
        // The address must be geocoded off the main thread.
        assertFalse(KnownPlaces.askedOnMainThread);
    }

    /** Saves the nearby-client setting through the Settings screen's dialog. */
    private static void switchFinder(boolean on) {
        // Fine location is granted first so the Settings dialog can turn the finder on.
        shadowOf((Application) MyApp.getContext()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        PatientManagement home = Robolectric.buildActivity(PatientManagement.class).setup().get();
        home.findViewById(R.id.homeSettingsButton).performClick();
        open(Settings.class, home).findViewById(R.id.autoClientFinderButtonId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.enableAutoClientFinderCheckboxId)).setChecked(on);
        ((EditText) dialog.findViewById(R.id.searchDistanceId)).setText("500");
        // The positive button saves the checkbox and the 500 distance; idling lets that save
        // finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** What Play services does on a vehicle transition: fills the registered intent and sends it. */
    private static AutoClientFinderService transition(int type) throws Exception {
        Context ctx = MyApp.getContext();
        // FLAG_NO_CREATE returns only an existing PendingIntent, so non-null proves the finder
        // registered one with request code 1 and this intent; FLAG_MUTABLE lets send fill in the
        // extras below.
        PendingIntent registered = PendingIntent.getService(ctx, 1, new Intent(ctx, AutoClientFinderService.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        assertNotNull(registered);
        Intent result = new Intent();
        // Wraps one IN_VEHICLE event of the given transition type, serialized into the intent's
        // extras under the key the transition result is read from.
        SafeParcelableSerializer.serializeToIntentExtra(new ActivityTransitionResult(Collections.singletonList(
                new ActivityTransitionEvent(DetectedActivity.IN_VEHICLE, type, SystemClock.elapsedRealtimeNanos()))),
                result, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
        // Robolectric records the service start instead of running it; the service is then built
        // from that intent and given onCreate and onStartCommand with start id 1.
        registered.send(ctx, 0, result);
        Intent started = shadowOf((Application) ctx).getNextStartedService();
        return Robolectric.buildService(AutoClientFinderService.class, started).create().startCommand(0, 1).get();
    }

    @Test
    public void drivingWithinTheRadiusOfOneClientNotifiesOnlyThatClient() throws Exception {
        PatientDbAdapterInterface db = Utils.getDBHelper(EV);
        long ann = client(db, "Ann", ""), bob = client(db, "Bob", "");
        // One client sits at 40.0, -75.0 and the other a full degree of latitude north, about 111
        // km away.
        db.createGC(ann, 40.0, -75.0);
        db.createGC(bob, 41.0, -75.0);
        switchFinder(true);

        AutoClientFinderService service = transition(ActivityTransition.ACTIVITY_TRANSITION_ENTER);
        // Entering a vehicle must put the service in the foreground with a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        Location here = new Location("");
        here.setLatitude(40.0);
        // 0.001° of longitude at latitude 40 is about 85 m, inside the 500 set by switchFinder,
        // while the other client is far outside it.
        here.setLongitude(-75.001);
        // The callback is a private field, so reflection is used to deliver the location to it
        // directly.
        Field callback = AutoClientFinderService.class.getDeclaredField("mLocationCallback");
        callback.setAccessible(true);
        ((LocationCallback) callback.get(service)).onLocationResult(LocationResult.create(Collections.singletonList(here)));

        NotificationManager nm = (NotificationManager) MyApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are keyed by the client id cast to int; only the nearby client gets one.
        assertTrue(shadowOf(nm).getNotification((int) ann).extras.getString("android.title").startsWith("Ann"));
        assertNull(shadowOf(nm).getNotification((int) bob));
    }

    @Test
    public void afterTheSettingIsOffATransitionOnlyStopsTheService() throws Exception {
        switchFinder(true);
        switchFinder(false);

        AutoClientFinderService service = transition(ActivityTransition.ACTIVITY_TRANSITION_ENTER);

        // Once the setting is off, a transition must stop the service without any foreground
        // notification.
        assertFalse(Utils.isAutoClientFinderEnabled(EV));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void leavingTheVehicleStopsTrackingAndTheNextDriveStartsItAgain() throws Exception {
        switchFinder(true);
        transition(ActivityTransition.ACTIVITY_TRANSITION_ENTER);

        // Leaving the vehicle makes the service stop itself.
        assertTrue(shadowOf(transition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)).isStoppedBySelf());
        // A fresh enter builds a new service, which must run in the foreground again.
        AutoClientFinderService again = transition(ActivityTransition.ACTIVITY_TRANSITION_ENTER);
        assertFalse(shadowOf(again).isStoppedBySelf());
        assertNotNull(shadowOf(again).getLastForegroundNotification());
    }
}
