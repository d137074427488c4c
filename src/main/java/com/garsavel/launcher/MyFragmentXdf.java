/*
 * Shows a page with a looping strip of five book covers and a video played from a fixed file on
 * external storage, with a switch that mutes or unmutes it. The mute choice is read from shared
 * preferences when the view is built and saved again on each toggle, so it carries over between
 * visits. Playback follows both the fragment lifecycle and the pager visibility hint: becoming
 * visible or resuming starts or resumes the video, hiding or pausing pauses it or releases it, and
 * stopping always releases it.
 */
package com.garsavel.launcher;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.garsavel.launcher.util.SharedPreferencesUtil;
import com.garsavel.launcher.view.AutoPollRecyclerView;
import com.garsavel.launcher.view.XdfVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class MyFragmentXdf extends BaseFragment {

    /**
     * Horizontal list that scrolls on its own once start() is called in addBookData.
     */
    private AutoPollRecyclerView recyclerView;

    /**
     * Null until onCreateView runs, which is why every playback helper checks it first.
     */
    private XdfVideoPlayer player;
    private Switch voiceSwitch;
    /**
     * True means muted. It is the inverse of the switch, which is checked when sound is on.
     */
    private boolean isMute;
    /**
     * Preference key under which isMute is stored. A missing value reads as false, so sound is on
     * by default.
     */
    private static final String SP_VOICE = "voice";

    private static final String TAG = "XdfFragment";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.inflatePage(inflater, container, R.layout.fragment_xdf);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // The visibility hint is checked inside playVideo, so resuming while the page is off
        // screen does not start playback.
        playVideo();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause: ");
        // Pauses when playing so onResume can continue from the same spot, and releases the player
        // in any other state.
        stopVideo();
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop: ");
        // Releases unconditionally, so the next playVideo falls into the start-from-file branch
        // unless the player reports the pause state.
        releaseVideo();
        super.onStop();
    }

    /**
     * 监听用户页面展示
     *
     * @param isVisibleToUser isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The pager can call this before onCreateView, and the null checks in playVideo and
        // stopVideo cover that case.
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint: isVisibleToUser=" + isVisibleToUser);
        if (isVisibleToUser) {
            playVideo();
        } else {
            stopVideo();
        }
    }

    private void initView(View view) {
        voiceSwitch = view.findViewById(R.id.iv_voice);
        player = view.findViewById(R.id.video_player);
        // player must already be assigned here, because updateVoice passes the mute flag straight
        // to it.
        isMute = SharedPreferencesUtil.getBoolean(requireContext(), SP_VOICE, false);
        // Switch shows the opposite of the stored flag: stored true (muted) leaves the switch
        // unchecked.
        voiceSwitch.setChecked(!isMute);
        updateVoice();
        recyclerView = (AutoPollRecyclerView) view.findViewById(R.id.rcv_book);
        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isMute = false;
                } else {
                    isMute = true;
                }
                /* 存储声音设置，来保持关闭、开启的状态 */
                SharedPreferencesUtil.setBoolean(requireContext(), SP_VOICE, isMute);
                updateVoice();
            }
        });
        // Runs after the views are bound, because it configures recyclerView.
        addBookData();
    }

    private void addBookData() {
        List<BookBean> bookListData = new ArrayList<>();
        BookBean bean1 = new BookBean(R.drawable.xdfzq_sb1, 23151, "西游记");
        BookBean bean2 = new BookBean(R.drawable.xdfzq_sb2, 23127, "居里夫人传");
        BookBean bean3 = new BookBean(R.drawable.xdfzq_sb3, 23120, "安徒生童话选（拼音版或绘本）");
        BookBean bean4 = new BookBean(R.drawable.xdfzq_sb4, 23154, "鲁滨逊漂流记");
        BookBean bean5 = new BookBean(R.drawable.xdfzq_sb5, 23146, "福尔摩斯探案集");
        bookListData.add(bean1);
        bookListData.add(bean2);
        bookListData.add(bean3);
        bookListData.add(bean4);
        bookListData.add(bean5);
        AutoPollAdapter adapter = new AutoPollAdapter(requireContext(), bookListData);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.HORIZONTAL));
        recyclerView.setAdapter(adapter);
        // Starts the automatic scrolling only after the adapter and layout manager are set.
        recyclerView.start();
    }

    private void playVideo() {
        // Playback is skipped while the page is not the visible one in the pager, even if onResume
        // fires.
        if (!getUserVisibleHint()) {
            return;
        }
        if (player == null) {
            return;
        }
        // 状态5为暂停，继续播放；否则重新开始播放
        if (player.getCurrentState() == XdfVideoPlayer.CURRENT_STATE_PAUSE) {
            player.resume();
        } else {
            // Fixed file path under the external storage root, so the video only plays if that
            // file exists on the device.
            String url = Environment.getExternalStorageDirectory()
                    + "/ansystem/新东方/xdf.mp4";
            player.start(url);
        }
    }

    /**
     * Pauses only from the playing state. Any other state, including already paused, releases the
     * player.
     */
    private void stopVideo() {
        if (player == null) {
            return;
        }
        // 状态2为播放中，暂停；否则释放
        if (player.getCurrentState() == XdfVideoPlayer.CURRENT_STATE_PLAYING) {
            player.pause();
        } else {
            player.release();
        }
    }

    /**
     * Unlike stopVideo, this ignores the current state and always releases.
     */
    private void releaseVideo() {
        if (player == null) {
            return;
        }
        player.release();
    }

    private void updateVoice() {
        player.setMute(isMute);
    }

}
