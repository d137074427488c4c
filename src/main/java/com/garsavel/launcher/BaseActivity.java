/*
 * Base activity that lets the window draw behind the status and navigation bars and starts a media
 * service on create. On Lollipop and later it lays content out full-screen under transparent bars.
 * On KitKat it uses the translucent-bar flags instead. Changes to UI visibility and decor focus
 * call restoreTransparentBars, and resume and window focus call it too, again 500 ms later.
 * onResume also passes this activity as the context of the app-wide bottom-button listener.
 */
package com.garsavel.launcher;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BaseActivity extends FragmentActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any setContentView call, so subclasses have to set their content only
		// after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = getWindow().getDecorView();

		// API 21 and later take this branch, API 19 and 20 take the KitKat branch, and older
		// versions leave the window unchanged.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			// Draw behind status bar and nav
			Window w = getWindow();
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			// setStatusBarColor and setNavigationBarColor take effect only while this flag is set,
			// which is why it is added before them.
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setStatusBarColor(android.graphics.Color.TRANSPARENT);
			w.setNavigationBarColor(android.graphics.Color.TRANSPARENT);
		}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		v.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				restoreTransparentBars();
			}
		});
		v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				restoreTransparentBars();
				
			}
		});
		// 启动媒体服务
		startMediaService();
	}
	
	/**
     * 用于存储500ms之后执行复原UI效果操作的Runnable的对象
     */
    private Runnable restoreImmersiveModeRunnable = new Runnable() {
        @Override
        public void run() {
            restoreTransparentBars();
        }
    };
    
    /**
     * 用于延迟执行复原UI效果操作的Handler
     */
    private Handler mRestoreImmersiveModeHandler = new Handler();

	private void startMediaService() {
		Intent mediaIntent = new Intent();
		// Explicit class name, so this always starts that service component inside
		// com.garsavel.launcher.
		mediaIntent.setClassName("com.garsavel.launcher", "com.garsavel.system.mediaserver.JhtMediaService");
		// This runs on every onCreate. If the service is already running, startService hands it
		// another start request rather than creating a second instance.
		startService(mediaIntent);
	}

	private void restoreTransparentBars() {
	}

    @Override
    public void onResume() {
        restoreTranslucentBarsDelayed();

        MyApp.getInstance().mBottomBtnOnClickListener.setContext(this);

        super.onResume();

    }


    
    /**
     * Restores the bars now and again after a 500ms delay.
     * Called in onResume and onWindowFocusChanged.
     */
    public void restoreTranslucentBarsDelayed() {
        restoreTransparentBars();
        // Each call posts its own delayed run, so several focus changes close together queue
        // several delayed restores.
        mRestoreImmersiveModeHandler.postDelayed(restoreImmersiveModeRunnable, 500L);
    }

    private Intent intent;



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        restoreTranslucentBarsDelayed();
    }

    public void initInfoView() {

    }
}
