/*
 * Runs as one Robolectric test. It starts the loopback backend on base_url's port, seeds UserPrefs
 * and the confirm screen's static inputs from system properties, opens Mobile_Rc_confirm and
 * prints its fields. With -Dhold=true it also holds the confirm control and waits for the outcome.
 * It then prints either the result screen's fields or the error text.
 */
package com.app.akash_bkash;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.app.akash_bkash.fx.Mobile_Rc_confirm;
import com.app.akash_bkash.fx.Progress_Loading_Transfar;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.Backend;

/**
 * The start command's host (README): it opens the confirm screen as its caller would, from -D
 * properties, with the backend's stand-in running, and prints what the screens show. Its name keeps
 * it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        HttpServer backend = Backend.start(RuntimeEnvironment.getApplication().getString(R.string.base_url));
        // This is committed synchronously before the screen is built, because the screen's setup
        // reads these keys. The properties -Duser_id, -Dreffer and -Dlang replace the defaults.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserPrefs", 0).edit()
                .putString("user_id", System.getProperty("user_id", "1001"))
                .putString("reffer", System.getProperty("reffer", "R1"))
                .putString("selected_language", System.getProperty("lang", "en")).commit();
        // For the same reason, the static inputs must be set before buildActivity. Each has its
        // own -D property and a default.
        Mobile_Rc_confirm.number_oparator = System.getProperty("number", "01812345678");
        Mobile_Rc_confirm.Oparator_name = System.getProperty("operator", "Robi");
        Mobile_Rc_confirm.oparator_typee = System.getProperty("type", "Pre-Paid");
        Mobile_Rc_confirm.oparator_amount = System.getProperty("amount", "50");
        Mobile_Rc_confirm.new_balance = System.getProperty("balance", "4950");
        Mobile_Rc_confirm.pin = System.getProperty("pin", "1234");
        Mobile_Rc_confirm.trx_id = System.getProperty("trx", "TRX1001");
        Mobile_Rc_confirm confirm = Robolectric.buildActivity(Mobile_Rc_confirm.class).setup().get();
        print(confirm, R.id.number, R.id.oparator, R.id.oparator_type, R.id.total_amount, R.id.new_blance);
        // Boolean.getBoolean is true only when -Dhold holds the text true, ignoring case.
        // Otherwise only the five fields above are printed.
        if (Boolean.getBoolean("hold")) {
            // A lone ACTION_DOWN with no UP keeps the hold going, and 2 s of looper time covers
            // the 1.5 s fill.
            confirm.findViewById(R.id.hold_confirm).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // Polls up to 100 × 100 ms, about 10 s, idling the main looper after each real sleep
            // so that callbacks posted by the request can run.
            for (int i = 0; i < 100 && !confirm.isFinishing() && !confirm.findViewById(R.id.error).isShown(); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            // A finishing screen means the request succeeded. Robolectric only records the started
            // Intent, so the result screen is built here from the static fields the confirm screen
            // filled.
            if (confirm.isFinishing()) {
                Progress_Loading_Transfar result = Robolectric.buildActivity(Progress_Loading_Transfar.class).setup().get();
                // 9 s of looper time matches the result test's 6 s plus 3 s, after which the
                // details are shown.
                ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
                print(result, R.id.number, R.id.total_amount, R.id.new_blance, R.id.trx_id, R.id.date_time, R.id.cheack_reward);
            } else {
                print(confirm, R.id.errorText);
            }
        }
        backend.stop(0);
    }

    /**
     * Every id passed must be a TextView. Each prints a line such as "number: 01812345678".
     */
    private static void print(Activity screen, int... ids) {
        for (int id : ids) {
            System.out.println(screen.getResources().getResourceEntryName(id) + ": " + ((TextView) screen.findViewById(id)).getText());
        }
    }
}
