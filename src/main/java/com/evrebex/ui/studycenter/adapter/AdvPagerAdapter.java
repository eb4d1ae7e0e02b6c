/*
 * RecyclerView adapter that shows one image per AdsInfo entry. Each entry gets a full-size
 * ImageView built in code, and on bind the entry's getImg value is loaded into it through the
 * image loader.
 */
package com.evrebex.ui.studycenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import co.zenlenix.utils.ByImageLoaderUtils;

import com.evrebex.ui.index.bean.AdsInfo;

import java.util.List;

/**
 * Keeps the list reference it was given, so the item count and images follow that list's current
 * contents whenever the adapter is notified.
 */
public class AdvPagerAdapter extends RecyclerView.Adapter<AdvPagerAdapter.AdsHolder> {

    private Context context;
    private List<AdsInfo> list;
    private int width;
    private int height;

    public AdvPagerAdapter(List<AdsInfo> list, Context context, int width, int height) {
        this.list = list;
        this.context = context;
        this.width = width;
        this.height = height;
    }

    @Override
    public AdsHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return AdsHolder.createViewHolder(viewGroup, width, height);
    }

    @Override
    public void onBindViewHolder(AdsHolder holder, int position) {
        holder.bindView(position, list, context);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items instead of throwing, so the adapter can be built before
        // any data is present.
        int count = 0;
        if (list != null)
            count = list.size();

        return count;
    }

    static class AdsHolder extends RecyclerView.ViewHolder {
        /**
         * Builds the item view without a layout file: a bare ImageView set to match its parent in
         * both directions.
         */
        static AdsHolder createViewHolder(ViewGroup parent, final int width, final int height) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new RecyclerView.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            AdsHolder holder = new AdsHolder(imageView);
            return holder;
        }

        AdsHolder(View itemView) {
            super(itemView);
        }

        void bindView(int position, List<AdsInfo> list, Context context) {
            ImageView imageView = (ImageView) itemView;
            // The holder's item view is the ImageView itself, so it is cast back directly;
            // position is taken to be within the list's bounds.
            ByImageLoaderUtils.getInstance().displayIMG(list.get(position).getImg(), imageView, context);
        }
    }

}
