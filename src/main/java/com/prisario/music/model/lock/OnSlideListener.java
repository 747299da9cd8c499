package com.prisario.music.model.lock;

/**
 * Told by {@link LockRightLayout} once its container has slid open.
 */
public interface OnSlideListener {
    void onSlideFinished();
}
