/*
 * Stand-in for OpenCV's Java bindings library (libopencv_java3), which CropManager and ImageManager
 * load before autocrop and image-score. Nothing here calls OpenCV: the stand-ins of autocrop and
 * image-score do their work in plain C, so this library only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
