/*
 * Plays a list of audio reads through one MediaPlayer owned by this service. play resets the
 * player and prepares the URL asynchronously, onPrepared starts it, and onError and the completion
 * listener report back. Results come through two listeners: playFinish gets a list index or -1,
 * and setReadComplete gets -3 when audio starts, -2 on error and -1 when next runs past the end.
 * playPosition, currentTime and isContinue are shared by the navigation methods and the completion
 * handler.
 */
package com.telvifen.qingdaopaper.util;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.telvifen.bean.MessageItem;
import com.telvifen.news.ReadPaperPlayer;
import com.telvifen.qingdaopaper.HZ_DailyqdApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频服务类
 * 
 */
public class PlayService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    public class LocalBinder extends Binder {

        public PlayService getService() {
            return PlayService.this;
        }

    }

    private HZ_DailyqdApplication application;
    private ReadPaperPlayer.progressChangedListener listener;

    private MediaPlayer mp;

    public final LocalBinder binder = new LocalBinder();

    public List<MessageItem> songList = new ArrayList<MessageItem>();

    private int playPosition = 0;
    private String action = "";

    /**
     * Playback offset in milliseconds saved by pause; 0 means playCurrent must reload the read
     * from its URL instead of resuming.
     */
    private int currentTime = 0;
    private boolean isContinue = false;// 是否自动播放下一条音频
    private ReadPaperPlayer.playFinishListener pListener;

    /**
     * Set by the first call to play and never cleared, so stop does nothing before any audio was
     * requested.
     */
    private boolean isExist = false;

    public void onCreate() {

        super.onCreate();
        application=(HZ_DailyqdApplication) getApplication();
        mp = new MediaPlayer();
        mp.setOnPreparedListener(this);
        mp.setOnErrorListener(this);

        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.stop();//停止比较好
                // Resetting returns the player to the idle state, which setDataSource in play
                // requires.
                mp.reset();
                currentTime = 0;
                // next() advances, plays and reports the new index; at the end of the list it
                // returns to 0, which is reported here. Otherwise the index moves on without
                // playing, and -1 reports that playback stopped.
                if (isContinue) {// 若自动播放下一条音频
                    // Example with three reads at index 2: next finds no later read, reports -1 to
                    // the progress listener and sets the index to 0, then playFinish(0) follows.
                    // At index 1, next plays index 2 and reports 2 itself, and the check below is
                    // skipped.
                    next();
                    if (playPosition == 0 && pListener != null) {
                        pListener.playFinish(playPosition);
                    }
                } else if (pListener != null) {
                    if ((playPosition + 1) < songList.size()) {
                        playPosition++;
                    }
                    pListener.playFinish(-1);
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }

    public void stop() {
        if (mp != null) {
            if (isExist) {
                mp.stop();
                mp.reset();
                currentTime = 0;
            }
        }
    }
    
    public void setPlayFinishListener(ReadPaperPlayer.playFinishListener pListener) {
        this.pListener = pListener;
    }

    public void setProgressChangeListener(ReadPaperPlayer.progressChangedListener listener) {
        this.listener = listener;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start intent must carry extras with an "action"; only "play" is handled, and
        // position and isContinue fall back to the current values when absent.
        action = intent.getExtras().getString("action");
        if ("play".equals(action)) {// 播放
            playPosition = intent.getIntExtra("position", playPosition);
            isContinue = intent.getBooleanExtra("isContinue", isContinue);
            play(this.songList.get(playPosition).getVideoUrl());
        }
        return Service.START_NOT_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void pause() {
        // Example: pausing at 12,000 ms stores 12000, so playCurrent later calls start and resumes
        // there rather than reloading the read.
        currentTime = mp.getCurrentPosition();// 记录暂停时的播放位置
        if (mp.isPlaying()) {
            mp.pause();
        }
    }

    public void playCurrent() {// 继续播放
        if (!mp.isPlaying()) {
            if (currentTime > 0) {
                mp.start();// 继续播放
            } else if(songList.size()>playPosition) {
                play(this.songList.get(playPosition).getVideoUrl());
            }
        }
    }

    public void replay() {
        this.playPosition = 0;
        play(this.songList.get(playPosition).getVideoUrl());
    }

    public void play(String url) {
        this.isExist = true;
        currentTime = 0;// 新的音频从头播放
        // Reset first because setDataSource is only accepted in the idle state; a failure here is
        // only printed, and then no callback starts playback.
        mp.reset();
        try {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(url);
            mp.prepareAsync();// 让MediaPlayer进入到准备状态
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void next() {
        if ((playPosition + 1) < songList.size()) {// 下一首
            playPosition++;
            Log.e("------", playPosition + "");
            play(this.songList.get(playPosition).getVideoUrl());
            if (pListener != null) {
                pListener.playFinish(playPosition);
            }
        } else {// 下一首越界--证明本日完了
            // Running past the last read signals the end of the list with -1 and rewinds to 0
            // without playing.
            if (listener != null) {
                listener.setReadComplete(-1);
            }
            this.playPosition = 0;
        }
    }

    public void last() {
        // At index 0 only a toast is shown and the index stays; otherwise the previous read plays
        // and its index goes to playFinish.
        if ((playPosition - 1) >= 0) {
            playPosition--;
            Log.e("last playposition", "" + playPosition);
            if (playPosition >= 0) {
                play(this.songList.get(playPosition).getVideoUrl());
            } else {
                playPosition = songList.size() - 1;
                play(this.songList.get(playPosition).getVideoUrl());
            }
            if (pListener != null) {
                pListener.playFinish(playPosition);
            }
        } else {
            Toast.makeText(this, "已是最新新闻", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return super.bindService(service, conn, flags);
    }

    public List<MessageItem> getSongList() {
        return songList;
    }

    public void setSongList(List<MessageItem> mMessageItems) {
        this.songList = mMessageItems;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public boolean isPlayState() {
        return mp.isPlaying();
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean isContinue) {
        this.isContinue = isContinue;
    }

    public boolean isExist() {
        return isExist;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The progress listener has to be set before any audio finishes preparing, since it is
        // called here unconditionally.
        listener.setReadComplete(-3);
        mp.start();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        listener.setReadComplete(-2);
        // Returning false makes MediaPlayer call the completion listener next, so an error also
        // runs the advance logic in onCompletion.
        return false;
    }

}
