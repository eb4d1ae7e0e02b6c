package com.evrebex.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request's "aes" field: AES-128/CBC/PKCS5Padding of the UTF-8 text with the key and IV below,
 * Base64 without line breaks.
 */
public class AECUtils {
    private static final String KEY = "evrebexParentKey";
    private static final String IV = "evrebexParentIv0";

    public static String encrypt(String text) throws Exception {
        Charset utf8 = Charset.forName("UTF-8");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(utf8), "AES"), new IvParameterSpec(IV.getBytes(utf8)));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(utf8)), Base64.NO_WRAP);
    }
}
