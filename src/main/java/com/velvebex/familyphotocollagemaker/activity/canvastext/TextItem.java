package com.velvebex.familyphotocollagemaker.activity.canvastext;

/**
 * A text laid over a collage.
 */
public class TextItem {
}
