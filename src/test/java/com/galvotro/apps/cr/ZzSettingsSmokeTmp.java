package com.galvotro.apps.cr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galvotro.apps.crshared.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ZzSettingsSmokeTmp {
    private void all(ViewGroup g, Settings s) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof ViewGroup) all((ViewGroup) v, s);
            else if (v instanceof Button) {
                String name = v.getId() == View.NO_ID ? "?" : s.getResources().getResourceEntryName(v.getId());
                try {
                    v.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    android.app.Dialog d = ShadowDialog.getLatestDialog();
                    System.out.println("BTN " + name + " vis=" + v.getVisibility() + " -> " + (d == null ? null : d.getClass().getSimpleName() + " " + d.isShowing()) + " next=" + shadowOf(s).getNextStartedActivity());
                    if (d != null) d.dismiss();
                } catch (Throwable t) {
                    System.out.println("BTN " + name + " FAILED " + t);
                    t.printStackTrace(System.out);
                }
            }
        }
    }

    @Test
    public void smoke() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("eula", Context.MODE_PRIVATE).edit().putBoolean("eula.accepted.4", true).commit();
        Settings s = Robolectric.buildActivity(Settings.class).setup().get();
        all((ViewGroup) s.findViewById(R.id.mainLayoutp), s);
        for (int id : new int[]{R.id.aboutMenu, R.id.shareMenu, R.id.facebookMenu, R.id.linkedInMenu, R.id.whatsAppMenu}) {
            shadowOf(s).clickMenuItem(id);
            System.out.println("MENU " + ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
        WebViewHTML w = Robolectric.buildActivity(WebViewHTML.class, new Intent(app, WebViewHTML.class).putExtra("FILE_TO_VIEW", "file:///tmp/x.html")).setup().get();
        System.out.println("WEB " + shadowOf((android.webkit.WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
