package com.branerio.cloudsign.utils;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Java front end for native RSA routines in the pkisdk library.
 */
public class RSA {

    static {
        // The library must be loaded before any native method runs, including native_setup in the
        // constructor.
        System.loadLibrary("pkisdk");
    }

    private int mNativeContext = 0;

    public class WrongPasswordException extends Exception {
        private static final long serialVersionUID = 1L;
    }

    private RSA() {
        // The native side gets only a weak reference, so it does not keep this object reachable.
        native_setup(new WeakReference(this));
    }

    private final native void native_setup(Object weakReference);

    /**
     * 使用资源中的密钥文件进行 SHA256withRSA 签名，出错时返回null
     *
     * @param context
     * @param originData
     * @return
     */
    public byte[] signBykey(Context context, byte[] originData) {
        byte[] signData = null;
        try {
            // The key asset is opened and read again on every call.
            InputStream inputStream = context.getAssets().open("RSA2048_signkey_DT.der");
            byte[] signKey = new byte[inputStream.available()];
            inputStream.read(signKey, 0, inputStream.available());
            inputStream.close();
            // Any failure, including a missing asset, is printed and leaves signData null.
            signData = sha256withRSAByKey(originData, signKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signData;
    }

    /**
     * Frees the native state; loadRSA does the same when a load fails.
     */
    public void close() {
        _release();
    }

    /**
     * 创建默认的2048位rsa
     *
     * @return new RSA
     */

    public static RSA newRSA() {
        RSA rsa = new RSA();
        // Key size defaults to 2048 bits.
        rsa.new_rsa(2048);
        return rsa;
    }

    /**
     * 创建自定义位数的rsa
     *
     * @param size
     * @return new RSA
     */
    public static RSA newRSA(int size) {
        RSA rsa = new RSA();
        rsa.new_rsa(size);
        return rsa;
    }

    /**
     * 加载RSA对象，加载失败时返回null
     *
     * @param file
     * @param password
     * @return loaded RSA
     * @throws WrongPasswordException
     */
    public static RSA loadRSA(File file, String password)
            throws WrongPasswordException {
        RSA rsa = new RSA();
        // A failed load frees the native state before returning null, so callers must check the
        // result.
        if (!rsa.load(file.getAbsolutePath(), password)) {
            rsa._release();
            rsa = null;
        }
        return rsa;
    }

    /**
     * 保存RSA对象
     *
     * @param file
     * @param password
     * @return true if success
     */
    public boolean save(File file, String password) {
        // Passes the file's absolute path to the native overload.
        return save(file.getAbsolutePath(), password);
    }

    public byte[] getPublicKey() {
        return get_public_key();
    }

    /**
     * @param data
     * @return signature
     */
    public byte[] sha1Sign(byte[] data) {
        return sha1_sign(data);
    }

    /**
     * @param data
     * @param sign
     * @return true if success
     */
    public boolean verifySign(byte[] data, byte[] sign) {
        return verify_sign(data, sign);
    }

    /**
     * @param cert 数字证书
     * @param data
     * @return signature
     */
    public byte[] pkcs7Sha1Sign(String cert, byte[] data) {
        return pkcs7_sign_by_sha1(cert, data);
    }

    /**
     * @param sign
     * @return true if success
     */
    public static boolean pkcs7Sha1Verify(byte[] sign) {
        // Static, so it needs no key pair created or loaded first.
        return pkcs7_verify_sign(sign);
    }

    /**
     * @param data
     * @return encrypt result
     */
    public byte[] encryptByPrivateKey(byte[] data) {
        return encryptWithPrivateKey(data);
    }

    /**
     * @param data
     * @return decrypt result
     */
    public byte[] decryptByPublicKey(byte[] data) {
        return decryptWithPublicKey(data);
    }

    /**
     * @param data
     * @return signature
     */
    public byte[] sha256Sign(byte[] data) {
        return sha256_sign(data);
    }

    /**
     * @param data
     * @param sign
     * @return true if success
     */
    public boolean verifySha256sign(byte[] data, byte[] sign) {
        return verify_sha256sign(data, sign);
    }

    /**
     * @param cert
     * @param data
     * @return signature
     */
    public byte[] pkcs7SignBySha256(String cert, byte[] data) {
        return pkcs7_sign_by_sha256(cert, data);
    }

    private final native void _release();

    private native void new_rsa(int size);

    private native boolean load(String name, String password);

    private native boolean save(String name, String password);

    private native byte[] get_public_key();

    private native byte[] sha1_sign(byte[] data);

    private native boolean verify_sign(byte[] data, byte[] sign);

    private native byte[] pkcs7_sign_by_sha1(String cert, byte[] data);

    private static native boolean pkcs7_verify_sign(byte[] sign);

    public native byte[] decrypt(byte[] data);

    /**
     * @param data 数据
     * @param key  密钥
     * @return signature
     */
    public native byte[] sha256withRSAByKey(byte[] data, byte[] key);

    public native byte[] sha256withRSA(byte[] data);

    private native byte[] sha256_sign(byte[] data);

    private native boolean verify_sha256sign(byte[] data, byte[] sign);

    private native byte[] pkcs7_sign_by_sha256(String cert, byte[] data);

    public native byte[] decryptWithPublicKey(byte[] encrypString);

    public native byte[] encryptWithPrivateKey(byte[] encrypString);
}
