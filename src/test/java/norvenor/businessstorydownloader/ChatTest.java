/*
 * Checks the direct chat screen reached from the home menu. A number and message open a send link
 * aimed at the chat app's package, an empty number only shows a toast, and the country picked in
 * the picker is kept through PrefManager for the next opening.
 */
package norvenor.businessstorydownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;

import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import norvenor.businessstorydownloader.allactivity.WhtasappActivity;

public class ChatTest extends AppTest {
    private WhtasappActivity openChat() {
        return tapInto(startHome(), R.id.nav_item8, WhtasappActivity.class);
    }

    @Test
    public void numberAndMessageOpenTheChatInWhatsapp() throws Exception {
        // Lets an activity in the installed package answer an https view intent, so the screen's
        // intent has somewhere to go.
        IntentFilter chat = new IntentFilter(Intent.ACTION_VIEW);
        chat.addCategory(Intent.CATEGORY_DEFAULT);
        chat.addDataScheme("https");
        install("com.whatsapp", chat);
        WhtasappActivity screen = openChat();
        // The ad view is hidden on this screen.
        assertEquals(View.GONE, screen.findViewById(R.id.admob_adview_home).getVisibility());
        ((CountryCodePicker) screen.findViewById(R.id.ccp)).setCountryForPhoneCode(44);
        ((EditText) screen.findViewById(R.id.edt_phoneNumber)).setText("7911123456");
        ((EditText) screen.findViewById(R.id.et_msg)).setText("Hi there & bye");
        screen.findViewById(R.id.save).performClick();

        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", view.getPackage());
        // Country code 44 and number 7911123456 join into phone=447911123456; the message is
        // form-encoded, so spaces become + and & becomes %26.
        assertEquals("https://api.whatsapp.com/send?phone=447911123456&text=Hi+there+%26+bye",
                view.getData().toString());
    }

    @Test
    public void anEmptyNumberOpensNothing() {
        openChat().findViewById(R.id.save).performClick();
        assertEquals("Please enter the phone number", ShadowToast.getTextOfLatestToast());
        // Nothing is started when the number is empty.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theChosenCountryIsSetAgainNextTime() {
        ((CountryCodePicker) openChat().findViewById(R.id.ccp)).setCountryForPhoneCode(91);
        // Picking a country alone stores its code, with no save tap needed.
        assertEquals(91, new PrefManager(app).getCountryCode());
        // A fresh screen reads the stored code back into its picker.
        CountryCodePicker next = openChat().findViewById(R.id.ccp);
        assertEquals("91", next.getSelectedCountryCode());
    }
}
