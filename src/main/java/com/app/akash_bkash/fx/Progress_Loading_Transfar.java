/*
 * Shows a processing animation after a recharge, then plays a Lottie success animation after six
 * seconds, and three seconds later slides in the receipt. Receipt values come from public static
 * fields that must be set before launch; Mobile_Rc_confirm fills them on a successful reply. A
 * copy icon puts the shown transaction id on the clipboard, the reward text gets a phrase
 * highlighted in red, and both the back card and the back button open Home and finish this screen.
 * Every pending delayed step is posted on one handler, which onDestroy clears.
 */
package com.app.akash_bkash.fx;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.akash_bkash.Home;
import com.app.akash_bkash.R;
import com.app.akash_bkash.raward.Raward;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Progress_Loading_Transfar extends AppCompatActivity {
    RelativeLayout progressing_layout,details_layout;
   LottieAnimationView animation;
   CardView back;
   ImageView icon_top;
    /**
     * Read only in onCreate; being static, they keep the last recharge's values until something
     * assigns them again.
     */
    public static String number_oparator="", Oparator_name="", oparator_amount="",new_blancee="",trx_ID="";
    TextView number,number2,total_amount,date_time,trx_id,cheack_reward,new_blance;
    LottieAnimationView star_reward;
    ImageView copy_trx_id;
    RelativeLayout progressing_layouerror;
    private Runnable runnable;
    private Handler handler = new Handler();
    private boolean isPressed = false;
    private static final String PREF_NAME = "UserPrefs";
    private static final String SELECTED_LANGUAGE = "selected_language";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadLocale();
        setContentView(R.layout.activity_progress_loading_transfar);

        progressing_layout=findViewById(R.id.progressing_layout);
        animation= findViewById(R.id.animation);
        details_layout=findViewById(R.id.details_layout);
        back=findViewById(R.id.back);
        icon_top=findViewById(R.id.icon_top);

        // Initialize TextViews
        number = findViewById(R.id.number);
        number2 = findViewById(R.id.number2);
        total_amount = findViewById(R.id.total_amount);

        date_time=findViewById(R.id.date_time);
        trx_id=findViewById(R.id.trx_id);
        cheack_reward=findViewById(R.id.cheack_reward);
        star_reward=findViewById(R.id.star_reward);
        new_blance=findViewById(R.id.new_blance);
        copy_trx_id=findViewById(R.id.copy_trx_id);

        // Only ACTION_UP does anything, but every event returns true, so this listener takes the
        // whole gesture for the copy icon.
        copy_trx_id.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Copies the text shown on screen rather than the static field, so an
                        // empty id adds nothing to the clipboard and shows no toast.
                        String copyText = trx_id.getText().toString().trim(); // Get the text from the TextView and trim
                        if (!copyText.isEmpty()) {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("label", copyText);
                            clipboard.setPrimaryClip(clip);
                            // Show a toast message
                            Toast.makeText(Progress_Loading_Transfar.this, "TRX copy", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                }
                return true;
            }
        });

        try {
            // Same formatting as the confirm screen: "1234.567" becomes "৳1234.57", and a value
            // that is not a number shows ৳0.00.
            double amountValue = Double.parseDouble(new_blancee);
            new_blance.setText("৳" + String.format("%.2f", amountValue));
        } catch (NumberFormatException e) {
            new_blance.setText("৳0.00");
            e.printStackTrace();
        }

        number2.setText(number_oparator);
        number.setText(number_oparator);
        trx_id.setText(trx_ID);
        // The amount is shown unformatted, with only the taka sign prefixed.
        total_amount.setText("৳"+oparator_amount);
        cheack_reward.setOnClickListener(view -> {
            startActivity(new Intent(Progress_Loading_Transfar.this, Raward.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });
        star_reward.setOnClickListener(view->{
            startActivity(new Intent(Progress_Loading_Transfar.this,Raward.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });

       // The resource string is already in the language loadLocale applied, so the phrase searched
       // for below must match that language's wording.
       String rewardText=getString(R.string.to_use_point_cheack_reward);
       SpannableString spannableString = new SpannableString(rewardText);

        // Get the current language from SharedPreferences
        SharedPreferences prefsLang = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        String lang = prefsLang.getString(SELECTED_LANGUAGE, "en");

        // Any language code containing "en" takes the English branch; all others search for the
        // Bengali phrase.
        if (lang.contains("en")) {
            String highlightTextEn = "Probash Pay Rewards"; // English text

            // If the phrase starts at index 10 and has 19 characters, the span covers indexes 10
            // through 28; when indexOf returns -1 the end is still computed but unused, and the
            // text shows with no colour.
            int startIndexEn = rewardText.indexOf(highlightTextEn);
            int endIndexEn = startIndexEn + highlightTextEn.length();

            if (startIndexEn != -1) { // Ensure that the text to highlight is found
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the phrase from
                // taking on the red colour.
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), startIndexEn, endIndexEn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Set the text to TextView
            cheack_reward.setText(spannableString);
        } else {
            // Must equal the phrase inside the Bengali resource string character for character, or
            // indexOf finds nothing and no highlight is applied.
            String highlightTextBn = "\u09aa\u09cd\u09b0\u09ac\u09be\u09b8\u09c0 \u09aa\u09c7 \u09b0\u09bf\u0993\u09df\u09be\u09b0\u09cd\u09a1\u09b8"; // Bengali text

            int startIndexBn = rewardText.indexOf(highlightTextBn);
            int endIndexBn = startIndexBn + highlightTextBn.length();

            if (startIndexBn != -1) { // Ensure that the text to highlight is found
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), startIndexBn, endIndexBn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Set the text to TextView
            cheack_reward.setText(spannableString);
        }

        // The receipt time is the device clock when this screen opens, shown on a 12-hour clock
        // with an AM/PM marker, then day, month and year; the AM/PM text follows the default
        // locale.
        Date currentTime = new Date();
        // Define the date format (e.g., "hh:mm a dd-MM-yyyy" for 12-hour format with AM/PM)
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a dd-MM-yyyy", Locale.getDefault());

        // Format the current time to a string
        String formattedTime = sdf.format(currentTime);
        date_time.setText(formattedTime);
        // Same ordered substring match as the confirm screen; the first operator found sets the
        // icon, and no match leaves the default image.
        if (Oparator_name.contains("Banglalink")) {
            icon_top.setImageResource(R.drawable.banglalink);
        }
        else if (Oparator_name.contains("GremeenPhone")) {
            icon_top.setImageResource(R.drawable.grameen);
        }
        else if (Oparator_name.contains("Robi")) {
            icon_top.setImageResource(R.drawable.robi);
        }
        else if (Oparator_name.contains("Airtel")) {
            icon_top.setImageResource(R.drawable.airtel);
        }
        else if (Oparator_name.contains("Skito")) {
            icon_top.setImageResource(R.drawable.skito);
        }
        else if (Oparator_name.contains("Teletalk")) {
            icon_top.setImageResource(R.drawable.teletalk);
        }
        progressing_layouerror=findViewById(R.id.progressing_layouerror);
        // After 6 seconds, play the success animation, which then shows the details
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                // Runs on the main thread six seconds after onCreate unless onDestroy has already
                // removed it.
                playSuccessAnimation();
            }
        }, 6000); // 6000 milliseconds = 6 seconds

        // Behaves the same as onBackPressed: a fresh Home activity opens and this screen finishes.
        back.setOnClickListener(view -> {
            // Navigate to Home activity when back button is clicked
            Intent intent = new Intent(this, Home.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        });

    }
    /**
     * The details become visible and start sliding in before the progress layout is hidden, so the
     * two layouts never both vanish at once.
     */
    private void showDetails() {
        // Make the details_layout visible
        details_layout.setVisibility(View.VISIBLE);

        // Load and start a slide-up animation
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_to_top);
        details_layout.startAnimation(animation);

        // Hide the progressing_layout after showing details_layout
        progressing_layout.setVisibility(View.GONE);
    }

    /**
     * Called before setContentView so the layout and getString calls use the saved language, which
     * defaults to "en".
     */
    public void loadLocale() {
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        String lang = prefs.getString(SELECTED_LANGUAGE, "en");
        setLocale(this, lang); // Apply the saved language
    }

    /**
     * Changes the Locale on this activity's Resources through updateConfiguration; views that
     * already exist are not re-inflated.
     */
    public void setLocale(Activity activity, String languageCode) {
        Locale locale = new Locale(languageCode);
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Replaces the view's current animation with the raw success resource and plays it, so the
     * details appear about nine seconds after onCreate.
     */
    private void playSuccessAnimation() {
        // Play the Lottie success animation
        animation.setAnimation(R.raw.sucessfull); // Set the Lottie animation file
        animation.playAnimation(); // Start the animation

        // Show the details once the animation has played for a while
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showDetails();
            }
        }, 3000); // Delay the details by 3 seconds
    }
    /**
     * Back never returns to the previous screen here; it always opens Home and finishes this
     * activity.
     */
    @Override
    public void onBackPressed() {
        // Navigate to Home activity
        Intent intent = new Intent(this, Home.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every callback and message on this handler, so neither the
        // six-second nor the three-second step runs after the screen is destroyed.
        super.onDestroy();
        // The delayed animation and details must not run on a screen that is gone
        handler.removeCallbacksAndMessages(null);
    }
}
