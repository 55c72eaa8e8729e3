/*
 * Stand-in for the native crypto library "assymnative" that ASNativeAccessProvider loads.
 * AES-256-CBC through OpenSSL's libcrypto. SHA-512 of the password gives the AES key and an HMAC
 * key; a null password means the library's built-in key. The IV is the HMAC-SHA-256 of the text,
 * so the same text and password always give the same Base64 text, and a text that was not
 * encrypted under that password decrypts to null. The third argument, the resolved library path,
 * is not used.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/crypto.h>
#include <openssl/evp.h>
#include <openssl/hmac.h>
#include <openssl/sha.h>

#define IV_LENGTH 16

static const char BUILT_IN_KEY[] = "assymnative built-in key";

/* keys[0..31] is the AES key, keys[32..63] the HMAC key. */
static void derive_keys(JNIEnv *env, jstring password, unsigned char keys[64]) {
    if (password == NULL) {
        SHA512((const unsigned char *) BUILT_IN_KEY, strlen(BUILT_IN_KEY), keys);
    } else {
        const char *chars = (*env)->GetStringUTFChars(env, password, NULL);
        SHA512((const unsigned char *) chars, strlen(chars), keys);
        (*env)->ReleaseStringUTFChars(env, password, chars);
    }
}

/* Returns the output length, or -1 when the cipher fails, as on a wrong padding. */
static int aes_cbc(const unsigned char *keys, const unsigned char *iv, int encrypt,
                   const unsigned char *in, int length, unsigned char *out) {
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    int updated = 0, finished = 0;
    int ok = ctx != NULL
            && EVP_CipherInit_ex(ctx, EVP_aes_256_cbc(), NULL, keys, iv, encrypt)
            && EVP_CipherUpdate(ctx, out, &updated, in, length)
            && EVP_CipherFinal_ex(ctx, out + updated, &finished);
    EVP_CIPHER_CTX_free(ctx);
    return ok ? updated + finished : -1;
}

static void text_mac(const unsigned char *keys, const unsigned char *text, int length, unsigned char *mac) {
    unsigned int macLength;
    HMAC(EVP_sha256(), keys + 32, 32, text, length, mac, &macLength);
}

JNIEXPORT jstring JNICALL Java_com_me_as_onpremise_server_auth_ASNativeAccessProvider_getEncryptedString(
        JNIEnv *env, jobject self, jstring text, jstring password, jstring dllPath) {
    if (text == NULL) {
        return NULL;
    }
    unsigned char keys[64], mac[EVP_MAX_MD_SIZE];
    derive_keys(env, password, keys);
    const char *plain = (*env)->GetStringUTFChars(env, text, NULL);
    int length = strlen(plain);
    unsigned char *cipher = malloc(IV_LENGTH + length + 16);
    char *base64 = malloc((IV_LENGTH + length + 16) / 3 * 4 + 5);
    text_mac(keys, (const unsigned char *) plain, length, mac);
    memcpy(cipher, mac, IV_LENGTH);
    int cipherLength = aes_cbc(keys, cipher, 1, (const unsigned char *) plain, length, cipher + IV_LENGTH);
    (*env)->ReleaseStringUTFChars(env, text, plain);
    jstring result = NULL;
    if (cipherLength >= 0) {
        EVP_EncodeBlock((unsigned char *) base64, cipher, IV_LENGTH + cipherLength);
        result = (*env)->NewStringUTF(env, base64);
    }
    free(cipher);
    free(base64);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_me_as_onpremise_server_auth_ASNativeAccessProvider_getDecryptedString(
        JNIEnv *env, jobject self, jstring cipherText, jstring password, jstring dllPath) {
    if (cipherText == NULL) {
        return NULL;
    }
    unsigned char keys[64], mac[EVP_MAX_MD_SIZE];
    derive_keys(env, password, keys);
    const char *base64 = (*env)->GetStringUTFChars(env, cipherText, NULL);
    int base64Length = strlen(base64);
    unsigned char *cipher = malloc(base64Length + 1);
    unsigned char *plain = malloc(base64Length + 33);
    int cipherLength = base64Length % 4 == 0 ? EVP_DecodeBlock(cipher, (const unsigned char *) base64, base64Length) : -1;
    /* EVP_DecodeBlock counts the '=' padding as decoded zero bytes. */
    for (int i = base64Length - 1; cipherLength > 0 && i >= 0 && base64[i] == '='; i--) {
        cipherLength--;
    }
    (*env)->ReleaseStringUTFChars(env, cipherText, base64);
    int plainLength = cipherLength >= IV_LENGTH + 16
            ? aes_cbc(keys, cipher, 0, cipher + IV_LENGTH, cipherLength - IV_LENGTH, plain) : -1;
    jstring result = NULL;
    if (plainLength >= 0) {
        text_mac(keys, plain, plainLength, mac);
        plain[plainLength] = 0;
        if (CRYPTO_memcmp(mac, cipher, IV_LENGTH) == 0) {
            result = (*env)->NewStringUTF(env, (const char *) plain);
        }
    }
    free(cipher);
    free(plain);
    return result;
}
