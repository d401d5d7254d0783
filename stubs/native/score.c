/*
 * Stand-in for the image-quality score of the image-score library (ImageManager.scoreImageQuality)
 * and of the imaging library (ImageScoreOperation.execute); both libraries are built with this
 * file. The score runs from 0 (unusable) to 1, the range the callers compare with the account's
 * minGoodQuality and maxBadQuality: sharpness (variance of the Laplacian, v / (v + 100)) times
 * exposure (the share of pixels neither crushed to black nor blown to white, scaled down when the
 * contrast is flat). The original's trained measure is not reproduced; this is a plain one.
 */
#include <math.h>
#include <stdlib.h>
#include "bitmap.h"

static float quality_score(const unsigned char *g, int w, int h) {
    double sum = 0, sumSq = 0, lap = 0, lapSq = 0;
    long clipped = 0, n = (long) w * h, inner = (long) (w - 2) * (h - 2);
    for (long i = 0; i < n; i++) {
        sum += g[i];
        sumSq += (double) g[i] * g[i];
        clipped += g[i] <= 5 || g[i] >= 250;
    }
    for (int y = 1; y < h - 1; y++)
        for (int x = 1; x < w - 1; x++) {
            long i = (long) y * w + x;
            double l = 4.0 * g[i] - g[i - 1] - g[i + 1] - g[i - w] - g[i + w];
            lap += l;
            lapSq += l * l;
        }
    double lapVar = lapSq / inner - (lap / inner) * (lap / inner);
    double mean = sum / n, deviation = sqrt(fmax(0, sumSq / n - mean * mean));
    double sharpness = lapVar / (lapVar + 100);
    double exposure = (1 - (double) clipped / n) * fmin(1, deviation / 32);
    return (float) (sharpness * exposure);
}

static jfloat score_bitmap(JNIEnv *env, jobject bitmap) {
    int w, h;
    if (!bitmap_size(env, bitmap, &w, &h)) return 0;
    if (w < 3 || h < 3) return 0;
    int *px = bitmap_pixels(env, bitmap, w, h);
    if (px == NULL) return 0;
    unsigned char *gray = gray_of(px, (long) w * h);
    free(px);
    if (gray == NULL) {
        out_of_memory(env);
        return 0;
    }
    float score = quality_score(gray, w, h);
    free(gray);
    return score;
}

JNIEXPORT jfloat JNICALL Java_com_tordevio_sdk_scanning_ImageManager_scoreImageQuality(
        JNIEnv *env, jobject self, jobject image) {
    return score_bitmap(env, image);
}

JNIEXPORT jfloat JNICALL Java_com_tordevio_imagescore_ImageScoreOperation_execute(
        JNIEnv *env, jobject self, jobject image) {
    return score_bitmap(env, image);
}
