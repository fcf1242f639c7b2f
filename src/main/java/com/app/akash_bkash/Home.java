package com.app.akash_bkash;

import androidx.appcompat.app.AppCompatActivity;

/** Home screen. The two recharge screens only start it. */
public class Home extends AppCompatActivity {
}
