/*
 * Prompts the user to open Wi-Fi settings and finishes the hosting activity however the prompt
 * ends. showAlertDialog prepares a Looper on the calling thread, shows the dialog and blocks in
 * the loop until dismissal quits it. On a thread that already has a Looper, prepare throws and the
 * catch shows the dialog without blocking. The positive button opens Wi-Fi settings, the negative
 * button just finishes, and the dismiss listener finishes and quits the saved Looper.
 */
package com.garsavel.engine.platsign;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import com.garsavel.launcher.R;

public class WIFI_Listener implements DialogInterface.OnClickListener {
	private final int REQUEST = 5;
	private final String PACKAGE = "com.android.settings";
	private final String NAME_XHDPI = ".Settings$WifiSettingsActivity";
	private final String NAME_DEFULT = ".WirelessSettings";
	Activity context = null;
	/**
	 * Set by showAlertDialog so the dismiss listener can end the nested loop; it stays null when
	 * prepare fails.
	 */
	Looper looper = null;

	public WIFI_Listener(Activity context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Intent i = new Intent();
			ComponentName com = new ComponentName(PACKAGE, PACKAGE + NAME_XHDPI);
			i.setClassName(PACKAGE, com.getClassName());

			try {
				((MainActivity)context).startActivityForResult(i, REQUEST);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void show() {
		Resources res = context.getResources();
		new AlertDialog.Builder(context)
				.setTitle(res.getString(R.string.notify))
				.setMessage(res.getString(R.string.to_setting))
				// 提示消息
				.setPositiveButton(res.getString(R.string.wifi_set),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								context.startActivity(new Intent(
										android.provider.Settings.ACTION_WIFI_SETTINGS));
								context.finish();
							}
						})
				.setOnDismissListener(new DialogInterface.OnDismissListener(){

				 @Override
				public void onDismiss(DialogInterface dialog) {
					 context.finish();
					 if (looper != null) {
						 looper.quit();
					 }
				}})
				.setNegativeButton(res.getString(R.string.wifi_exit), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.finish();
						
					}
					
				}).show();
	}

	public void showAlertDialog() {
		try {
			Looper.prepare();
			looper = Looper.myLooper();
			show();
			// loop blocks this thread until the dialog's dismissal quits its Looper.
			Looper.loop();
		} catch (Exception e) {
			e.printStackTrace();
			show();
		}
	}
}
