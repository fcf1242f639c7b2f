package com.app.akash_bkash.sv;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The api key that each request carries, and the encryption of the fields that it sends. */
public class MyMethode {
    public static final String MY_KEY = "recharge-api-key-01";
    private static final byte[] SECRET_KEY = "RechargeAesKey16".getBytes(StandardCharsets.UTF_8);

    /** AES with the app's secret key, as Base64 without line breaks. */
    public static String encryptData(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SECRET_KEY, "AES"));
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
