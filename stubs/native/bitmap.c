/* See bitmap.h. */
#include <stdlib.h>
#include "bitmap.h"

int bitmap_size(JNIEnv *env, jobject bitmap, int *width, int *height) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    *width = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    if ((*env)->ExceptionCheck(env)) return 0;
    *height = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    return !(*env)->ExceptionCheck(env);
}

int *bitmap_pixels(JNIEnv *env, jobject bitmap, int width, int height) {
    long n = (long) width * height;
    jintArray array = (*env)->NewIntArray(env, (jsize) n);
    if (array == NULL) return NULL;
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID getPixels = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
    (*env)->CallVoidMethod(env, bitmap, getPixels, array, 0, width, 0, 0, width, height);
    if ((*env)->ExceptionCheck(env)) return NULL;
    int *pixels = malloc(n * sizeof(int) + 1);
    if (pixels == NULL) return out_of_memory(env);
    (*env)->GetIntArrayRegion(env, array, 0, (jsize) n, (jint *) pixels);
    (*env)->DeleteLocalRef(env, array);
    return pixels;
}

unsigned char *gray_of(const int *argb, long n) {
    unsigned char *gray = malloc(n + 1);
    if (gray == NULL) return NULL;
    for (long i = 0; i < n; i++) {
        unsigned int p = (unsigned int) argb[i];
        gray[i] = (unsigned char) ((299 * ((p >> 16) & 255) + 587 * ((p >> 8) & 255)
                                    + 114 * (p & 255)) / 1000);
    }
    return gray;
}

jobject bitmap_create(JNIEnv *env, const int *argb, int width, int height) {
    long n = (long) width * height;
    jintArray array = (*env)->NewIntArray(env, (jsize) n);
    if (array == NULL) return NULL;
    (*env)->SetIntArrayRegion(env, array, 0, (jsize) n, (const jint *) argb);
    jclass bitmapClass = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass configClass = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    if (bitmapClass == NULL || configClass == NULL) return NULL;
    jobject config = (*env)->GetStaticObjectField(env, configClass,
            (*env)->GetStaticFieldID(env, configClass, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    jmethodID create = (*env)->GetStaticMethodID(env, bitmapClass, "createBitmap",
            "([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;");
    jobject bitmap = (*env)->CallStaticObjectMethod(env, bitmapClass, create, array, width, height, config);
    (*env)->DeleteLocalRef(env, array);
    return (*env)->ExceptionCheck(env) ? NULL : bitmap;
}

void *out_of_memory(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, "java/lang/OutOfMemoryError");
    if (cls != NULL) (*env)->ThrowNew(env, cls, "native image buffer");
    return NULL;
}
