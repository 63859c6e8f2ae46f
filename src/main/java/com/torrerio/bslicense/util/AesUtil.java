/*
 * Encrypts and decrypts text with AES in CBC mode and PKCS5 padding, using a caller-supplied key
 * and one fixed IV. encode turns UTF-8 text into MIME Base64 ciphertext, and decoder reverses it.
 * Each call builds its own Cipher, and either method logs any failure and returns null.
 */
package com.torrerio.bslicense.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Base64;

public class AesUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(AesUtil.class);

    private static final String AES = "AES/CBC/PKCS5Padding";
    /**
     * Both directions use this same IV, so text from encode can only be read back by decoder with
     * the same key.
     */
    private static final String IVPARAMETER = "2019080220190802";

    private AesUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 适用于aes编码解码
     *
     * @param strKey 密钥
     * @param str    要解析的字符串
     * @return 解析后的字符串
     */
    public static String decoder(String strKey, String str) {
        try {
            // --得到密钥字符串的字节，编码为ASCII
            byte[] bkey = strKey.getBytes("ASCII");

            // --根据密钥的字节得到AES的key
            SecretKeySpec skeySpec = new SecretKeySpec(bkey, "AES");
            // The key bytes must be 16, 24 or 32 long for AES, or init throws; that error lands in
            // the catch below.
            Cipher cipher = getCipher();
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(IVPARAMETER.getBytes()));//使用解密模式初始化 密钥
            // The MIME decoder skips the line breaks that encode's MIME encoder puts into long
            // output.
            byte[] result = Base64.getMimeDecoder().decode(str);
            result = cipher.doFinal(result);
            return new String(result, "utf-8");

        } catch (Exception e) {
            // Bad Base64, a wrong key or a padding mismatch all end here as null, so callers must
            // check for null.
            LOGGER.error(e.getMessage(), e);
            return null;
        }
    }

    public static String encode(String strKey, String content) {
        try {
            Cipher cipher = getCipher();

            // The key is turned into bytes with the platform default charset here but with ASCII
            // in decoder; the two agree for ASCII keys.
            byte[] bytesEncoded = strKey.getBytes();

            SecretKeySpec skeySpec = new SecretKeySpec(bytesEncoded, "AES");

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(IVPARAMETER.getBytes()));//使用加密模式初始化 密钥
            byte[] doFinal = cipher.doFinal(content.getBytes("utf-8"));
            return Base64.getMimeEncoder().encodeToString(doFinal);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * A new Cipher per call means no instance is shared across threads.
     */
    private static Cipher getCipher() throws Exception {
        return Cipher.getInstance(AES);
    }
}
