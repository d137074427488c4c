/*
 * Stand-in for the native library DecryptNative (libDecryptNative.so) that
 * com.solnovik.engine.decrypt.Decrypt loads; the maker's library can't be had.
 * It is NOT a decoder: it recognises no encrypted header (open returns the
 * invalid handle 0), so Decrypt copies every file through unchanged.
 * decode/decodeExt are never reached with handle 0 and decode nothing.
 * Built by build/prepare.sh with gcc and the JDK's JNI headers (x86 and Arm).
 */
#include <jni.h>

JNIEXPORT jlong JNICALL Java_com_solnovik_engine_decrypt_Decrypt_open(
        JNIEnv *env, jclass cls, jbyteArray head, jstring key, jlong extra) {
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_solnovik_engine_decrypt_Decrypt_decode(
        JNIEnv *env, jclass cls, jlong handle, jlong pos, jbyteArray src,
        jbyteArray dst) {
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_solnovik_engine_decrypt_Decrypt_decodeExt(
        JNIEnv *env, jclass cls, jlong handle, jlong pos, jbyteArray src,
        jint srcOffset, jint srcLen, jbyteArray dst, jint dstOffset, jint len) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_solnovik_engine_decrypt_Decrypt_close(
        JNIEnv *env, jclass cls, jlong handle) {
}
