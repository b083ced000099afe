/*
 * Dialog helpers for two kinds of update: an app update that passes the APK URL to
 * UpdateAppService, and a database update done in place. Each notice dialog starts its update only
 * when the user confirms. doUpdateDb shows a non-cancelable progress dialog and downloads a zip
 * through BinaryUpdatable into the databases directory. When the download finishes it unpacks the
 * zip under the application's zipFolderLock, deletes the zip, stores db_version and clears
 * mNeedUpdateDB. Dialog calls are posted through a Handler made on the calling thread, so they run
 * there whatever thread the callbacks come from.
 */
package com.jalterel.yoyo.custom.dota.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jy.library.update.BinaryUpdatable;
import com.jy.library.util.PreferencesUtils;
import com.jy.library.util.ZipUtil;

import java.io.File;

public class UpdateUtils {
	public static void noticUpdateApk(final Context context, final String apkUrl){
		new AlertDialog.Builder(context)
		.setTitle(R.string.update_dialog_title)
		.setMessage(R.string.update_dialog_message)
		.setPositiveButton(R.string.update_dialog_ok, new
			DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int
						which) {
					dialog.dismiss();
				    Intent updateIntent = new Intent(context, UpdateAppService.class);
					updateIntent.putExtra("url", apkUrl);
					context.startService(updateIntent);
				}
		}).
		setNegativeButton(R.string.update_dialog_cancel, new
			DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int
						which) {
					dialog.dismiss();
				}
		})
		.show();		
	}
	
	public static void noticUpdateDB(final Context context, final String dbUrl){
		new AlertDialog.Builder(context)
		.setTitle(R.string.update_db_dialog_title)
		.setMessage(R.string.update_db_dialog_message)
		.setPositiveButton(R.string.update_dialog_ok, new
			DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int
						which) {
					doUpdateDb(context,dbUrl);
					dialog.dismiss();
				}
		}).
		setNegativeButton(R.string.update_dialog_cancel, new
			DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int
						which) {
					dialog.dismiss();
				}
		})
		.show();
	}

	public static void doUpdateDb(final Context context, String db_path) {
		// Precondition: context must be an Activity whose application is a YoYoDotaApplication, or
		// this cast throws.
		final YoYoDotaApplication app = (YoYoDotaApplication)((Activity)context).getApplication();
		//用于在主线程更新进度
		final Handler updateHandle = new Handler();
		//显示进度条
		final ProgressDialog dlProgressDialog = new ProgressDialog(context);
		dlProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dlProgressDialog.setTitle("下载中");
		dlProgressDialog.setMessage("开始下载……");
		dlProgressDialog.setCancelable(false);
		dlProgressDialog.show();
		final BinaryUpdatable dbUpdatable = new BinaryUpdatable(context.getApplicationInfo().dataDir+"/databases/dota.zip", db_path);
		dbUpdatable.update(new BinaryUpdatable.ProgressCallback() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onProgress(final long current, final long total) {
				updateHandle.post(new Runnable() {
					public void run() {
						// Computed in long before narrowing, e.g. 512 of 2048 bytes gives 25.
						dlProgressDialog.setProgress((int)(current*100/total));
					}
				});
			}
			
			@Override
			public void onFinish() {
				try {
					// Unpacking and deleting the zip happen under the same lock the application
					// uses for its zip folder, so other holders of that lock never see a
					// half-extracted folder.
					synchronized (app.zipFolderLock) {
						ZipUtil.decompress(dbUpdatable.getLocalPath());
						new File(dbUpdatable.getLocalPath()).delete();
					}
					// 记下已装的数据库版本，下次启动不再提示
					context.getSharedPreferences(PreferencesUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putInt("db_version", app.mUpdateInfo.getDb_version()).commit();
					app.mNeedUpdateDB = false;
				} catch (Exception e) {
					// A failure is only printed; the version is not stored, mNeedUpdateDB keeps
					// its value, and the dialog below is still dismissed.
					e.printStackTrace();
				}
				updateHandle.post(new Runnable() {
					public void run() {
						dlProgressDialog.dismiss();
					}
				});
			}
			
			@Override
			public void onError(Exception e) {
				updateHandle.post(new Runnable() {
					public void run() {
						// Errors only close the dialog; the user sees no failure message.
						dlProgressDialog.dismiss();
					}
				});
			}
		});
	}
}
