package com.garsavel.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The video view of the 新东方 pages: a cover picture, start/pause/resume/release and a mute switch.
 * States as its player: 2 = playing, 5 = paused.
 */
public class XdfVideoPlayer extends StandardGSYVideoPlayer {
    private final ImageView cover;

    public XdfVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void changeBackground(int drawableRes) {
        cover.setImageResource(drawableRes);
    }

    public void start(String url) {
        setUp(url, true, "");
        startPlayLogic();
    }

    public void pause() {
        onVideoPause();
    }

    public void resume() {
        onVideoResume();
    }

    public void setMute(boolean mute) {
        setNeedMute(mute);
    }
}
