/*
 * Shows a centered loading view in a dialog that neither the back key nor an outside touch can
 * close, styled with loading_dialog and drawn at 0.95 window alpha.
 */
package com.jalterel.yoyo.custom.dota.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalterel.yoyo.custom.dota.R;

public class LoadingDialog extends Dialog{
	public LoadingDialog(Context context) {
		// Only this constructor calls init, so the two-argument constructor yields a styled dialog
		// with no content view.
		this(context, R.style.loading_dialog);
		init(context);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
	
	private void init(Context context) {
		View contentView = getLayoutInflater().inflate(R.layout.dialog_loading, null);
		this.setContentView(contentView);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.CENTER;
		contentView.setLayoutParams(flp);
		
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
        lp.alpha = 0.95f;
        dialogWindow.setAttributes(lp);
         
        // The user cannot dismiss it, so the code that shows it must also call dismiss.
        setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

}
