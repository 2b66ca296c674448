/*
 * Title-less, centered, wrap-sized dialog that shows the please-wait layout. The one-argument
 * constructor is always cancelable and also removes the dim behind the dialog and the window's
 * themed background. The two-argument constructor lets the caller choose cancelability and keeps
 * both the dim and the themed background.
 */
package com.symevia.kangbao.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.symevia.kangbao.R;

public class WaitDialog extends Dialog{
	public WaitDialog(Context context, boolean cancelable) {
		super(context,cancelable,(OnCancelListener) null);
		// 设置它的ContentView
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_please_wait);
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Width and height go into the attributes object and take effect only when setAttributes
		// is called below.
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);

	}
	public WaitDialog(Context context) {
		super(context,true,(OnCancelListener) null);
		// 设置它的ContentView
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_please_wait);
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Zero dim leaves the screen behind undarkened, and the empty ColorDrawable is
		// transparent, so only the layout itself is drawn.
		dialogWindow.setDimAmount(0);
		dialogWindow.setBackgroundDrawable(new ColorDrawable());
		dialogWindow.setAttributes(lp);

	}
}
