/*
 * Checks the home screen's link form. Each case builds a fresh HomeActivity, types a link, clicks
 * the calculate button, then checks which activity the click started, if any, and what toast it
 * left.
 */
package tr.com.nortano.calcvideosize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private Intent submit(String link) {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        ((EditText) activity.findViewById(R.id.txtVideoLink)).setText(link);
        activity.findViewById(R.id.btnCalc).performClick();
        // Gives null when the click started no activity, which the empty-link case relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void youtubeLinksStartMainActivityWithTheLink() {
        // Both the short youtu.be form and a scheme-less www form must be accepted and passed on
        // unchanged as EXTRA_TEXT.
        for (String link : new String[]{"https://youtu.be/abc123", "www.youtube.com/watch?v=abc123"}) {
            Intent started = submit(link);
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(link, started.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void emptyLinkShowsToastAndStartsNothing() {
        assertNull(submit(""));
        assertEquals("Lütfen Uygun Değer Giriniz!", ShadowToast.getTextOfLatestToast());
    }
}
