/*
 * Sends a GET to the paid-app URL at most once every five minutes, using a timestamp kept in
 * private preferences, and ignores the response. On the first call, the zero default is replaced
 * by the current time and the request is sent. Later calls send it again only once at least
 * 300,000 ms (5000 × 60) have passed.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class MarketAvailableChecker {

    public static void check(Activity c, final String SCREEN_NAME, final PatientDbAdapterInterface mDBHelper, final String android_id) {
        SharedPreferences settings = c.getSharedPreferences("PaikaCheck", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Long dateLong = settings.getLong("datePaika", 0);
        boolean verificacion = false;
        // Zero means no check has been recorded yet, so the current time is saved and a request is
        // sent.
        if (dateLong   == 0) {
            dateLong = System.currentTimeMillis();
            editor.putLong("datePaika", dateLong);
            verificacion = true;
        }

        // For example, a value stored at 1,000,000 ms allows the next request from 1,300,000 ms
        // on; a just-stored value can't pass this test in the same call.
        if (System.currentTimeMillis() >= dateLong + (5000L * 60L)) {
            editor.putLong("datePaika", System.currentTimeMillis());
            verificacion = true;
        }
        // commit writes synchronously, so the new timestamp is stored before the request starts,
        // even if the request later fails.
        editor.commit();
        if (verificacion) {
            final AsyncHttpClient client = new AsyncHttpClient();
            // The request gives up after 15 seconds.
            client.setTimeout(15 * 1000);
            client.get(Utils.getHttpPaidAppUrl(c), new AsyncHttpResponseHandler() {

                // When the response returned by REST has Http response code '200'
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                }

                // When the response returned by REST has Http response code other than '200'
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // Any Throwable in this block is caught and ignored, and neither branch
                        // acts, so a failed request has no visible effect.
                        try {
                            String error = errorResponse.toString();
                            if (error != null) {
                                if ("".equals(error)) {

                                } else {
                                }
                            }
                        } catch (Throwable t) {
                        }

                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onFinish() {
                    // Completed the request (either success or failure)
                }

                @Override
                public void onRetry(int retryNo) {
                    // Request was retried
                }

                @Override
                public void onStart() {
                    // Initiated the request
                }

            });
        }
    }
}
