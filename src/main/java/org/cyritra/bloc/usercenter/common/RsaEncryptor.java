/*
 * Encrypts bytes with a fixed RSA public key, block by block, so input of any length fits. The key
 * is decoded once in the constructor and each encrypt call makes its own Cipher, so one instance
 * can be reused.
 */
package org.cyritra.bloc.usercenter.common;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.cyritra.bloc.SDKConfig;

/**
 * Encrypts with the backend's public key (SDKConfig.RSA_PUBLIC_KEY), so only the backend can read
 * the result.
 */
public class RsaEncryptor {
    private final RSAPublicKey publicKey;

    public RsaEncryptor() throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] der = Base64.decode(SDKConfig.RSA_PUBLIC_KEY, Base64.DEFAULT);
        // The Base64 text is read as a DER X.509 SubjectPublicKeyInfo; a malformed key fails here
        // with InvalidKeySpecException.
        publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    /**
     * RSA/ECB/PKCS1Padding. Input longer than one block is cut into blocks of (key bytes - 11),
     * and their ciphertexts, one key length each, are joined in order.
     */
    public byte[] encrypt(byte[] data) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 v1.5 padding takes 11 bytes of each block, e.g. a 2048-bit modulus gives 256
        // bytes, leaving 245 for data per block.
        int block = (publicKey.getModulus().bitLength() + 7) / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With 245-byte blocks, 500 bytes run as 245, 245 and 10 and give 768 bytes of ciphertext;
        // empty input gives an empty array.
        for (int i = 0; i < data.length; i += block) {
            byte[] part = cipher.doFinal(data, i, Math.min(block, data.length - i));
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
