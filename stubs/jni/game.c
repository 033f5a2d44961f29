/*
 * Stand-in for libgame.so, the engine and the game in C++ (not served by any registry): the
 * natives that the Java side calls, each logging through android.util.Log (tag "game") the call
 * and the values it received.
 */
#include <jni.h>
#include <stdio.h>

static void logLine(JNIEnv *env, const char *text) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_org_cocos2dx_qdhssg_game_nativeLoginRet(JNIEnv *env, jclass cls,
        jstring uid, jstring code, jstring sign, jstring timestamp) {
    jstring args[] = { uid, code, sign, timestamp };
    const char *s[4];
    char text[1024];
    for (int i = 0; i < 4; i++)
        s[i] = (*env)->GetStringUTFChars(env, args[i], NULL);
    snprintf(text, sizeof text, "nativeLoginRet uid=%s code=%s sign=%s timestamp=%s", s[0], s[1], s[2], s[3]);
    for (int i = 0; i < 4; i++)
        (*env)->ReleaseStringUTFChars(env, args[i], s[i]);
    logLine(env, text);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_qdhssg_game_nativeLogoutRet(JNIEnv *env, jclass cls) {
    logLine(env, "nativeLogoutRet");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxHelper_nativeClickExit(JNIEnv *env, jclass cls) {
    logLine(env, "nativeClickExit");
}
