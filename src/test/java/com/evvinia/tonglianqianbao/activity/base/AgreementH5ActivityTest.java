/*
 * Checks which URL AgreementH5Activity loads into its WebView. start with a fixed code gives
 * AGREEMENT_BASE_URL plus the code and ".html". An intent carrying only "agreementType" gives the
 * same form. Code 10010 loads the URL passed in. loadedUrl builds the activity from the intent and
 * reads the WebView's last loaded URL.
 */
package com.evvinia.tonglianqianbao.activity.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.evvinia.cihealthy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgreementH5ActivityTest {

    private String loadedUrl(Intent intent) {
        AgreementH5Activity activity = Robolectric.buildActivity(AgreementH5Activity.class, intent).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.wv_agreement)).getLastLoadedUrl();
    }

    /** A fixed code shows its agreement page; 10010 shows the URL given. */
    @Test
    public void showsTheCodesPageOrTheGivenUrl() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start is called from a plain host activity, and the intent it launches is taken back
        // from that host's started activities.
        AgreementH5Activity.start(caller, 10030, null);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(AgreementH5Activity.AGREEMENT_BASE_URL + "10030.html", loadedUrl(started));

        // RegisterActivity's form: only the extra "agreementType".
        Intent register = new Intent(RuntimeEnvironment.getApplication(), AgreementH5Activity.class);
        register.putExtra("agreementType", 10004);
        assertEquals(AgreementH5Activity.AGREEMENT_BASE_URL + "10004.html", loadedUrl(register));

        // Only for 10010 does the given URL replace the base-plus-code page.
        AgreementH5Activity.start(caller, 10010, "http://127.0.0.1/risk.html");
        started = shadowOf(caller).getNextStartedActivity();
        assertEquals("http://127.0.0.1/risk.html", loadedUrl(started));
    }
}
