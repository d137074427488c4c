/*
 * Shows a tab page with a video player that starts when the page is resumed or becomes the visible
 * tab, and pauses or releases when it is hidden, paused or stopped. playVideo picks the source: a
 * local file on external storage first, then a URL cached in shared preferences, then the server
 * through getVideo. getVideo stores the returned URL and messages the handler, which starts
 * playback. The mute flag, flipped by either of two icons, sets both the visible icon and the
 * player's mute state through updateVoice.
 */
package com.garsavel.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garsavel.constant.Constant;
import com.garsavel.launcher.view.XdfVideoPlayer;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class MyFragmentDc extends BaseFragment {

    private static final String TAG = "XdfFragment";
    private static final String SP_VOICE = "voice";

    private XdfVideoPlayer player;
    private ImageView ivVoice;

    private ImageView ivMute;

    private boolean isMute;

    private String grade;
    /**
     * Last video URL, from preferences or the server; written on the network callback thread and
     * read when the handler message is processed.
     */
    String mp4Url;

    /**
     * Assigned in playVideo just before getVideo can be called, which matters because getVideo's
     * callback reads it without a null check.
     */
    SharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflatePage(inflater, container, R.layout.fg_content_dc);
        initView(view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // playVideo returns early unless this page is the visible tab, so resuming a hidden tab
        // starts nothing.
        playVideo();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause: ");
        stopVideo();
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop: ");
        // Stopping always releases, unlike onPause, so a stopped page holds no player resources.
        releaseVideo();
        super.onStop();
    }

    /**
     * 监听当前Fragment是否显示给用户Tab
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint: isVisibleToUser=" + isVisibleToUser);
        // This can arrive before onCreateView; playVideo and stopVideo both return while player is
        // still null.
        if (isVisibleToUser) {
            playVideo();
        } else {
            stopVideo();
        }
    }

    private void initView(View view) {
        player = (XdfVideoPlayer) view.findViewById(R.id.video_player);
        ivVoice = (ImageView) view.findViewById(R.id.iv_voice);
        ivMute = (ImageView) view.findViewById(R.id.iv_voice_mute);

        player.changeBackground(R.drawable.video_dcdjt);
        // Starts muted; updateVoice must run after player is assigned because it calls
        // player.setMute.
        isMute = true;
        updateVoice();

        // Both icons flip the same flag, and only one is shown at a time, so tapping the visible
        // icon swaps it for the other.
        ivVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMute = !isMute;
                updateVoice();
            }
        });

        ivMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMute = !isMute;
                updateVoice();
            }
        });
    }

    private void playVideo() {
        if (!getUserVisibleHint()) return;
        if (player == null) return;
        // A player paused by stopVideo resumes where it stopped instead of reloading its source.
        if (player.getCurrentState() == XdfVideoPlayer.CURRENT_STATE_PAUSE) {
            player.resume();
        } else {
            // Prefer the local video, then the cached URL, then fetch the URL from the server
            String video_path = Environment.getExternalStorageDirectory() + "/ansystem/新东方/dcdjt.mp4";
            String video_path1 = "";
            // If the first path exists, video_path1 ends up equal to it; otherwise the second path
            // is tried.
            if (!new File(video_path).exists()) {
                video_path1 = Environment.getExternalStorageDirectory() + "/ansystem/xdf/dcdjt.mp4";
            } else {
                video_path1 = Environment.getExternalStorageDirectory() + "/ansystem/新东方/dcdjt.mp4";
            }
            // With neither file present, a non-empty token is required; without one nothing plays.
            if (!new File(video_path1).exists()) {
                sharedPreferences = getActivity().getSharedPreferences("preference", Context.MODE_PRIVATE);
                if (TextUtils.isEmpty(sharedPreferences.getString("token", ""))) {
                    return;
                } else if (!TextUtils.isEmpty(sharedPreferences.getString("dcdjt_videoUrl", ""))) {
                    mp4Url = sharedPreferences.getString("dcdjt_videoUrl", "");
                    if (!TextUtils.isEmpty(mp4Url)) {
                        player.start(mp4Url);
                    }
                } else {
                    // The fetch is asynchronous, so playback only starts later through the
                    // handler.
                    getVideo(sharedPreferences.getString("token", ""));
                }
            } else {
                player.start(video_path1);
            }


        }
    }

    private void stopVideo() {
        if (player == null) return;
        // Only a playing video is paused, so it can be resumed; any other state, such as still
        // loading, is released.
        if (player.getCurrentState() == XdfVideoPlayer.CURRENT_STATE_PLAYING) {
            player.pause();
        } else {
            player.release(); // 释放资源
        }
    }

    private void releaseVideo() {
        if (player == null) return;
        player.release(); // 释放资源
    }

    private void updateVoice() {
        if (isMute) {
            ivVoice.setVisibility(View.GONE);
            ivMute.setVisibility(View.VISIBLE);
        } else {
            ivVoice.setVisibility(View.VISIBLE);
            ivMute.setVisibility(View.GONE);
        }
        player.setMute(isMute);
    }

    private void getVideo(String token) {
        try {
            // GET request carrying the stored token as a header.
            String url = Constant.PLATFORM_URL_HEADER + "/api/recommend/word/list";
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().addHeader("token", token).url(url).get().build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("zsj", "sendPost onFailure=" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {

                    try {
                        // Success is the string "0" in code; the URL is read from data.mp4Url, and
                        // a missing key throws into the catch below.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if ("0".equals(jsonObject.getString("code"))) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            mp4Url = data.getString("mp4Url");
                            // The URL is saved and playback triggered only while a token is set
                            // and no URL is cached yet, so a cached URL is never overwritten.
                            if (!TextUtils.isEmpty(sharedPreferences.getString("token", ""))) {
                                if (TextUtils.isEmpty(sharedPreferences.getString("dcdjt_videoUrl", ""))) {
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("dcdjt_videoUrl", mp4Url);
                                    editor.commit();
                                    // This callback runs off the main thread, so playback is
                                    // posted to the handler rather than started here.
                                    handler.sendEmptyMessage(0);
                                }
                            }

                        }
                    } catch (Exception e) {
                        // Any parse or I/O error is swallowed; nothing plays until playVideo runs
                        // again.
                        e.getMessage();
                    }
                }

            });

        } catch (Exception e) {
            e.getMessage();
        }


    }

    /**
     * A no-argument Handler is bound to the looper of the thread that creates the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message starts the last fetched URL if it is non-empty and the page is shown;
            // a hidden or stopped page plays the stored URL when it is shown again.
            if (!TextUtils.isEmpty(mp4Url) && getUserVisibleHint() && isResumed()) {
                player.start(mp4Url);
            }
        }
    };
}
