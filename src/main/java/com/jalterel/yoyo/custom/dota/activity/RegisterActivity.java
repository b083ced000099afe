/*
 * Collects a user name, email, password and its confirmation, checks them on the device, and sends
 * a registration request whose outcome arrives later as a message on mHandler. initView builds the
 * form and wires the submit button to onClick. onClick validates the input, fires the request and
 * shows a blocking progress dialog. The handler hides that dialog and either finishes with
 * RESULT_OK or shows the server's error text, while the back button finishes with RESULT_CANCELED,
 * so the caller can tell a completed registration from an abandoned one.
 */
package com.jalterel.yoyo.custom.dota.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterel.yoyo.custom.dota.HttpConfig;
import com.jalterel.yoyo.custom.dota.HttpRequest;
import com.jalterel.yoyo.custom.dota.R;
import com.jy.library.util.L;
import com.jy.library.util.StringUtils;

import java.io.UnsupportedEncodingException;

/**
 * Registration screen. Input is checked locally, then HttpRequest.getRegister is called with
 * mHandler, and the result comes back as OF_REGISTER_SUCCESS or OF_REGISTER_FAILURE.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private String jump = "";
    private View mContentView;
    private String userName;
    private String email;
    private String password;
    private String registPwd;
    private String regip;

    private EditText edUserName, edEmail, edPwd,etRegistPwd;
    private Button btnSub;
    private Dialog requestingDialog;

    /**
     * Created with the no-argument Handler constructor while the activity is being built, so it
     * delivers on that thread's looper and can touch the dialog and toasts directly; the request
     * reports back only through the two message codes handled here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // registration succeeded
                case HttpConfig.OF_REGISTER_SUCCESS:
                    hideRequestingDialog();
                    Toast.makeText(RegisterActivity.this, R.string.regist_success, Toast.LENGTH_SHORT).show();
                    // The result is set before finish so the launching screen receives RESULT_OK
                    // in its result callback.
                    RegisterActivity.this.setResult(RESULT_OK);
                    RegisterActivity.this.finish();
                    break;
                // registration failed, obj carries the error text
                case HttpConfig.OF_REGISTER_FAILURE:
                    hideRequestingDialog();
                    try {
                        // The cast sits inside the try, so a non-String obj is ignored; a null or
                        // empty text also shows nothing, leaving only the dismissed dialog.
                        String error = (String) msg.obj;
                        if(!StringUtils.isEmpty(error)) {
                        	Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Built once and reused on later submits; it cannot be closed by back or by touches outside
     * it, so it stays up until the handler calls hideRequestingDialog.
     */
    private void showRequestingDialog() {
        if (requestingDialog == null) {
            requestingDialog = new Dialog(this, R.style.dialogTheme);
            requestingDialog.setCancelable(false);
            requestingDialog.setCanceledOnTouchOutside(false);
            View view = View.inflate(this, R.layout.dialog_progress, null);
            ((TextView) view.findViewById(R.id.of_dialog_tv_tips)).setText(getString(R.string.is_registering_pls_wait));
            requestingDialog.setContentView(view);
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
            case R.id.of_regist_btn_sub:
                // Concatenating with an empty string turns each Editable into a String snapshot of
                // the field.
                userName = ""+edUserName.getText();
                email = ""+edEmail.getText();
                password = ""+edPwd.getText();
                registPwd = ""+etRegistPwd.getText();
                	// Checks run in a fixed order and only the first failing one shows a toast:
                	// email format, allowed characters, name length, password length, then
                	// confirmation match.
                	if(StringUtils.isEmail(email)) {
                		if(StringUtils.isChars(userName)) {
                			// Accepts names of 3 to 15 characters inclusive, e.g. "abc" passes and
                			// "ab" fails.
                			if(userName.length()>=3&&userName.length()<=15) {
                				// The upper bound is exclusive: 6 to 15 characters pass, and a
                				// 16-character password fails.
                				if(password.length()>=6&&password.length()<16) {
                					if(password.equals(registPwd)) {
                						 regip = StringUtils.getLocalIp();
                						 L.d("log","log1:Request Param");
                		            	try {
											HttpRequest.getInstance().getRegister(mHandler, this, userName, password,
											        email, regip);
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
											// If the request cannot be encoded, break leaves the
											// switch before the progress dialog is shown, so the
											// screen does not wait on a reply.
											break;
										}
		                            	// Shown after the request call returns; it stays up until
		                            	// mHandler receives a success or failure message.
		                            	showRequestingDialog();
                					}else {
                						Toast.makeText(this, getString(R.string.not_equal_in_two_pw_inputs), Toast.LENGTH_SHORT).show();
                					}
                				}else {
                					Toast.makeText(this, getString(R.string.insert_pw_between_6_16), Toast.LENGTH_SHORT).show();
                				}
                			}else {
                				 Toast.makeText(this,  R.string.insert_name_between_6_12, Toast.LENGTH_SHORT).show();
                			}
	                       
                        }else {
                        	  Toast.makeText(this, getString(R.string.username_must_be_engl_num_or_chi), Toast.LENGTH_SHORT).show();
                        }
                	}else {
                        Toast.makeText(this, getString(R.string.insert_correct_email), Toast.LENGTH_SHORT).show();
                	}
            	break;
            default:
                break;

        }
    }

    public void initTopView() {
		mLeftBtn.setVisibility(View.VISIBLE);
		mCenterText.setText("注册");
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        showContentView();
        initTopView();
        mContentView = inflater.inflate(R.layout.part_content_activity_register, null);
        addToContentView(mContentView);
        btnSub = (Button) mContentView.findViewById(R.id.of_regist_btn_sub);
        edUserName = (EditText) mContentView.findViewById(R.id.of_regist_et_uname);
        edEmail = (EditText) mContentView.findViewById(R.id.of_regist_et_eml);
        edPwd = (EditText) mContentView.findViewById(R.id.of_regist_et_pwd);
        etRegistPwd = (EditText) mContentView.findViewById(R.id.of_regist_et_pwdConfirm);
        btnSub.setOnClickListener(this);
    }

    /**
     * when click right btn
     */
    @Override
    protected void onRightBtnClick() {

    }

    /**
     * when click left btn
     */
    @Override
    protected void onLeftBtnClick() {
        // The cancelled result tells the launching screen that no account was created.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void loadData() {
    }

}
