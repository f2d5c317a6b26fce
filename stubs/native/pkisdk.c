/*
 * Stand-in for the native "pkisdk" library behind com.branerio.cloudsign.utils.RSA (RSA.java loads
 * it with System.loadLibrary("pkisdk")). Only the natives the face-sign SDK calls are here:
 * native_setup, _release, new_rsa, load, save, get_public_key and sha256withRSA.
 *
 * The key work is handed on to the JVM's own java.security / javax.crypto through JNI: RSA key
 * pairs from KeyPairGenerator, SHA256withRSA signatures from Signature. A saved key file holds the
 * public key (X.509 DER) in clear and the private key (PKCS#8 DER) sealed with AES-256-GCM under a
 * key derived from the password with PBKDF2-HmacSHA256; the public key is bound as associated
 * data. A wrong password fails the GCM tag check, and load then throws RSA.WrongPasswordException.
 *
 * File layout: "PKS1" | u32 len | public key | 16-byte salt | 12-byte IV | u32 len | sealed key.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libpkisdk.so pkisdk.c
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define SALT_LEN 16
#define IV_LEN 12
#define PBKDF2_ROUNDS 10000

/* Native state per RSA object: a global reference to a java.security.KeyPair, found through the
 * object's int mNativeContext (slot index + 1; 0 = none). */
static pthread_mutex_t slots_lock = PTHREAD_MUTEX_INITIALIZER;
static jobject *slots;
static int slot_count;

static int failed(JNIEnv *env) {
    return (*env)->ExceptionCheck(env);
}

/* Calls a method returning an object (or void, giving NULL) on obj, or a static one when obj is a
 * class name given as cls. Returns NULL when an exception is pending before or after. */
static jobject invoke(JNIEnv *env, jobject obj, const char *cls, const char *name, const char *sig, ...) {
    jobject result = NULL;
    va_list args;
    if (failed(env)) {
        return NULL;
    }
    va_start(args, sig);
    if (cls != NULL) {
        jclass c = (*env)->FindClass(env, cls);
        jmethodID m = c == NULL ? NULL : (*env)->GetStaticMethodID(env, c, name, sig);
        if (m != NULL) {
            result = (*env)->CallStaticObjectMethodV(env, c, m, args);
        }
    } else {
        jclass c = (*env)->GetObjectClass(env, obj);
        jmethodID m = (*env)->GetMethodID(env, c, name, sig);
        if (m != NULL) {
            if (sig[strlen(sig) - 1] == 'V') {
                (*env)->CallVoidMethodV(env, obj, m, args);
            } else {
                result = (*env)->CallObjectMethodV(env, obj, m, args);
            }
        }
    }
    va_end(args);
    return failed(env) ? NULL : result;
}

static jobject construct(JNIEnv *env, const char *cls, const char *sig, ...) {
    jobject result = NULL;
    va_list args;
    if (failed(env)) {
        return NULL;
    }
    va_start(args, sig);
    jclass c = (*env)->FindClass(env, cls);
    jmethodID m = c == NULL ? NULL : (*env)->GetMethodID(env, c, "<init>", sig);
    if (m != NULL) {
        result = (*env)->NewObjectV(env, c, m, args);
    }
    va_end(args);
    return failed(env) ? NULL : result;
}

static jfieldID context_field(JNIEnv *env, jobject thiz) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "mNativeContext", "I");
}

static jobject get_pair(JNIEnv *env, jobject thiz) {
    int handle = (*env)->GetIntField(env, thiz, context_field(env, thiz));
    jobject pair = NULL;
    pthread_mutex_lock(&slots_lock);
    if (handle > 0 && handle <= slot_count) {
        pair = slots[handle - 1];
    }
    pthread_mutex_unlock(&slots_lock);
    return pair;
}

static void release_pair(JNIEnv *env, jobject thiz) {
    int handle = (*env)->GetIntField(env, thiz, context_field(env, thiz));
    pthread_mutex_lock(&slots_lock);
    if (handle > 0 && handle <= slot_count && slots[handle - 1] != NULL) {
        (*env)->DeleteGlobalRef(env, slots[handle - 1]);
        slots[handle - 1] = NULL;
    }
    pthread_mutex_unlock(&slots_lock);
    (*env)->SetIntField(env, thiz, context_field(env, thiz), 0);
}

static void set_pair(JNIEnv *env, jobject thiz, jobject pair) {
    int i;
    release_pair(env, thiz);
    pthread_mutex_lock(&slots_lock);
    for (i = 0; i < slot_count && slots[i] != NULL; i++) {
    }
    if (i == slot_count) {
        slots = realloc(slots, sizeof(jobject) * (slot_count + 16));
        memset(slots + slot_count, 0, sizeof(jobject) * 16);
        slot_count += 16;
    }
    slots[i] = (*env)->NewGlobalRef(env, pair);
    pthread_mutex_unlock(&slots_lock);
    (*env)->SetIntField(env, thiz, context_field(env, thiz), i + 1);
}

static jbyteArray random_bytes(JNIEnv *env, int len) {
    jbyteArray bytes = (*env)->NewByteArray(env, len);
    jobject random = construct(env, "java/security/SecureRandom", "()V");
    invoke(env, random, NULL, "nextBytes", "([B)V", bytes);
    return failed(env) ? NULL : bytes;
}

/* AES-GCM cipher keyed from password and salt, bound to the public key; mode 1 seals, 2 opens. */
static jobject make_cipher(JNIEnv *env, int mode, jstring password, jbyteArray salt, jbyteArray iv, jbyteArray pub) {
    jobject chars = invoke(env, password, NULL, "toCharArray", "()[C");
    jobject spec = construct(env, "javax/crypto/spec/PBEKeySpec", "([C[BII)V", chars, salt, PBKDF2_ROUNDS, 256);
    jobject factory = invoke(env, NULL, "javax/crypto/SecretKeyFactory", "getInstance",
            "(Ljava/lang/String;)Ljavax/crypto/SecretKeyFactory;", (*env)->NewStringUTF(env, "PBKDF2WithHmacSHA256"));
    jobject secret = invoke(env, factory, NULL, "generateSecret", "(Ljava/security/spec/KeySpec;)Ljavax/crypto/SecretKey;", spec);
    jobject raw = invoke(env, secret, NULL, "getEncoded", "()[B");
    jobject key = construct(env, "javax/crypto/spec/SecretKeySpec", "([BLjava/lang/String;)V", raw, (*env)->NewStringUTF(env, "AES"));
    jobject params = construct(env, "javax/crypto/spec/GCMParameterSpec", "(I[B)V", 128, iv);
    jobject cipher = invoke(env, NULL, "javax/crypto/Cipher", "getInstance", "(Ljava/lang/String;)Ljavax/crypto/Cipher;",
            (*env)->NewStringUTF(env, "AES/GCM/NoPadding"));
    invoke(env, cipher, NULL, "init", "(ILjava/security/Key;Ljava/security/spec/AlgorithmParameterSpec;)V", mode, key, params);
    invoke(env, cipher, NULL, "updateAAD", "([B)V", pub);
    return failed(env) ? NULL : cipher;
}

static int write_block(FILE *f, JNIEnv *env, jbyteArray bytes, int with_length) {
    jsize len = (*env)->GetArrayLength(env, bytes);
    unsigned char head[4] = {len >> 24, len >> 16, len >> 8, len};
    jbyte *data = (*env)->GetByteArrayElements(env, bytes, NULL);
    int ok = (!with_length || fwrite(head, 1, 4, f) == 4) && fwrite(data, 1, len, f) == (size_t) len;
    (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
    return ok;
}

static jbyteArray read_block(FILE *f, JNIEnv *env, int len) {
    unsigned char head[4];
    jbyteArray bytes;
    jbyte *data;
    if (len < 0) {
        if (fread(head, 1, 4, f) != 4) {
            return NULL;
        }
        len = (head[0] << 24) | (head[1] << 16) | (head[2] << 8) | head[3];
        if (len < 0 || len > (1 << 20)) {
            return NULL;
        }
    }
    data = malloc(len > 0 ? len : 1);
    if (fread(data, 1, len, f) != (size_t) len) {
        free(data);
        return NULL;
    }
    bytes = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, bytes, 0, len, data);
    free(data);
    return bytes;
}

JNIEXPORT void JNICALL Java_com_branerio_cloudsign_utils_RSA_native_1setup(JNIEnv *env, jobject thiz, jobject weak) {
    (*env)->SetIntField(env, thiz, context_field(env, thiz), 0);
}

JNIEXPORT void JNICALL Java_com_branerio_cloudsign_utils_RSA__1release(JNIEnv *env, jobject thiz) {
    release_pair(env, thiz);
}

JNIEXPORT void JNICALL Java_com_branerio_cloudsign_utils_RSA_new_1rsa(JNIEnv *env, jobject thiz, jint size) {
    jobject generator = invoke(env, NULL, "java/security/KeyPairGenerator", "getInstance",
            "(Ljava/lang/String;)Ljava/security/KeyPairGenerator;", (*env)->NewStringUTF(env, "RSA"));
    invoke(env, generator, NULL, "initialize", "(I)V", size);
    jobject pair = invoke(env, generator, NULL, "generateKeyPair", "()Ljava/security/KeyPair;");
    if (pair != NULL) {
        set_pair(env, thiz, pair);
    }
}

JNIEXPORT jbyteArray JNICALL Java_com_branerio_cloudsign_utils_RSA_get_1public_1key(JNIEnv *env, jobject thiz) {
    jobject pair = get_pair(env, thiz);
    if (pair == NULL) {
        return NULL;
    }
    jobject key = invoke(env, pair, NULL, "getPublic", "()Ljava/security/PublicKey;");
    return invoke(env, key, NULL, "getEncoded", "()[B");
}

JNIEXPORT jbyteArray JNICALL Java_com_branerio_cloudsign_utils_RSA_sha256withRSA(JNIEnv *env, jobject thiz, jbyteArray data) {
    jobject pair = get_pair(env, thiz);
    if (pair == NULL || data == NULL) {
        return NULL;
    }
    jobject key = invoke(env, pair, NULL, "getPrivate", "()Ljava/security/PrivateKey;");
    jobject signature = invoke(env, NULL, "java/security/Signature", "getInstance",
            "(Ljava/lang/String;)Ljava/security/Signature;", (*env)->NewStringUTF(env, "SHA256withRSA"));
    invoke(env, signature, NULL, "initSign", "(Ljava/security/PrivateKey;)V", key);
    invoke(env, signature, NULL, "update", "([B)V", data);
    jobject result = invoke(env, signature, NULL, "sign", "()[B");
    if (failed(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    return result;
}

JNIEXPORT jboolean JNICALL Java_com_branerio_cloudsign_utils_RSA_save(JNIEnv *env, jobject thiz, jstring name, jstring password) {
    jobject pair = get_pair(env, thiz);
    const char *path;
    FILE *f;
    int ok;
    if (pair == NULL || name == NULL || password == NULL) {
        return JNI_FALSE;
    }
    jobject pub = invoke(env, invoke(env, pair, NULL, "getPublic", "()Ljava/security/PublicKey;"), NULL, "getEncoded", "()[B");
    jobject priv = invoke(env, invoke(env, pair, NULL, "getPrivate", "()Ljava/security/PrivateKey;"), NULL, "getEncoded", "()[B");
    jbyteArray salt = random_bytes(env, SALT_LEN);
    jbyteArray iv = random_bytes(env, IV_LEN);
    jobject cipher = make_cipher(env, 1, password, salt, iv, pub);
    jobject sealed = invoke(env, cipher, NULL, "doFinal", "([B)[B", priv);
    if (failed(env)) {
        (*env)->ExceptionClear(env);
        return JNI_FALSE;
    }
    path = (*env)->GetStringUTFChars(env, name, NULL);
    f = fopen(path, "wb");
    (*env)->ReleaseStringUTFChars(env, name, path);
    if (f == NULL) {
        return JNI_FALSE;
    }
    ok = fwrite("PKS1", 1, 4, f) == 4 && write_block(f, env, pub, 1) && write_block(f, env, salt, 0)
            && write_block(f, env, iv, 0) && write_block(f, env, sealed, 1);
    return fclose(f) == 0 && ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_branerio_cloudsign_utils_RSA_load(JNIEnv *env, jobject thiz, jstring name, jstring password) {
    char magic[4];
    const char *path;
    FILE *f;
    jbyteArray pub = NULL, salt = NULL, iv = NULL, sealed = NULL;
    if (name == NULL || password == NULL) {
        return JNI_FALSE;
    }
    path = (*env)->GetStringUTFChars(env, name, NULL);
    f = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, name, path);
    if (f == NULL) {
        return JNI_FALSE;
    }
    if (fread(magic, 1, 4, f) == 4 && memcmp(magic, "PKS1", 4) == 0 && (pub = read_block(f, env, -1)) != NULL
            && (salt = read_block(f, env, SALT_LEN)) != NULL && (iv = read_block(f, env, IV_LEN)) != NULL) {
        sealed = read_block(f, env, -1);
    }
    fclose(f);
    if (sealed == NULL) {
        return JNI_FALSE;
    }
    jobject cipher = make_cipher(env, 2, password, salt, iv, pub);
    jobject priv = invoke(env, cipher, NULL, "doFinal", "([B)[B", sealed);
    if (failed(env)) {
        jthrowable error = (*env)->ExceptionOccurred(env);
        jclass badTag = (*env)->FindClass(env, "javax/crypto/AEADBadTagException");
        (*env)->ExceptionClear(env);
        if (badTag != NULL && (*env)->IsInstanceOf(env, error, badTag)) {
            jclass wrong = (*env)->FindClass(env, "com/branerio/cloudsign/utils/RSA$WrongPasswordException");
            jmethodID init = (*env)->GetMethodID(env, wrong, "<init>", "(Lcom/branerio/cloudsign/utils/RSA;)V");
            (*env)->Throw(env, (jthrowable) (*env)->NewObject(env, wrong, init, thiz));
        }
        return JNI_FALSE;
    }
    jobject factory = invoke(env, NULL, "java/security/KeyFactory", "getInstance",
            "(Ljava/lang/String;)Ljava/security/KeyFactory;", (*env)->NewStringUTF(env, "RSA"));
    jobject publicKey = invoke(env, factory, NULL, "generatePublic", "(Ljava/security/spec/KeySpec;)Ljava/security/PublicKey;",
            construct(env, "java/security/spec/X509EncodedKeySpec", "([B)V", pub));
    jobject privateKey = invoke(env, factory, NULL, "generatePrivate", "(Ljava/security/spec/KeySpec;)Ljava/security/PrivateKey;",
            construct(env, "java/security/spec/PKCS8EncodedKeySpec", "([B)V", priv));
    jobject pair = construct(env, "java/security/KeyPair", "(Ljava/security/PublicKey;Ljava/security/PrivateKey;)V",
            publicKey, privateKey);
    if (failed(env)) {
        (*env)->ExceptionClear(env);
        return JNI_FALSE;
    }
    set_pair(env, thiz, pair);
    return JNI_TRUE;
}
