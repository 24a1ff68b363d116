/*
 * Wraps one iFlytek SpeechSynthesizer that reads a list of news items aloud one after another.
 * Callers get the shared instance, hand it a list with setReadData, then call play.
 * playCurrentVoice builds the text for currentContentIndex and starts a cloud synthesis session.
 * When a session completes, mTtsListener calls playNext, which advances the index and starts the
 * next item; past the last item it resets the index to 0 and reports -1. Progress and per-item
 * completion flow back through progressChangedListener and playFinishListener, while isPalying
 * records what callers last asked for.
 */
package com.telvifen.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telvifen.bean.MessageItem;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.util.ArrayList;
import java.util.List;

/**
 *  单例语音播放类
 */
public class ReadPaperPlayer {

	/**
	 * Holds the single instance, which keeps the Context from the first getReadPaperPlayer call
	 * for its SharedPreferences, Toasts and synthesizer.
	 */
	public static ReadPaperPlayer player = null;
	private Context context;
	SharedPreferences sharedPreferences;
	private SpeechSynthesizer mTts;// 语音合成对象
	/**
	 * playNext and playBefore keep this inside the list, but setCurrentContentIndex and
	 * setReadData do not check it.
	 */
	private int currentContentIndex = 0;// 当前播放的音频文章索引
	private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();// 待朗读的新闻列表
	private progressChangedListener listener;// 和UI交互的侦听器
	private playFinishListener finishListener;
	/**
	 * Default voice settings read by the constructor; setPlayInfo replaces both and pushes them to
	 * the synthesizer.
	 */
	private String sex = "woman";
	private int speed = 50;
	/**
	 * Play state as requested by callers, not as reported by the synthesizer; getPlayExist asks
	 * the synthesizer instead.
	 */
	private boolean isPalying = false;

	public interface progressChangedListener {
		public void setProgressValue(int progress);// 更新UI进度

		public void setReadComplete(int index);
	}

	public interface playFinishListener {
		public void playFinish(int index);
	}

	private ReadPaperPlayer(Context context) {

		this.context = context;
		sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);// 读取设置
		// mTts is still null here, so the synthesizer is created on every construction, and
		// construction only happens while player is null.
		if (mTts == null) {
			mTts = SpeechSynthesizer.createSynthesizer(context, null);
			/**
			 * 设置语音合成参数，合成引擎，发音人，合成速度等
			 */
			mTts.setParameter("engine_type", "cloud");
			// sex still holds its default "woman" at this point, so a new player starts with the
			// xiaoyan voice until setPlayInfo or changeVoiceSex changes it.
			if ("woman".equals(sex)) {
				mTts.setParameter("voice_name", "xiaoyan");
			} else {
				mTts.setParameter("voice_name", "xiaoyu");
			}
			// 设定语速
			mTts.setParameter("speed", speed + "");
			// 设置音量
			mTts.setParameter("volume", "50");
			// 设置语调
			mTts.setParameter("pitch", "50");
		}
	}

	/**
	 * Lazily creates the singleton without synchronization; a Context passed on later calls is
	 * ignored.
	 */
	public static ReadPaperPlayer getReadPaperPlayer(Context context) {
		if (player == null) {
			player = new ReadPaperPlayer(context);
		}
		return player;
	}

	public void stopPlay() {
		// isPalying is cleared only when a session was actually speaking.
		if (mTts != null && mTts.isSpeaking()) {
			mTts.stopSpeaking();
			isPalying = false;
		}
	}

	/**
	 * 重新设置播放信息,不改变现在的播放状态
	 */
	public void setPlayInfo(String sex, int speed) {
		this.sex = sex;
		this.speed = speed;
		// Only parameters are set; no session is stopped or restarted.
		if ("woman".equals(sex)) {
			mTts.setParameter("voice_name", "xiaoyan");
		} else {
			mTts.setParameter("voice_name", "xiaoyu");
		}
		mTts.setParameter("speed", speed + "");
	}

	/**
	 * 为音频播放准备数据
	 */
	public void setReadData(List<MessageItem> mMessageItems) {
		// Keeps the caller's list and leaves currentContentIndex as it was, so if a shorter list
		// leaves the index past its end, playCurrentVoice starts nothing.
		this.mMessageItems = mMessageItems;
	}

	/**
	 *  重新播放
	 */
	public void repaly() {
		currentContentIndex = 0;
		playCurrentVoice();
	}

	/**
	 * 开始播放
	 */
	public void play(Context context, progressChangedListener listener) {
		// This listener replaces any one set by setProgressChangeListener.
		this.listener = listener;
		playCurrentVoice();
		isPalying = true;
	}

	/**
	 * 正在朗读时继续播放，否则播放当前索引的新闻
	 */
	public void play() {
		// A session the synthesizer still reports as speaking is resumed in place; otherwise the
		// current item starts from its beginning.
		if (mTts.isSpeaking()) {
			mTts.resumeSpeaking();
		} else {
			playCurrentVoice();
		}
		isPalying = true;
	}

	/**
	 * 暂停播放
	 */
	public void pausePlay() {
		if (mTts != null) {
			mTts.pauseSpeaking();
		}
		isPalying = false;
	}

	/**
	 * 获得音频列表
	 */
	public List<MessageItem> getDataList() {
		return mMessageItems;
	}

	/**
	 * 获得当前播放状态
	 */
	public boolean getPlayState() {
		return isPalying;
	}

	/**
	 * 获得是否当前有音频播放
	 */
	public boolean getPlayExist() {
		if (mTts == null) {
			return false;
		} else {
			return mTts.isSpeaking();
		}
	}

	/**
	 * 获得当前播放声音的性别
	 */
	public String getPlaySex() {
		// Reads the voice back from the synthesizer: only xiaoyu maps to "man" and any other value
		// to "woman"; "man" is returned when there is no synthesizer.
		String sex = "man";
		if (mTts != null) {
			String voice = mTts.getParameter("voice_name");
			if ("xiaoyu".equals(voice)) {
				sex = "man";
			} else {
				sex = "woman";
			}
		}
		return sex;
	}

	/**
	 * 获得当前播放音频的速度
	 */
	public String getPlaySpeed() {
		String voice = "50";
		if (mTts != null) {
			voice = mTts.getParameter("speed");
		}
		return voice;
	}

	public int getCurrentIndex() {
		return currentContentIndex;
	}

	/**
	 * 切换播放音频的性别
	 */
	public void changeVoiceSex(String sex) {
		if (mTts != null) {
			// Stopping first makes playCurrentVoice restart the current item from its start with
			// the new voice, even if playback was paused; any sex other than "man" selects
			// xiaoyan.
			mTts.stopSpeaking();
			if ("man".equals(sex)) {
				mTts.setParameter("voice_name", "xiaoyu");
			} else {
				mTts.setParameter("voice_name", "xiaoyan");
			}
			playCurrentVoice();
		}
	}

	/**
	 *  改变音频播放的速度
	 */
	public void changeVoiceSpeed(int speed) {
		if (mTts != null) {
			mTts.stopSpeaking();
			mTts.setParameter("speed", speed + "");
			playCurrentVoice();
		}
	}

	/**
	 * 播放当前音频
	 */
	private void playCurrentVoice() {
		// An index at or past the end, including any index into an empty list, starts nothing.
		if (currentContentIndex < mMessageItems.size()) {
			String title = mMessageItems.get(currentContentIndex).title;
			String digest = mMessageItems.get(currentContentIndex).digest;
			String detail = mMessageItems.get(currentContentIndex).detail;
			// The literal text "null" is treated like a missing field, so it is never read aloud.
			if ("null".equals(title) || title == null) {
				title = "";
			}
			if ("null".equals(digest) || digest == null) {
				digest = "";
			}
			if ("null".equals(detail) || detail == null) {
				detail = "";
			}
			String content = "";
			// isShort defaults to true, giving title plus digest; otherwise detail is appended.
			// For title "A", digest "null" and detail "C", the short text is "A" and the long one
			// "AC".
			if (sharedPreferences.getBoolean("isShort", true)) {
				content = title + digest;
			} else {
				content = title + digest + detail;
			}
			Log.e("播放content", content);
			mTts.startSpeaking(content, mTtsListener);
		}
	}

	/**
	 * 播放下一篇文章
	 */
	public void playNext() {
		// With 3 items and index 2, the check 3 < 3 fails, so the else branch runs instead of
		// advancing.
		if (currentContentIndex + 1 < mMessageItems.size()) {
			mTts.stopSpeaking();
			currentContentIndex++;

			String title = mMessageItems.get(currentContentIndex).title;
			String digest = mMessageItems.get(currentContentIndex).digest;
			String detail = mMessageItems.get(currentContentIndex).detail;
			if ("null".equals(title) || title == null) {
				title = "";
			}
			if ("null".equals(digest) || digest == null) {
				digest = "";
			}
			if ("null".equals(detail) || detail == null) {
				detail = "";
			}
			String content = "";
			if (sharedPreferences.getBoolean("isShort", true)) {
				content = title + digest;
			} else {
				content = title + digest + detail;
			}

			mTts.startSpeaking(content, mTtsListener);
			// playFinish receives the new index after the next item has already started.
			if (finishListener != null) {
				finishListener.playFinish(currentContentIndex);
			}
		} else {
			// Past the end, the UI is told -1 and the index wraps to 0 without starting playback,
			// so a later play() begins at the first item.
			Toast.makeText(context, "没有更多新闻了", Toast.LENGTH_SHORT).show();
			if (listener != null) {
				listener.setReadComplete(-1);
			}
			currentContentIndex = 0;
			if (!mTts.isSpeaking()) {
				isPalying = false;
			}
		}
	}

	/**
	 * 播放前一篇音频
	 */
	public void playBefore() {
		// At index 0 the index stays put and the current session is resumed rather than restarted.
		if (currentContentIndex - 1 >= 0) {
			mTts.stopSpeaking();
			currentContentIndex--;

			String title = mMessageItems.get(currentContentIndex).title;
			String digest = mMessageItems.get(currentContentIndex).digest;
			String detail = mMessageItems.get(currentContentIndex).detail;
			if ("null".equals(title) || title == null) {
				title = "";
			}
			if ("null".equals(digest) || digest == null) {
				digest = "";
			}
			if ("null".equals(detail) || detail == null) {
				detail = "";
			}
			String content = "";
			if (sharedPreferences.getBoolean("isShort", true)) {
				content = title + digest;
			} else {
				content = title + digest + detail;
			}

			mTts.startSpeaking(content, mTtsListener);
			if (finishListener != null) {
				finishListener.playFinish(currentContentIndex);
			}
		} else {
			Toast.makeText(context, "当前是第一条新闻", Toast.LENGTH_SHORT).show();
			mTts.resumeSpeaking();
		}
	}

	/**
	 * 设置音频播放完成侦听器
	 */
	public void setFinishListener(playFinishListener listener) {
		this.finishListener = listener;
	}

	/**
	 * 设置和UI交互的侦听器
	 */
	public void setProgressChangeListener(progressChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Created with the field initializers, before the constructor body runs, and passed to every
	 * startSpeaking call.
	 */
	private SynthesizerListener mTtsListener = new SynthesizerListener() {

		@Override
		public void onSpeakBegin() {
			// 开始播放
		}

		@Override
		public void onSpeakPaused() {
			// 暂停播放
		}

		@Override
		public void onSpeakResumed() {
			// 继续播放
		}

		@Override
		public void onBufferProgress(int progress, int beginPos, int endPos, String info) {
			// 缓冲进度
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			if (listener != null) {
				listener.setProgressValue(percent);
			}
		}

		@Override
		public void onCompleted(SpeechError error) {
			// A successful finish chains straight into playNext, so reading continues through the
			// list without any caller action.
			if (error == null) {
				// 播放下一篇
				playNext();
				// By now currentContentIndex is the item just started, or 0 after the wrap, so at
				// the end of the list the UI first gets -1 from playNext and then 0.
				if (listener != null) {
					listener.setReadComplete(currentContentIndex);
				}
				// playNext already reports a real advance, so only the wrap to 0 is reported here.
				if (finishListener != null && currentContentIndex == 0) {
					finishListener.playFinish(currentContentIndex);
				}
			} else {
				if (error.getErrorCode() == 10117) {// 内存不足
					Toast.makeText(context, "内存不足", Toast.LENGTH_SHORT).show();
				}
				// Every error code is logged; only 10117 also shows a Toast.
				Log.e("errorCode", error.getErrorCode() + "");
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	public int getCurrentContentIndex() {
		return currentContentIndex;
	}

	/**
	 * No range check: an out-of-range value makes playCurrentVoice start nothing, and playNext
	 * treats any index at or past the last item as the end.
	 */
	public void setCurrentContentIndex(int currentContentIndex) {
		this.currentContentIndex = currentContentIndex;
	}

}
