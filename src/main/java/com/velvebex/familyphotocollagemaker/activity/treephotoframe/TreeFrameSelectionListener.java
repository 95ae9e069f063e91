/*
 * Callback contract for receiving a picked tree frame and tree events.
 */
package com.velvebex.familyphotocollagemaker.activity.treephotoframe;

public interface TreeFrameSelectionListener {
    void onFrameSelected(TreeFrameItem treeFrameItem);
    void onTreeEvent(TreeFrameEvent event);
}
