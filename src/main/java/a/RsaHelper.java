/*
 * Builds an RSA public key from a Base64 modulus and exponent, and encrypts bytes under such a key
 * with PKCS#1 v1.5 padding. The two static methods share no state. Key building signals failure by
 * returning null, while encrypt wraps any failure in an IllegalStateException.
 */
package a;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public final class RsaHelper {
    public static PublicKey createPublicKey(String modulusString, String exponentString) {
        // Signum 1 reads the bytes as an unsigned magnitude, so a modulus whose first byte is 0x80
        // or more still comes out positive.
        BigInteger bigIntegerModulus = new BigInteger(1, Base64.getDecoder().decode(modulusString));
        // Without a signum the bytes are read as two's complement: 0x01 0x00 0x01 gives 65537, but
        // a leading byte of 0x80 or more would give a negative exponent.
        BigInteger bigIntegerExponent = new BigInteger(Base64.getDecoder().decode(exponentString));
        // Stays null when the key factory throws; the stack trace is printed and null is returned.
        PublicKey publicKey = null;
        try {
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(bigIntegerModulus, bigIntegerExponent));
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return publicKey;
    }

    public static byte[] encrypt(byte[] plainBytes, PublicKey key) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // PKCS#1 padding takes 11 bytes, so a 2048-bit key accepts at most 245 input bytes; a
            // failure is thrown with its cause.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(plainBytes);
        } catch (Exception e) {
            throw new IllegalStateException("RSA encryption failed", e);
        }
    }
}
