package com.app.akash_bkash.main;

import androidx.appcompat.app.AppCompatActivity;

/** Login screen. The two recharge screens only start it. */
public class Login extends AppCompatActivity {
}
