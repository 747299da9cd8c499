package com.prisario.music.model.lock;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

/**
 * Drags the layout's container to the right only. Released past a third of the width, or flung
 * right, it settles open (isOpen); otherwise it settles back.
 */
final class DragCallback extends ViewDragHelper.Callback {
    private final LockRightLayout layout;

    DragCallback(LockRightLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        return child == layout.container;
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        return layout.getWidth();
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        return Math.max(0, Math.min(left, layout.getWidth()));
    }

    @Override
    public void onViewReleased(View child, float xvel, float yvel) {
        layout.isOpen = xvel > 0 || child.getLeft() > layout.getWidth() / 3;
        layout.dragHelper.settleCapturedViewAt(layout.isOpen ? layout.getWidth() : 0, child.getTop());
        layout.invalidate();
    }
}
