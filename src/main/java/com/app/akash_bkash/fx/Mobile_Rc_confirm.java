/*
 * Shows the details of a pending mobile recharge and sends it once the user holds the confirm area
 * long enough for the semicircular bar to finish filling. The details come from public static
 * fields that must be filled before this activity starts. Pressing the area starts the bar's fill,
 * and releasing or cancelling resets it. The bar's completion listener calls request, which posts
 * the fields to the server with a Basic authorization header. A successful reply passes the
 * details to Progress_Loading_Transfar through its static fields and opens it; any other reply,
 * parse failure or network error shows a sliding error banner that hides itself after three
 * seconds.
 */
package com.app.akash_bkash.fx;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.app.akash_bkash.R;
import com.app.akash_bkash.main.Login;
import com.app.akash_bkash.sv.MyMethode;
import com.app.akash_bkash.sv.SemiCircularProgressBar;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Mobile_Rc_confirm extends AppCompatActivity {
    ProgressBar progressBar2;
    LinearLayout sucess,error;
    TextView Success,errorText;
    /**
     * Nothing in this class assigns these statics, so they must hold the recharge's values before
     * onCreate reads them; being static, they keep their values from one launch to the next.
     */
    public static String number_oparator="",pin="",Oparator_name="",oparator_typee="",oparator_amount="",trx_id="";
    TextView number,number2, total_amount,new_blance,oparator,oparator_type;
    ImageView cancel,icon_top;
    /**
     * Parsed in onCreate for display; an empty or non-numeric value shows as ৳0.00 rather than
     * failing.
     */
    public static String new_balance = "";
    private static final String PREF_NAME = "UserPrefs";
    private static final String SELECTED_LANGUAGE = "selected_language";

    /**
     * Reads the saved language code, "en" when none is stored, and applies it to this activity's
     * resources; onCreate calls it before setContentView so the inflated layout picks up strings
     * in that language.
     */
    public void loadLocale() {
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        String lang = prefs.getString(SELECTED_LANGUAGE, "en");
        setLocale(this, lang);
    }

    private Handler handler = new Handler();
    private int progress = 0;
    private ProgressBar progressBar;
    private LinearLayout hold_confirm;

    private boolean isHolding = false;
    /**
     * Static, so every instance of this screen shares one queue; request creates it on first use
     * from the application context.
     */
    private static RequestQueue queue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       loadLocale();
        setContentView(R.layout.activity_mobile_rc_confirm);

        progressBar2=findViewById(R.id.progressBar2);
        sucess=findViewById(R.id.sucess);
        error=findViewById(R.id.error);
        Success=findViewById(R.id.Success);
        errorText=findViewById(R.id.errorText);

        progressBar = findViewById(R.id.progressBar);

        hold_confirm = findViewById(R.id.hold_confirm);
        icon_top=findViewById(R.id.icon_top);
        number = findViewById(R.id.number);
        number2 = findViewById(R.id.number2);
        total_amount = findViewById(R.id.total_amount);
        cancel = findViewById(R.id.cancel);
        new_blance = findViewById(R.id.new_blance);
        oparator_type = findViewById(R.id.oparator_type);
        oparator = findViewById(R.id.oparator);

        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // An empty "reffer" value opens Login, but onCreate does not return here, so the rest of
        // this screen is still set up.
        if (prefs.getString("reffer", "").isEmpty()) {
            startActivity(new Intent(Mobile_Rc_confirm.this, Login.class));
        }
        cancel.setOnClickListener(view -> {
            onBackPressed();
        });

        number.setText(number_oparator);
        number2.setText(number_oparator);
        // The amount is shown exactly as stored, with only the taka sign in front, while the
        // balance below is reformatted.
        total_amount.setText("৳"+oparator_amount);
        oparator.setText(Oparator_name);
        try {
            double amountValue = Double.parseDouble(new_balance);
            // Rounds to two decimals: "1234.567" shows as "৳1234.57" and "50" as "৳50.00"; the
            // separator follows the device's default locale because no locale is passed.
            new_blance.setText("৳" + String.format("%.2f", amountValue));
        } catch (NumberFormatException e) {
            new_blance.setText("৳0.00");
            e.printStackTrace();
        }
        // Use the selected language to set text
        if (oparator_typee.contains("Pre-Paid")) {
            SharedPreferences prefs2 = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
            String lang = prefs2.getString(SELECTED_LANGUAGE, "en");
            // contains("en") means any code holding those letters gets the English label, and
            // every other code gets the Bengali one.
            if (lang.contains("en")) {
                oparator_type.setText("Pre-Paid");
            } else {
                oparator_type.setText("প্রি-পেইড");
            }
        } else {
            SharedPreferences prefs3 = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
            String lang2 = prefs3.getString(SELECTED_LANGUAGE, "en");
            if (lang2.contains("en")) {
                oparator_type.setText("Post-Paid");
            } else {
                oparator_type.setText("পোস্ট-পেইড");
            }
        }
        // Substring checks are tried in this order and the first match sets the icon; a name
        // matching none leaves the layout's default image.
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

        // Replaces the Handler made by the field initializer; both are bound to the main thread's
        // looper because onCreate runs there.
        handler = new Handler();

        SemiCircularProgressBar bar = findViewById(R.id.semiProgress);
        LinearLayout layout = findViewById(R.id.hold_confirm);
        // Returning true on ACTION_DOWN claims the gesture, so the later UP or CANCEL reaches this
        // listener and can reset the bar.
        layout.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    bar.startFill();
                    return true;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    bar.resetFill();
                    return true;
            }
            return false;
        });
        bar.setOnProgressCompleteListener(() -> {
            // The bar's completion fires the request; each completed hold sends a new request with
            // the current static values.
            request(number_oparator,Oparator_name,oparator_typee,trx_id);
        });
    }



    /**
     * Takes number, operator, type and transaction id as arguments, but reads the amount, pin and
     * balance straight from the static fields.
     */
    private void request(String numberOparator, String oparatorName, String oparatorTypee, String trxId) {
        progressBar2.setVisibility(View.VISIBLE);
        String URL = getString(R.string.base_url) + "Send_money/mobile_recharge_request.php";

        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        String userId = prefs.getString("user_id", ""); // Default value is empty string

        // With no stored user id, a toast is shown and nothing is sent.
        if (userId.isEmpty()) {
            Toast.makeText(Mobile_Rc_confirm.this, "User ID not found", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonBody = new JSONObject();
        try {
            // The key and user id go in as plain values; the remaining fields pass through
            // MyMethode.encryptData first.
            jsonBody.put("api_key",MyMethode.MY_KEY);
            jsonBody.put("id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(Mobile_Rc_confirm.this, "Error creating JSON request", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            jsonBody.put("phone_number", MyMethode.encryptData(numberOparator));
            jsonBody.put("Oparator", MyMethode.encryptData(oparatorName));
            jsonBody.put("Oparator_type", MyMethode.encryptData(oparatorTypee));
            jsonBody.put("TRX_id", MyMethode.encryptData(trxId));
            jsonBody.put("Total_amount", MyMethode.encryptData(oparator_amount));
            jsonBody.put("Pin", MyMethode.encryptData(pin));
        }
        catch (Exception e)
        {
            // Any exception from encryptData is rethrown unchecked and is not caught in this
            // method.
            throw new RuntimeException(e);
        }
        // Base64 with NO_WRAP keeps the encoded value on one line, which an HTTP header value
        // needs.
        String credentials = Base64.encodeToString(("API_USER:API_PASSWORD").getBytes(), Base64.NO_WRAP);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonBody,
                response -> {
                    try {
                        String status = response.getString("status");
                        String message = response.getString("message");

                        // Only a "success" status with the exact message "Transaction successful"
                        // counts as done; a "success" status with any other message still shows
                        // the error banner with that message.
                        if (status.equals("success")) {
                            progressBar2.setVisibility(View.GONE);
                            if (message.equals("Transaction successful")) {
                                // These statics must be set before startActivity because the next
                                // screen's onCreate reads them; finish then takes this screen off
                                // the back stack.
                                Progress_Loading_Transfar.Oparator_name=oparatorName;
                                Progress_Loading_Transfar.number_oparator=numberOparator;
                                Progress_Loading_Transfar.trx_ID=trxId;
                                Progress_Loading_Transfar.oparator_amount=oparator_amount;
                                Progress_Loading_Transfar.new_blancee=new_balance;
                                startActivity(new Intent(Mobile_Rc_confirm.this, Progress_Loading_Transfar.class));
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                finish();
                            } else {
                                show_Error_WithAnimation();
                                errorText.setText(message);
                            }
                        } else {
                            progressBar2.setVisibility(View.GONE);
                            show_Error_WithAnimation();
                            errorText.setText(message);
                        }

                    } catch (JSONException e) {
                        // Missing "status" or "message" keys land here, and the banner says the
                        // recharge failed.
                        e.printStackTrace();
                        progressBar2.setVisibility(View.GONE);
                        show_Error_WithAnimation();
                        errorText.setText("Recharge failed, please try again");
                        // Handle parsing error
                    }
                },
                error -> {
                    // Network or HTTP failures hide the spinner and show that the recharge failed.
                    progressBar2.setVisibility(View.GONE);
                    show_Error_WithAnimation();
                    errorText.setText("Recharge failed, please try again");
                    // Handle API request error
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                String auth = "Basic " + credentials;
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // One request queue, made on the first call, serves every later call.
        if (queue == null) {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        // Turning off caching keeps Volley from storing this reply and serving it again.
        jsonObjectRequest.setShouldCache(false);
        queue.add(jsonObjectRequest);
    }

    /**
     * Called by the three-second timer posted in show_Error_WithAnimation; it starts the slide-out
     * and sets the banner to GONE in the same step.
     */
    private void hide_ERROR_LayoutWithAnimation() {
        // Load the slide-up animation
        Animation animation = AnimationUtils.loadAnimation(Mobile_Rc_confirm.this, R.anim.slide_out_top);

        // Start the animation on the LinearLayout
        error.startAnimation(animation);

        // Set visibility to GONE after the animation
        error.setVisibility(View.GONE);
    }
    private void show_Error_WithAnimation() {
        // If the banner is already showing, no new animation or timer starts, yet the caller still
        // replaces the text; a second error within three seconds therefore changes the message but
        // is hidden by the first timer.
        if (error.getVisibility() != View.VISIBLE) {
            // Set the LinearLayout visibility to visible
            error.setVisibility(View.VISIBLE);

            // Load the animation
            Animation animation = AnimationUtils.loadAnimation(Mobile_Rc_confirm.this, R.anim.slide_in_top);

            // Run animation
            error.startAnimation(animation);

            // Posted on the main-thread handler, so the banner hides itself three seconds after it
            // appeared.
            handler.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    hide_ERROR_LayoutWithAnimation();
                }
            }, 3000);
        }
    }

    private void hideLayoutWithAnimation() {
        // Load the slide-up animation
        Animation animation = AnimationUtils.loadAnimation(Mobile_Rc_confirm.this, R.anim.slide_out_top);

        // Start the animation on the LinearLayout
        sucess.startAnimation(animation);

        // Set visibility to GONE after the animation
        sucess.setVisibility(View.GONE);
    }

    /**
     * Mirrors show_Error_WithAnimation for the success banner: the same visibility guard and the
     * same three-second hide timer.
     */
    private void show_Suucess_WithAnimation() {
        if (sucess.getVisibility() != View.VISIBLE) {
            // Set the LinearLayout visibility to visible
            sucess.setVisibility(View.VISIBLE);

            // Load the animation
            Animation animation = AnimationUtils.loadAnimation(Mobile_Rc_confirm.this, R.anim.slide_in_top);

            // Run animation
            sucess.startAnimation(animation);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLayoutWithAnimation();
                }
            }, 3000);
        }
    }
    /**
     * Updates this activity's Resources in place with the new Locale; views inflated before the
     * call keep their old text.
     */
    public void setLocale(Activity activity, String languageCode) {
        Locale locale = new Locale(languageCode);
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
