/*
 * Plays one item at a time, either an audio URL through a MediaPlayer or text through a speech
 * synthesizer, driven by command intents sent to onStartCommand. Playback state is shared with the
 * rest of the app through static fields on JaltarexApplication, and status updates go out as
 * broadcasts with action com.jaltarex.playing. Starting an item plays a short chime first; only
 * when the chime completes does play() hand off to prepareAsync or startSpeaking, and comtinuePlay
 * then starts playback and a progress loop. Completion of either source broadcasts playNext.
 */
package com.jaltarex.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;

import com.jaltarex.application.JaltarexApplication;
import com.jaltarex.constant.Constant;
import com.jaltarex.utils.ToastUtil;
import com.jaltarex.utils.orhan.Logger;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import java.io.File;
import java.io.IOException;

//新的语音播放
//from = 0 播放音频服务器地址，from = 1 播放本地语音
public class AudioService2 extends Service {
	private MediaPlayer mediaPlayer;
	private MediaPlayer mpNotice;			//加载缓冲时播放的声音
	private MediaPlayer mpStart;			//开始时播放的时音
	private SpeechSynthesizer mTts;			// 语音合成对象
	/**
	 * Overwritten by every command intent, so a stop, pause or resume acts on whichever engine the
	 * sending intent names.
	 */
	private int from = -1;
	private int progressSpeech = 0;			// 本地语音播放到的位置
	private boolean isFirstPlay = true;
	
	/**
	 * Returning null means the service cannot be bound; callers reach it only through intents
	 * handled in onStartCommand.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	/**
	 * All three players and the synthesizer are created here, before the first command arrives,
	 * because the command handlers use them directly.
	 */
	@Override
	public void onCreate() {
		mediaPlayer = new MediaPlayer();
		mpStart = new MediaPlayer();
		mpNotice = new MediaPlayer();
		initSpeech();
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		if(mediaPlayer != null){
			
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			// Clearing the field lets a running progress loop from comtinuePlay end, since its
			// condition checks mediaPlayer for null.
			mediaPlayer = null;
		}
		
		if(mpStart != null){
			
			if(mpStart.isPlaying()){
				mpStart.stop();
			}
			mpStart.release();
			mpStart = null;
		}
		
		if(mpNotice != null){
			if(mpNotice.isPlaying()){
				mpNotice.stop();
			}
			mpNotice.release();
			mpNotice = null;
		}
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart brings no intent, so no command.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		from = intent.getIntExtra("from", -1);
		
		int cmd = intent.getIntExtra("CMD",-1);
		int currentPosition = intent.getIntExtra("currentPosition", -1);
		int progress = intent.getIntExtra("progress", -1);
		
		Intent i = null;
		// CMD_PLAY starts or toggles, CMD_STOP stops, CMD_CURRENT toggles pause and resume, CMD_SEEKTO seeks,
		// CMD_PLAYNOTICE plays the notice when idle. Any other value does nothing but return the superclass result.
		switch(cmd){
		case Constant.CMD_PLAY:
			// A different position means a new item: e.g. currentPosition 4 while the app holds 2
			// stores 4 and calls play(); a second CMD_PLAY with 4 then falls through to the
			// pause/resume toggle.
			if(currentPosition != JaltarexApplication.currentPosition){
				JaltarexApplication.currentPosition = currentPosition;
				play();
			}else{
				// isChangeScenery forces a restart of the same position and is cleared after one
				// use, so the next identical command toggles again.
				if(true == JaltarexApplication.isChangeScenery){
					play();
					JaltarexApplication.isChangeScenery = false;
				}else {
					if(JaltarexApplication.playStatus == Constant.PLAYSTATUS.PLAYING){
						pause();
					}else if(JaltarexApplication.playStatus == Constant.PLAYSTATUS.PAUSE) {
						if(from == Constant.FROM_AUDIO){
							// playStatus is set here because comtinuePlay never changes it.
							JaltarexApplication.playStatus = Constant.PLAYSTATUS.PLAYING;
							comtinuePlay();
						}else if(from == Constant.FROM_SPEECH){
							JaltarexApplication.playStatus = Constant.PLAYSTATUS.PLAYING;
							mTts.resumeSpeaking();
						}
					}
				}
			}
			break;
		case Constant.CMD_STOP:
			if(from == Constant.FROM_AUDIO) {
				if(mediaPlayer != null){
					boolean isPlaying = false;
					try{
						// isPlaying can throw IllegalStateException in an invalid player state;
						// reset returns the player to idle, and isPlaying stays false.
						isPlaying = mediaPlayer.isPlaying();
					}catch(IllegalStateException e){
						mediaPlayer.reset();
					}
					// stop is used only while playing; otherwise reset, which MediaPlayer accepts
					// from any state, clears a paused, prepared or idle player.
					if(isPlaying){
						mediaPlayer.stop();
					}else{
						mediaPlayer.reset();
					}
				}
			}else if(from == Constant.FROM_SPEECH){
				mTts.stopSpeaking();
			}
			
			// 播放状态改成STOP
			JaltarexApplication.playStatus = Constant.PLAYSTATUS.STOP;
			// -1 makes the next CMD_PLAY differ from the stored position, so the item it names
			// starts fresh through play().
			JaltarexApplication.currentPosition = -1;
			
			i = new Intent();
			i.setAction("com.jaltarex.playing");
			i.putExtra("isGone", true);
			i.putExtra("all_pro", 100);
			i.putExtra("pro", 0);
			sendBroadcast(i);
			break;
		case Constant.CMD_CURRENT:
			if (JaltarexApplication.playStatus == Constant.PLAYSTATUS.PLAYING) {
				pause();
			} else if (JaltarexApplication.playStatus == Constant.PLAYSTATUS.PAUSE) {
				if (from == Constant.FROM_AUDIO) {
					JaltarexApplication.playStatus = Constant.PLAYSTATUS.PLAYING;
					comtinuePlay();
				} else if (from == Constant.FROM_SPEECH) {
					JaltarexApplication.playStatus = Constant.PLAYSTATUS.PLAYING;
					mTts.resumeSpeaking();
				}
			}
			break;
		case Constant.CMD_SEEKTO:
			if(mediaPlayer != null){
				// progress is in milliseconds, the same unit as the pro values broadcast from
				// getCurrentPosition.
				mediaPlayer.seekTo(progress);
			}
			break;
		case Constant.CMD_PLAYNOTICE:
			// The notice plays only when the main player, the synthesizer and the start chime are
			// all silent.
			if(mediaPlayer.isPlaying() || (mTts != null && mTts.isSpeaking()) || mpStart.isPlaying()){
				
			}else{
				String startNoticePath = getFilesDir().getPath() + File.separator + "startAudio.mp3";		
				
				// reset comes first because setDataSource is only valid on an idle player; if the
				// file is missing, the IOException is printed and nothing plays.
				mpNotice.reset();
				try {
					mpNotice.setDataSource(startNoticePath);
					mpNotice.prepare();
					mpNotice.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
				
		
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	// 主要播放控制
	private void play(){
		Logger.v("新歌播放的方式", 3);
		// PLAYING is set and a 0-of-100 broadcast sent before anything is audible, so the UI
		// switches to the new item while the chime and buffering run.
		try {
			// 播放状态改成PLAYING
			JaltarexApplication.playStatus = Constant.PLAYSTATUS.PLAYING;
			
			// 通知界面播放
			Intent i = new Intent();
			i.setAction("com.jaltarex.playing");
			i.putExtra("all_pro", 100);
			i.putExtra("pro", 0);
			sendBroadcast(i);

			mediaPlayer.reset();
			if(from == Constant.FROM_AUDIO){
				// 设置播放地址
				try {
					String url = JaltarexApplication.currentAudioUrl;
					Logger.v("设置播放地址url" + url , 3);
					// Only the source is set here; preparing waits until the chime finishes, so
					// the stream does not start under it.
					mediaPlayer.setDataSource(url);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// 播放开始时的提示音
			String startAudioPath = getFilesDir().getPath() + File.separator + "startAudio.mp3";
			mpStart.reset();
			mpStart.setDataSource(startAudioPath);
			mpStart.prepare();
			mpStart.start();
			
			// The listener is replaced on every play(), so only the latest item's handoff runs
			// when the chime ends.
			mpStart.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					// 异步准备
					if(from == Constant.FROM_AUDIO){
						Logger.v("prepareasync", 2);
						try {
							mediaPlayer.prepareAsync();
						} catch (IllegalStateException e) {
							// setDataSource failed, so the player is still idle: like a failed
							// speech, the item ends and the next one is asked for.
							Intent next = new Intent();
							next.setAction("com.jaltarex.playing");
							next.putExtra("playNext", true);
							sendBroadcast(next);
							return;
						}
						mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer arg0) {
								Logger.v("onPrepared", 2);
								comtinuePlay();
							}
						});
					}else if(from == Constant.FROM_SPEECH){
						mTts.startSpeaking(JaltarexApplication.currentSpeech, mSynListener);
					}
				}
			});
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ---------------------------播放网络音频-------------------------------------
	// 继续播放，在准备完成回调中调用
	@SuppressLint("ShowToast")
	public void comtinuePlay() {
		// Reached from onPrepared for a new item and from the resume paths in onStartCommand; each
		// call re-registers the listeners and queues a new progress loop.
		mediaPlayer.start();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// The loop runs on a pool thread and ends once the player pauses, stops, completes
				// or is cleared, so each resume needs its own loop; if the player is not yet
				// reported playing when the thread starts, it exits without sending anything.
				while (mediaPlayer != null && mediaPlayer.isPlaying()) {
					Intent i = new Intent();
					int pro = mediaPlayer.getCurrentPosition();
					int fileLen = mediaPlayer.getDuration();
					i.setAction("com.jaltarex.playing");
					i.putExtra("all_pro", fileLen);
					i.putExtra("pro", pro);
					sendBroadcast(i);
					try {
						// Sleeping 300 ms gives about three broadcasts per second; all_pro is the
						// duration and pro the position, both in milliseconds.
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		};
		
		// 线程池执行
		JaltarexApplication.threadPoolManager.addTask(runnable);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// 通知UI
				Intent i = new Intent();
				i.setAction("com.jaltarex.playing");
				i.putExtra("playNext", true);	
				
				sendBroadcast(i);
			}
		});

		// 出错时重置播放器
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mp.reset();
				// Returning true marks the error handled, so MediaPlayer does not also call the
				// completion listener and no playNext is sent.
				return true;
			}
		});

		// A stream may not report playing right after start; in that case, or if the check throws,
		// a buffering toast shows and the UI receives isPreparing.
		boolean isPlaying = false;
		try {
			isPlaying = mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {

		}
		
		if (!isPlaying) { // 还未开始播放时，给个缓冲提示
			ToastUtil.showShortToast(getApplicationContext(), "正在缓冲，请稍候……");
			Intent i = new Intent();
			i.setAction("com.jaltarex.playing");
			i.putExtra("isPreparing", true);
			sendBroadcast(i);
		}
	}
	
	private void pause(){
		Intent i = new Intent();
		i.setAction("com.jaltarex.playing");
		if(from == Constant.FROM_AUDIO){
			if(mediaPlayer != null){
				boolean isPlaying = false;
				try{
					isPlaying = mediaPlayer.isPlaying();
				}catch(IllegalStateException e){
					
				}
				// If the player is not yet playing, nothing is paused and playStatus stays
				// PLAYING, so the next toggle lands here again until playback starts.
				if(isPlaying){
					JaltarexApplication.playStatus = Constant.PLAYSTATUS.PAUSE;
					mediaPlayer.pause();
					int pro = mediaPlayer.getCurrentPosition();
					int fileLen = mediaPlayer.getDuration();
					i.putExtra("all_pro", fileLen);
					i.putExtra("pro", pro);
				}else{
					ToastUtil.showShortToast(getApplicationContext(), "正在缓冲，请稍候……");
					i.putExtra("isPreparing", true);
				}
			}
		}else if(from == Constant.FROM_SPEECH){
			JaltarexApplication.playStatus = Constant.PLAYSTATUS.PAUSE;
			// Speech progress is a percentage, hence 100 as the total and the last stored percent
			// as the position.
			i.putExtra("all_pro", 100);
			i.putExtra("pro", progressSpeech);
			mTts.pauseSpeaking();
		}
		sendBroadcast(i);
	}
	// --------------------------播放网络音频--------------------------------------
	
	// ---------------------------播放本地语音-------------------------------------
	// 初始化语音合成器
	private void initSpeech(){
		// 初始化SpeechUtility
		SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
		mTts = SpeechSynthesizer.createSynthesizer(this, null);
		mTts.setParameter("engine_type", "cloud");  
        
		// 设置发音人
		mTts.setParameter("voice_name", "xiaoyan");  
        //设置合成语速
		mTts.setParameter("speed", "30");
		//设置合成音调
		mTts.setParameter("pitch", "50");
		//设置合成音量
		mTts.setParameter("volume", "80");
		mTts.setParameter("tts_buffer_time","2000");
        
        //设置播放器音频流类型
		mTts.setParameter("stream_type", "3");
	}
	
	// 合成语音监听器
	private SynthesizerListener mSynListener = new SynthesizerListener() {
		//播放开始
		public void onSpeakBegin() {
		}
		//合成进度
		public void onBufferProgress(int progress, int beginPos, int endPos, String info) {
		}
		//播放暂停
		public void onSpeakPaused() {
		}
		//事件回调
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
		//播放结束
		public void onCompleted(SpeechError error) {
			// 通知UI,播放下一首
			Intent i = new Intent();
			// playNext is sent whatever the error value, so a failed synthesis also advances to
			// the next item.
			i.setAction("com.jaltarex.playing");
			i.putExtra("playNext", true);	
			sendBroadcast(i);
		}
		//播放恢复
		public void onSpeakResumed() {
		}
		//播放进度
		public void onSpeakProgress(int precent ,int beginPos, int endPos) {
			// precent runs 0 to 100; it is kept for pause() and forwarded as pro of 100, matching
			// the audio broadcasts' keys.
			progressSpeech = precent;
			// 通知UI播放
			Intent i = new Intent();
			i.setAction("com.jaltarex.playing");
			i.putExtra("all_pro", 100);
			i.putExtra("pro", precent);
			sendBroadcast(i);
		}
	};
	
	private void testSpeech(){
		String text = "联想集团今天晚间宣布成立一家全新的子公司，用于发展互联网手机等终端业务。";
		mTts.startSpeaking(text, mSynListener);
	}
}
