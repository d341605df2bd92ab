/*
 * Holds process-wide state: static fields describe the current playback, and instance fields hold
 * the login details, reached through getInstance. onCreate sets the singleton first, then resets
 * playback state, opens the preferences, creates the shared thread pool, initialises Universal
 * Image Loader and copies the start sound to internal storage. The static fields are shared by
 * every class in the process without going through the instance.
 */
package com.jaltarex.application;

import android.app.Application;
import android.content.SharedPreferences;

import com.amap.api.maps2d.model.LatLng;
import com.jaltarex.bean.JaltaRexBean;
import com.jaltarex.bean.second.SecondDaySay;
import com.jaltarex.constant.Constant;
import com.jaltarex.utils.SharedPreferencesUtil;
import com.jaltarex.utils.ThreadPoolManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 应用对象：保存登录状态与播放状态，初始化图片加载器、线程池和开始提示音
 */
public class JaltarexApplication extends Application {

	/** 开始提示音的文件名（assets 中与 filesDir 下同名） */
	private static final String START_AUDIO = "startAudio.mp3";

	/**
	 * Set in onCreate; getInstance returns null until the Application has been created.
	 */
	private static JaltarexApplication instance;

	/** 应用的配置文件，与 SharedPreferencesUtil 是同一个文件 */
	public SharedPreferences sp;

	// 播放相关的全局状态
	public static String currentAudioUrl;
	public static LatLng currentLatLng;
	/** 当前播放的道说点下标，-1 表示没有 */
	public static int currentPosition = -1;
	public static String currentSpeech;
	public static boolean isChangeScenery = false;
	public static List<JaltaRexBean> jaltaRexBeans;
	public static Constant.PLAYSTATUS playStatus = Constant.PLAYSTATUS.STOP;
	public static List<SecondDaySay> secondDaySayList;
	/**
	 * Created in onCreate; null until then.
	 */
	public static ThreadPoolManager threadPoolManager;

	// 登录状态（只在内存中，session_id 与 mobile 由 SharedPreferencesUtil 另行保存）
	private boolean loggedIn;
	private String sessionId;
	private String mobile;
	private String memberid;
	private String password;
	private String signature;
	private String nickname;
	private String city;

	public static JaltarexApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the other steps, so getInstance already works for anything those steps
		// call.
		instance = this;
		resetPlayState();
		sp = getSharedPreferences(SharedPreferencesUtil.CONFIG, MODE_PRIVATE);
		threadPoolManager = new ThreadPoolManager();
		// createDefault uses the library's default cache and thread settings; ImageLoader must be
		// initialised before any display call.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		copyStartAudio();
	}

	/**
	 * 进程开始时的播放状态（与上面字段的初值相同）
	 */
	private static void resetPlayState() {
		currentAudioUrl = null;
		currentLatLng = null;
		currentPosition = -1;
		currentSpeech = null;
		isChangeScenery = false;
		jaltaRexBeans = null;
		playStatus = Constant.PLAYSTATUS.STOP;
		secondDaySayList = null;
	}

	/**
	 * AudioService 从 filesDir/startAudio.mp3 播放开始提示音，这里从 assets 复制过去
	 */
	private void copyStartAudio() {
		File target = new File(getFilesDir(), START_AUDIO);
		// A non-empty copy from an earlier launch is kept, so the asset is copied once per
		// install; a zero-length file is replaced.
		if (target.exists() && target.length() > 0) {
			return;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getAssets().open(START_AUDIO);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Removes the partial copy, so the next launch finds no file and copies again.
			target.delete();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Changed only through setLoggedIn; false after every process start.
	 */
	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
