/*
 * Stand-in for the autocrop library behind CropManager.findCropCorners. The original finds the
 * page's outline with OpenCV contours; this one takes the page to be the largest connected region
 * whose colour stands apart from the image's border colour, and reports its four extreme points
 * (least x+y, greatest x-y, greatest x+y, greatest y-x) as the corners, so a turned or tilted page
 * still gets its own corners. Order, as CropBounds.fromIntArray reads them: top-left x, y,
 * top-right x, y, bottom-right x, y, bottom-left x, y. Returns false when no region covers a tenth
 * of the image, so the caller keeps its 2% margins.
 */
#include <limits.h>
#include <stdlib.h>
#include <string.h>
#include "bitmap.h"

#define CH(p, s) (((unsigned int) (p) >> (s)) & 255)

static int dist(int p, const int *ref) {
    return abs((int) CH(p, 16) - ref[0]) + abs((int) CH(p, 8) - ref[1]) + abs((int) CH(p, 0) - ref[2]);
}

static int median(const long *hist, int bins, long count) {
    long seen = 0;
    for (int i = 0; i < bins; i++) if ((seen += hist[i]) * 2 >= count) return i;
    return bins - 1;
}

static int in_frame(int x, int y, int w, int h, int t) {
    return x < t || y < t || x >= w - t || y >= h - t;
}

/* The border colour (per-channel median over a frame of the image) and a threshold above its spread. */
static int border_threshold(const int *px, int w, int h, int *ref) {
    int t = (w < h ? w : h) / 50 + 1;
    long hist[3][256] = {{0}}, spread[3 * 256] = {0}, count = 0;
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++)
            if (in_frame(x, y, w, h, t)) {
                int p = px[(long) y * w + x];
                hist[0][CH(p, 16)]++; hist[1][CH(p, 8)]++; hist[2][CH(p, 0)]++;
                count++;
            }
    for (int c = 0; c < 3; c++) ref[c] = median(hist[c], 256, count);
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++)
            if (in_frame(x, y, w, h, t)) spread[dist(px[(long) y * w + x], ref)]++;
    return 40 + 3 * median(spread, 3 * 256, count);
}

JNIEXPORT jboolean JNICALL Java_com_tordevio_sdk_scanning_CropManager_findCropCorners(
        JNIEnv *env, jobject self, jint w, jint h, jobject bitmap, jintArray corners) {
    if (w < 3 || h < 3) return JNI_FALSE;
    int *px = bitmap_pixels(env, bitmap, w, h);
    if (px == NULL) return JNI_FALSE;
    long n = (long) w * h;
    unsigned char *mask = malloc(n);
    int *stack = malloc(n * sizeof(int));
    if (mask == NULL || stack == NULL) {
        free(px); free(mask); free(stack);
        out_of_memory(env);
        return JNI_FALSE;
    }
    int ref[3];
    int threshold = border_threshold(px, w, h, ref);
    for (long i = 0; i < n; i++) mask[i] = dist(px[i], ref) > threshold;
    free(px);

    /* Flood-fill each region; keep the extreme points of the largest. */
    long best = 0;
    int found[8];
    for (long start = 0; start < n; start++) {
        if (mask[start] != 1) continue;
        long size = 0;
        int top = 0, ext[8];
        long key[4] = {LONG_MIN, LONG_MIN, LONG_MIN, LONG_MIN};
        mask[start] = 2;
        stack[top++] = (int) start;
        while (top > 0) {
            int i = stack[--top], x = i % w, y = i / w;
            long k[4] = {-(long) x - y, (long) x - y, (long) x + y, (long) y - x};
            size++;
            for (int c = 0; c < 4; c++)
                if (k[c] > key[c]) { key[c] = k[c]; ext[2 * c] = x; ext[2 * c + 1] = y; }
            if (x > 0 && mask[i - 1] == 1) { mask[i - 1] = 2; stack[top++] = i - 1; }
            if (x < w - 1 && mask[i + 1] == 1) { mask[i + 1] = 2; stack[top++] = i + 1; }
            if (y > 0 && mask[i - w] == 1) { mask[i - w] = 2; stack[top++] = i - w; }
            if (y < h - 1 && mask[i + w] == 1) { mask[i + w] = 2; stack[top++] = i + w; }
        }
        if (size > best) { best = size; memcpy(found, ext, sizeof found); }
    }
    free(mask);
    free(stack);
    if (best * 10 < n) return JNI_FALSE;
    (*env)->SetIntArrayRegion(env, corners, 0, 8, found);
    return !(*env)->ExceptionCheck(env);
}
