/*
 * Watches activity-transition results and, while the user is in a vehicle, compares each location
 * fix with every stored client location, posting one notification per client within a configurable
 * radius. onStartCommand turns a recent ENTER transition into a foreground service with location
 * updates and turns an EXIT transition or a tap on its own notification into
 * stopServiceAndLocationUpdates. Each fix goes from the LocationCallback built in onCreate to
 * onNewLocation, which reloads the radius setting, loads the client list if it is empty, and calls
 * sendNotification for each match. The client list and searchRadiusMeters persist between fixes
 * for the life of the service.
 */
package com.galvotro.apps.cr.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.ClientHistory;
import com.galvotro.apps.cr.MyApp;
import com.galvotro.apps.cr.Settings;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.cr.model.GC;
import com.galvotro.apps.crshared.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AutoClientFinderService extends Service {

    /**
     * Passed as the tag argument to the Utils and GC calls and used as the name of the handler
     * thread.
     */
    private static final String EVENT_NAME = AutoClientFinderService.class.getSimpleName();

    private static final String PACKAGE_NAME = "com.galvotro.apps.service.AutoClientFinderService";

    /**
     * Extra set on the intent behind the foreground notification; onStartCommand reads it as a
     * request to stop.
     */
    private static final String EXTRA_TAPPED_ON_NOTIFICATION = PACKAGE_NAME + ".started_from_notification";

    /**
     * Resolved when the class loads, through MyApp.getContext(), so the application context must
     * already exist before this service class is first used.
     */
    private static final String NOTIFICATION_CHANNEL_NAME = MyApp.getContext().getString(R.string.notificationChannelNameForClientScanner);

    private static final String NOTIFICATION_CHANNEL_DESCRIPTION = MyApp.getContext().getString(R.string.notificationChannelDescriptionForClientScanner);

    /**
     * A fix every 40 s is requested, and fixes may arrive as often as every 20 s (half of it).
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 40000;

    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    private static final String CHANNEL_ID = "auto_client_finder_service_id01";

    private static final int NOTIFICATION_ID = 12345678;

    private NotificationManager mNotificationManager;

    private FusedLocationProviderClient mFusedLocationClient;

    private Handler mServiceHandler;

    private LocationRequest mLocationRequest;

    private LocationCallback mLocationCallback;

    /**
     * Raw list of GC objects, cast one by one in onNewLocation; it is filled on the first fix and
     * kept while it is non-empty.
     */
    List clients = new ArrayList<>();

    /**
     * Radius in meters; 1000 until a setting replaces it, and reset to 1000 when the setting
     * cannot be parsed.
     */
    float searchRadiusMeters = 1000;

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        // High accuracy asks for the most precise fix available rather than a coarse,
        // network-based one.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is offered.
        return null;
    }

    private Notification getNotification() {
        String text = MyApp.getContext().getString(R.string.activityTransitionText);
        String mainTitle = MyApp.getContext().getString(R.string.activityTransitionTitle);
        // Tapping the notification body starts this same service again with the tapped extra,
        // which onStartCommand handles by stopping.
        Intent intent = new Intent(this, AutoClientFinderService.class);
        intent.putExtra(EXTRA_TAPPED_ON_NOTIFICATION, true);
        PendingIntent servicePendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);

        // The notification's action button opens Settings with a string extra that Settings reads.
        Intent configurationIntent = new Intent(this, Settings.class);
        configurationIntent.putExtra("com.galvotro.apps.cr.intent.settings.key.load.properties.dialog.on.init.key", "com.galvotro.apps.cr.intent.settings.key.auto.client.finder");
        PendingIntent configPendingIntent = PendingIntent.getActivity(this,0, configurationIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);

        // Channels exist only from Android O; the ID matches the one created in onCreate, and
        // creating an existing channel again does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);

            NotificationManager notificationManager = MyApp.getContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApp.getContext(), CHANNEL_ID)
                .addAction(R.drawable.ic_settings_black_24dp, getString(R.string.client_finder_settings_button_notification), configPendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(servicePendingIntent)
                .setContentTitle(mainTitle)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(MyApp.getContext().getString(R.string.tickerDailyTip))
                .setLargeIcon(BitmapFactory.decodeResource(MyApp.getContext().getResources(), R.drawable.ic_launcher))
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setWhen(System.currentTimeMillis());

        return builder.build();
    }

    /**
     * Runs for every delivered fix; a null fix is ignored.
     */
    final void onNewLocation(Location location) {

        if(location == null) return;
        try {
            // The radius is read again on each fix, so a changed setting takes effect on the next
            // update; an empty string keeps the previous value, e.g. "500" gives 500 m while ""
            // leaves 1000 or whatever was last parsed.
            String distanceStr = Utils.getAutoClientFinderDistance(EVENT_NAME);

            if(!TextUtils.isEmpty(distanceStr)) {
                searchRadiusMeters = Float.parseFloat(distanceStr);
            }
        } catch (Throwable ignore) {
            FirebaseCrashlytics.getInstance().recordException(ignore);
            searchRadiusMeters = 1000;
        }

        // Clients are loaded lazily; if the query returns nothing, the next fix queries again.
        if(clients.size() <= 0) {
            clients = GC.getAllGC(EVENT_NAME, true);
        }

        for(Object obj : clients) {
            GC client = (GC)obj;
            // Null entries and clients without a location are skipped rather than failing the
            // whole pass.
            if (client == null) continue;

            Location clientLocation = client.getLocation();

            if(clientLocation != null) {
                // distanceTo returns meters; the value is compared directly with the search radius
                double distanceInMeters = clientLocation.distanceTo(location);

                // Inclusive comparison: with a 1000 m radius, a client 1000.0 m away is notified
                // and one 1000.4 m away is not. Each fix inside the radius posts again.
                if(distanceInMeters <= searchRadiusMeters) {
                    sendNotification(client);
                }

            }

        }

    }

    /**
     * Posts one notification per client; any failure is recorded to Crashlytics and swallowed, so
     * one bad client does not stop the loop.
     */
    private void sendNotification(GC client) {
        try {
            String message = MyApp.getContext().getResources().getString(R.string.foundNearByClientNotificatioText, client.getName());
            String title = MyApp.getContext().getString(R.string.foundNearByClientNotificatioTitle, client.getName(), (int)searchRadiusMeters);
            // The client id is the notification id, so repeated fixes near the same client replace
            // its notification instead of stacking copies.
            int notification_id = client.getCid().intValue();

            Intent intent = new Intent(MyApp.getContext(), ClientHistory.class);
            intent.putExtra("EXPAND_PANEL_KEY", false);
            // SINGLE_TOP together with CLEAR_TOP reuses a ClientHistory already on top instead of stacking a new one
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("_pid", client.getCid());

            // PendingIntents that share a request code and an equal intent are treated as one, and
            // FLAG_UPDATE_CURRENT would then overwrite another client's _pid extra; a random
            // request code keeps each client's tap target separate.
            PendingIntent intent1 = PendingIntent.getActivity(
                                        MyApp.getContext(),
                                        new Random().nextInt(),
                                        intent,
                                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(MyApp.getContext());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);

                mChannel.setShowBadge(true);

                NotificationManager notificationManager1 = MyApp.getContext().getSystemService(NotificationManager.class);

                notificationManager1.createNotificationChannel(mChannel);
            }

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(MyApp.getContext(), CHANNEL_ID)
                            .setAutoCancel(false)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setTicker(MyApp.getContext().getString(R.string.tickerDailyTip))
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                            .setContentTitle(title)
                            .setContentText(message)
                            .setLargeIcon(BitmapFactory.decodeResource(MyApp.getContext().getResources(), R.drawable.ic_launcher))
                            .setVisibility(Notification.VISIBILITY_PUBLIC)
                            .setContentIntent(intent1);
            // Notifying with an id already shown updates that notification in place.
            notificationManager.notify(notification_id, builder.build());


        } catch (Throwable ignore) {
            FirebaseCrashlytics.getInstance().recordException(ignore);
        }

    }

    @Override
    public void onCreate() {
        // A disabled feature stops the service at once; setup below still runs because stopSelf
        // does not return early.
        if(!Utils.isAutoClientFinderEnabled(EVENT_NAME)) stopServiceAndLocationUpdates();

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the most recent fix of a batched result is checked.
                onNewLocation(locationResult.getLastLocation());
            }
        };

        createLocationRequest();

        // The thread's looper is quit in onDestroy; without that the thread would outlive the
        // service.
        HandlerThread handlerThread = new HandlerThread(EVENT_NAME);
        handlerThread.start();
        mServiceHandler = new Handler(handlerThread.getLooper());
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);

            // Channel named after the app; the later calls reuse CHANNEL_ID with their own name
            // and description.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);

            mNotificationManager.createNotificationChannel(mChannel);
        }

    }

    @Override
    public void onDestroy() {
        // Pending messages are cleared before the looper quits, then location updates are removed
        // so the callback no longer fires after destruction.
        if(mServiceHandler != null) mServiceHandler.removeCallbacksAndMessages(null);
        if(mServiceHandler != null) mServiceHandler.getLooper().quit();
        if(mFusedLocationClient != null) mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The enabled check runs on every start, so turning the feature off stops the service on
        // the next transition delivered.
        if(!Utils.isAutoClientFinderEnabled(EVENT_NAME)) {
            stopServiceAndLocationUpdates();
            return START_NOT_STICKY;
        }

        try {
            boolean enteredVehicle = false;
            boolean exitedVehicle = false;

            // Intents not coming from activity recognition, such as the notification tap, carry no
            // result and skip straight to the checks below.
            if (ActivityTransitionResult.hasResult(intent)) {
                ActivityTransitionResult result = ActivityTransitionResult.extractResult(intent);
                for (ActivityTransitionEvent event : result.getTransitionEvents()) {
                    // skip events older than five seconds
                    long expiry = (SystemClock.elapsedRealtime() -
                            event.getElapsedRealTimeNanos() / 1000000) / 1000;
                    // Event times are nanoseconds since boot, divided by 1000000 to get
                    // milliseconds; e.g. now = 100000 ms, event at 94000000000 ns gives (100000 -
                    // 94000) / 1000 = 6 s, which is skipped.
                    if (expiry > (5)) {
                        continue;
                    }
                    // the first recent enter or exit transition decides
                    if (event.getTransitionType() ==
                            ActivityTransition.ACTIVITY_TRANSITION_EXIT) {
                        exitedVehicle = true;
                        break;
                    }
                    if (event.getTransitionType() ==
                            ActivityTransition.ACTIVITY_TRANSITION_ENTER) {
                        enteredVehicle = true;
                        break;
                    }
                }

            }

            // Stopping takes precedence: a tap or an exit wins even if an enter was also seen
            // earlier.
            if(intent.getBooleanExtra(EXTRA_TAPPED_ON_NOTIFICATION, false) || exitedVehicle) {
                stopServiceAndLocationUpdates();

            } else if(enteredVehicle && mFusedLocationClient != null) {
                Notification notification = getNotification();
                if(notification != null) {
                    // Entering the foreground before requesting updates keeps the service running
                    // while location is tracked in the background.
                    startForeground(NOTIFICATION_ID, notification);

                    // onStartCommand runs on the main thread, so location callbacks arrive on the
                    // main looper, not on mServiceHandler's thread.
                    mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());

                }
            }
        } catch (Throwable ignore) {
            FirebaseCrashlytics.getInstance().recordException(ignore);
        }

        // After being killed the system does not recreate the service; a new transition intent has
        // to start it again.
        return START_NOT_STICKY;
    }

    /**
     * Removes location updates if the client exists, then asks the system to stop the service,
     * which leads to onDestroy.
     */
    public void stopServiceAndLocationUpdates() {
        if(mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }

        stopSelf();
    }

}
