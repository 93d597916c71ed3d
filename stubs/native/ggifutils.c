/*
 * Stand-in for GSecret's native library libggifutils, whose keys can't be had. It hands out keys
 * made for the local login stand-in (stubs/localserver/LoginBackend) and signs with SHA-1 over
 * its own sign key followed by the data (hex). Only the native methods the code calls are here.
 * Built for the host by build/res.sh (gcc + the JDK's JNI headers) into target/native.
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>
#include <stdio.h>

static const char SIGN_KEY[] = "1Gzp1X94m92S3Lau";

typedef struct { uint32_t h[5]; uint64_t len; unsigned char buf[64]; size_t used; } sha1_ctx;

static uint32_t rol(uint32_t v, int n) { return (v << n) | (v >> (32 - n)); }

static void sha1_block(sha1_ctx *c, const unsigned char *p) {
    uint32_t w[80], a, b, d, e, f, k, t, cc;
    for (int i = 0; i < 16; i++) w[i] = (uint32_t)p[4*i] << 24 | (uint32_t)p[4*i+1] << 16 | (uint32_t)p[4*i+2] << 8 | p[4*i+3];
    for (int i = 16; i < 80; i++) w[i] = rol(w[i-3] ^ w[i-8] ^ w[i-14] ^ w[i-16], 1);
    a = c->h[0]; b = c->h[1]; cc = c->h[2]; d = c->h[3]; e = c->h[4];
    for (int i = 0; i < 80; i++) {
        if (i < 20) { f = (b & cc) | (~b & d); k = 0x5A827999; }
        else if (i < 40) { f = b ^ cc ^ d; k = 0x6ED9EBA1; }
        else if (i < 60) { f = (b & cc) | (b & d) | (cc & d); k = 0x8F1BBCDC; }
        else { f = b ^ cc ^ d; k = 0xCA62C1D6; }
        t = rol(a, 5) + f + e + k + w[i];
        e = d; d = cc; cc = rol(b, 30); b = a; a = t;
    }
    c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d; c->h[4] += e;
}

static void sha1_init(sha1_ctx *c) {
    c->h[0] = 0x67452301; c->h[1] = 0xEFCDAB89; c->h[2] = 0x98BADCFE; c->h[3] = 0x10325476; c->h[4] = 0xC3D2E1F0;
    c->len = 0; c->used = 0;
}

static void sha1_update(sha1_ctx *c, const unsigned char *p, size_t n) {
    c->len += n;
    while (n > 0) {
        size_t take = 64 - c->used < n ? 64 - c->used : n;
        memcpy(c->buf + c->used, p, take);
        c->used += take; p += take; n -= take;
        if (c->used == 64) { sha1_block(c, c->buf); c->used = 0; }
    }
}

static void sha1_final(sha1_ctx *c, unsigned char out[20]) {
    uint64_t bits = c->len * 8;
    unsigned char pad = 0x80, zero = 0, lenbuf[8];
    sha1_update(c, &pad, 1);
    while (c->used != 56) sha1_update(c, &zero, 1);
    for (int i = 0; i < 8; i++) lenbuf[i] = (unsigned char)(bits >> (56 - 8 * i));
    sha1_update(c, lenbuf, 8);
    for (int i = 0; i < 5; i++) {
        out[4*i] = c->h[i] >> 24; out[4*i+1] = c->h[i] >> 16; out[4*i+2] = c->h[i] >> 8; out[4*i+3] = c->h[i];
    }
}

JNIEXPORT jstring JNICALL Java_com_cyroza_mobile_frame_gsecret_GSecret_signlib(JNIEnv *env, jobject self, jbyteArray src) {
    if (src == NULL) return NULL;
    jsize n = (*env)->GetArrayLength(env, src);
    jbyte *data = (*env)->GetByteArrayElements(env, src, NULL);
    sha1_ctx c;
    unsigned char digest[20];
    char hex[41];
    sha1_init(&c);
    sha1_update(&c, (const unsigned char *)SIGN_KEY, strlen(SIGN_KEY));
    sha1_update(&c, (const unsigned char *)data, (size_t)n);
    sha1_final(&c, digest);
    (*env)->ReleaseByteArrayElements(env, src, data, JNI_ABORT);
    for (int i = 0; i < 20; i++) sprintf(hex + 2 * i, "%02X", digest[i]);
    return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT jstring JNICALL Java_com_cyroza_mobile_frame_gsecret_GSecret_loginKey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "eegi9TqtOPB6awX6");
}

JNIEXPORT jstring JNICALL Java_com_cyroza_mobile_frame_gsecret_GSecret_loginDesKey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "r090qsy6G9KixNVb");
}

JNIEXPORT jstring JNICALL Java_com_cyroza_mobile_frame_gsecret_GSecret_loginPrivatekey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "SgczdWQ3WIg6zCpK");
}

JNIEXPORT jstring JNICALL Java_com_cyroza_mobile_frame_gsecret_GSecret_findPasswordKey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "Jyv3cI3XBJ0VTZ1I");
}

JNIEXPORT jstring JNICALL Java_com_cyroza_mobile_frame_gsecret_GSecret_fastLoginAesKey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "wNfqvf5vwIkqucNO");
}

JNIEXPORT jstring JNICALL Java_com_cyroza_mobile_frame_gsecret_GSecret_fastLoginMd5Key(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "MaGhbMctwWc1UCIu");
}

JNIEXPORT jstring JNICALL Java_com_cyroza_mobile_frame_gsecret_GSecret_newRegisterAesKey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "H5c36aZxER89uMpF");
}

JNIEXPORT jstring JNICALL Java_com_cyroza_mobile_frame_gsecret_GSecret_newRegisterMd5Key(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "OAGAz4ObfkwVpoQE");
}
