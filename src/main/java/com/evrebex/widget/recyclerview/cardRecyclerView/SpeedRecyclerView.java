/*
 * Scales both fling velocities by half before RecyclerView handles them, so a fling listener such
 * as a snap helper and the fling scroller both see the slower speed.
 */
package com.evrebex.widget.recyclerview.cardRecyclerView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Card list whose flings are slowed down, so a swipe moves about one card.
 */
public class SpeedRecyclerView extends RecyclerView {
    private static final float FLING_SCALE = 0.5f;

    public SpeedRecyclerView(@NonNull Context context) {
        super(context);
    }

    public SpeedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // A 4000 px/s fling becomes 2000 px/s; the cast truncates toward zero.
        return super.fling((int) (velocityX * FLING_SCALE), (int) (velocityY * FLING_SCALE));
    }
}
