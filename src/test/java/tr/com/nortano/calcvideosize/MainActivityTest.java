/*
 * Drives MainActivity against a real HTTP server on the loopback address, started from
 * VideoSizeService, so size lookups go over the network instead of being faked. One server is
 * shared by every test and runs from the first test to the last. Each test opens the activity with
 * a send-style intent carrying a link, lets background work run and drains the main looper. It
 * then reads the views, toasts and started intents. The expected names and sizes come straight
 * from that server's catalogue.
 */
package tr.com.nortano.calcvideosize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import videosize.VideoSizeService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final String BOSPHORUS = "https://youtu.be/Bgz7Tur2x0A";
    static final String BALLOON = "https://www.youtube.com/watch?v=Kpd4Bln9u1C";

    static HttpServer service;

    @BeforeClass
    public static void startService() throws Exception {
        // Port 0 lets the system pick a free port, and the chosen one is published under the
        // videosize.api property before any activity is built.
        service = VideoSizeService.start(0);
        System.setProperty("videosize.api", "http://127.0.0.1:" + service.getAddress().getPort());
    }

    @AfterClass
    public static void stopService() {
        service.stop(0);
    }

    @Before
    public void runRequestsInPlace() {
        // Makes AsyncTask work run at once on the submitting thread. This is set before every test
        // because the offline test swaps in a collecting executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static Intent linkIntent(String link) {
        return new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, link);
    }

    static ActivityController<MainActivity> open(String link) {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, linkIntent(link)).setup();
        // Posted results and toasts on the paused main looper take effect only once it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void knownLinkShowsItsSizeAndAHigherResolutionIsLarger() {
        MainActivity activity = open(BOSPHORUS).get();
        assertEquals("İstanbul Boğaz Turu", text(activity, R.id.txtVideoName));
        // 600 seconds at 500 kbps gives 600 × 500 / 8000 = 37.5 MB. The JSON carries 37.50, while
        // the view must read 37.5.
        assertEquals("37.5", text(activity, R.id.txtVideoSize));
        assertEquals("MB", text(activity, R.id.txtVideoSizeExt));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pnlCont).getVisibility());

        ((Spinner) activity.findViewById(R.id.drpRes)).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        // 187.5 is 600 × 2500 / 8000, the server's 720 rate, so changing the selection must lead
        // to a fresh request.
        assertEquals("187.5", text(activity, R.id.txtVideoSize));
    }

    @Test
    public void sharedLinkReplacesTheShownVideoAndIsTheOneWatched() {
        ActivityController<MainActivity> controller = open(BOSPHORUS);
        // Delivers the second link to the already running activity as a new intent rather than
        // creating another activity.
        controller.newIntent(linkIntent(BALLOON));
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        assertEquals("Kapadokya Balon Uçuşu", text(activity, R.id.txtVideoName));

        activity.findViewById(R.id.btnWatch).performClick();
        Intent watch = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals(BALLOON, watch.getDataString());
    }

    @Test
    public void skippingStartsSavedQuotaWithTheShownSize() {
        MainActivity activity = open(BOSPHORUS).get();
        activity.findViewById(R.id.btnSkip).performClick();
        Intent skip = shadowOf(activity).getNextStartedActivity();
        assertEquals(saved_quota.class.getName(), skip.getComponent().getClassName());
        // A delta of 0 demands exactly the double shown on screen.
        assertEquals(37.5, skip.getDoubleExtra("quota", 0), 0);
    }

    @Test
    public void unknownVideoStopsTheProgressBarAndSaysSo() {
        // The id fits the server's pattern but is not in its catalogue, so the server answers 404.
        MainActivity activity = open("https://youtu.be/Unknown0000").get();
        assertEquals("Video Boyutu Alınamadı!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pnlCont).getVisibility());
        assertEquals("-", text(activity, R.id.txtVideoName));
        assertEquals("-", text(activity, R.id.txtVideoSize));
    }

    @Test
    public void withoutNetworkItAsksForInternetAndSendsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the device looks offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        List<Runnable> requests = new ArrayList<>();
        // Background tasks are collected instead of run, so an empty list proves that no request
        // was even submitted.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);

        open(BOSPHORUS);
        assertEquals("İnternet Bağlantısı Gerektirir!", ShadowToast.getTextOfLatestToast());
        assertTrue(requests.isEmpty());
    }
}
