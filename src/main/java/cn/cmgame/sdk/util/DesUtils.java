/*
 * Offers two DES schemes. The first is CBC with a fixed built-in key and IV, whose ciphertext is
 * turned into and back from uppercase hex. The second is ECB with PKCS5 padding, keyed by a
 * caller's string or by a second built-in key. Hex helpers write each byte as two uppercase digits
 * and parse them back. Most helpers catch exceptions, print the stack trace and return null, so
 * callers must check for null; encryptStringToHex throws instead.
 */
package cn.cmgame.sdk.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtils {
    private static final String DEFAULT_KEY = "KEYPLHD1";
    private static final String SECONDARY_KEY = "KEYPLHD2";
    private static final String HEX_DIGITS = "0123456789ABCDEF";
    private static byte[] IV = {1, 2, 3, 4, 5, 6, 7, 8};

    private static void appendHexByte(StringBuffer sb, byte b) {
        // Shifting a negative byte sign-extends it, but masking with 0xF keeps only the high
        // nibble. For example, b = -1 (0xFF) gives high 15 and low 15, which appends "FF".
        int high = b >> 4 & 0xF;
        int low = b & 0xF;
        sb.append("0123456789ABCDEF".charAt(high)).append("0123456789ABCDEF".charAt(low));
    }

    public static byte[] encryptEcb(byte[] in, String key) {
        SecureRandom sr = new SecureRandom();
        byte[] cipherByte = null;
        try {
            // DESKeySpec uses the first 8 bytes and throws InvalidKeyException when fewer than 8
            // are given. The catch below turns that into a null result.
            byte[] rawKey = key.getBytes("UTF-8");

            DESKeySpec dks = new DESKeySpec(rawKey);

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

            SecretKey secretKey = keyFactory.generateSecret(dks);

            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");

            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, secretKey, sr);

            cipherByte = cipher.doFinal(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipherByte;
    }

    public static String encryptStringToHex(String plainText)
            throws Exception {
        IvParameterSpec ivSpec = new IvParameterSpec(IV);

        // String.getBytes here uses the platform default charset. SecretKeySpec takes the whole
        // byte array as the key.
        SecretKeySpec keySpec = new SecretKeySpec(DEFAULT_KEY.getBytes(), "DES");

        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

        // decryptFromHex uses the same key, IV and transformation, so its output reverses this
        // method's hex result.
        cipher.init(1, keySpec, ivSpec);

        return bytesToHex(cipher.doFinal(plainText.getBytes()));
    }

    public static byte[] decryptFromHex(String hex)
            throws Exception {
        try {
            byte[] encrypted = hexToBytes(hex);

            IvParameterSpec ivSpec = new IvParameterSpec(IV);

            SecretKeySpec keySpec = new SecretKeySpec(DEFAULT_KEY.getBytes(), "DES");

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

            // Mode 2 is Cipher.DECRYPT_MODE. A wrong key or corrupted input makes doFinal throw,
            // which yields null.
            cipher.init(2, keySpec, ivSpec);

            byte[] decrypted = cipher.doFinal(encrypted);
            return decrypted;
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    public static byte[] hexToBytes(String hex) {
        // An odd-length string drops its last character. For example, "ABC" gives one byte, 0xAB.
        // Non-hex characters throw NumberFormatException.
        int i = hex.length() / 2;

        byte[] bytes = new byte[i];
        for (int j = 0; j < i; j++) {
            // Integer.valueOf("FF", 16) is 255, and byteValue wraps it to -1, so the full 00 to FF
            // range maps onto signed bytes.
            bytes[j] = Integer.valueOf(hex.substring(j * 2, 2 + j * 2), 16).byteValue();
        }

        return bytes;
    }

    public static byte[] decryptEcb(byte[] in, String key) {
        byte[] cipherByte = null;
        SecureRandom sr = new SecureRandom();
        try {
            byte[] rawKey = key.getBytes("UTF-8");

            DESKeySpec dks = new DESKeySpec(rawKey);

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

            SecretKey secretKey = keyFactory.generateSecret(dks);

            // Plain "DES" uses the provider's default mode and padding, not the explicit ECB/PKCS5
            // spelling that encryptEcb uses.
            Cipher cipher = Cipher.getInstance("DES");

            cipher.init(2, secretKey, sr);

            cipherByte = cipher.doFinal(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipherByte;
    }

    public static String bytesToHex(byte[] bytes) {
        // Null input gives an empty string, not null.
        String str = "";
        if (bytes != null) {
            StringBuffer buffer = new StringBuffer(2 * bytes.length);

            for (int i = 0; i < bytes.length; i++) {
                appendHexByte(buffer, bytes[i]);
            }

            str = buffer.toString();
        }

        return str;
    }

    public static String encryptBytesToHex(byte[] data) {
        String str = null;
        if (data != null) {
            try {
                // If encryptEcb fails it returns null, and bytesToHex turns that into "". So an
                // encryption failure here shows up as an empty string rather than null.
                str = bytesToHex(encryptEcb(data, SECONDARY_KEY));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return str;
    }

    public static String decryptBytesToString(byte[] data) {
        String str = null;

        if (data != null) {
            try {
                byte[] decrypted = decryptEcb(data, SECONDARY_KEY);
                if (decrypted != null) {
                    // The decrypted bytes are read as UTF-8, matching how encryptString turns text
                    // into bytes.
                    str = new String(decrypted, "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return str;
    }

    public static byte[] getBytes(String text, String charsetName) {
        byte[] bytes = null;
        // Null or empty text gives null. An unknown charset name is printed and also gives null.
        if (!TextUtils.isEmpty(text))
            try {
                bytes = text.getBytes(charsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        return bytes;
    }

    public static byte[] encryptString(String text, String key) {
        // Empty text returns null without calling the cipher.
        return TextUtils.isEmpty(text) ? null : encryptEcb(getBytes(text, "UTF-8"), key);
    }
}
