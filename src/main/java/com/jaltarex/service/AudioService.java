/*
 * Runs a started-only service that plays one content item at a time, either an audio URL or
 * synthesized speech, and reports to the UI only through broadcasts. onStartCommand reads the
 * "from", "CMD", "currentPosition" and "progress" extras and updates static state on the
 * application class (currentPosition, playStatus, isChangeScenery). play resets the main player
 * and plays the start tone. When the tone completes, audio is prepared asynchronously and handed
 * to comtinuePlay, while speech goes to mTts. comtinuePlay polls progress on a pool thread, and
 * the end of either kind of item broadcasts "playNext" so the receiver can choose the next item.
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

/**
 * Plays one item at a time, either an audio URL through mediaPlayer (from == 0) or synthesized
 * speech through mTts (from == 1), always after a start tone. Progress, hide and next-item signals
 * go out as "com.jaltarex.playing" broadcasts.
 */
public class AudioService extends Service {

	/**
	 * Built in initSpeech during onCreate, so the speech branches assume it exists once any
	 * command arrives.
	 */
	private SpeechSynthesizer mTts;

	/**
	 * Reset at the start of every play. The error listener in comtinuePlay also resets it, sending
	 * it back to the idle state.
	 */
	private MediaPlayer mediaPlayer;
	// 新闻标志
	private int  from = -1;
	// 控制开始提示音
	private MediaPlayer mpStart;
	// 控制提示音
	private MediaPlayer mpNotice;
	// 朗读进度
	private int  progressSpeech = 0;
	// 第一次朗读
	private boolean isFirstPlay = true;
	/**
	 * Returning null means clients cannot bind. Every command arrives as a start intent.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// All three players must exist before any command, because onStartCommand calls them
		// without null checks in several branches.
		mediaPlayer = new MediaPlayer();
		mpStart = new MediaPlayer();
		mpNotice = new MediaPlayer();
		initSpeech();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release() ;
			
			// Nulling the field also ends the polling loop in comtinuePlay, which checks for null
			// before each pass.
			mediaPlayer = null;
		}
		
		if (mpStart != null) {
			if (mpStart.isPlaying()) {
				mpStart.stop();
			}
			mpStart.release() ;
			
			mpStart = null;
		}
		
		if (mpNotice != null) {
			if (mpNotice.isPlaying()) {
				mpNotice.stop();
			}
			mpNotice.release() ;
			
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
		// Every command overwrites this, including stop and toggle. A command without the extra
		// sets -1, and then neither the audio nor the speech branch runs.
		from = intent.getIntExtra("from", -1);
		int CMD = intent.getIntExtra("CMD", -1);
		int currentPosition = intent.getIntExtra("currentPosition", -1);
		int progress = intent.getIntExtra("progress", -1);
		switch (CMD) {
			// 加入点击某一个item时 ，直接播放
			case Constant.CMD_PLAY:
				// A different position is a new item. For example, while item 3 plays, a tap on 5
				// restarts with 5, but a second tap on 3 toggles pause and resume.
				if (currentPosition != JaltarexApplication.currentPosition) {
					JaltarexApplication.currentPosition = currentPosition;
					play();
				} else {
					// Forces a restart of the same position once. The flag is cleared so the next
					// tap toggles again.
					if (JaltarexApplication.isChangeScenery) {
						play();
						JaltarexApplication.isChangeScenery = false;
					} else {
						// With status STOP and an unchanged position, none of these branches runs
						// and the command does nothing.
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
					}
		
				}
		
				break;
			// 停止播放
			case Constant.CMD_STOP:
				if (from == Constant.FROM_AUDIO) {
					if (mediaPlayer  != null) {
						boolean isPlaying = false ;
						// isPlaying throws IllegalStateException while the player is in the error
						// state, so reset is used there to recover it.
						try {
							isPlaying = mediaPlayer.isPlaying();
						} catch (IllegalStateException e) {
							mediaPlayer.reset();
						}
						if (isPlaying) {
							mediaPlayer.stop();
						} else {
							mediaPlayer.reset();
						}
					} 
				} else if (from == Constant.FROM_SPEECH) {
					mTts.stopSpeaking();
				}
				// The start tone stops too, so its completion does not prepare the player reset above.
				mpStart.reset();
		
				JaltarexApplication.playStatus = Constant.PLAYSTATUS.STOP;
				// -1 makes the next CMD_PLAY count as a new item.
				JaltarexApplication.currentPosition = -1;
		
				Intent intent3 = new Intent();
				intent3.setAction("com.jaltarex.playing");
				intent3.putExtra("isGone", true);
				intent3.putExtra("all_pro", 100);
				intent3.putExtra("pro", 0);
				sendBroadcast(intent3);
		
				break;
			// 继续播放和暂停播放
			case Constant.CMD_CURRENT:
		
				// The same pause and resume toggle as CMD_PLAY's same-item branch, but with no
				// position check.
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
			// 手动拖动播放
			case Constant.CMD_SEEKTO:
		
				if (mediaPlayer != null) {
					// seekTo takes milliseconds, matching the "pro" values broadcast by the
					// polling loop.
					mediaPlayer.seekTo(progress);
		
				}
		
				break;
			// 空闲时播放提示音
			case Constant.CMD_PLAYNOTICE:
				// Plays the tone only when the main player, the synthesizer and the start tone are
				// all silent. Any failure to load the file is printed and the tone is skipped.
				if(!mediaPlayer.isPlaying() && (mTts == null || !mTts.isSpeaking()) && !mpStart.isPlaying()) {
					String path = getFilesDir().getPath() + File.separator + "startAudio.mp3" ;
					mpNotice.reset();
					try {
						mpNotice.setDataSource(path);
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

	// 播放音乐
	private void play() {
		Logger.v("新歌播放的方式",3);
		try {
			// Marked PLAYING before any sound, so a repeated tap on the same item during the start
			// tone goes to pause.
			JaltarexApplication.playStatus = Constant.PLAYSTATUS.PLAYING;
		
			Intent intent = new Intent();
			intent.setAction("com.jaltarex.playing");
			intent.putExtra("all_pro", 100);
			intent.putExtra("pro", 0);
			sendBroadcast(intent);
			mediaPlayer.reset();
		
			if (from == Constant.FROM_AUDIO) {
				try {
					String url = JaltarexApplication.currentAudioUrl;
					Logger.v("设置播放地址url" + url, 3);
		
					// If this throws, the player stays idle, and the prepareAsync call in the
					// tone's completion listener handles that case.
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
			String path = getFilesDir().getPath() + File.separator + "startAudio.mp3" ;
			
			// The content starts only from this tone's completion. If the tone file cannot be
			// loaded, the outer catch ends play with nothing started.
			mpStart.reset();
			mpStart.setDataSource(path);
			mpStart.prepare();
			mpStart.start();
			
			mpStart.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if(from == Constant.FROM_AUDIO) {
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
						mediaPlayer
								.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					
									@Override
									public void onPrepared(MediaPlayer mp) {
										Logger.v("onPrepared", 2);
										// 播放开始
										comtinuePlay();
									}
					
								});
					} else if (from == Constant.FROM_SPEECH) {
						// 讯飞的朗读
						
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

	// 点击了继续播放之后播放音乐
	@SuppressLint("ShowToast")
	public void comtinuePlay() {
		// Serves both the first start after onPrepared and a resume after pause.
		mediaPlayer.start();
		Runnable rbPlaing = new Runnable() {

			@Override
			public void run() {
				// Runs until the player is paused, stopped, completed or nulled, broadcasting
				// every 300 ms. For example, at 4.5 s into a 180 s track it sends pro 4500 and
				// all_pro 180000.
				while (null != mediaPlayer && mediaPlayer.isPlaying()) {
					Intent intent = new Intent();
					int pro = mediaPlayer.getCurrentPosition();
					int fileLen = mediaPlayer.getDuration();

					intent.setAction("com.jaltarex.playing");
					intent.putExtra("all_pro", fileLen);
					intent.putExtra("pro", pro);
					sendBroadcast(intent);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		};

		// Runs on the pool, off the main thread, because the loop sleeps between broadcasts.
		JaltarexApplication.threadPoolManager.addTask(rbPlaing);
		
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				Intent intent = new Intent();
				intent.setAction("com.jaltarex.playing");
				intent.putExtra("playNext", true);
				sendBroadcast(intent);
			}
		});
		
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener, and no "playNext" is sent.
				mp.reset();
				return true;
			}
		});
		
		boolean isPlaying = false;
		try {
			isPlaying = mediaPlayer.isPlaying();
		}catch(IllegalStateException e) {
			
		}
		// If start did not reach the playing state, for example on a resume while still preparing,
		// the UI is told to show buffering.
		if(!isPlaying) {
			ToastUtil.showShortToast(getApplicationContext(), "正在缓冲，请稍候……");
			Intent intent2 = new Intent();
			intent2.setAction("com.jaltarex.playing");
			intent2.putExtra("isPreparing", true);
			sendBroadcast(intent2);
		}
	}

	// 暂停播放
	private void pause() {

		Intent intent = new Intent();
		intent.setAction("com.jaltarex.playing");

		if (from == Constant.FROM_AUDIO) {
			if (mediaPlayer != null ) {
				boolean isPlaying = false ;
				try {
					isPlaying = mediaPlayer.isPlaying();
				} catch (IllegalStateException e) {
				}
				// A pause that arrives while the player is still buffering leaves the status
				// unchanged and reports isPreparing instead.
				if(isPlaying) {
					JaltarexApplication.playStatus = Constant.PLAYSTATUS.PAUSE;

					mediaPlayer.pause();
					int pro = mediaPlayer.getCurrentPosition();
					int fileLen = mediaPlayer.getDuration();
					
					intent.putExtra("all_pro", fileLen);
					intent.putExtra("pro", pro);
				} else {
					ToastUtil.showShortToast(getApplicationContext(), "正在缓冲，请稍候……");
					intent.putExtra("isPreparing", true);
				}

			}
		} else if (from == Constant.FROM_SPEECH) {
			JaltarexApplication.playStatus = Constant.PLAYSTATUS.PAUSE;

			intent.putExtra("all_pro", 100);
			// Speech progress is a percentage, so the bar uses a fixed total of 100 with the last
			// value seen by onSpeakProgress.
			intent.putExtra("pro", progressSpeech);
			mTts.pauseSpeaking();
		}

		sendBroadcast(intent);

	}

	private void initSpeech() {
		// The SDK utility has to be registered before createSynthesizer is called.
		SpeechUtility.createUtility(this, "appid=" + "YOUR_IFLYTEK_APP_ID");
		// 1.创建SpeechSynthesizer对象, 第二个参数：本地合成时传InitListener
		mTts = SpeechSynthesizer.createSynthesizer(this, null);

		// 2.合成参数设置
		// 设置参数
		mTts.setParameter("engine_type",
				"cloud"); // 设置在线合成
		mTts.setParameter("voice_name", "xiaoyan"); // 设置发音人
		mTts.setParameter("speed", "30"); // 设置语速
		mTts.setParameter("volume", "80"); // 设置音量，范围0~100
		mTts.setParameter("pitch", "50"); // 设置音调
		mTts.setParameter("tts_buffer_time", "2000"); // 设置合成音频缓冲时间
		mTts.setParameter("stream_type", "3"); // 设置播放器音频流类型 0:通话 1:系统
															// 2:铃声 3:音乐 4:闹铃

	}

	/**
	 * 合成回调监听。
	 */
	private SynthesizerListener mSynListener = new SynthesizerListener() {

		@Override
		public void onCompleted(SpeechError error) {
			// The SpeechError argument is not checked, so a failed synthesis also asks for the
			// next item.
			Intent intent = new Intent();
			intent.setAction("com.jaltarex.playing");
			intent.putExtra("playNext", true);
			sendBroadcast(intent);
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {

		}

		@Override
		public void onSpeakBegin() {

		}

		@Override
		public void onSpeakPaused() {

		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {

			// Stored so that pause can report where speech stopped.
			progressSpeech = percent;

			Intent intent = new Intent();
			intent.setAction("com.jaltarex.playing");
			intent.putExtra("all_pro", 100);
			intent.putExtra("pro", percent);
			sendBroadcast(intent);
		}

		@Override
		public void onSpeakResumed() {

		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}
	};

	// 测试朗读
	private void testSpeech() {
		// Uses mSynListener too, so when this finishes it also broadcasts "playNext".
		mTts.startSpeaking(
				"联想集团今天晚间宣布成立一家全新的子公司，用于发展互联网手机等终端业务。", mSynListener);
	}
}
