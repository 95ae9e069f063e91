package com.velvebex.familyphotocollagemaker.activity.treephotoframe;

/**
 * An event of the frame screen other than a frame tap.
 */
public class TreeFrameEvent {
}
