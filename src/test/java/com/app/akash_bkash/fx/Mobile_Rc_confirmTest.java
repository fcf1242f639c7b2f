/*
 * Checks the recharge confirm screen under Robolectric: what it shows for its static inputs, where
 * its buttons lead, and how a full hold sends the request and treats the backend's answer or a
 * network failure. Every test sets the inputs through open before building the activity. The
 * @Before step saves a reffer so the screen stays open instead of starting Login. Only the backend
 * test starts the loopback server, and it stops it in finally. The failure test runs with no
 * server.
 */
package com.app.akash_bkash.fx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.akash_bkash.R;
import com.app.akash_bkash.main.Login;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.Backend;

@RunWith(RobolectricTestRunner.class)
public class Mobile_Rc_confirmTest {
    /**
     * This is the same UserPrefs store the screen reads.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("UserPrefs", 0);

    @Before
    public void saveReffer() {
        // Without a reffer the screen starts Login, as withNoSavedRefferStartsLogin shows, so
        // every test saves one first.
        prefs.edit().putString("reffer", "R1").commit();
    }

    /**
     * Static fields keep their values between tests in one JVM, so all seven are set each time.
     * setup() runs create, start and resume, so the views are filled when it returns.
     */
    private Mobile_Rc_confirm open(String operator, String type, String balance, String pin) {
        Mobile_Rc_confirm.number_oparator = "01812345678";
        Mobile_Rc_confirm.Oparator_name = operator;
        Mobile_Rc_confirm.oparator_typee = type;
        Mobile_Rc_confirm.oparator_amount = "50";
        Mobile_Rc_confirm.new_balance = balance;
        Mobile_Rc_confirm.pin = pin;
        Mobile_Rc_confirm.trx_id = "TRX1";
        return Robolectric.buildActivity(Mobile_Rc_confirm.class).setup().get();
    }

    private static String text(Mobile_Rc_confirm screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int icon(Mobile_Rc_confirm screen) {
        // getCreatedFromResId gives the drawable resource the ImageView was set from, so it can be
        // compared with ids such as R.drawable.robi.
        return shadowOf(((ImageView) screen.findViewById(R.id.icon_top)).getDrawable()).getCreatedFromResId();
    }

    /** Holds hold_confirm until the bar is full, then lets the reply arrive (up to 10 s). */
    private static void holdUntil(Mobile_Rc_confirm screen, BooleanSupplier done) throws InterruptedException {
        // ACTION_DOWN only starts the hold. 2 s covers the 1.5 s fill, then up to 100 rounds of
        // 100 ms real sleep plus a looper idle let the answer be handled.
        screen.findViewById(R.id.hold_confirm).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void showsPrePaidRechargeInEnglish() {
        Mobile_Rc_confirm screen = open("Robi", "Pre-Paid", "1250.5", "1234");
        assertEquals("01812345678", text(screen, R.id.number));
        assertEquals("01812345678", text(screen, R.id.number2));
        // The amount is shown as given with a taka sign. The balance 1250.5 is formatted to two
        // decimals.
        assertEquals("৳50", text(screen, R.id.total_amount));
        assertEquals("Robi", text(screen, R.id.oparator));
        assertEquals("Pre-Paid", text(screen, R.id.oparator_type));
        assertEquals("৳1250.50", text(screen, R.id.new_blance));
        assertEquals(R.drawable.robi, icon(screen));
    }

    @Test
    public void showsPostPaidInBengaliAndZeroForBalanceThatIsNoNumber() {
        prefs.edit().putString("selected_language", "bn").commit();
        // With language bn the type shows in Bengali. The balance "abc" fails to parse and is
        // shown as 0.00. The name GremeenPhone selects R.drawable.grameen.
        Mobile_Rc_confirm screen = open("GremeenPhone", "Post-Paid", "abc", "1234");
        assertEquals("পোস্ট-পেইড", text(screen, R.id.oparator_type));
        assertEquals("৳0.00", text(screen, R.id.new_blance));
        assertEquals(R.drawable.grameen, icon(screen));
    }

    @Test
    public void withNoSavedRefferStartsLogin() {
        prefs.edit().remove("reffer").commit();
        Mobile_Rc_confirm screen = open("Robi", "Pre-Paid", "0", "1234");
        // Robolectric records the Intent rather than launching Login, and getNextStartedActivity
        // returns it.
        assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelFinishes() {
        Mobile_Rc_confirm screen = open("Robi", "Pre-Paid", "0", "1234");
        screen.findViewById(R.id.cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void onlyAFullHoldReachesTheRequest() throws Exception {
        Mobile_Rc_confirm screen = open("Robi", "Pre-Paid", "0", "1234");
        View hold = screen.findViewById(R.id.hold_confirm);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The finger is lifted after 1 s, before the 1.5 s fill completes. No toast afterwards
        // shows that nothing reached the request step.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(ShadowToast.getTextOfLatestToast());

        // The supplier returns true at once, so only the 2 s of fill time passes. No user_id is
        // saved, so the screen toasts instead of sending.
        holdUntil(screen, () -> true);
        assertEquals("User ID not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backendsAnswerOpensTheResultOrShowsItsMessageForThreeSeconds() throws Exception {
        prefs.edit().putString("user_id", "1001").commit();
        HttpServer backend = Backend.start(RuntimeEnvironment.getApplication().getString(R.string.base_url));
        try {
            // The wrong PIN 9999 makes the backend reply with its message. The screen shows that
            // text, hides the spinner, starts nothing, and hides the error again after 3 s.
            Mobile_Rc_confirm wrongPin = open("Robi", "Pre-Paid", "0", "9999");
            View error = wrongPin.findViewById(R.id.error);
            holdUntil(wrongPin, () -> error.getVisibility() == View.VISIBLE);
            assertEquals("Wrong PIN", text(wrongPin, R.id.errorText));
            assertEquals(View.GONE, wrongPin.findViewById(R.id.progressBar2).getVisibility());
            assertNull(shadowOf(wrongPin).getNextStartedActivity());
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            assertEquals(View.GONE, error.getVisibility());

            Mobile_Rc_confirm screen = open("Teletalk", "Pre-Paid", "4950", "1234");
            // On success the screen finishes and copies its inputs into
            // Progress_Loading_Transfar's static fields before starting it.
            holdUntil(screen, screen::isFinishing);
            assertTrue(screen.isFinishing());
            assertEquals(Progress_Loading_Transfar.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertEquals("Teletalk", Progress_Loading_Transfar.Oparator_name);
            assertEquals("01812345678", Progress_Loading_Transfar.number_oparator);
            assertEquals("TRX1", Progress_Loading_Transfar.trx_ID);
            assertEquals("50", Progress_Loading_Transfar.oparator_amount);
            assertEquals("4950", Progress_Loading_Transfar.new_blancee);
        } finally {
            backend.stop(0);
        }
    }

    @Test
    public void networkFailureHidesTheSpinnerAndSaysTheRechargeFailed() throws Exception {
        prefs.edit().putString("user_id", "1001").commit();
        Mobile_Rc_confirm screen = open("Robi", "Pre-Paid", "0", "1234");
        View spinner = screen.findViewById(R.id.progressBar2);
        // No server is listening, so the request fails. The test waits until the spinner is
        // hidden.
        holdUntil(screen, () -> spinner.getVisibility() == View.GONE);
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.error).getVisibility());
        // A fixed failure text is shown instead of a message from the backend.
        assertEquals("Recharge failed, please try again", text(screen, R.id.errorText));
    }
}
