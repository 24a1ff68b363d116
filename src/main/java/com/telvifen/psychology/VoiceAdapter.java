/*
 * A list adapter where each row is a button labelled with a voice clip's duration text. Tapping
 * the button plays that clip's URL through one MediaPlayer shared by all rows, or stops playback
 * if anything is playing. Playback is asynchronous: prepareAsync returns at once, and the
 * onPrepared listener starts the player. stop() stops and releases the player and sets the field
 * to null. The next tap then builds a new player, so rows keep working after stop().
 */
package com.telvifen.psychology;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.telvifen.bean.Voice;
import com.calbebex.HZDailyqd.R;

import java.util.List;

/**
 * 语音列表adapter：每行一段语音，点击播放（再点停止），stop() 停止播放
 */
public class VoiceAdapter extends BaseAdapter {

	private Context context;
	private List<Voice> voices;
	/**
	 * A single player is shared by all rows, so loading one clip replaces whichever clip was
	 * loaded before.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();

	public VoiceAdapter(Context context, List<Voice> voices) {
		this.context = context;
		this.voices = voices;
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
	}

	@Override
	public int getCount() {
		return voices.size();
	}

	@Override
	public Object getItem(int position) {
		return voices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.psy_voice_item, null);
		Button btnVoice = (Button) view.findViewById(R.id.pvi_btn_voice);
		view.findViewById(R.id.pvi_btn_delete).setVisibility(View.GONE);
		final Voice voice = voices.get(position);
		btnVoice.setText(voice.getTimeString());
		btnVoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
				}
				// 正在播放时点击只停止；否则播放所点的语音
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				} else {
					// reset returns the player to the idle state, which setDataSource requires
					// after any earlier playback, stop or failed preparation.
					mediaPlayer.reset();
					try {
						mediaPlayer.setDataSource(voice.getUrl());
						mediaPlayer.prepareAsync();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		return view;
	}

	public void stop() {
		if (mediaPlayer == null) {
			return;
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		// Releasing frees the player's resources, and a released player cannot be used again.
		// Setting the field to null makes the next tap create a fresh player.
		mediaPlayer.release();
		mediaPlayer = null;
	}
}
