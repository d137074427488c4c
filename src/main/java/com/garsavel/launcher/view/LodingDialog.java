/*
 * Shows a transparent-themed dialog with the dialog_loding layout. It is sized to 80% of the
 * display width, dimmed lightly behind, and can be dismissed by the back key or by touching
 * outside it.
 */
package com.garsavel.launcher.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.garsavel.launcher.R;

public class LodingDialog extends Dialog {
	private ImageView iv_loding;
	
	
	
	public LodingDialog(Context context) {
		super(context, R.style.Theme_Transparent);
	} 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loding);
		Display defaultDisplay = getWindow().getWindowManager()
				.getDefaultDisplay();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Point size = new Point();
		defaultDisplay.getSize(size);
		// Truncated to int, so a display 1080 px wide gives a dialog 864 px wide.
		lp.width = (int) (size.x * 0.8);
		dialogWindow.setAttributes(lp);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		// 0.1 darkens what is behind the dialog by 10%, where 0 is no dimming and 1 is fully
		// black.
		getWindow().setDimAmount(0.1F);// 设置背景透明度
		initView();
	
	}

	private void initView() {
		
		
	}
	private void loadWebp(){
	
	}


	public interface OnConfirmClickListener {
		abstract void onClick();
	}

	private OnConfirmClickListener onConfirmClickListener;
	
	public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
		this.onConfirmClickListener = onConfirmClickListener;
	}

}
