/*
 * Hosts a draggable panel by passing its touch events to a ViewDragHelper driven by DragCallback.
 * Touch events feed the helper both while being intercepted and while being handled, and
 * computeScroll keeps the settle animation running frame by frame. Once settling ends, it reports
 * to the OnSlideListener whenever isOpen is set. The container child is looked up after each
 * layout, and the time of the latest touch-down is kept.
 */
package com.prisario.music.model.lock;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cc.ares.mp3.music.player.R;

/**
 * Des:锁屏右部View
 */

public class LockRightLayout extends FrameLayout {
    /**
     * Package-private, like dragHelper, isOpen and lastTouchTime, so other classes in this package
     * can reach them.
     */
    View container;
    ViewDragHelper dragHelper;
    boolean isOpen;
    long lastTouchTime;
    private OnSlideListener listener;
    /**
     * Initialized as a field so it already exists when any constructor body calls initDragHelper,
     * which passes it to ViewDragHelper.create.
     */
    private ViewDragHelper.Callback dragCallback = new DragCallback(this);

    public LockRightLayout(Context context) {
        super(context);
        initDragHelper();
    }

    public LockRightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public LockRightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    public LockRightLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDragHelper();
    }

    private void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    public final void setListener(OnSlideListener listener) {
        this.listener = listener;
    }

    /**
     * While dragHelper.continueSettling(true) is true, ViewCompat.postInvalidateOnAnimation is called on this view. Once it is false, onSlideFinished
     * fires on every computeScroll call while isOpen stays true, not just once.
     */
    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (isOpen && listener != null) {
            listener.onSlideFinished();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // On ACTION_DOWN or ACTION_CANCEL, dragHelper.cancel() runs before the event is handed on.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_CANCEL:
                dragHelper.cancel();
                break;
        }

        return dragHelper.shouldInterceptTouchEvent(motionEvent);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Looked up again on every layout pass; it stays null if no child has the container id.
        container = findViewById(R.id.container);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchTime = System.currentTimeMillis();
        }
        dragHelper.processTouchEvent(event);
        // Returning true claims the gesture, so the following move and up events keep arriving and
        // the drag can continue.
        return true;
    }
}
