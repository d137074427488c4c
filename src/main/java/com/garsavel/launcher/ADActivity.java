/*
 * Shows an image loaded from the "imgUrl" extra of the launching intent, then closes itself after
 * a countdown, when the tips text is tapped, or at once if Picasso fails to load the image. The
 * countdown starts only after the image loads: each handler message lowers count, updates the tip
 * text and schedules the next message one second later. onDestroy drops any pending tick, so no
 * tick can touch the finished activity.
 */
package com.garsavel.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ADActivity extends Activity {

    private int count = 6;
    private TextView textView;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            count--;
            // With count reset to 6, the first tick shows 5, the later ticks show 4 down to 0, and
            // the tick after that reaches -1 and finishes, about six seconds after the image
            // loaded.
            if (count < 0) {
                finish();
            } else {
                textView.setText(getString(R.string.tips_ad, count + ""));
                sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);
        ImageView imageView = (ImageView) findViewById(R.id.image);
        textView = (TextView) findViewById(R.id.tips);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        count = 6;
        Picasso.with(this).load(intent.getStringExtra("imgUrl")).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                // This resets count to 6 before the first tick, so the countdown always starts
                // from the full value.
                count = 6;
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onError() {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
