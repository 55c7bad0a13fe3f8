/*
 * Holds the state the whole process shares: display size, image loader, settings, database pool,
 * user account, station and task queue, all as public fields on one singleton.
 * MyContext.initialize must run before getInstance returns anything but null. init then fills the
 * fields in a fixed order, because later steps read what earlier ones set. The static netWorkState
 * is shared by every caller and decides whether the task queue starts paused.
 */
package com.android.quanxin.application;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.api.cache.AbsImageParamsConfig;
import com.android.api.cache.ImageCacheFactory;
import com.android.api.common.IAppContext;
import com.android.api.utils.FinLog;
import com.android.api.utils.android.DipPixUtil;
import com.android.quanxin.common.DirectoryBuilder;
import com.android.quanxin.common.NetworkState;
import com.android.quanxin.database.DBPool;
import com.android.quanxin.database.dao.TaskQueueDAO;
import com.android.quanxin.imagecache.ContactImageCacheFactory;
import com.android.quanxin.imagecache.ImageCacheConfig;
import com.android.quanxin.imagecache.ImageLoader;
import com.android.quanxin.model.Station;
import com.android.quanxin.model.UserAccount;
import com.android.quanxin.receiver.FinAlarmReceiver;
import com.android.quanxin.setting.CommonSetting;
import com.obvalin.greentea.task.Task;
import com.obvalin.greentea.task.TaskQueue;

import java.util.List;

public class MyContext extends IAppContext {

	/** 网络状态管理对象 */
	public static NetworkState netWorkState = new NetworkState();

	private static MyContext instance;
	/** 数据库操作 */
	public DBPool mDBPool;
	/** 图片缓存 */
	public ImageLoader imageCache;
	/** 分辨率大小 */
	public DipPixUtil.DisplayRect displayRect;
	/** 通用配置 */
	public CommonSetting mCommonSetting;
	/** 任务处理类 */
	public TaskQueue mTaskQueue;
	public UserAccount mUserAccount;
	public Station mStation;

	private MyContext(Context context) {
		super(context);
	}

	public static void initialize(Context context) {
		if (instance == null) {
			// Only the first call creates the instance; later calls keep the first context and
			// ignore the new one.
			instance = new MyContext(context);
		}
	}

	public static MyContext getInstance() {
		// Returns null until initialize has run, so nothing may call this earlier in process
		// start-up.
		return instance;
	}

	@Override
	public void init() {

		displayRect = DipPixUtil.getWindowDiaplay(getContext());

		// 开启一个服务
		Intent localIntent = new Intent(
				"com.pellelio.jinanwest.service.QiLuService");
		// Pins the service intent to this app's own package, because Android 5.0 and later reject
		// starting a service from an implicit intent.
		localIntent.setPackage(getContext().getPackageName());
		getContext().startService(localIntent);

		// 初始化缓存
		initImageCache();

		// 是否有可用网络
		if (isGoodNet(context)) {
			// The state is recorded before initTaskQueue, which reads it to decide whether the
			// queue starts paused. Setting it also schedules a NOTIFY_NETWORK_CHANGED broadcast,
			// and that broadcast needs the instance already assigned.
			netWorkState.setNetworkState(NetworkState.NETWORK_STATE_CONNECTED);
		} else {
			netWorkState.setNetworkState(NetworkState.NETWORK_STATE_UNCONNECT);
		}

		// 创建本地文件夹
		DirectoryBuilder.createDir();

		// 创建通用配置对象
		mCommonSetting = new CommonSetting(context, "common_setting");

		// 创建数据库对象
		mDBPool = new DBPool(getContext());
		// The user database must be ready before initTaskQueue loads the saved tasks from it.
		mDBPool.initUserDB(context);

		// 创建User对象
		mUserAccount = getInstance().mCommonSetting.getUserAccount();
		// 创建车站对象
		mStation = getInstance().mCommonSetting.getStation();
		// The next alarm is scheduled only when a station was stored in the common settings.
		if (mStation != null) {
			FinAlarmReceiver.setNextFinAlarm(getContext());
		}
		// 初始化任务队列
		initTaskQueue();

	}

	// 初始化图片缓存对象
	private void initImageCache() {
		ImageCacheFactory imageCacheFactory = new ContactImageCacheFactory();
		AbsImageParamsConfig imageCacheParamsConfig = new ImageCacheConfig();
		imageCache = new ImageLoader(getContext(), imageCacheFactory,
				imageCacheParamsConfig);
	}

	
	// 有可用网络返回true
	public static boolean isGoodNet(Context ctx) {
		ConnectivityManager connMgr = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, and the method reports false.
		NetworkInfo networkinfo = connMgr.getActiveNetworkInfo();
		if (networkinfo != null && networkinfo.isAvailable()) {
			return true;
		}
		return false;
	}

	// 初始化任务队列
	public void initTaskQueue() {
		mTaskQueue = new TaskQueue(getBroadcast());
		// 设置队列暂停
		mTaskQueue.setPause(!netWorkState.isNetworkConnected());

		// The queue is started before saved tasks are added back; while offline it runs paused.
		mTaskQueue.start();

		// Re-adds the tasks persisted in the user database, in the order queryAll returns them,
		// and logs each index and task id.
		List<Task> list = TaskQueueDAO.queryAll(mDBPool.userDB);
		for (int i = 0; i < list.size(); i++) {
			Task task = list.get(i);
			FinLog.e("InitTask", "i = " + i + "   " + task.taskId);
			mTaskQueue.addTask(task, false);
		}

	}

	public void exit() {

	}

}
