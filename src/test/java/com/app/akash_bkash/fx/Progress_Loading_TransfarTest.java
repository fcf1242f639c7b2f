/*
 * Checks the recharge result screen under Robolectric. It first shows a success animation and then
 * the transaction details. It also copies the transaction id, opens Raward from two views, colors
 * the rewards phrase red in both languages, and leads back to Home. open saves the language and
 * sets the screen's five static inputs before building the activity, which Mobile_Rc_confirm does
 * on success.
 */
package com.app.akash_bkash.fx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.akash_bkash.Home;
import com.app.akash_bkash.R;
import com.app.akash_bkash.raward.Raward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Progress_Loading_TransfarTest {
    private static Progress_Loading_Transfar open(String language, String trxId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("UserPrefs", 0).edit()
                .putString("selected_language", language).commit();
        Progress_Loading_Transfar.number_oparator = "01812345678";
        Progress_Loading_Transfar.Oparator_name = "Teletalk";
        Progress_Loading_Transfar.oparator_amount = "50";
        Progress_Loading_Transfar.new_blancee = "4950";
        // The trx id varies per test; a single space checks the empty case.
        Progress_Loading_Transfar.trx_ID = trxId;
        return Robolectric.buildActivity(Progress_Loading_Transfar.class).setup().get();
    }

    private static String text(Progress_Loading_Transfar screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String started(Progress_Loading_Transfar screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheDetailsAfterTheSuccessAnimation() throws InterruptedException {
        Progress_Loading_Transfar screen = open("en", "TRX1");
        View details = screen.findViewById(R.id.details_layout);
        LottieAnimationView animation = screen.findViewById(R.id.animation);
        // 6 s of looper time passes the progressing phase. The Lottie composition loads off the
        // main looper, so the loop waits up to 100 × 50 ms for it.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        for (int i = 0; i < 100 && animation.getComposition() == null; i++) {
            Thread.sleep(50);
            shadowOf(screen.getMainLooper()).idle();
        }
        assertNotNull(animation.getComposition());
        // The details stay hidden right after the composition arrives. Another 3 s shows them and
        // hides progressing_layout.
        assertEquals(View.GONE, details.getVisibility());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.progressing_layout).getVisibility());
        assertEquals("01812345678", text(screen, R.id.number));
        assertEquals("01812345678", text(screen, R.id.number2));
        assertEquals("৳50", text(screen, R.id.total_amount));
        // The balance 4950 is shown with two decimals.
        assertEquals("৳4950.00", text(screen, R.id.new_blance));
        assertEquals("TRX1", text(screen, R.id.trx_id));
        // The time is two-digit hours and minutes with AM or PM, then two two-digit fields and a
        // four-digit year separated by dashes.
        assertTrue(text(screen, R.id.date_time).matches("\\d\\d:\\d\\d [AP]M \\d\\d-\\d\\d-\\d{4}"));
        ImageView icon = screen.findViewById(R.id.icon_top);
        assertEquals(R.drawable.teletalk, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void copyPutsTheTrxIdOnTheClipboardAndNothingWhenEmpty() {
        // The copy control reacts to an ACTION_UP touch, not a click, and the same event object is
        // dispatched to both screens.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
        // A trx id of one space counts as empty: nothing is copied and no toast appears.
        open("en", " ").findViewById(R.id.copy_trx_id).dispatchTouchEvent(up);
        assertNull(ShadowToast.getTextOfLatestToast());

        Progress_Loading_Transfar screen = open("en", "TRX1");
        screen.findViewById(R.id.copy_trx_id).dispatchTouchEvent(up);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("TRX1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("TRX copy", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardsLineAndStarOpenRaward() {
        Progress_Loading_Transfar screen = open("en", "TRX1");
        screen.findViewById(R.id.cheack_reward).performClick();
        assertEquals(Raward.class.getName(), started(screen));
        // getNextStartedActivity removes the Intent it returns, so this check sees the star's own
        // start and not the line's.
        screen.findViewById(R.id.star_reward).performClick();
        assertEquals(Raward.class.getName(), started(screen));
    }

    @Test
    public void rewardsPhraseIsRedInEnglishAndBengali() {
        assertRed(open("en", "TRX1"), "Probash Pay Rewards");
        // The Bengali phrase, written as escapes, must match the screen's bn text exactly.
        assertRed(open("bn", "TRX1"), "\u09aa\u09cd\u09b0\u09ac\u09be\u09b8\u09c0 \u09aa\u09c7 \u09b0\u09bf\u0993\u09df\u09be\u09b0\u09cd\u09a1\u09b8");
    }

    /**
     * The first ForegroundColorSpan on cheack_reward must be red and cover exactly the phrase,
     * from its index to index plus its length.
     */
    private static void assertRed(Progress_Loading_Transfar screen, String phrase) {
        Spanned line = (Spanned) ((TextView) screen.findViewById(R.id.cheack_reward)).getText();
        int start = line.toString().indexOf(phrase);
        assertTrue(start >= 0);
        ForegroundColorSpan[] spans = line.getSpans(0, line.length(), ForegroundColorSpan.class);
        assertEquals(Color.RED, spans[0].getForegroundColor());
        assertEquals(start, line.getSpanStart(spans[0]));
        assertEquals(start + phrase.length(), line.getSpanEnd(spans[0]));
    }

    @Test
    public void backCardAndSystemBackOpenHomeAndFinish() {
        Progress_Loading_Transfar screen = open("en", "TRX1");
        screen.findViewById(R.id.back).performClick();
        assertEquals(Home.class.getName(), started(screen));
        assertTrue(screen.isFinishing());

        screen = open("en", "TRX1");
        // Calling onBackPressed directly checks the system back path, which must behave like the
        // back card.
        screen.onBackPressed();
        assertEquals(Home.class.getName(), started(screen));
        assertTrue(screen.isFinishing());
    }
}
