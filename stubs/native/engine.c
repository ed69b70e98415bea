/*
 * Stand-in for the engine's native half (the C++ engine and the game's Lua), which is not part of
 * this project. The build compiles it into libTerransForce.so, libBugly.so and libTFNotification.so,
 * the names the Java side loads, and copies it to libvlcjni.so and libjniloader.so, libVLC's native
 * libraries. It implements the natives the Java side declares and records each
 * call as a line on standard output, and in the file that ENGINE_STANDIN_LOG names, if set.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static void record(const char *line) {
    const char *path = getenv("ENGINE_STANDIN_LOG");
    FILE *log = path ? fopen(path, "a") : NULL;
    printf("[engine] %s\n", line);
    fflush(stdout);
    if (log) {
        fprintf(log, "%s\n", line);
        fclose(log);
    }
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxHelper_nativeCallLuaHandle(
        JNIEnv *env, jclass cls, jstring name, jstring value) {
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    const char *v = (*env)->GetStringUTFChars(env, value, NULL);
    char line[2048];
    snprintf(line, sizeof line, "CallLuaHandle(%s, %s)", n, v);
    (*env)->ReleaseStringUTFChars(env, name, n);
    (*env)->ReleaseStringUTFChars(env, value, v);
    record(line);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxVLCVideoHelper_nativeExecuteVideoCallback(
        JNIEnv *env, jclass cls, jint index, jint event) {
    char line[64];
    snprintf(line, sizeof line, "nativeExecuteVideoCallback(%d, %d)", (int) index, (int) event);
    record(line);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxVLCVideoHelper_nativeSetDuration(
        JNIEnv *env, jclass cls, jstring path, jint length) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    char line[2048];
    snprintf(line, sizeof line, "nativeSetDuration(%s, %d)", p, (int) length);
    (*env)->ReleaseStringUTFChars(env, path, p);
    record(line);
}
