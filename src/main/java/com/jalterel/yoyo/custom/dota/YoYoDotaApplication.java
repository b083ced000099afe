/*
 * Prepares app-wide state when the process starts: the image loader, a local broadcast manager,
 * push setup, and the bundled dota.db database. The database is opened at once if dota.db and the
 * heroicon folder already exist; otherwise a background task first extracts the dota.zip asset
 * into the databases folder. getmFinalDb blocks on that task if it has not finished, and on
 * success onPostExecute opens the database and broadcasts that unzipping is done. An update-info
 * request is sent at startup; its handler compares the installed app and database versions with
 * the server's and broadcasts when either is older.
 */
package com.jalterel.yoyo.custom.dota;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieSyncManager;

import cn.jpush.android.api.JPushInterface;

import com.jalterel.yoyo.custom.dota.bean.UpdateInfoBean;
import com.jalterel.yoyo.custom.dota.utils.DeviceUuidFactory;
import com.jy.library.db.FinalDb;
import com.jy.library.imageloader.cache.LRULimitedMemoryCache;
import com.jy.library.imageloader.cache.LruMemoryCache;
import com.jy.library.imageloader.cache.Md5FileNameGenerator;
import com.jy.library.imageloader.cache.MemoryCacheAware;
import com.jy.library.imageloader.cache.UnlimitedDiscCache;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.imageloader.core.ImageLoaderConfiguration;
import com.jy.library.imageloader.core.QueueProcessingType;
import com.jy.library.util.PreferencesUtils;
import com.jy.library.util.StorageUtils;
import com.jy.library.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

public class YoYoDotaApplication extends Application {


    /**
     * Set in onCreate, so getInstance returns null before the application is created.
     */
    private static YoYoDotaApplication instance = null;
    private DeviceUuidFactory mDeviceUuidFactory;

    private FinalDb mFinalDb;
    private LocalBroadcastManager mLbm;
    /**
     * The unzip task holds this lock for the whole extraction into the databases folder.
     */
    public Object zipFolderLock = new Object();
    public UpdateInfoBean mUpdateInfo;
    public boolean mNeedUpdateApk = false;
    public boolean mNeedUpdateDB = false;

    /**
     * True when both database files existed at startup, or after a successful unzip reaches
     * onPostExecute.
     */
    private boolean isUnzipFinish = false;
    private File cacheDir;
    /**
     * Stays empty until the update-info response arrives.
     */
    private String mVideoUrlFormat = "";
    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        mDeviceUuidFactory = new DeviceUuidFactory(getApplicationContext());
        CookieSyncManager.createInstance(this);
        initImageLoader(getApplicationContext());
        File dbFile = new File(getApplicationInfo().dataDir + "/databases/"  +"dota.db");
        File dbFileFolder = new File(getApplicationInfo().dataDir + "/databases/"  +"heroicon/");


        // Both must exist; if either is missing, the whole archive is extracted again.
        if(dbFile.exists()&&dbFileFolder.exists()){
            mFinalDb = FinalDb.create(getApplicationContext(), "dota.db", false);
            isUnzipFinish = true;
        }else{
            isUnzipFinish = false;
            // An AsyncTask instance can run only once, so this field task serves only this first
            // extraction.
            unzipDbTask.execute();
        }

        mLbm = LocalBroadcastManager.getInstance(this);
        // The reply comes back through mHandler, which was created on the main thread, so
        // handleMessage runs there.
        HttpRequest.getInstance().getUpdateInfo(mHandler);

        JPushInterface.setDebugMode(true); 	//设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush
    }


    public void initImageLoader(Context context) {

        cacheDir = StorageUtils.getCacheDirectory(this);
        // One eighth of the heap limit in bytes; for example, a 64 MB limit gives an 8 MB image
        // cache.
        int maxMemory=(int) (Runtime.getRuntime().maxMemory() / 8);
        MemoryCacheAware<String, Bitmap> myCache=null;
        if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.GINGERBREAD)
            myCache=new LruMemoryCache(maxMemory);
        else
            myCache=new LRULimitedMemoryCache(maxMemory);

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(3)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .memoryCache(myCache)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build("U9time/yoyo_dota/img_cache");

        // This must run before any ImageLoader call elsewhere in the app.
        ImageLoader.getInstance().init(config);


    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HttpConfig.GET_UPDATE_INFO_SUCCESS:
                    UpdateInfoBean mUpdateInfoBean = (UpdateInfoBean) msg.obj;
                    // This is stored on every successful reply, whether or not an update is
                    // needed.
                    mVideoUrlFormat = mUpdateInfoBean.getIos_video_matching_string();
                    // Versions are compared number by number, so 1.10.0 is newer than 1.9.0.
                    String[] apk = getResources().getString(R.string.apk_version).split("\\."), server = mUpdateInfoBean.getApk_version().split("\\.");
                    int diff = 0;
                    // The loop stops at the first part that differs, and a missing part counts as
                    // 0. For apk 1.9 and server 1.10, i=0 gives 1-1=0, then i=1 gives 9-10=-1.
                    for (int i = 0; diff == 0 && i < Math.max(apk.length, server.length); i++) {
                        diff = (i < apk.length ? Integer.parseInt(apk[i]) : 0) - (i < server.length ? Integer.parseInt(server[i]) : 0);
                    }
                    // Only a negative difference means the server version is newer. Equal
                    // versions, or an installed build newer than the server's, leave the flag
                    // unchanged.
                    if (diff < 0) {
                        mNeedUpdateApk = true;
                    }
                    // 已装的数据库版本：更新过则是记下的版本（UpdateUtils.doUpdateDb），否则是自带的
                    if(getSharedPreferences(PreferencesUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).getInt("db_version", getResources().getInteger(R.integer.db_version))<mUpdateInfoBean.getDb_version()){
                        mNeedUpdateDB = true;
                    }
                    // mUpdateInfo is set only when an update is needed, so otherwise it stays
                    // null. Only a finished database update sets mNeedUpdateDB back to false.
                    if (mNeedUpdateApk || mNeedUpdateDB) {
                        mUpdateInfo = mUpdateInfoBean;
                        mLbm.sendBroadcast(new Intent(AppConfig.ACTION_GET_UPDATE_INFO_DONE));
                    }
                    break;
                // Other message codes, such as a failed request, are ignored, so both flags keep
                // their values.
                default:

                    break;
            }
        }
    };

    /**
     * Extracts the same archive as the task below, but without taking zipFolderLock and without
     * reporting success or failure.
     */
    private void unzipDb() {

        try {
            InputStream is = getAssets().open("dota.zip");
            ZipInputStream in = new ZipInputStream(is);
            ZipUtil.decompress(new File(getApplicationInfo().dataDir
                    + "/databases/"), in);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On a first start this waits until the unzip task has written dota.db, then opens it, so
     * callers get the database as on a later start. It stays null only if the unzip failed.
     */
    public FinalDb getmFinalDb() {
        // After a failed unzip, isUnzipFinish stays false. Each later call therefore asks the task
        // again, gets false, and returns null.
        if (mFinalDb == null && !isUnzipFinish) {
            try {
                // get() blocks the calling thread until doInBackground returns.
                if (unzipDbTask.get()) {
                    mFinalDb = FinalDb.create(getApplicationContext(), "dota.db", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mFinalDb;
    }

    private AsyncTask<Void, Void, Boolean> unzipDbTask = new AsyncTask<Void, Void, Boolean>() {
        protected Boolean doInBackground(Void... arg0) {
            // The lock is held while the files are written, so code synchronizing on zipFolderLock
            // cannot run in the middle of the extraction.
            synchronized (zipFolderLock) {
                try {
                    InputStream is = getAssets().open("dota.zip");
                    ZipInputStream in = new ZipInputStream(is);

                    ZipUtil.decompress(new File(getApplicationInfo().dataDir
                            + "/databases/"), in);
                    // Reached only if decompress returned without throwing; any exception falls
                    // through to return false.
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;

            }

        };

        // This runs on the main thread. mFinalDb is set (unless getmFinalDb already opened it)
        // before the broadcast goes out. On failure nothing is sent, and mFinalDb and
        // isUnzipFinish stay as they were.
        protected void onPostExecute(Boolean result) {

            if(result){
                // The null check keeps this from opening a second instance after getmFinalDb
                // already created one from the finished task.
                if (mFinalDb == null) mFinalDb = FinalDb.create(getApplicationContext(), "dota.db",false);
                mLbm.sendBroadcast(new Intent(AppConfig.ACTION_UNZIP_DONE));
                // LocalBroadcastManager.sendBroadcast delivers later on the main looper, so
                // receivers already see isUnzipFinish as true.
                isUnzipFinish = true;
            }

        }

        ;
    };


    public boolean isUnzipFinish() {
        return isUnzipFinish;
    }

    /**
     * Setting this to true while mFinalDb is still null makes getmFinalDb return null without
     * waiting for the unzip.
     */
    public void setUnzipFinish(boolean isUnzipFinish) {
        this.isUnzipFinish = isUnzipFinish;
    }


    public static YoYoDotaApplication getInstance() {
        return instance;
    }


    public DeviceUuidFactory getDeviceUuidFactory() {
        return mDeviceUuidFactory;
    }

    public String getVideoUrlFormat() {
        return mVideoUrlFormat;
    }
}
