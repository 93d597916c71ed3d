/*
 * Stand-in for the secure keyboard's native library YYTPassGuard (loaded by WTEncryKeyBorad): holds
 * the characters typed on the keyboard stand-in (stubs/cn/dornezo/passguard/PassGuardKeyBoard.java)
 * outside the Java heap, and wipes them on clear and free. Built for the host by build/res.sh.
 */
#include <jni.h>
#include <stdlib.h>
#include <stdint.h>
#include <string.h>

typedef struct {
    int max;
    int length;
    jchar chars[];
} input_t;

#define INPUT(h) ((input_t *) (intptr_t) (h))

JNIEXPORT jlong JNICALL Java_cn_dornezo_passguard_PassGuardKeyBoard_nativeCreate(JNIEnv *env, jclass cls, jint max) {
    input_t *in = calloc(1, sizeof(input_t) + sizeof(jchar) * (max > 0 ? max : 1));
    if (in) in->max = max;
    return (jlong) (intptr_t) in;
}

JNIEXPORT jint JNICALL Java_cn_dornezo_passguard_PassGuardKeyBoard_nativeAppend(JNIEnv *env, jclass cls, jlong h, jchar c) {
    input_t *in = INPUT(h);
    if (!in || in->length >= in->max) return -1;
    in->chars[in->length++] = c;
    return in->length;
}

JNIEXPORT jint JNICALL Java_cn_dornezo_passguard_PassGuardKeyBoard_nativeDelete(JNIEnv *env, jclass cls, jlong h) {
    input_t *in = INPUT(h);
    if (!in) return 0;
    if (in->length > 0) in->chars[--in->length] = 0;
    return in->length;
}

JNIEXPORT void JNICALL Java_cn_dornezo_passguard_PassGuardKeyBoard_nativeClear(JNIEnv *env, jclass cls, jlong h) {
    input_t *in = INPUT(h);
    if (!in) return;
    memset(in->chars, 0, sizeof(jchar) * in->max);
    in->length = 0;
}

JNIEXPORT jstring JNICALL Java_cn_dornezo_passguard_PassGuardKeyBoard_nativeText(JNIEnv *env, jclass cls, jlong h) {
    input_t *in = INPUT(h);
    return (*env)->NewString(env, in ? in->chars : NULL, in ? in->length : 0);
}

JNIEXPORT void JNICALL Java_cn_dornezo_passguard_PassGuardKeyBoard_nativeFree(JNIEnv *env, jclass cls, jlong h) {
    input_t *in = INPUT(h);
    if (!in) return;
    memset(in->chars, 0, sizeof(jchar) * in->max);
    free(in);
}
