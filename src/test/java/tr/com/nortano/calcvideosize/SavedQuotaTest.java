/*
 * Checks that quotas skipped on video screens add up in saved_quota's stored total. The total must
 * survive a new screen and a rotation without counting anything twice, and the clear button must
 * reset both the view and the stored value.
 */
package tr.com.nortano.calcvideosize;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SavedQuotaTest {

    static ActivityController<saved_quota> open(double quota) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), saved_quota.class).putExtra("quota", quota);
        return Robolectric.buildActivity(saved_quota.class, intent).setup();
    }

    static String stored() {
        Context app = RuntimeEnvironment.getApplication();
        // Reads the raw string the activity stored in the package-named preferences. Null means
        // nothing was saved.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("savedVideoSize", null);
    }

    @Test
    public void skippedSizesAddUpOnceAcrossScreensAndRotationAndClearResets() {
        open(1.5).get().finish();
        // 1.5 + 2.25 = 3.75. Had the recreated activity added its intent's quota again, the total
        // would read 6.0.
        saved_quota activity = open(2.25).recreate().get();
        TextView total = activity.findViewById(R.id.txtSavedVideoSize);
        assertEquals("3.75", total.getText().toString());
        assertEquals("3.75", stored());

        activity.findViewById(R.id.btnClear).performClick();
        assertEquals("0.0", total.getText().toString());
        assertEquals("0", stored());
    }
}
