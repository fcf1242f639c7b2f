package com.app.akash_bkash.raward;

import androidx.appcompat.app.AppCompatActivity;

/** Rewards screen. The two recharge screens only start it. */
public class Raward extends AppCompatActivity {
}
