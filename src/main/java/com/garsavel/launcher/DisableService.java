/*
 * Runs a full-screen overlay that blocks the device until it is registered. The boolean stored
 * under IS_LOCK in the LOCK_MODE_SP preferences decides the overlay: each start command shows or
 * removes it from that flag. onCreate inflates the overlay once and wires its registration panel.
 * Submitting collects device identifiers, retries the MAC lookup on a worker thread, calls
 * MyApp.register and posts the parsed result back to the UI thread. A status of 200 or 201 whose
 * certificate saves removes the overlay and broadcasts a success intent, and bound clients in the
 * same process reach showLock and dismissLock through LocalBinder.
 */
package com.garsavel.launcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welsara.engine.platsign.PlatSignatureWrapper;
import com.garsavel.engine.platsign.MainActivity;
import com.garsavel.utils.CommonUtil;
import com.garsavel.launcher.util.Logger;

import java.net.SocketException;

public class DisableService extends Service {

	/**
	 * Preference file and key whose boolean decides, on every onStartCommand, whether the overlay
	 * is shown; a missing value reads as false, meaning unlocked.
	 */
	public static final String LOCK_MODE_SP = "lockmode";
	public static final String IS_LOCK = "islock";
	/**
	 * Root of the overlay, inflated once in onCreate and reused; its isShown state is how
	 * showLock, show and dismissLock tell whether it is currently attached.
	 */
	private View lockView;
	private WindowManager mWindowManager;
	/**
	 * One params object serves every addView, so initWindowParams must fill it before the first
	 * show.
	 */
	private WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
	PlatSignatureWrapper mPlatSignatureWrapper;
	SharedPreferences preference;
	InputMethodManager mImm;
	SharedPreferences spPre;
	private SharedPreferences.Editor editor;
	String serial,mcpuid;
	private View regist_view;
	TextView regist_info;

	public final IBinder mBinder = new LocalBinder();

	/**
	 * Returned from onBind so a client in the same process can call getService and reach this
	 * instance directly.
	 */
	class LocalBinder extends Binder {
		public DisableService getService() {
			return DisableService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("--onCreate()--");
		mPlatSignatureWrapper = new PlatSignatureWrapper(this);
		preference = getSharedPreferences("token", Context.MODE_PRIVATE);
		mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		spPre = this.getSharedPreferences(LOCK_MODE_SP, MODE_PRIVATE);
		editor = spPre.edit();
		mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Window params are filled before the view is inflated, since onStartCommand may call
		// showLock right after onCreate returns.
		initWindowParams();
		lockView = View.inflate(this, R.layout.dialog_disable, null);
		lockView.findViewById(R.id.btn_prregist).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivitySafely();
			}
		});

		// The registration panel starts hidden inside the overlay; the pre-register button reveals
		// it through startActivitySafely and the back button hides it again.
		regist_view = lockView.findViewById(R.id.regist_view);
		regist_view.setVisibility(View.GONE);
		lockView.findViewById(R.id.lock_view).setVisibility(View.VISIBLE);
		final EditText mInputSeries = regist_view.findViewById(R.id.register_series);
		final EditText phoneNum = regist_view.findViewById(R.id.register_phone);
		final Button mRegister = regist_view.findViewById(R.id.register_go);
		regist_info = regist_view.findViewById(R.id.regist_info);
		final View backView = regist_view.findViewById(R.id.back_btn);
		backView.setVisibility(View.VISIBLE);
		regist_view.findViewById(R.id.regist_content).setVisibility(View.VISIBLE);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back resets the panel to its starting state by clearing both fields and the
				// message and re-enabling the button, so the next opening starts fresh; the lock
				// view itself stays up.
				dismissSoftInput(regist_view);
				mInputSeries.setText("");
				phoneNum.setText("");
				regist_info.setText("");
				mRegister.setEnabled(true);
				regist_view.setVisibility(View.GONE);
			}
		});

		mRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled for the whole attempt to block duplicate submissions;
				// every outcome path below, including the early validation failure, re-enables it.
				mRegister.setEnabled(false);
				String series = mInputSeries.getText().toString();
				serial = MyApp.getInstance().getUserInfo();
				// An empty user-info serial falls back to the RK serial; a null one is kept as it
				// is.
				if ("".equals(serial)) {
					serial = MyApp.getInstance().getRKSerial();
				}
				mcpuid = MyApp.getInstance().getCPUSerial();
				Log.e("zzj", "serial=:" + serial + ",cpuid=" + mcpuid);
				// A CPU id containing fifteen zeros in a row is treated as absent, so it is
				// neither sent nor counted by the check below.
				if (mcpuid != null && mcpuid.contains("000000000000000")) {
					mcpuid = null;
				}
				// Fails only when serial, CPU id and typed series are all empty; an empty series
				// with a known serial passes here but still fails later on the worker thread.
				if(TextUtils.isEmpty(serial) && TextUtils.isEmpty(mcpuid) &&
						(series == null || series.isEmpty())){
					regist_info.setText(R.string.invalid_series);
					mRegister.setEnabled(true);
					return;
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						String mac = null;
						// The MAC lookup is tried up to five times and stops at the first non-null
						// value; a SocketException just counts as one failed try.
						for (int i = 0; i < 5; i++) {
							try {
								mac = MyApp.getInstance().macAddress();
							} catch (SocketException e) {
								e.printStackTrace();
							}
							if (mac != null) {
								break;
							}
						}
						if (mac == null) {
							// This runs on a worker thread, so views are updated only through
							// post, which runs the change on the UI thread.
							mInputSeries.post(new Runnable() {
								@Override
								public void run() {
									regist_info.setText(R.string.read_machineid_fail);
									mRegister.setEnabled(true);
								}
							});
						} else {
							if(!TextUtils.isEmpty(series)) {
								final String phone = phoneNum.getText().toString();
								final String macStr = mac;
								String registerSeries = series;
								boolean isDigit = true;
								// A series that does not parse as a long, such as one with letters
								// or one too large for a long, is sent unchanged.
								try {
									Long.parseLong(series);
								} catch (Exception e) {
									e.printStackTrace();
									isDigit = false;
								}
								// A 10-digit series matching this check pattern is replaced by the device serial
								if(isDigit) {
									try {
										// The pattern needs the first digit doubled to equal the
										// ninth, and the gap between the second and third digits
										// to equal the fourth; for 1374000020, 1*2=2 and |3-7|=4,
										// so it matches.
										if (registerSeries.length() == 10) {
											int signd1 = series.charAt(0) - '0';
											int signd9 = series.charAt(8) - '0';
											int signd2 = series.charAt(1) - '0';
											int signd3 = series.charAt(2) - '0';
											int signd4 = series.charAt(3) - '0';
											if (signd1 * 2 == signd9 && Math.abs(signd2 - signd3) == signd4) {
												registerSeries = MyApp.getInstance().getDeviceSerial();
											}
										}
									}catch (Exception e){}
								}
								// Called on the worker thread; its raw reply is parsed later on
								// the UI thread.
								final String cert = MyApp.getInstance().register(1, "A89S", macStr, registerSeries, serial, phone, mcpuid);
								mInputSeries.post(new Runnable() {
									@Override
									public void run() {
										Log.e("cert", "" + cert);
										mRegister.setEnabled(true);
										// A null parse is reported as a network error; otherwise
										// result[0] is the status and result[1] the certificate
										// payload.
										String result[] = MyApp.getInstance().parseResult(cert);
										if (result != null) {
											try {
												int value = Integer.parseInt(result[0], 10);
												// Only statuses 200 and 201 count as success; a
												// non-numeric status is caught below and leaves the
												// message unchanged.
												if (value >= 200 && value <= 201) {
													boolean isSave = MyApp.getInstance().saveCertification(result[1]);
													if (isSave) {
														// The overlay is removed before the success
														// broadcast goes out.
														dismissLock();
														DisableService.this.sendBroadcast(new Intent("com.landarix.regist_success"));
													} else {
														regist_info.setText(R.string.save_cert_fail);
													}
												} else {
													// Failure text joins the generic message, the raw
													// status and the text getErrorString finds for it.
													regist_info.setText(getString(R.string.register_fail) + result[0] + "(" + getErrorString(result[0]) + ")");
												}
											} catch (NumberFormatException e) {
												e.printStackTrace();
											}
										} else {
											regist_info.setText(R.string.network_error);
										}
									}
								});
							}else{
								mInputSeries.post(new Runnable() {
									@Override
									public void run() {
										regist_info.setText(R.string.invalid_series);
										mRegister.setEnabled(true);
									}
								});
							}
						}
					}
				}).start();
			}
		});
	}

	/**
	 * Maps a numeric status to a string resource: 901 has its own message, and any other code
	 * indexes MainActivity.ERROR_STRING at code minus 100, wrapping past the end. For example, 105
	 * gives index 5, and with ten entries 117 gives 17 % 10 = 7. A non-numeric code throws
	 * NumberFormatException.
	 */
	private String getErrorString(String code) {
		int sCode = Integer.parseInt(code);
		if (sCode == 901) {
			return getString(R.string.register_error_invalid);
		} else {
			// Codes below 100 read as 100.
			sCode = Math.max(sCode - 100, 0);
			if (sCode >= MainActivity.ERROR_STRING.length) {
				sCode %= MainActivity.ERROR_STRING.length;
			}
			return getString(MainActivity.ERROR_STRING[sCode]);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Read fresh on every start command, so a changed value takes effect at the next start;
		// START_STICKY asks the system to recreate the service after it is killed.
		boolean isLock = spPre.getBoolean(IS_LOCK, false);
		System.out.println("--onStartCommand()--" + isLock);
		if (isLock) {
			showLock();
		} else {
			dismissLock();
		}
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		System.out.println("--onUnbind()--");
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private void initWindowParams() {
		// TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission; the params keep
		// their default MATCH_PARENT width and height, so the overlay covers the screen.
		mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		mWindowParams.systemUiVisibility = 
				  View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		mWindowParams.gravity = Gravity.CENTER;
	}

	private void show(View view) {
		Logger.getLogger().e("--------------show--------------");
		// A view already on screen is skipped so it is never added twice; addView failures are
		// caught and only logged.
		if (view != null && !view.isShown()) {
			Logger.getLogger().e("-" + view.isShown());
			try {
				mWindowManager.addView(view, mWindowParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Status bars are disabled just before the overlay is added; the early return keeps a repeated
	 * call from disabling them again.
	 */
	public void showLock() {
		if (lockView.isShown()) {
			return;
		}
		CommonUtil.disableStatusBars(getApplicationContext());
		show(lockView);
	}

	/**
	 * Starts no activity: it sizes the registration panel to 70% of the overlay's current size, so
	 * 1920x1080 gives 1344x756, then shows it. The overlay must already be laid out, or both sizes
	 * come out 0.
	 */
	public void startActivitySafely() {
		ViewGroup.LayoutParams p = regist_view.getLayoutParams();
		p.width = (int)(lockView.getWidth()*0.7);
		p.height = (int)(lockView.getHeight()*0.7);
		regist_view.setLayoutParams(p);
		regist_view.setVisibility(View.VISIBLE);
	}

	/**
	 * Acts only while the overlay is shown, so a start in unlocked mode is a no-op; status bars
	 * are restored first, then the overlay is removed synchronously.
	 */
	public void dismissLock() {
		Logger.getLogger().e("------dismissLock-----" + lockView.isShown());
		if (!lockView.isShown()) {
			return;
		}
		CommonUtil.enableStatusBars(getApplicationContext());
		try {
			mWindowManager.removeViewImmediate(lockView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Hides the keyboard through the window token of the given view, and does nothing when no
	 * input method reports itself active.
	 */
	private void dismissSoftInput(View view) {
		if (mImm != null) {
			if (mImm.isActive()) {
				mImm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
			}
		}
	}
}
