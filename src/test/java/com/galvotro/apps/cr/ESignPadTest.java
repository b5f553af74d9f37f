/*
 * Tests the e-signature flow from the client card through the pad screen to the saved image. For
 * each of two clients, the card's button starts the pad, a fixed stroke is drawn with synthetic
 * touch events, clearing empties the pad and disables save, and a redrawn stroke is saved. The
 * signature is written to a JPEG named after the client's id in a shared Signatures folder. A
 * toast confirms the save and the screen closes. At the end the folder holds one file per client.
 */
package com.galvotro.apps.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import com.galvotro.apps.cr.ui.signaurepad.ESignPadActivity;
import com.galvotro.apps.crshared.R;
import com.github.gcacace.signaturepad.views.SignaturePad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ESignPadTest {

    /** Client card → e-sign button → the pad screen it starts. */
    private static ESignPadActivity padFromCard(long cid) {
        // Opens the card for the given client id and clicks its e-sign button; the pad is built
        // from the intent the card started.
        ClientHistory card = Robolectric.buildActivity(ClientHistory.class,
                new Intent(MyApp.getContext(), ClientHistory.class).putExtra("_pid", cid)).setup().get();
        card.findViewById(R.id.eSignPadButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(card).getNextStartedActivity();
        assertEquals(ESignPadActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ESignPadActivity.class, started).setup().get();
    }

    private static void draw(SignaturePad pad) {
        // Five points: the first is sent as DOWN, the last as UP and the rest as MOVE, at event
        // times 0, 20, 40, 60 and 80 ms.
        int[][] stroke = {{20, 20}, {60, 40}, {100, 80}, {140, 60}, {180, 100}};
        for (int i = 0; i < stroke.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == stroke.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(0, i * 20L, action, stroke[i][0], stroke[i][1], 0));
        }
    }

    @Test
    public void signatureDrawnFromEachClientCardIsSavedUnderThatClientAndClearEmptiesThePad() {
        MyApp.getContext().getSharedPreferences("eula", Context.MODE_PRIVATE).edit().putBoolean("eula.accepted.4", true).commit();
        File dir = new File(Environment.getExternalStorageDirectory(), "ClientRecords/Signatures");
        for (String name : new String[]{"Ann Sign", "Bob Sign"}) {
            // Both names are eight characters long, so both clients get the phone number "5558";
            // they differ only in cid.
            long cid = CustomerSrchModel.createClient("test", name, "555" + name.length());
            ESignPadActivity screen = padFromCard(cid);
            SignaturePad pad = screen.findViewById(R.id.signature_pad);
            draw(pad);
            screen.findViewById(R.id.clear_button).performClick();
            assertTrue(pad.isEmpty());
            // After clearing, the pad is empty and save is disabled until a new stroke is drawn.
            assertFalse(screen.findViewById(R.id.save_button).isEnabled());
            draw(pad);
            assertTrue(screen.findViewById(R.id.save_button).isEnabled());
            screen.findViewById(R.id.save_button).performClick();
            // The signature file is named Client_ plus the client's cid and must not be empty.
            assertTrue(new File(dir, "Client_" + cid + ".jpg").length() > 0);
            assertEquals(screen.getString(R.string.signature_saved), ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
        }
        // Two clients give two files, so each save wrote its own file rather than overwriting the
        // other.
        assertEquals(2, dir.list().length);
    }
}
