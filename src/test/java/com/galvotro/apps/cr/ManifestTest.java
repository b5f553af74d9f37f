/*
 * Checks what Robolectric's package manager reads from the app's manifest and resources: which
 * activity each intent resolves to, which provider owns each authority string, how a format string
 * and a plural render their arguments, and that three string ids equal fixed numbers. resolve pins
 * every intent to the app's own package, so only its own components can match. P is the package
 * prefix of the expected class names.
 */
package com.galvotro.apps.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import com.galvotro.apps.crshared.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    private static final String P = "com.galvotro.apps.cr.";

    private final Context context = RuntimeEnvironment.getApplication();

    private String resolve(Intent intent) {
        intent.setPackage(context.getPackageName());
        // resolveActivity gives null when nothing matches, so a missing filter fails here with an
        // exception rather than a failed assertion.
        return context.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void launcherIsTheHomeScreen() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        assertEquals(P + "PatientManagement", resolve(main));
    }

    @Test
    public void sharedTextAndImagesGoToRouter() {
        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain");
        Intent image = new Intent(Intent.ACTION_SEND).setType("image/png");
        // Both a text type and an image type must reach Router.
        assertEquals(P + "Router", resolve(text));
        assertEquals(P + "Router", resolve(image));
    }

    @Test
    public void searchGoesToSearchPatientTheDefaultSearchable() throws Exception {
        // Adding the default category means only filters that declare it can match, and exactly
        // one must.
        Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(context.getPackageName())
                .addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(search, 0);
        assertEquals(1, found.size());
        assertEquals(P + "SearchPatient", found.get(0).activityInfo.name);
        ApplicationInfo app = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        // The application meta-data must also name SearchPatient as the default searchable.
        assertEquals(P + "SearchPatient", app.metaData.getString("android.app.default_searchable"));
    }

    @Test
    public void providerAuthoritiesEqualTheStrings() {
        PackageManager pm = context.getPackageManager();
        // The authority strings come from resources, so the manifest and the strings must agree
        // for these lookups to succeed.
        assertEquals(P + "PatientProvider",
                pm.resolveContentProvider(context.getString(R.string.authority_prov), 0).name);
        assertEquals(P + "CRMRecentSearchSuggestionsProvider",
                pm.resolveContentProvider(context.getString(R.string.suggestion_authority_prov), 0).name);
    }

    @Test
    public void formatStringRendersItsArguments() {
        assertEquals("Ann is within 500 metres",
                context.getString(R.string.foundNearByClientNotificatioTitle, "Ann", 500));
        // The quantity 3 selects the plural form, and the two values after it fill that form's
        // placeholders.
        assertEquals("3 results for your search", context.getResources()
                .getQuantityString(R.plurals.search_results, 3, 3, context.getString(R.string.search_criteria_text)));
    }

    @Test
    public void stringIdsKeepTheirGivenValues() {
        // The generated ids are compared with fixed numbers, so any shift in resource ids fails
        // this test.
        assertEquals(0x7f1100c9, R.string.about);
        assertEquals(2131820544, R.string.APPT_REMINDER_EMAIL_BODY);
        assertEquals(2131822138, R.string.youtube);
        // The id must still resolve to a non-empty string.
        assertTrue(context.getString(R.string.about).length() > 0);
    }
}
