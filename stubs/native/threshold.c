/*
 * Stand-in for LocalThresholdOperation.execute of the imaging library: a local-mean threshold that
 * turns a page black and white, returned as an ARGB_8888 bitmap and as TIFF bytes. A pixel turns
 * black when it is darker than factor times the mean of its square window, whose side is scale
 * percent of the image's shorter side. With edgeBoost the gray image is first sharpened
 * (2 g - mean of 3x3). Each further recursion adds factorStep and scaleStep and takes the window
 * mean over the pixels the previous pass left white only, so dense ink no longer darkens the
 * background it is measured against. Differs from the original: the TIFF (1 bit, WhiteIsZero,
 * one strip) is PackBits-compressed, not CCITT Group 4, though LocalThresholdResult names it
 * group4Tiff; and this is a plain reading of the parameters, not the original's exact filter.
 */
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include "bitmap.h"

/* Box sums of the white pixels' gray values and of their count; uint32 wraps, window sums fit. */
static void integrals(const unsigned char *g, const unsigned char *black, int w, int h,
                      uint32_t *sum, uint32_t *count) {
    long stride = w + 1;
    memset(sum, 0, stride * sizeof(uint32_t));
    memset(count, 0, stride * sizeof(uint32_t));
    for (int y = 0; y < h; y++) {
        uint32_t rowSum = 0, rowCount = 0;
        sum[(y + 1) * stride] = count[(y + 1) * stride] = 0;
        for (int x = 0; x < w; x++) {
            long i = (long) y * w + x;
            if (!black[i]) { rowSum += g[i]; rowCount++; }
            sum[(y + 1) * stride + x + 1] = sum[y * stride + x + 1] + rowSum;
            count[(y + 1) * stride + x + 1] = count[y * stride + x + 1] + rowCount;
        }
    }
}

static void threshold(unsigned char *g, unsigned char *black, int w, int h, double factor,
                      double factorStep, double scale, double scaleStep, int recursions,
                      uint32_t *sum, uint32_t *count) {
    long stride = w + 1;
    memset(black, 0, (long) w * h);
    for (int pass = 0; pass < (recursions > 1 ? recursions : 1); pass++) {
        double f = factor + pass * factorStep, s = scale + pass * scaleStep;
        int r = (int) lround(s * (w < h ? w : h) / 200);
        if (r < 1) r = 1;
        integrals(g, black, w, h, sum, count);
        for (int y = 0; y < h; y++) {
            long y0 = (y - r < 0 ? 0 : y - r) * stride, y1 = (y + r + 1 > h ? h : y + r + 1) * stride;
            for (int x = 0; x < w; x++) {
                int x0 = x - r < 0 ? 0 : x - r, x1 = x + r + 1 > w ? w : x + r + 1;
                uint32_t n = count[y1 + x1] - count[y0 + x1] - count[y1 + x0] + count[y0 + x0];
                uint32_t total = sum[y1 + x1] - sum[y0 + x1] - sum[y1 + x0] + sum[y0 + x0];
                /* A window of ink only keeps the previous pass's black. */
                if (n > 0) black[(long) y * w + x] = g[(long) y * w + x] * (double) n < f * total;
            }
        }
    }
}

static void edge_boost(unsigned char *g, int w, int h) {
    unsigned char *copy = malloc((long) w * h);
    if (copy == NULL) return;
    memcpy(copy, g, (long) w * h);
    for (int y = 1; y < h - 1; y++)
        for (int x = 1; x < w - 1; x++) {
            int mean = 0;
            for (int dy = -1; dy <= 1; dy++)
                for (int dx = -1; dx <= 1; dx++) mean += copy[(long) (y + dy) * w + x + dx];
            int v = 2 * copy[(long) y * w + x] - mean / 9;
            g[(long) y * w + x] = (unsigned char) (v < 0 ? 0 : v > 255 ? 255 : v);
        }
    free(copy);
}

static long packbits(const unsigned char *src, int len, unsigned char *out) {
    long o = 0;
    for (int i = 0; i < len;) {
        int j = i + 1;
        while (j < len && src[j] == src[i] && j - i < 128) j++;
        if (j - i >= 2) {
            out[o++] = (unsigned char) (1 - (j - i));
            out[o++] = src[i];
            i = j;
        } else {
            int start = i;
            /* A literal packet takes in pairs and stops before a run of three. */
            while (i < len && i - start < 128
                   && !(i + 2 < len && src[i] == src[i + 1] && src[i] == src[i + 2])) i++;
            out[o++] = (unsigned char) (i - start - 1);
            memcpy(out + o, src + start, i - start);
            o += i - start;
        }
    }
    return o;
}

static void put16(unsigned char *p, unsigned v) { p[0] = v & 255; p[1] = (v >> 8) & 255; }
static void put32(unsigned char *p, uint32_t v) { put16(p, v & 0xffff); put16(p + 2, v >> 16); }

/* A one-strip, 1-bit, WhiteIsZero TIFF of the black pixels; its length goes to *size. */
static unsigned char *tiff(const unsigned char *black, int w, int h, long *size) {
    enum { ENTRIES = 9, DATA = 8 + 2 + ENTRIES * 12 + 4 };
    int rowBytes = (w + 7) / 8;
    unsigned char *row = calloc(rowBytes, 1);
    unsigned char *out = malloc(DATA + (long) h * (rowBytes + rowBytes / 128 + 2));
    if (row == NULL || out == NULL) {
        free(row);
        free(out);
        return NULL;
    }
    long length = 0;
    for (int y = 0; y < h; y++) {
        memset(row, 0, rowBytes);
        for (int x = 0; x < w; x++)
            if (black[(long) y * w + x]) row[x >> 3] |= 0x80 >> (x & 7);
        length += packbits(row, rowBytes, out + DATA + length);
    }
    free(row);
    const uint32_t tags[ENTRIES][3] = {  /* tag, type (3 SHORT, 4 LONG), value */
        {256, 4, w}, {257, 4, h}, {258, 3, 1}, {259, 3, 32773}, {262, 3, 0},
        {273, 4, DATA}, {277, 3, 1}, {278, 4, h}, {279, 4, length}};
    memcpy(out, "II", 2);
    put16(out + 2, 42);
    put32(out + 4, 8);
    put16(out + 8, ENTRIES);
    for (int e = 0; e < ENTRIES; e++) {
        unsigned char *p = out + 10 + e * 12;
        put16(p, tags[e][0]);
        put16(p + 2, tags[e][1]);
        put32(p + 4, 1);
        put32(p + 8, tags[e][2]);  /* a SHORT sits in the low half, little-endian */
    }
    put32(out + 10 + ENTRIES * 12, 0);
    *size = DATA + length;
    return out;
}

JNIEXPORT jobject JNICALL Java_com_tordevio_localthresh_LocalThresholdOperation_execute(
        JNIEnv *env, jobject self, jobject img) {
    int w, h;
    if (!bitmap_size(env, img, &w, &h)) return NULL;
    jclass cls = (*env)->GetObjectClass(env, self);
    double factor = (*env)->GetDoubleField(env, self, (*env)->GetFieldID(env, cls, "factor", "D"));
    double factorStep = (*env)->GetDoubleField(env, self, (*env)->GetFieldID(env, cls, "factorStep", "D"));
    int scale = (*env)->GetIntField(env, self, (*env)->GetFieldID(env, cls, "scale", "I"));
    double scaleStep = (*env)->GetDoubleField(env, self, (*env)->GetFieldID(env, cls, "scaleStep", "D"));
    int recursions = (*env)->GetIntField(env, self, (*env)->GetFieldID(env, cls, "recursions", "I"));
    jboolean boost = (*env)->GetBooleanField(env, self, (*env)->GetFieldID(env, cls, "edgeBoost", "Z"));

    int *px = bitmap_pixels(env, img, w, h);
    if (px == NULL) return NULL;
    long n = (long) w * h;
    unsigned char *g = gray_of(px, n), *black = malloc(n + 1);
    uint32_t *sum = malloc((long) (w + 1) * (h + 1) * sizeof(uint32_t));
    uint32_t *count = malloc((long) (w + 1) * (h + 1) * sizeof(uint32_t));
    unsigned char *bytes = NULL;
    long size = 0;
    if (g != NULL && black != NULL && sum != NULL && count != NULL) {
        if (boost) edge_boost(g, w, h);
        threshold(g, black, w, h, factor, factorStep, scale, scaleStep, recursions, sum, count);
        for (long i = 0; i < n; i++) px[i] = black[i] ? (int) 0xff000000 : (int) 0xffffffff;
        bytes = tiff(black, w, h, &size);
    }
    free(g);
    free(black);
    free(sum);
    free(count);
    if (bytes == NULL) {
        free(px);
        return out_of_memory(env);
    }
    jobject bitmap = bitmap_create(env, px, w, h);
    free(px);
    jbyteArray tiffBytes = bitmap == NULL ? NULL : (*env)->NewByteArray(env, (jsize) size);
    if (tiffBytes != NULL) (*env)->SetByteArrayRegion(env, tiffBytes, 0, (jsize) size, (const jbyte *) bytes);
    free(bytes);
    if (tiffBytes == NULL) return NULL;
    jclass resultClass = (*env)->FindClass(env,
            "com/tordevio/localthresh/LocalThresholdOperation$LocalThresholdResult");
    if (resultClass == NULL) return NULL;
    jmethodID init = (*env)->GetMethodID(env, resultClass, "<init>", "(Landroid/graphics/Bitmap;[B)V");
    return (*env)->NewObject(env, resultClass, init, bitmap, tiffBytes);
}
