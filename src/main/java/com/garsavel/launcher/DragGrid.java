/*
 * Makes the grid reorderable through one index, dragPosition, shared by the long-press listener
 * and onTouchEvent. A long press sets it and hides that cell in the DragAdapter. Each move swaps
 * the hidden tile with the cell under the finger, and up or cancel clears it so every cell shows
 * again. While no drag is active, touches go to GridView unchanged, so taps still reach the item
 * click listener. The adapter must be a DragAdapter whose last item is the add tile, since every
 * path casts to it and treats that index as fixed.
 */
package com.garsavel.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

/**
 * The "my apps" grid: a long press enters delete mode (Common.isDrag) and picks the tile up,
 * moving the finger swaps it with the tile under it (DragAdapter.exchange), lifting drops it.
 */
public class DragGrid extends GridView {

    public interface OnTouchInvalidPositionListener {
        boolean onTouchInvalidPosition(int action);
    }

    private OnTouchInvalidPositionListener invalidPositionListener;
    private RelativeLayout relativeLayout;
    private int dragPosition = INVALID_POSITION;

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DragAdapter adapter = (DragAdapter) getAdapter();
                // Returning false leaves the long press unhandled, so the last cell never starts
                // delete mode or a drag.
                if (position == adapter.getCount() - 1) {
                    return false; // the add tile stays in place
                }
                Common.isDrag = true;
                adapter.setisDelete(true);
                dragPosition = position;
                // Hiding the picked cell lets the adapter draw a gap where the lifted tile was.
                adapter.setHidePosition(position);
                return true;
            }
        });
    }

    public void setRelativeLayout(RelativeLayout layout) {
        relativeLayout = layout;
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        invalidPositionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a down event that lands outside every cell reaches the listener, and its
                // true return consumes the touch.
                if (position == INVALID_POSITION && invalidPositionListener != null
                        && invalidPositionListener.onTouchInvalidPosition(ev.getAction())) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition != INVALID_POSITION) {
                    DragAdapter adapter = (DragAdapter) getAdapter();
                    // With eight items, positions 0 to 6 can take the tile, and position 7, the
                    // add tile, is skipped.
                    if (position != INVALID_POSITION && position != dragPosition
                            && position < adapter.getCount() - 1) {
                        adapter.exchange(dragPosition, position);
                        // dragPosition follows the tile, so dragging from 2 over 3 swaps them and
                        // the next move starts from 3.
                        dragPosition = position;
                        adapter.setHidePosition(position);
                    }
                    // Moves are consumed for the whole drag, even without a swap, so GridView does
                    // not scroll during it.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragPosition != INVALID_POSITION) {
                    dragPosition = INVALID_POSITION;
                    ((DragAdapter) getAdapter()).setHidePosition(INVALID_POSITION);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Drops any tile being dragged and shows every tile again. */
    public void refresh() {
        // The null check lets this run before any adapter has been set.
        dragPosition = INVALID_POSITION;
        if (getAdapter() != null) {
            ((DragAdapter) getAdapter()).setHidePosition(INVALID_POSITION);
        }
    }

    public void deleteInfo(int position) {
        ((DragAdapter) getAdapter()).deleteInfo(position);
    }
}
