/*
 * Collects a user name and password, validates them locally, and sends the login through
 * HttpRequest, whose result comes back on mHandler. A successful login, or a successful
 * registration started from here, ends the screen with RESULT_OK and the original intent; the
 * top-left button ends it with RESULT_CANCELED. Layout and top bar come from BaseActivity through
 * the initView, loadData and button hooks overridden here. The screen also closes itself on resume
 * whenever a "uid" is already stored in preferences.
 */
package com.jalterel.yoyo.custom.dota.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterel.yoyo.custom.dota.AppConfig;
import com.jalterel.yoyo.custom.dota.HttpConfig;
import com.jalterel.yoyo.custom.dota.HttpRequest;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.utils.PreferencesUtils;
import com.jy.library.util.StringUtils;

import java.io.UnsupportedEncodingException;

public class LoginWinActivity extends BaseActivity implements
		View.OnClickListener {
	
	private Button sub, reg;
	private EditText edUname, edPwd;
	private String uname, pwd;
	private View mContentView;
	private Dialog requestingDialog;

	/**
	 * Gets the outcome of getLogin; both branches close the requesting dialog that onClick opened.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpConfig.OF_LOGIN_SUCCESS:
				hideRequestingDialog();
				Toast.makeText(LoginWinActivity.this,
						R.string.string_login_success, Toast.LENGTH_SHORT)
						.show();
				setResult(RESULT_OK, getIntent());
				finish();
				break;

			case HttpConfig.OF_LOGIN_FAILURE:
				hideRequestingDialog();
				try {
					String string = (String) msg.obj;
					// A failure toast appears only when the server sent a non-empty message; any
					// error while reading it is swallowed.
					if (!StringUtils.isEmpty(string)) {
						Toast.makeText(LoginWinActivity.this, string,
								1500).show();
					}

				} catch (Exception e) {
				}

				break;

			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// An already stored uid means a login already happened, so the screen closes instead of
		// asking again.
		if (!TextUtils.isEmpty(PreferencesUtils.getString(this,
				"uid")))
			finish();
		super.onResume();
	}

	/**
	 * Built once and reused; it cannot be dismissed by back or an outside touch, so it stays up
	 * until mHandler closes it.
	 */
	private void showRequestingDialog() {
		if (requestingDialog == null) {
			requestingDialog = new Dialog(this, R.style.dialogTheme);
			requestingDialog.setCancelable(false);
			requestingDialog.setCanceledOnTouchOutside(false);
			View contentView = View.inflate(this, R.layout.dialog_progress,
					null);
			TextView showText = (TextView) contentView
					.findViewById(R.id.of_dialog_tv_tips);
			showText.setText(R.string.waiting_fot_login);
			requestingDialog.setContentView(contentView);

		}
		requestingDialog.show();
	}

	private void hideRequestingDialog() {
		if (requestingDialog != null) {
			requestingDialog.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.of_login_win_btn_sub:
			// Prefixing "" turns the Editable into a String that is never null.
			uname = "" + edUname.getText();
			pwd = "" + edPwd.getText();
			if (StringUtils.isChars(uname)) {
				// Accepts names of 2 to 12 characters, and only after the StringUtils.isChars
				// check has passed.
				if (uname.length() < 2 || uname.length() > 12) {
					Toast.makeText(LoginWinActivity.this,
							R.string.input_limit_4_12_, Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// A request is sent only for a password of 4 to 15 characters; the dialog is shown
				// after the call returns without an exception.
				if (pwd.length() >= 4 && pwd.length() < 16) {
					try {
						HttpRequest.getInstance().getLogin(this, mHandler,
								uname, pwd);
						showRequestingDialog();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(LoginWinActivity.this,
						R.string.input_code_limited, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.of_login_win_btn_reg:
			Intent intentReg = new Intent(this, RegisterActivity.class);
			startActivityForResult(intentReg, AppConfig.REQUEST_CODE_LOGIN_TO_REGISTER);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A completed registration counts as logged in, so this screen passes RESULT_OK on to its
		// own caller.
		if (requestCode == AppConfig.REQUEST_CODE_LOGIN_TO_REGISTER && resultCode == RESULT_OK) {
			setResult(RESULT_OK, getIntent());
			finish();
		}
	}

	/**
	 * mLeftBtn and mCenterText are top bar views held by BaseActivity.
	 */
	public void initTopView() {
		mLeftBtn.setVisibility(View.VISIBLE);
		mCenterText.setText("登录");
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		// The content view is inflated and attached here, so the find calls below search that
		// inflated view rather than the activity window.
		showContentView();
		initTopView();
		View mContentView = inflater.inflate(R.layout.part_content_activity_login,
				null);
		addToContentView(mContentView);
		sub = (Button) mContentView.findViewById(R.id.of_login_win_btn_sub);
		reg = (Button) mContentView.findViewById(R.id.of_login_win_btn_reg);
		sub.setOnClickListener(this);
		reg.setOnClickListener(this);
		edUname = (EditText) mContentView
				.findViewById(R.id.of_login_win_et_uname);
		edPwd = (EditText) mContentView.findViewById(R.id.of_login_win_et_pwd);
	}

	@Override
	protected void onLeftBtnClick() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onRightBtnClick() {
		
	}

}
