/*
 * Tests of the Utils messaging helpers: template token replacement, SMS sends, email intents, the
 * email template dialog, and phone, email and keyword detection in free text. SMS results are read
 * from what Robolectric's ShadowSmsManager records as the last sent text. Email results are read
 * from the intent wrapped in the chooser's EXTRA_INTENT.
 */
package com.galvotro.apps.cr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.SmsManager;

import com.galvotro.apps.cr.ui.et.ETActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UtilsMessagingTest {

    /**
     * Shadow of the default SmsManager; it keeps only the parameters of the last text sent.
     */
    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    @Test
    public void templateRendersNameAndBalance() {
        // Each token key is replaced by its value: @name becomes Ann and @balance becomes Rs 150.
        HashMap<String, String> tokens = new HashMap<>();
        tokens.put("@name", "Ann");
        tokens.put("@balance", "Rs 150");
        assertEquals("Dear Ann, your balance is Rs 150.", Utils.parseTemplate20("Dear @name, your balance is @balance.", tokens));
    }

    @Test
    public void sendAllTemplatePutsTheCurrencySettingBeforeTheBalance() {
        PatientDbAdapterInterface db = Utils.getDBHelper("UtilsMessagingTest");
        HashMap<String, String> tokens = new HashMap<>();
        tokens.put("@balance", "150");
        // The currency setting and a space go before the balance, so 150 renders as Due: followed
        // by the currency and 150. Reading the setting from the database keeps the test
        // independent of its stored value.
        assertEquals("Due: " + Utils.getSettings("CURRENCY", db) + " 150", Utils.parseTemplate("Due: @balance", tokens, db));
    }

    @Test
    public void welcomeSmsGoesToTheClientsNumberWithTheParsedText() {
        CustomerSrchModel ann = new CustomerSrchModel();
        ann.setName("Ann");
        // The given text is parsed with the client's fields, so Welcome @name! is sent as Welcome
        // Ann! to the number passed.
        Utils.sendWelcomeSMSDirectly20("UtilsMessagingTest", "5551234567", "Welcome @name!", ann);
        ShadowSmsManager.TextSmsParams sent = sms().getLastSentTextMessageParams();
        assertEquals("5551234567", sent.getDestinationAddress());
        assertEquals("Welcome Ann!", sent.getText());
    }

    @Test
    public void welcomeSmsWithoutTextSendsTheStoredWelcomeText() {
        CustomerSrchModel ann = new CustomerSrchModel();
        ann.setName("Ann");
        // With null text, the stored automatic welcome text is sent, with @name replaced by the
        // client name.
        Utils.sendWelcomeSMSDirectly20("UtilsMessagingTest", "5551234567", null, ann);
        assertEquals(Utils.getAutoWelcomeSMSText("UtilsMessagingTest").replace("@name", "Ann"),
                sms().getLastSentTextMessageParams().getText());
    }

    @Test
    public void bulkSmsSendsToEachNumberOfTheJoinedList() {
        // The numbers are joined with a semicolon; the last recorded send going to 777 shows the
        // list was split and the last number sent last.
        Utils.sendTextSMS("555;777", "Sale today", "UtilsMessagingTest");
        assertEquals("777", sms().getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void emailIntentCarriesRecipientsAndSubject() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The email goes out through a chooser; the wrapped SENDTO intent must carry the to, cc
        // and bcc lists and the subject.
        Utils.sendEmailWithText(activity, "UtilsMessagingTest", new String[]{"to@example.com"}, "Offer", "Body",
                new String[]{"cc@example.com"}, new String[]{"bcc@example.com"});
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertArrayEquals(new String[]{"to@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"cc@example.com"}, email.getStringArrayExtra(Intent.EXTRA_CC));
        assertArrayEquals(new String[]{"bcc@example.com"}, email.getStringArrayExtra(Intent.EXTRA_BCC));
        assertEquals("Offer", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void emailTemplateChoiceOpensTheTemplateScreenForTheClient() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // sendEmail20 shows a dialog here. Confirming it must open ETActivity with the address and
        // client id 5 as extras, the id read back as a serializable Long.
        Utils.sendEmail20("ann@example.com", 5L, null, activity, "UtilsMessagingTest", null, null, null, null, false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ETActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ann@example.com", next.getStringExtra(Utils.SEND_EMAIL_INTENT_KEY_RECEIVER_SINGLE_EMAIL));
        assertEquals(5L, next.getSerializableExtra(Utils.SEND_EMAIL_INTENT_KEY_RECEIVER_SINGLE_CID));
    }

    @Test
    public void phonesAndEmailsAreFoundInSharedText() {
        String shared = "Call Ann on +1 555-123-4567 in 2024 or write to ann@example.com";
        assertEquals(Arrays.asList("+1 555-123-4567"), Utils.getPhoneNumbersFromText(shared));
        assertEquals(Arrays.asList("ann@example.com"), Utils.getEmailsFromText(shared));
    }

    @Test
    public void personalKeywordsAreDetected() {
        // @firstname makes text personal; a sale text with a percent sign has no keyword.
        assertTrue(Utils.doesStringContainPersonalKeywords("Hi @firstname, see you"));
        assertFalse(Utils.doesStringContainPersonalKeywords("Sale today, 10% off"));
    }
}
