/*
 * Stand-in for CropOperation.execute of the imaging library: maps the quadrilateral of the eight
 * corner values (top-left x, y, top-right x, y, bottom-right x, y, bottom-left x, y, in the
 * bitmap's pixels, as CropBounds.toIntArray gives them) onto an upright ARGB_8888 bitmap, sized by
 * the longer of each pair of opposite edges. Like the original it is a perspective warp; it
 * samples bilinearly in plain C, where the original uses its own image code.
 */
#include <math.h>
#include <stdlib.h>
#include "bitmap.h"

static int sample(const int *px, int w, int h, double x, double y) {
    if (x < 0) x = 0;
    if (y < 0) y = 0;
    if (x > w - 1) x = w - 1;
    if (y > h - 1) y = h - 1;
    int x0 = (int) x, y0 = (int) y;
    int x1 = x0 < w - 1 ? x0 + 1 : x0, y1 = y0 < h - 1 ? y0 + 1 : y0;
    double fx = x - x0, fy = y - y0;
    long r0 = (long) y0 * w, r1 = (long) y1 * w;
    const int p[4] = {px[r0 + x0], px[r0 + x1], px[r1 + x0], px[r1 + x1]};
    unsigned int out = 0;
    for (int s = 0; s < 32; s += 8) {
        double top = ((p[0] >> s) & 255) * (1 - fx) + ((p[1] >> s) & 255) * fx;
        double bottom = ((p[2] >> s) & 255) * (1 - fx) + ((p[3] >> s) & 255) * fx;
        out |= ((unsigned int) (top * (1 - fy) + bottom * fy + 0.5) & 255) << s;
    }
    return (int) out;
}

JNIEXPORT jobject JNICALL Java_com_tordevio_autocrop_CropOperation_execute(
        JNIEnv *env, jobject self, jobject bitmap, jintArray cornersArray) {
    int w, h;
    jint c[8];
    (*env)->GetIntArrayRegion(env, cornersArray, 0, 8, c);
    if ((*env)->ExceptionCheck(env) || !bitmap_size(env, bitmap, &w, &h)) return NULL;
    double x0 = c[0], y0 = c[1], x1 = c[2], y1 = c[3], x2 = c[4], y2 = c[5], x3 = c[6], y3 = c[7];
    int outW = (int) lround(fmax(hypot(x1 - x0, y1 - y0), hypot(x2 - x3, y2 - y3)));
    int outH = (int) lround(fmax(hypot(x3 - x0, y3 - y0), hypot(x2 - x1, y2 - y1)));
    if (outW < 1) outW = 1;
    if (outH < 1) outH = 1;

    /* Unit square (u, v) to the quadrilateral: x = (a u + b v + x0) / (g u + k v + 1), y likewise. */
    double dx1 = x1 - x2, dx2 = x3 - x2, dx3 = x0 - x1 + x2 - x3;
    double dy1 = y1 - y2, dy2 = y3 - y2, dy3 = y0 - y1 + y2 - y3;
    double den = dx1 * dy2 - dx2 * dy1, g = 0, k = 0;
    if (den != 0) {
        g = (dx3 * dy2 - dx2 * dy3) / den;
        k = (dx1 * dy3 - dx3 * dy1) / den;
    }
    double a = x1 - x0 + g * x1, b = x3 - x0 + k * x3, d = y1 - y0 + g * y1, e = y3 - y0 + k * y3;

    int *px = bitmap_pixels(env, bitmap, w, h);
    if (px == NULL) return NULL;
    int *out = malloc((long) outW * outH * sizeof(int));
    if (out == NULL) {
        free(px);
        return out_of_memory(env);
    }
    for (int oy = 0; oy < outH; oy++) {
        double v = outH > 1 ? (double) oy / (outH - 1) : 0;
        for (int ox = 0; ox < outW; ox++) {
            double u = outW > 1 ? (double) ox / (outW - 1) : 0;
            double z = g * u + k * v + 1;
            out[(long) oy * outW + ox] = sample(px, w, h, (a * u + b * v + x0) / z, (d * u + e * v + y0) / z);
        }
    }
    free(px);
    jobject result = bitmap_create(env, out, outW, outH);
    free(out);
    return result;
}
