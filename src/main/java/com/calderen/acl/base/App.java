/*
 * Application object that holds process-wide state reached through App.getInstance(), which is set
 * first in onCreate. It sets up the push agent, gesture lock helper, request manager and both
 * image loaders. It lazily restores signed-in user objects from SharedPreferences JSON and keeps
 * an in-memory list of live activities that the exit methods walk. It also caches three asset
 * typefaces on first use. Exit paths differ: exit() clears preferences and finishes each activity
 * but leaves the process running, while exit(Activity) finishes them and then kills the process.
 */
package com.calderen.acl.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.manager.RequestManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.stream.HttpUrlGlideUrlLoader;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.message.PushAgent;
import com.calderen.acl.modle.BandCard;
import com.calderen.acl.modle.LineUser;
import com.calderen.acl.modle.MoreUser;
import com.calderen.acl.modle.User;
import com.calderen.acl.receiver.HomeKeyEventReceiver;
import com.calderen.acl.utils.CatchHandler;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LockPatternUtils;
import com.calderen.acl.utils.LockScreenState;
import com.calderen.acl.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class App extends Application {
	
	public static LockScreenState lockScreenState;
    private static App mInstance;
    /**
     * In-memory copies of the user objects; null means "not loaded yet", so each getter below
     * re-reads its SharedPreferences key on the next call.
     */
    private static User curUser = null;
    private static MoreUser moreUser = null;
    private static LineUser lineUser = null;
    private static BandCard bankCard = null;
    private static ImageLoader sImageLoader = null;
    private ActivityManager activityManager;
    private PushAgent mPushAgent;
    private LockPatternUtils mLockPatternUtils;
    private boolean isDownload;

    /**
     * Returns null until onCreate has run, so callers must not use it from static initializers
     * that run earlier.
     */
    public static App getInstance() {
            return mInstance;
    }

    public static void initImageLoader(Context context){
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // NORM_PRIORITY is 5, so loader threads run at priority 3, below the UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache, with files named by the MD5 of the
        // image URI.
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO hands the most recently requested image to a free thread first, so images a user
        // just scrolled to load before older queued ones.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        // images (both loaders) come from the server the acl.server setting names, like every other request
        config.imageDownloader(new BaseImageDownloader(context) {
            @Override
            protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                return super.getStreamFromNetwork(RequestManager.rewrite(imageUri), extra);
            }
        });
        // Replaces Glide's GlideUrl-to-stream loader so each URL goes through
        // RequestManager.rewrite before the fetcher is built; width and height pass through
        // unchanged.
        Glide.get(context).register(GlideUrl.class, InputStream.class, new HttpUrlGlideUrlLoader.Factory() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context c, GenericLoaderFactory factories) {
                return new HttpUrlGlideUrlLoader() {
                    @Override
                    public DataFetcher<InputStream> getResourceFetcher(GlideUrl url, int width, int height) {
                        return super.getResourceFetcher(new GlideUrl(RequestManager.rewrite(url.toStringUrl())), width, height);
                    }
                };
            }
        });
        ImageLoader.getInstance().init(config.build());
        // Kept in a static field so getImageLoader() can return it without touching
        // ImageLoader.getInstance() again.
        sImageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // init instance
        mInstance = this;
        // mInstance is assigned above, so code reached from here on (for example getCurUser) can
        // already use it.
        mPushAgent=PushAgent.getInstance(this);
        mPushAgent.setDebugMode(true);
        mLockPatternUtils = new LockPatternUtils(this);
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        RequestManager.getInstance().init(this);
        initImageLoader(this);
        //此类捕获全局异常
        CatchHandler catchHandler = CatchHandler.getInstance();
        catchHandler.init(getApplicationContext());
    }

    /**
     * Process-wide flag that is false until setDownload(true) is called; it lives only in memory.
     */
    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public HomeKeyEventReceiver reciver = new HomeKeyEventReceiver();

    Typeface mTypeface;
    Typeface mTypefaceNum;
    Typeface mTypefaceMoney;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    //设置设备唯一标识符
    private String deviceId = "AclDeviceId";
    /**
     * Returns "AclDeviceId" until setDeviceId stores another value; the value is not persisted.
     */
    public String getDeviceId_2() {
        return deviceId;
    }

    public static ImageLoader getImageLoader(){
        return sImageLoader;
    }

    /**
     * Activities currently alive, in the order they were added: BaseActivity adds itself in
     * onCreate and removes itself in onDestroy, and both exit methods iterate this list.
     */
    protected List<Activity> m_ListActivitys = new LinkedList<Activity>();

    /**
     * Each activity is added once; contains() drops a repeat of the same activity. BaseActivity
     * removes itself when destroyed; exit(Activity) clears the list.
     */
    public void addActivity(Activity activity) {
        if (m_ListActivitys == null || m_ListActivitys.size() <= 0) {
            m_ListActivitys.add(activity);
        } else {
            if (!m_ListActivitys.contains(activity)) {
                m_ListActivitys.add(activity);
            }
        }
    }

    /**
     * Preferences are cleared before the activities finish. The list is not cleared here; entries
     * leave one by one as each BaseActivity's onDestroy removes itself.
     */
    public void exit() {
        //清空sp
        SharedPreferencesUtils.clearSp(this);
        for (Activity activity : m_ListActivitys) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Activities equal to atyExcept are not finished, but the process is killed anyway, so they
     * close too; passing null finishes every listed activity first.
     */
    public void exit(Activity atyExcept) {
        if (m_ListActivitys != null && m_ListActivitys.size() > 0) {
            for (Activity activity : m_ListActivitys) {
                if (atyExcept != activity) {
                    activity.finish();
                }
            }
            m_ListActivitys.clear();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public LockPatternUtils getLockPatternUtils() {
        return mLockPatternUtils;
    }

    /**
     * Example: setCurUser(null) followed by getCurUser() re-reads the "user" JSON. If that key is
     * missing or empty, the result stays null and the next call tries again.
     */
    public User getCurUser() {
        if (curUser == null) {
            String userJson = SharedPreferencesUtils.getString(mInstance, "user", null);
            if (userJson != null && !TextUtils.isEmpty(userJson)) {
                curUser = GsonUtils.json2Bean(userJson, User.class);
            }
        }
        return curUser;
    }

    /**
     * Changes only the in-memory copy and writes nothing to preferences, so after a process
     * restart getCurUser returns whatever JSON is stored under "user".
     */
    public void setCurUser(User curUser) {
        App.curUser = curUser;
    }

    /**
     * Same lazy pattern as getCurUser, but under the "moreUser" key.
     */
    public MoreUser getMoreUser() {
        if (moreUser == null) {
            String userJson = SharedPreferencesUtils.getString(mInstance, "moreUser", null);
            if (userJson != null && !TextUtils.isEmpty(userJson)) {
                moreUser = GsonUtils.json2Bean(userJson, MoreUser.class);
            }
        }
        return moreUser;
    }

    public  void setMoreUser(MoreUser moreUser) {
    	App.moreUser = moreUser;
    }

    /**
     * Same lazy pattern as getCurUser, but under the "lineUser" key.
     */
    public LineUser getLineUser() {
        if (lineUser == null) {
            String lineUserJson = SharedPreferencesUtils.getString(mInstance, "lineUser", null);
            if (lineUserJson != null && !TextUtils.isEmpty(lineUserJson)) {
                lineUser = GsonUtils.json2Bean(lineUserJson, LineUser.class);
            }
        }
        return lineUser;
    }

    public void setLineUser(LineUser lineUser) {
        App.lineUser = lineUser;
    }

    /**
     * Unlike the user objects, the bank card has no stored copy: it is null until setBankCard is
     * called and is gone once the process dies.
     */
    public static BandCard getBankCard() {
        return bankCard;
    }

    public static void setBankCard(BandCard bankCard) {
        App.bankCard = bankCard;
    }

    //退出应用
    public void exceptionExitApp() {
        //清空sp
        SharedPreferencesUtils.clearSp(this);
        //清空手势密码
        App.getInstance().getLockPatternUtils().clearLock();
        // Preferences and the gesture lock are cleared before this call because exit(null) kills
        // the process and nothing after it runs.
        exit(null);
    }

    //退出应用
    public void finishAll() {
        // Below API 8 (FROYO) restartPackage is used; from API 8 on, exit(null) finishes every
        // activity and kills the process (killBackgroundProcesses spares the app's own process).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            activityManager.restartPackage(this.getPackageName());
        } else {
            exit(null);
        }
    }

    /**
     * Loaded once and cached. If loading throws, the trace is printed and null is returned, and
     * the field stays null, so the next call tries again.
     */
    public Typeface getTypeface() {
        try {
            if (mTypeface == null) {
                mTypeface = Typeface.createFromAsset(getAssets(), "fonts/fzzh.ttf");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mTypeface;
    }

    /**
     * Same lazy, retry-on-failure caching as getTypeface, using a different font asset.
     */
    public Typeface getTypefaceNum() {
        try {
            if (mTypefaceNum == null) {
                mTypefaceNum = Typeface.createFromAsset(getAssets(), "fonts/DIN-Light.otf");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mTypefaceNum;
    }
    
    /**
     * Same lazy, retry-on-failure caching as getTypeface, using the medium-weight font.
     */
    public Typeface getTypefaceMoney() {
        try {
            if (mTypefaceMoney == null) {
                mTypefaceMoney = Typeface.createFromAsset(getAssets(), "fonts/DIN-Medium.otf");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mTypefaceMoney;
    }
}
