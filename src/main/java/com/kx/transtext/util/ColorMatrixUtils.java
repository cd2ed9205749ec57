/*
 * Holds the colour matrices of the scan filters, one per filter.
 */
package com.kx.transtext.util;

import java.util.Arrays;
import java.util.List;

/**
 * The 4x5 colour matrices of the scan filters.
 */
public class ColorMatrixUtils {
    /**
     * Each array is a 4x5 matrix in row order: for red, green, blue and alpha, four channel
     * weights and then an offset added to the result.
     */
    public static List<float[]> color = Arrays.asList(
            // 黑白
            new float[]{0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 1, 0},
            // 增强
            new float[]{1.5f, 0, 0, 0, -40, 0, 1.5f, 0, 0, -40, 0, 0, 1.5f, 0, -40, 0, 0, 0, 1, 0},
            // 怀旧
            new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0},
            // 反色
            new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
}
