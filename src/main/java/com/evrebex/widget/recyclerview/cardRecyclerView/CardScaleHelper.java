package com.evrebex.widget.recyclerview.cardRecyclerView;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a horizontal list into centred cards: the list snaps one card to the middle, the cards
 * beside it are drawn smaller, and the listener hears the position of each newly centred card.
 */
public class CardScaleHelper {
    private static final float SCALE = 0.9f;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private OnSelectListener onSelectListener;
    private int currentItemPos;
    /**
     * The caller loads the first card itself, so position 0 counts as already reported.
     */
    private int selectedPos;

    public int getCurrentItemPos() {
        return currentItemPos;
    }

    /**
     * Set before attachToRecyclerView to start on that card.
     */
    public void setCurrentItemPos(int currentItemPos) {
        this.currentItemPos = currentItemPos;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void attachToRecyclerView(final RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                scaleCards();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    select();
                }
            }
        });
        // After the first layout: move to currentItemPos and centre it.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Side padding of half the free width lets the first and last cards sit in the
                // middle too.
                View first = CardScaleHelper.this.layoutManager.getChildAt(0);
                if (first != null) {
                    int side = Math.max(0, (recyclerView.getWidth() - first.getWidth()) / 2);
                    recyclerView.setClipToPadding(false);
                    recyclerView.setPadding(side, recyclerView.getPaddingTop(), side, recyclerView.getPaddingBottom());
                }
                CardScaleHelper.this.layoutManager.scrollToPosition(currentItemPos);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        View snap = snapHelper.findSnapView(CardScaleHelper.this.layoutManager);
                        if (snap != null) {
                            int[] d = snapHelper.calculateDistanceToFinalSnap(CardScaleHelper.this.layoutManager, snap);
                            recyclerView.scrollBy(d[0], d[1]);
                        }
                        scaleCards();
                        select();
                    }
                });
            }
        });
    }

    private void select() {
        View snap = snapHelper.findSnapView(layoutManager);
        if (snap == null) {
            return;
        }
        int position = layoutManager.getPosition(snap);
        currentItemPos = position;
        if (position != selectedPos) {
            selectedPos = position;
            if (onSelectListener != null) {
                onSelectListener.onSelect(position);
            }
        }
    }

    /**
     * A card's scale falls from 1 in the middle to SCALE one card width away.
     */
    private void scaleCards() {
        float center = recyclerView.getWidth() / 2f;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            float width = child.getWidth();
            if (width == 0) {
                continue;
            }
            float offset = Math.abs((child.getLeft() + child.getRight()) / 2f - center);
            float scale = 1f - (1f - SCALE) * Math.min(1f, offset / width);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
