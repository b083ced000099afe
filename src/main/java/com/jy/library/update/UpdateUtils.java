/*
 * Shows confirmation dialogs for two kinds of update: an app update, which hands the download to
 * UpdateAppService, and a database update. The database path runs noticUpdateDB, then doUpdateDb,
 * then BinaryUpdatable callbacks that drive a progress dialog, unpack the downloaded archive and
 * notify OnDBUpdateListener. doUpdateDb creates a Handler, so it must be called on a thread with a
 * Looper. Dialog changes are posted to that thread, whichever thread the callbacks arrive on.
 */
package com.jy.library.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.jy.library.R;
import com.jy.library.util.ZipUtil;

import java.io.File;

/**
 * 升级工具类
 */
public class UpdateUtils {

	/**
	 * 升级提示框
	 * 
	 * @param context
	 * @param appName
	 * @param apkUrl
	 * @param icon
	 */
	public static void noticUpdateApk(final Context context,
			final String appName, final String apkUrl, final int icon) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.update_dialog_title)
				.setMessage(R.string.update_dialog_message)
				.setPositiveButton(R.string.update_dialog_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 取消
								dialog.dismiss();
								// 启动更新服务
								Intent updateinte = new Intent(context,
										UpdateAppService.class);
								// These extra keys ("url", "app_name", "icon") are the names the
								// service side must read to find the download and label it.
								updateinte.putExtra("url", apkUrl);
								updateinte.putExtra("app_name", appName);
								updateinte.putExtra("icon", icon);
								context.startService(updateinte);
							}
						}).setNegativeButton(R.string.update_dialog_cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();						
					}
				}).show();
	}

	/**
	 * 数据库更新提示
	 * 
	 * @param context
	 * @param localPath
	 * @param dbUrl
	 * @param listener
	 */
	public static void noticUpdateDB(final Context context,final String localPath,
			final String dbUrl,final OnDBUpdateListener listener) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.update_db_dialog_title)
				.setMessage(R.string.update_db_dialog_message)
				.setPositiveButton(R.string.update_dialog_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The update starts before this dialog closes, so its progress
								// dialog is already shown when the confirmation disappears.
								doUpdateDb(context,localPath,dbUrl,listener);
								dialog.dismiss();
							}
						}).setNegativeButton(R.string.update_dialog_cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();						
					}
				}).show();
	}
	

	/**
	 * 开始数据库更新
	 * @param context
	 * @param localPath
	 * @param db_path
	 */
	public static void doUpdateDb(final Context context,String localPath,String db_path,final OnDBUpdateListener listener){
		
		// Bound to the calling thread's Looper; every later dialog change is posted here so it
		// runs on that same thread.
		final Handler updateHandle = new Handler();
		final ProgressDialog dlProgressDialog = new ProgressDialog(context);
		dlProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dlProgressDialog.setTitle("下载中");
		dlProgressDialog.setMessage("开始下载……");
		dlProgressDialog.setCancelable(false);
		dlProgressDialog.show();
		
		// Plain string concatenation, so localPath needs its own leading separator, e.g.
		// "/databases/data.zip" appended to the app data directory.
		final BinaryUpdatable dbUpdatable = new BinaryUpdatable(context.getApplicationInfo().dataDir+localPath, db_path);
		
		dbUpdatable.update(new BinaryUpdatable.ProgressCallback(){
			
			@Override
			public void onStart() {
			}

			@Override
			public void onProgress(final long current, final long total) {
				updateHandle.post(new Runnable() {
					@Override
					public void run() {
						// The progress is a percentage, e.g. 512 of 2048 bytes gives 25. total
						// must be non-zero, because long division by zero throws.
						dlProgressDialog.setProgress((int)(current*100/total));						
					}
				});
			}

			@Override
			public void onFinish() {
				try {
					// The archive is unpacked, deleted, and only then reported to the listener.
					// Any exception stops that chain, so the listener is not called, but the
					// dialog is still dismissed below. The listener runs on the callback's thread,
					// not through the Handler.
					ZipUtil.decompress(dbUpdatable.getLocalPath());
					new File(dbUpdatable.getLocalPath()).delete(); //删除压缩包
					listener.onDbUpdateFinish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				updateHandle.post(new Runnable() {
					@Override
					public void run() {
						dlProgressDialog.dismiss();						
					}
				});
			}

			@Override
			public void onError(Exception e) {
				// On error the dialog only closes; the listener is not told.
				updateHandle.post(new Runnable() {
					@Override
					public void run() {
						dlProgressDialog.dismiss();
					}
				});
			}
		});
		
	}
	
	/*--------------------------- 定义接口 ---------------------------*/
	
	/**
	 * 数据库更新完成监听
	 *
	 */
	public interface OnDBUpdateListener{
		public void onDbUpdateFinish();
	}
	
}
