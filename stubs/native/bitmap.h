/*
 * Stand-in helpers shared by the native stand-ins (imaging, autocrop, image-score): pixels move
 * between android.graphics.Bitmap and C only through the Bitmap's public Java methods, so the code
 * runs the same under Robolectric as on a device (the originals lock the pixels with AndroidBitmap).
 */
#ifndef STUB_BITMAP_H
#define STUB_BITMAP_H

#include <jni.h>

/* The bitmap's width and height; 0 with a Java exception pending on failure. */
int bitmap_size(JNIEnv *env, jobject bitmap, int *width, int *height);

/* The top-left width x height ARGB pixels (malloc'd), or NULL with a Java exception pending. */
int *bitmap_pixels(JNIEnv *env, jobject bitmap, int width, int height);

/* Luminance 0..255 of n ARGB pixels (malloc'd), or NULL when out of memory. */
unsigned char *gray_of(const int *argb, long n);

/* A new ARGB_8888 Bitmap holding the pixels, or NULL with a Java exception pending. */
jobject bitmap_create(JNIEnv *env, const int *argb, int width, int height);

/* Throws java.lang.OutOfMemoryError and returns NULL. */
void *out_of_memory(JNIEnv *env);

#endif
