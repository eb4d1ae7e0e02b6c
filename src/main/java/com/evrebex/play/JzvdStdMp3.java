package com.evrebex.play;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The audio player of JYPlayerMp3Activity (a_playermp3). Audio has no picture to uncover, so the
 * controls stay on screen instead of fading out after a few seconds.
 */
public class JzvdStdMp3 extends JzvdStd {

    public JzvdStdMp3(Context context) {
        super(context);
    }

    public JzvdStdMp3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void dissmissControlView() {
    }
}
