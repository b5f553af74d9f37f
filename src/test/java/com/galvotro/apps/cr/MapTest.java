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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapTest.KnownPlaces.class)
public class MapTest {
    private static final String EV = "test";
    private static final String MAIN_ST = "1 Main St, Springfield";

    /**
     * Robolectric's own Geocoder shadow answers only the listener calls, per instance, and the
     * blocking call times out; this one answers the blocking call from a fixed book of addresses.
     */
    @Implements(Geocoder.class)
    public static class KnownPlaces {
        static final Map<String, double[]> BOOK = new HashMap<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<>();
            double[] at = BOOK.get(name);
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
        return new GoogleMap((IGoogleMapDelegate) fake(IGoogleMapDelegate.class));
    }

    private Object fake(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, args) -> {
            if (m.getName().equals("addMarker")) markers.add(((MarkerOptions) args[0]).getPosition());
            if (m.getName().equals("clear")) markers.clear();
            Class<?> r = m.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            return r.isInterface() && r.getName().contains("UiSettings") ? fake(r) : null;
        });
    }

    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MyApp.getContext().getSharedPreferences("eula", Context.MODE_PRIVATE).edit().putBoolean("eula.accepted.4", true).commit();
        KnownPlaces.BOOK.put(MAIN_ST, new double[]{40.0, -75.0});
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> type, Activity from) {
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
        NearByClientsViewModel model = new ViewModelProvider(screen).get(NearByClientsViewModel.class);
        for (int i = 0; i < 200 && model.getClients().getValue() == null; i++) Thread.sleep(20);
        idle();
    }

    private static long client(PatientDbAdapterInterface db, String name, String address) {
        return db.createPatient(name, address, "", "555" + name.length(), "", "", "", "", "", "");
    }

    @Test
    public void refreshOnTheMapGeocodesClientsWithAddressesAndMarksThem() throws Exception {
        PatientDbAdapterInterface db = Utils.getDBHelper(EV);
        long ann = client(db, "Ann", MAIN_ST);
        long bob = client(db, "Bob", "");
        long cy = client(db, "Cy", "Nowhere Lane");
        PatientManagement home = Robolectric.buildActivity(PatientManagement.class).setup().get();
        home.findViewById(R.id.homeMapButton).performClick();
        NearByClientsActivity screen = open(NearByClientsActivity.class, home);
        mapReady(screen);
        new ViewModelProvider(screen).get(NearByClientsViewModel.class).getClients().setValue(null);

        screen.findViewById(R.id.refreshLocationsId).performClick();
        awaitClients(screen);

        System.out.println("markers " + markers + " " + Geocoder.isPresent() + new Geocoder(MyApp.getContext()).getFromLocationName(MAIN_ST, 1));
        Cursor gc = db.getGC(ann);
        assertEquals(40.0, gc.getDouble(gc.getColumnIndexOrThrow("lat")), 1e-9);
        assertEquals(-75.0, gc.getDouble(gc.getColumnIndexOrThrow("lng")), 1e-9);
        assertEquals(0, db.getGC(bob).getCount());
        assertEquals(0, db.getGC(cy).getCount());
        assertEquals(Collections.singletonList(new LatLng(40.0, -75.0)), markers);
    }
}
