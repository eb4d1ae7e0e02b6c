/*
 * A RelativeLayout whose back icon and titles come from its layout and are found by id. apply
 * styles the bar from a ByConfig and the setters change the icon, the titles and the right title's
 * click. apply writes straight into getLayoutParams(), which is null until the bar has a parent,
 * so it has to run after the bar is placed in a layout.
 */
package co.zenlenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.zenlenix.global.ByConfig;

import com.evrebex.R;

/**
 * The title bar over every screen (layout by_title_bar): back icon, centre and right titles.
 */
public class ByTitleBar extends RelativeLayout {

    public ByTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes height, colours, text size and back icon from the config (0 keeps the layout's). */
    public void apply(ByConfig config) {
        // Converts dp to pixels and rounds, e.g. 45 dp at density 2.75 is 123.75, plus 0.5 is
        // 124.25, cast to 124.
        getLayoutParams().height = (int) (config.getTitleBarHeight() * getResources().getDisplayMetrics().density + 0.5f);
        TextView center = findViewById(R.id.lc_center_title);
        // The one-argument setTextSize reads the value as sp.
        center.setTextSize(config.getCenterTextSize());
        if (config.getCenterTextColor() != 0) {
            // The config holds a colour resource id, which is resolved to a colour value here.
            center.setTextColor(ContextCompat.getColor(getContext(), config.getCenterTextColor()));
        }
        if (config.getTitleBarBgColor() != 0) {
            // The id goes in as a background resource, so a drawable works as well as a colour.
            setBackgroundResource(config.getTitleBarBgColor());
        }
        if (config.getBlackImg() != 0) {
            setLeftImage(config.getBlackImg());
        }
    }

    public void setLeftImage(int resId) {
        ((ImageView) findViewById(R.id.lc_left_back)).setImageResource(resId);
    }

    public void setCenterTitle(String title) {
        ((TextView) findViewById(R.id.lc_center_title)).setText(title);
    }

    public void setRightTitle(String title) {
        ((TextView) findViewById(R.id.lc_right_title)).setText(title);
    }

    public void setRightTitleListener(View.OnClickListener listener) {
        findViewById(R.id.lc_right_title).setOnClickListener(listener);
    }
}
