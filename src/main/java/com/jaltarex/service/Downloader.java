/*
 * Runs resumable downloads for the voice items that have a download URL, reporting progress to a
 * Handler. getDownloaderInfors must run first: it builds one DownloadInfo per file, by probing the
 * server and preallocating the local file or from the stored record, and returns the summed
 * totals. download() then starts one MyThread per file, each requesting the remaining byte range,
 * writing at its offset and persisting the new offset after every chunk. The volatile state and
 * run fields are written by callers and read by those threads to pause or supersede them.
 */
package com.jaltarex.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltarex.bean.DownloadInfo;
import com.jaltarex.bean.LoadInfo;
import com.jaltarex.bean.VoiceItemBean;
import com.jaltarex.constant.Constant;
import com.jaltarex.db.Dao;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

// 下载管理
public class Downloader {
	public Downloader(List<VoiceItemBean> voicelist, int position,
			String listUrl, Context context, Handler mHandler) {
		this.voicelist = voicelist;
		this.position = position;
		this.listUrl = listUrl;
		this.mHandler = mHandler;
		this.context = context;
	}

	private List<VoiceItemBean> voicelist;
	private List<DownloadInfo> infos;
	private String listUrl;
	private int position;
	private Handler mHandler;
	private Context context;
	private static final int INIT = 1;
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;
	private volatile int state = INIT;
	// 每次 download() 加一，上一轮还在读的线程见到后停下
	private volatile int run = 0;
	
	// 是否正在下载
	public boolean isdownloading(){
		return state == DOWNLOADING;
	}

	// 初始信息
	public LoadInfo getDownloaderInfors(){
		infos = new ArrayList<DownloadInfo>();
		for (int i = 0; i < voicelist.size(); i++) {
			VoiceItemBean voiceItemBean = voicelist.get(i);
			if (voiceItemBean.downfiles == null) {
				continue;
			}
			// When isFirst returns true the file is probed and a fresh record with offset 0 is
			// saved; otherwise the stored record is used, and the item is left out if none exists.
			if (isFirst(voiceItemBean.downfiles)) {

				DownloadInfo info = init(voiceItemBean);
				if (info != null) {
					infos.add(info);
					Dao.getInstance(context).saveInfo(info);
				}
			} else {
				DownloadInfo info = Dao.getInstance(context).getInfo(
						voiceItemBean.downfiles);
				if (info != null) {
					infos.add(info);
				}
			}
		}

		// e.g. files of 1000 and 3000 bytes with 200 and 0 done give LoadInfo(4000, 200, listUrl).
		int size = 0;
		int compeleteSize = 0;
		for (DownloadInfo info : infos) {
			compeleteSize += info.getCompeleteSize();
			size += info.getFileSize();
		}
		return new LoadInfo(size, compeleteSize, listUrl);
	}

	// 初始化一个下载器的信息
	private DownloadInfo init(VoiceItemBean voiceItemBean){
		DownloadInfo info = null;
		try {
			URL url = new URL(voiceItemBean.downfiles);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setConnectTimeout(5 * 1000);
			connection.setRequestMethod("GET");
			// getContentLength returns -1 when the server gives no length; setLength(-1) then
			// throws, the catch returns null and that file is left out of infos.
			int fileSize = connection.getContentLength();

			String localfile = Constant.getDownLoadPath(context)
					+ getFileName(voiceItemBean.downfiles);
			File file = new File(localfile);
			if (!file.exists()) {
				File dir = new File(file.getParent());
				dir.mkdirs();
				file.createNewFile();
			}
			// 本地文件的大小
			RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
			try {
				accessFile.setLength(fileSize);
			} finally {
				accessFile.close();
				connection.disconnect();
			}
			info = new DownloadInfo(Integer.parseInt(voiceItemBean.id),
					voiceItemBean.name, fileSize, 0, voiceItemBean.downfiles,
					listUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	// 使用URL得到文件名
	private String getFileName(String url){
		// e.g. a URL ending in /voice/a.mp3 gives a.mp3; a URL with no slash is used whole.
		return url.substring(url.lastIndexOf('/') + 1);
	}
	
	// 是否是第一次下载
	private boolean isFirst(String urlstr){
		return Dao.getInstance(context).isHasInfors(urlstr);
	}

	// 下载线程
	public class MyThread extends Thread {
		private String urlstr;
		private int compeleteSize;
		private int fileSize;
		/**
		 * Captured at construction, which download() does right after incrementing run, so it
		 * equals the generation that started this thread.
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
				String localfile = Constant.getDownLoadPath(context)
						+ getFileName(urlstr);
				HttpURLConnection connection = null;
				RandomAccessFile randomAccessFile = null;
				InputStream is = null;
				try {
					URL url = new URL(urlstr);
					connection = (HttpURLConnection) url
							.openConnection();
					connection.setConnectTimeout(5 * 1000);
					connection.setRequestMethod("GET");
					// The Range header asks only for bytes from compeleteSize on, e.g. bytes=4096-
					// after 4096 bytes were saved, and the file is written from the same offset.
					connection.setRequestProperty("Range", "bytes="
							+ compeleteSize + "-");

					randomAccessFile = new RandomAccessFile(
							localfile, "rwd");
					randomAccessFile.seek(compeleteSize);
					is = connection.getInputStream();
					byte[] buffer = new byte[8192];
					int length = -1;
					// Once a newer download() call has started its own threads, this one stops without writing.
					while ((length = is.read(buffer)) != -1 && myRun == run) {
						randomAccessFile.write(buffer, 0, length);
						compeleteSize += length;
						Dao.getInstance(context).updataInfos(compeleteSize,
								urlstr);
						Message message = mHandler.obtainMessage();
						message.what = 1;
						message.obj = urlstr;
						// arg1 is the size of this chunk, not the running total, so the handler
						// must accumulate it; arg2 is the list position given to the constructor.
						message.arg1 = length;
						message.arg2 = position;
						mHandler.sendMessage(message);
						// Pause is checked only after a chunk is written and saved, so one more
						// chunk may land after pause().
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
				// For an already complete file one message is sent with arg1 set to the whole file
				// size instead of a chunk length.
				message.arg1 = fileSize;
				message.arg2 = position;
				mHandler.sendMessage(message);
				if(state == PAUSE){
					return;
				}
			}
		}
	}

	// 开始下载
	public void download(){
		// One thread is started per file. Calling this before getDownloaderInfors, or while
		// already downloading, does nothing. Offsets come from the sizes stored in the database.
		if(infos != null && state != DOWNLOADING){
			state = DOWNLOADING;
			// Bumping run makes any thread left from an earlier call stop at its next chunk. state
			// stays DOWNLOADING after the threads finish; only pause(), reset() or a thread error
			// change it.
			run++;
			for (DownloadInfo info : infos) {
				// The stored offset is preferred because threads update the database, while infos
				// keeps the offsets read by getDownloaderInfors.
				DownloadInfo stored = Dao.getInstance(context).getInfo(info.getUrl());
				new MyThread((stored != null ? stored : info).getCompeleteSize(), info.getFileSize(),
						info.getUrl()).start();
			}
		}
	}
	
	// 删除数据库记录
	public void delete(String urlStr){
		Dao.getInstance(context).delete(urlStr);
	}
	
	// 删除数据库和文件
	public void deleteAll(){
		for (int i = 0; i < voicelist.size(); i++) {
			String downfile = voicelist.get(i).downfiles;
			if (downfile != null) {
				delete(downfile);
				String localfile = Constant.getDownLoadPath(context)
						+ getFileName(downfile);
				File file = new File(localfile);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}
	
	// 暂停下载
	public void pause(){
		state = PAUSE;
	}

	// 重置状态
	public void reset(){
		state = INIT;
	}

}
