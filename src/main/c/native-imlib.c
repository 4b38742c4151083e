/*
 * native-imlib: miriren.velrifen.IMLib.erw, error-diffusion dithering of ARGB pixels, in place.
 * Rule (plain C99, no other libraries):
 *  - Each source pixel is first laid over white by its alpha, then each channel c (0..255) is
 *    posterized: c = 255 * (c / 255) ^ posterize (1.0 leaves it; larger darkens the mid tones).
 *  - Pixels are visited row by row, left to right. The value matched is the toned pixel plus the
 *    error it has received, each channel clamped to 0..255. It becomes the palette colour with the
 *    smallest RGB distance divided by that colour's weight (a heavier colour wins more readily;
 *    a missing or non-positive weight counts as 1.0; ties go to the earlier colour), written as
 *    the palette gives it, made opaque.
 *  - levels: the error (matched value minus chosen colour, per channel) is rounded to the nearest
 *    multiple of 255 / levels before it is passed on, so more levels pass on more of it and give
 *    denser dots; levels 0 passes on none (plain nearest colour).
 *  - The error is spread with Floyd-Steinberg weights: 7/16 to the right neighbour, scaled by
 *    h_spacing; 3/16, 5/16, 1/16 to the three pixels below (left, centre, right), scaled by
 *    v_spacing. Shares falling outside the picture are dropped.
 * Returns 0 on success; -1 a null pixel or palette array, -2 w or h < 1 or w*h larger than the
 * pixel array, -3 an empty palette, -4 levels < 0, a negative or NaN spacing, or posterize not > 0,
 * -5 out of memory. FcompressL1 is not implemented.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

static float clamp255(float v) { return v < 0.0f ? 0.0f : (v > 255.0f ? 255.0f : v); }

JNIEXPORT jint JNICALL Java_miriren_velrifen_IMLib_erw(JNIEnv *env, jclass cls, jintArray argb,
        jintArray palette, jint w, jint h, jint levels, jfloat h_spacing, jfloat v_spacing,
        jfloatArray weights, jfloat posterize) {
    (void) cls;
    if (argb == NULL || palette == NULL) return -1;
    if (w < 1 || h < 1 || (long long) w * h > (*env)->GetArrayLength(env, argb)) return -2;
    jsize n = (*env)->GetArrayLength(env, palette);
    if (n < 1) return -3;
    if (levels < 0 || !(h_spacing >= 0.0f) || !(v_spacing >= 0.0f) || !(posterize > 0.0f)) return -4;

    jsize nw = weights == NULL ? 0 : (*env)->GetArrayLength(env, weights);
    float *pal = malloc(sizeof(float) * 4 * (size_t) n);
    float *err = calloc(6 * ((size_t) w + 2), sizeof(float)); /* two rows, 3 channels, 1 pad each side */
    jint *pc = malloc(sizeof(jint) * (size_t) n);
    jfloat *wt = nw > 0 ? malloc(sizeof(jfloat) * (size_t) nw) : NULL;
    if (pal == NULL || err == NULL || pc == NULL || (nw > 0 && wt == NULL)) {
        free(pal); free(err); free(pc); free(wt);
        return -5;
    }
    (*env)->GetIntArrayRegion(env, palette, 0, n, pc);
    if (nw > 0) (*env)->GetFloatArrayRegion(env, weights, 0, nw, wt);
    for (jsize i = 0; i < n; i++) {
        float wi = (i < nw && wt[i] > 0.0f) ? wt[i] : 1.0f;
        pal[4 * i] = (float) ((pc[i] >> 16) & 0xff);
        pal[4 * i + 1] = (float) ((pc[i] >> 8) & 0xff);
        pal[4 * i + 2] = (float) (pc[i] & 0xff);
        pal[4 * i + 3] = 1.0f / (wi * wi); /* squared distance / weight^2 = (distance / weight)^2 */
    }
    float tone[256];
    for (int c = 0; c < 256; c++) tone[c] = 255.0f * powf(c / 255.0f, posterize);
    float step = levels > 0 ? 255.0f / (float) levels : 0.0f;
    float right = 7.0f / 16.0f * h_spacing;
    float below[3] = {3.0f / 16.0f * v_spacing, 5.0f / 16.0f * v_spacing, 1.0f / 16.0f * v_spacing};

    jint *px = (*env)->GetIntArrayElements(env, argb, NULL);
    if (px == NULL) {
        free(pal); free(err); free(pc); free(wt);
        return -5;
    }
    for (jint y = 0; y < h; y++) {
        float *cur = err + 3 * (size_t) ((y & 1) * (w + 2));
        float *next = err + 3 * (size_t) (((y + 1) & 1) * (w + 2));
        for (jint i = 0; i < 3 * (w + 2); i++) next[i] = 0.0f;
        for (jint x = 0; x < w; x++) {
            jint p = px[(size_t) y * w + x];
            int a = (p >> 24) & 0xff;
            float v[3];
            for (int k = 0; k < 3; k++) {
                int c = (p >> (16 - 8 * k)) & 0xff;
                c = (c * a + 255 * (255 - a) + 127) / 255; /* over white */
                v[k] = clamp255(tone[c] + cur[3 * (x + 1) + k]);
            }
            jsize best = 0;
            float bestd = 0.0f;
            for (jsize i = 0; i < n; i++) {
                float dr = v[0] - pal[4 * i], dg = v[1] - pal[4 * i + 1], db = v[2] - pal[4 * i + 2];
                float d = (dr * dr + dg * dg + db * db) * pal[4 * i + 3];
                if (i == 0 || d < bestd) { best = i; bestd = d; }
            }
            px[(size_t) y * w + x] = pc[best] | (jint) 0xff000000;
            if (step == 0.0f) continue;
            for (int k = 0; k < 3; k++) {
                float e = v[k] - pal[4 * best + k];
                e = step * roundf(e / step);
                if (e == 0.0f) continue;
                if (x + 1 < w) cur[3 * (x + 2) + k] += e * right;
                if (y + 1 < h) {
                    next[3 * x + k] += e * below[0];       /* x - 1 (pad slot when x == 0) */
                    next[3 * (x + 1) + k] += e * below[1];
                    if (x + 1 < w) next[3 * (x + 2) + k] += e * below[2];
                }
            }
        }
    }
    (*env)->ReleaseIntArrayElements(env, argb, px, 0);
    free(pal); free(err); free(pc); free(wt);
    return 0;
}
