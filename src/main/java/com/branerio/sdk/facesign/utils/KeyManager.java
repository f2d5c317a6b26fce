/*
 * Manages RSA key files stored at <keyDirectory>/<voucherId>/<keyId>.key, each encrypted with a
 * PIN combined with the device id. initKeyDirectory must run first, or every path begins with
 * "null". generateKey writes temp.key, and commitKey renames it to a named key. generateKey,
 * signData, changePin and generateAndSign each run on a new thread and return their result as a
 * Message to the handler, which calls the listener on the thread whose Looper was current when
 * this object was created. verifyKey, keyExists and commitKey run synchronously.
 */
package com.branerio.sdk.facesign.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.branerio.cloudsign.utils.RSA;
import com.branerio.sdk.facesign.R;
import com.branerio.sdk.facesign.SdkManager;

import java.io.File;

public class KeyManager {

    public interface KeyCallback{
        void onPublicKey(String publicKey);
        void onSignature(String signature);
    }

    /**
     * The message codes that the handler uses to choose which listener method receives the result.
     */
    private final int MSG_PUBLIC_KEY = 1;

    private final int MSG_SIGNATURE = 2;

    private final int MSG_CANCEL = 3;

    /**
     * Static and shared by all instances; it stays null until initKeyDirectory sets it.
     */
    private static String keyDirectory = null;

    private KeyCallback listener;

    public KeyManager(){

    }

    public KeyManager(KeyCallback listener) {
        this.listener = listener;
    }

    public KeyCallback getListener() {
        return listener;
    }

    public void setListener(KeyCallback listener) {
        this.listener = listener;
    }

    /**
     * Generates a 2048-bit key on a worker thread and saves it as temp.key, replacing any earlier
     * temp key. It becomes a named key only through commitKey. The result is always sent as
     * MSG_PUBLIC_KEY: the Base64 public key, or null when the pin is empty or the save fails.
     */
    public void generateKey(final Context context, final String pin){

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The key is created before the PIN is checked, so an empty PIN still generates a
                // key, but nothing is saved.
                RSA key = RSA.newRSA(2048);

                String directory = keyDirectory + "/" + SdkManager.getInstance().voucherId;
                File file = new File(directory);
                if (!file.exists()) {
                    file.mkdirs();
                }

                file = new File(file.getAbsolutePath()+"/temp.key");
                // Deletes any earlier temp key, so only the most recent uncommitted key is kept.
                deleteFile(file);

                Message msg = Message.obtain();
                msg.what = MSG_PUBLIC_KEY;
                String password = combinePassword(pin,context);
                if(password == null){
                    msg.obj = null;
                }else{
                    if(key.save(file,password)){
                        byte[] publicKey = key.getPublicKey();
                        String keyString = Base64.encodeToString(publicKey,Base64.NO_WRAP);
                        key.close();
                        msg.obj = keyString;
                    }else{
                        msg.obj = null;
                    }
                }
                handler.sendMessage(msg);

                key.close();
            }
        }).start();
    }

    /**
     * Loads <keyId>.key with the combined password and signs the Base64-decoded data with SHA-256
     * with RSA. A result is delivered through onSignature, or null when the PIN is empty, the key
     * cannot be loaded, the password is wrong, or signing returns nothing.
     */
    public void signData(final Context context, final String keyId, final String password, final String data, final View loading){
        new Thread(new Runnable() {
            @Override
            public void run() {
                RSA key = null;
                String result = null;
                try {
                    String fileName = keyDirectory + "/" + SdkManager.getInstance().voucherId
                            +"/"+keyId+".key";
                    String pass = combinePassword(password,context);
                    if(pass == null){
                        key = null;
                    }else{
                        // A wrong password can show up either as a null return or as
                        // WrongPasswordException; in both cases the result stays null.
                        key = RSA.loadRSA(new File(fileName),pass);
                        if(key != null){
                            byte[] decode = Base64.decode(data,Base64.NO_WRAP);
                            byte[] encode = key.sha256withRSA(decode);
                            if(encode != null){
                                result = Base64.encodeToString(encode, Base64.NO_WRAP);
                            }else{
                                // A Toast needs a Looper, so it is shown on the handler's thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context,context.getString(R.string.tips_wrong_pin)
                                                ,Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                } catch (RSA.WrongPasswordException e) {
                    e.printStackTrace();
                }finally {
                    if(key != null){
                        key.close();
                    }

                    // 无论成功与否只发送一次结果，失败时结果为 null
                    Message msg = Message.obtain();
                    msg.what = MSG_SIGNATURE;
                    msg.obj = result;

                    handler.sendMessage(msg);
                }

            }
        }).start();

    }

    /**
     * Blocks the calling thread while the key file is decrypted. It returns true only when loadRSA
     * returns a key, and false for an empty PIN, a missing or unreadable key, or a wrong password.
     */
    public boolean verifyKey(Context context, String keyId, String password){
        RSA key = null;
        try {
            String fileName = keyDirectory + "/" + SdkManager.getInstance().voucherId
                    +"/"+keyId+".key";
            String pass = combinePassword(password,context);
            if(pass == null){
                key = null;
            }else{
                key = RSA.loadRSA(new File(fileName),pass);
                if(key != null){
                    return true;
                }else{
                    return false;
                }
            }
        } catch (RSA.WrongPasswordException e) {
            return false;
        }
        return false;
    }

    /**
     * Re-saves the key file in place under the new password. On success obj is the Base64 public
     * key, otherwise null. All outcomes are sent as MSG_PUBLIC_KEY.
     */
    public void changePin(final Context context, final String keyId, final String oldPass, final String newPass){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = MSG_PUBLIC_KEY;
                try {
                    String fileName = keyDirectory + "/" + SdkManager.getInstance().voucherId
                            +"/"+keyId+".key";
                    String oldPassword = combinePassword(oldPass,context);
                    if(oldPassword == null){
                        msg.obj = null;
                    }else{
                        File file = new File(fileName);
                        RSA key = RSA.loadRSA(file,oldPassword);
                        if(key != null){
                            // The new PIN is combined with the device id in the same way as the
                            // old one, so the rewritten file opens only on this device.
                            String newPassword = combinePassword(newPass,context);
                            if(key.save(file,newPassword)){
                                byte[] publicKey = key.getPublicKey();
                                String result = Base64.encodeToString(publicKey,Base64.NO_WRAP);
                                key.close();
                                msg.obj = result;
                            }else{
                                msg.obj = null;
                            }
                        }else{
                            msg.obj = null;
                        }
                    }
                } catch (RSA.WrongPasswordException e) {
                    msg.obj = null;
                    e.printStackTrace();
                }
                handler.sendMessage(msg);

            }
        }).start();


    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the KeyManager, so
     * that thread must have one. The listener is read when each message arrives, so a listener set
     * after a call was started still receives its result, and with no listener the result is
     * dropped.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(MSG_PUBLIC_KEY == msg.what){
                if(listener != null){
                    listener.onPublicKey((String)msg.obj);
                }
            }else if(MSG_SIGNATURE == msg.what){
                if(listener != null){
                    listener.onSignature((String)msg.obj);
                }
            }else if(MSG_CANCEL == msg.what){
                if(listener != null){

                }
            }
        }
    };

    /**
     * Returns false for an empty key id; otherwise it only checks that the file exists and does
     * not check that it can be opened.
     */
    public static boolean keyExists(Context context, String keyId){
        if(!StringFileUtils.isEmpty(keyId)){
            String fileName = keyDirectory + "/" + SdkManager.getInstance().voucherId
                    +"/"+keyId+".key";
            File key = new File(fileName);
            return key.exists();
        }
        return false;
    }


    /**
     * When signing returns bytes, the Base64 signature is delivered through onSignature. When it
     * returns null, no message is sent and the listener gets no callback.
     */
    public void generateAndSign(final String data, final Context context, final View dlg){
        new Thread(new Runnable() {
            @Override
            public void run() {
                RSA newKey = RSA.newRSA(2048);
                byte[] decode = Base64.decode(data,Base64.NO_WRAP);
                // Any failure to sign posts only a toast, so callers waiting for onSignature get
                // no callback on that path.
                byte[] bytes = newKey.signBykey(context, decode);
                if(bytes == null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, context.getString(R.string.tips_wrong_pin)
                                    ,Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    newKey.close();
                    String signature = Base64.encodeToString(bytes,Base64.NO_WRAP);

                    Message msg = Message.obtain();
                    msg.what = MSG_SIGNATURE;
                    msg.obj = signature;

                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    public static void initKeyDirectory(Context context){
        // Uses the app's private files directory, so key files are removed when the app's data is
        // cleared.
        keyDirectory = context.getFilesDir().getAbsolutePath()+"/key";
    }

    /**
     * Moves temp.key to <keyId>.key. It returns false when there is no temp key or the rename
     * fails; after a successful rename the temp file is gone, so committing again returns false.
     */
    public static boolean commitKey(Context context,String keyId){
        String fileName = keyDirectory + "/" + SdkManager.getInstance().voucherId
                +"/temp.key";
        File oldKey = new File(fileName);
        if(oldKey.exists()){
            String newName = keyDirectory + "/" + SdkManager.getInstance().voucherId
                    +"/"+keyId+".key";
            File newKey = new File(newName);
            return oldKey.renameTo(newKey);
        }else{
            return false;
        }
    }

    /**
     * Appends the device id to the PIN, so "1234" becomes "1234" + id, and the same PIN on another
     * device gives a different password. An empty PIN gives null, which every caller treats as
     * failure.
     */
    private String combinePassword(String password, Context context){
        if(!StringFileUtils.isEmpty(password)){
            return password + DeviceUtils.getDeviceId2(context);
        }else{
            return null;
        }
    }

    /**
     * File.delete() returns false rather than throwing when the file is missing, so the first run
     * with no temp key goes on normally.
     */
    private void deleteFile(File file){
        try{
            file.delete();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
