/*
 * Progress dialog with a message line, meant to be built through onCreateDialog, which sets the
 * theme and layout and finds the text view.
 */
package com.jalterel.yoyo.custom.dota.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.R;

/**
 * 带转圈和提示文字的进度对话框
 */
public class BaseProgressDialog extends Dialog {

	private TextView mTipsText;

	public BaseProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 创建对话框(未显示)
	 * 
	 * @param msg 提示文字
	 */
	public static BaseProgressDialog onCreateDialog(Context context, String msg) {
		BaseProgressDialog dialog = new BaseProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.dialog_progress);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(false);
		// Looked up only after setContentView, since before that the dialog has no views to
		// search.
		dialog.mTipsText = (TextView) dialog.findViewById(R.id.of_dialog_tv_tips);
		dialog.setMessage(msg);
		return dialog;
	}

	public void setMessage(String msg) {
		// A dialog made through the public constructor never sets mTipsText, so setMessage does
		// nothing there.
		if (mTipsText != null) {
			mTipsText.setText(msg);
		}
	}
}
