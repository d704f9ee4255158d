/*
 * Stand-in for AndroidSwipeLayout's SwipeLayout, which no registry serves. Its first child is the
 * bottom view and its last the surface. A horizontal drag from the set edge moves the surface
 * and reveals the bottom view, which stays put (LayDown); on release the row snaps open when
 * dragged past half the bottom view, else closed.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    public enum ShowMode { LayDown }

    public enum DragEdge { Left, Right }

    private DragEdge mDragEdge = DragEdge.Right;
    private float mDownX;
    private float mStartOffset;
    private boolean mDragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** LayDown is the one mode here. */
    public void setShowMode(ShowMode mode) {
    }

    public void setDragEdge(DragEdge dragEdge) {
        mDragEdge = dragEdge;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mStartOffset = getSurfaceView().getTranslationX();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            mDragging = true;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mStartOffset = getSurfaceView().getTranslationX();
            return true;
        case MotionEvent.ACTION_MOVE:
            setOffset(mStartOffset + ev.getX() - mDownX);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            float open = openOffset();
            setOffset(Math.abs(getSurfaceView().getTranslationX()) > Math.abs(open) / 2 ? open : 0);
            mDragging = false;
            return true;
        default:
            return super.onTouchEvent(ev);
        }
    }

    /** The surface's offset when open: the bottom view's width, towards the opposite side. */
    private float openOffset() {
        int width = getBottomView().getWidth();
        return mDragEdge == DragEdge.Right ? -width : width;
    }

    private void setOffset(float offset) {
        float open = openOffset();
        float clamped = Math.max(Math.min(offset, Math.max(open, 0)), Math.min(open, 0));
        getSurfaceView().setTranslationX(clamped);
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildAt(0);
    }
}
