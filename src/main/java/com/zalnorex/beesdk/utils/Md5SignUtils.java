/*
 * Computes a signature as the lowercase hex MD5 of the content with the key appended, using the
 * given charset for the bytes.
 */
package com.zalnorex.beesdk.utils;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.digest.DigestUtils;

public class Md5SignUtils {
    private static final String TAG = "com.zalnorex.beesdk.utils.e";

    /**
     * Example: content "a=1" with key "k" hashes the bytes of "a=1k". Only the content is logged,
     * not the key.
     */
    public static String signMd5(String content, String privateKey, String inputCharset) {
        BeeSdkLog.d(TAG, content);
        byte[] cnt = toBytes(content + privateKey, inputCharset);
        return DigestUtils.md5Hex(cnt);

    }

    public static byte[] toBytes(String content, String inputCharset) {
        // A null or empty charset name falls back to the platform default encoding; an unknown
        // name becomes an unchecked exception.
        if ((inputCharset == null) || ("".equals(inputCharset))) {
            return content.getBytes();
        }
        try {
            return content.getBytes(inputCharset);
        } catch (UnsupportedEncodingException e) {

            throw new RuntimeException("MD5签名过程中出现错误,指定的编码集不对,您目前指定的编码集是:" + inputCharset);
        }
    }
}
