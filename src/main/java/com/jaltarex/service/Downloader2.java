/*
 * Tracks and downloads the audio files of one list entry, resuming each file from a byte offset
 * kept in a database through Dao. getDownloaderInfors must run first: it builds infos, probing
 * each new URL with init to create a sized local file and a record, or loading the stored record,
 * and returns the totals as a LoadInfo. download then starts one MyThread per record. Each thread
 * requests the remaining byte range, writes it at the same offset, saves the new offset and posts
 * progress to mHandler. The volatile state and run fields are shared between the caller and all
 * threads, and pause and restart act through them.
 */
package com.jaltarex.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltarex.bean.DownloadInfo;
import com.jaltarex.bean.LoadInfo;
import com.jaltarex.bean.second.DownMp3;
import com.jaltarex.constant.Constant;
import com.jaltarex.db.Dao;
import com.jaltarex.utils.ExLog;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Downloader2 {
	private Context context;
	private Handler mHandler;
	/**
	 * Written by pause, reset, download and by a failing worker, and read by workers, which act
	 * only on PAUSE, checked after each chunk.
	 */
	private volatile int state = INIT;
	private final static int INIT = 1;
	private final static int DOWNLOADING = 2;
	private final static int PAUSE = 3;
	/**
	 * Filled by getDownloaderInfors and read by download; while it is still null, download does
	 * nothing.
	 */
	private List<DownloadInfo> infos;
	private List<DownMp3> voicelist;
	/**
	 * Sent back as arg2 of every handler message so the receiver knows which list entry the
	 * progress or deletion belongs to.
	 */
	private int position;
	private String listUrl;
	/**
	 * savedCount, initCount and threadCount only feed log lines and are never reset.
	 */
	private int savedCount = 0;
	private int initCount = 0;
	private int threadCount = 0;
	// 每次 download() 加一，上一轮还在读的线程见到后停下
	private volatile int run = 0;

	// 初始化一些参数在构造器上
	public Downloader2(List<DownMp3> voicelist, int position,
			String listUrl, Context context, Handler mHandler) {
		this.voicelist = voicelist;
		this.position = position;
		this.listUrl = listUrl;
		this.mHandler = mHandler;
		this.context = context;
	}

	/**
	 * 判断是否正在下载
	 */
	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	/**
	 * 收集每个音频的下载信息,首次下载时向服务器请求文件信息并存入数据库,否则从数据库读取,
	 * 返回总大小与已完成的大小
	 */

	public LoadInfo getDownloaderInfors() {
		ExLog.l("执行的方法是>>"+ ExLog.getCurrentMethodName());
		infos = new ArrayList<DownloadInfo>();
		// Items with a null downfiles are skipped, and a probe or lookup that yields null adds
		// nothing, so infos can be shorter than voicelist.
		for (int i = 0; i < voicelist.size(); i++) {
			DownMp3 voiceItemBean = voicelist.get(i);
			if (voiceItemBean.downfiles != null) {
				// When the Dao check returns true, the URL is probed and a new record with zero
				// completed bytes is saved; otherwise the stored record and its saved progress are
				// reused.
				if (isFirst(voiceItemBean.downfiles)) {
					// 查询头文件信息
					DownloadInfo info = init(voiceItemBean);
					if (info != null) {
						infos.add(info);
						Dao.getInstance(context).saveInfo(info);
						ExLog.l("存到数据库第>>"+savedCount++);
					}
				} else {
					DownloadInfo info = Dao.getInstance(context).getInfo(
							voiceItemBean.downfiles);
					if (info != null) {
						infos.add(info);
					}
				}
			}
		}
		// For example, files of 3000 and 5000 bytes with 1200 already done give size 8000 and
		// compeleteSize 1200.
		int size = 0;
		int compeleteSize = 0;
		for (DownloadInfo info : infos) {
			compeleteSize += info.getCompeleteSize();
			size += info.getFileSize();
		}
		ExLog.l("执行完了>>收集下载信息");
		return new LoadInfo(size, compeleteSize, listUrl);
	}

	/**
	 * 初始化,获得文件的长度生成对应大小的文件生成下载信息(未保存到数据库暂时)
	 * 
	 * @param voiceItemBean
	 * @return
	 */
	private DownloadInfo init(DownMp3 voiceItemBean) {

		DownloadInfo info = null;

		try {
			URL url = new URL(voiceItemBean.downfiles); // 请求文件信息
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setConnectTimeout(5 * 1000);
			connection.setRequestMethod("GET");
			int fileSize = connection.getContentLength();
			// 生成相同大小的文件
			String localfile = Constant.getDownLoadPath(context)
					+ getFileName(voiceItemBean.downfiles);
			File file = new File(localfile);
			// An existing file is kept and only resized below.
			if (!file.exists()) {
				File dir = new File(file.getParent());
				dir.mkdirs();// 创建文件夹
				file.createNewFile();// 创建文件
			}
			RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
			try {
				// Preallocating the full length lets each thread seek to its resume offset and
				// write there.
				accessFile.setLength(fileSize);
			} finally {
				accessFile.close();
				connection.disconnect();
			}
			// A non-numeric id makes parseInt throw; like any failure above it is caught, so null
			// is returned and the item is left out.
			info = new DownloadInfo(Integer.parseInt(voiceItemBean.id),
					voiceItemBean.name, fileSize, 0, voiceItemBean.downfiles,
					listUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ExLog.l("执行完了现在是第>>"+initCount++);
		return info;
	}

	private String getFileName(String url) {
		// Keeps the text after the last '/', e.g. ".../audio/a1.mp3" gives "a1.mp3"; with no '/'
		// the index is -1 and the whole string is kept.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	private boolean isFirst(String urlstr) {
		return Dao.getInstance(context).isHasInfors(urlstr);
	}

	/**
	 * 开始下载
	 */

	public void download() {
		ExLog.l("开始下载了>>"+ExLog.getCurrentMethodName());
		if (infos != null) {
			// Only DOWNLOADING blocks a second set of threads; after pause() a new call starts
			// threads again from the completed sizes stored in the database.
			if (state == DOWNLOADING) {
				return;
			}
			state = DOWNLOADING;
			run++;
			// 开始线程进行下载
			for (DownloadInfo info : infos) {
				// The stored completed size is preferred over the one in infos, which does not
				// change after a run or pause; the file size still comes from infos.
				DownloadInfo stored = Dao.getInstance(context).getInfo(info.getUrl());
				new MyThread((stored != null ? stored : info).getCompeleteSize(), info.getFileSize(),
						info.getUrl()).start();
				ExLog.l("开启了"+(threadCount++)+"个线程");
			}
		}
	}

	public class MyThread extends Thread {
		private int compeleteSize;
		private int fileSize;
		private String urlstr;
		/**
		 * Set when download constructs the thread, after run++, so each thread keeps the
		 * generation that started it.
		 */
		private final int myRun = run;

		public MyThread(int compeleteSize, int fileSize, String urlstr) {
			this.compeleteSize = compeleteSize;
			this.fileSize = fileSize;
			this.urlstr = urlstr;
		}

		@Override
		public void run() {
			if (compeleteSize < fileSize) {
				HttpURLConnection connection = null;
				RandomAccessFile randomAccessFile = null;
				InputStream is = null;
				String localfile = Constant.getDownLoadPath(context)
						+ getFileName(urlstr);
				try {
					URL url = new URL(urlstr);
					connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(5 * 1000);
					connection.setRequestMethod("GET");
					// 从已完成的位置继续下载
					connection.setRequestProperty("Range", "bytes="+compeleteSize+"-");
					// 定义随机文件访问类
					randomAccessFile = new RandomAccessFile(localfile, "rwd");
					// Must match the Range offset: for compeleteSize 4096 the header is
					// bytes=4096- and writing starts at byte 4096.
					randomAccessFile.seek(compeleteSize);
					is = connection.getInputStream();
					byte[] buffer = new byte[1024 * 8];
					int length = -1;
					// Once a newer download() call has started its own threads, this one stops without writing.
					while ((length = is.read(buffer)) != -1 && myRun == run) {
						randomAccessFile.write(buffer, 0, length);
						compeleteSize += length;
						// 更新数据库中的下载信息
						Dao.getInstance(context).updataInfos(compeleteSize,
								urlstr);
						// 用消息将下载信息传给进度条
						Message message = mHandler.obtainMessage();
						message.what = 1;
						message.obj = urlstr;
						// Only this chunk's byte count, so the receiver adds it to a running
						// total.
						message.arg1 = length;
						message.arg2 = position;
						mHandler.sendMessage(message);
						// Pause is seen only after a chunk has been written and reported.
						if (state == PAUSE) {
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 出错后回到初始状态，之后可重新开始
					state = INIT;
				} finally {
					try {
						if (randomAccessFile != null) {
							randomAccessFile.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (connection != null) {
						connection.disconnect();
					}
				}
			} else {
				Message message = Message.obtain();
				message.what = 1;
				message.obj = urlstr;
				// The completed size is already on the bar (showProgress), so nothing is added.
				message.arg1 = 0;
				message.arg2 = position;
				mHandler.sendMessage(message);
				if (state == PAUSE) {
					return;
				}
			}
		}
	}

	/**
	 * 删除数据库中的缓存信息
	 */

	public void delete(String urlStr) {
		// Only the database record is removed; the local file stays.
		Dao.getInstance(context).delete(urlStr);
	}
	
	/**
	 * 删除所有文件，即删除该页面上的所有文件
	 */
	public void deleteAll(){
		String downfile = null;
		for(int i = 0; i < voicelist.size();i++){
			downfile = voicelist.get(i).downfiles;
			// Each item with a URL loses both its record and its local file, if one exists.
			if(downfile != null){
				delete(downfile);
				String localfile = Constant.getDownLoadPath(context)
						+ getFileName(downfile);
				File file = new File(localfile);
				if(file.exists()){
					file.delete();
				}
			}
		}
		// 通知列表删除完成（what 2）
		mHandler.obtainMessage(2, 0, position).sendToTarget();
	}

	/**
	 * 设置暂停
	 */
	public void pause() {
		state = PAUSE;
	}

	/**
	 * 重置下载状态
	 */
	public void reset() {
		// Only changes the flag; running threads stop solely on PAUSE or a newer run.
		state = INIT;
	}
}
