/*
 * Builds one DES key from a string and keeps two Cipher objects initialised with it for the life
 * of the instance, one for encrypting and one for decrypting. encrypt runs the encrypting cipher
 * over a whole byte array in a single doFinal call.
 */
package cn.cmgame.sdk.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher
{
    private Cipher decryptor;
    private Cipher encryptor;
    
    public DesCipher(String keyString)
            throws Exception
    {
        // String.getBytes uses the platform default charset, so the key bytes for non-ASCII keys
        // depend on that charset.
        Key key = buildKey(keyString.getBytes());
        this.encryptor = Cipher.getInstance("DES");
        this.encryptor.init(Cipher.ENCRYPT_MODE, key);
        this.decryptor = Cipher.getInstance("DES");
        this.decryptor.init(Cipher.DECRYPT_MODE, key);
    }
    
    private Key buildKey(byte[] source)
            throws Exception
    {
        // DES keys are 8 bytes: copy at most that many, the rest stays zero
        byte[] keyBytes = new byte[8];
        int i = 0;
        while ((i < source.length) && (i < keyBytes.length))
        {
            keyBytes[i] = source[i];
            i++;
        }
        return new SecretKeySpec(keyBytes, "DES");
    }
    
    public byte[] encrypt(byte[] data)
            throws Exception
    {
        // doFinal resets the cipher after each call, so the same encryptor can be reused. Cipher
        // objects are not thread-safe, so concurrent calls on one instance need outside
        // synchronisation.
        return this.encryptor.doFinal(data);
    }
}
