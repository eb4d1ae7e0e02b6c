package com.evrebex.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * List nested in the home page's sticky scroll view: it tells the listener whenever it has
 * scrolled or been laid out, so the parent can ask getIsTop()/getIsBottom() whether the list is at
 * either end before taking over a vertical drag.
 */
public class ChildRecyclerView extends RecyclerView {
    private OnChangeFocusListener onChangeFocusListener;

    public ChildRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ChildRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // RecyclerView also reports onScrolled(0, 0) after a layout that changes the items.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (onChangeFocusListener != null) {
                    onChangeFocusListener.change(getIsTop());
                }
            }
        });
    }

    public void setOnChangeFocusListener(OnChangeFocusListener onChangeFocusListener) {
        this.onChangeFocusListener = onChangeFocusListener;
    }

    /**
     * True when the list cannot scroll further up.
     */
    public boolean getIsTop() {
        return !canScrollVertically(-1);
    }

    /**
     * True when the list cannot scroll further down.
     */
    public boolean getIsBottom() {
        return !canScrollVertically(1);
    }

    public interface OnChangeFocusListener {
        void change(boolean isTop);
    }
}
