/*
 * Stand-in for the native game library "game": each of NativeMethod's natives only reports its call
 * through android.util.Log (tag NativeMethod).
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *name, int hasValue, jboolean value)
{
	char text[128];
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	if (hasValue)
		snprintf(text, sizeof text, "%s(%s)", name, value ? "true" : "false");
	else
		snprintf(text, sizeof text, "%s()", name);
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "NativeMethod"),
			(*env)->NewStringUTF(env, text));
}

#define NATIVE(name) JNIEXPORT void JNICALL Java_com_brilevan_SanguoHeros_NativeMethod_##name
#define RESULT(name) NATIVE(name)(JNIEnv *env, jclass cls, jboolean ok) { report(env, #name, 1, ok); }

NATIVE(nativeGameOver)(JNIEnv *env, jclass cls) { report(env, "nativeGameOver", 0, 0); }
NATIVE(nativeExitGameToMainMenu)(JNIEnv *env, jclass cls) { report(env, "nativeExitGameToMainMenu", 0, 0); }
RESULT(nativeBuyUnlockHeroResult)
RESULT(nativeBuyUnlockArmsResult)
RESULT(nativeBuyDoubleMoneyResult)
RESULT(nativeBuyColdTimeHalvedResult)
RESULT(nativeBuyUnlockSlotResult)
RESULT(nativeBuyLevelResult)
