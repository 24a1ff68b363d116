/*
 * Keeps one process-wide holder that binds to PlayService and forwards playback commands to it,
 * along with the list of reads to play. The binding completes asynchronously, so playService stays
 * null until onServiceConnected runs; only getExist and getPlayState check for that, and every
 * other call needs the connection first. A workable order is create, wait for the connection, set
 * the listeners and the list, then select a position.
 */
package com.telvifen.qingdaopaper.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.telvifen.bean.MessageItem;
import com.telvifen.news.ReadPaperPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * MediaPlayer实例，用于报纸电台播放，由于只需要存在一个实例即可，所以用静态实现
 * 
 */
public class MediaPlayInstance {

    private static MediaPlayInstance mediaPlayInstance=null;
    public PlayService playService;
    public List<MessageItem> mMessageItems = new ArrayList<MessageItem>();
    public ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playService = ((PlayService.LocalBinder) service).getService();
        }
    };

    private MediaPlayInstance(Context mContext) {
        Intent intent = new Intent();
        intent.setClass(mContext.getApplicationContext(), PlayService.class);
        // BIND_AUTO_CREATE creates the service for this binding if it is not already running.
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public static MediaPlayInstance create(Context mContext) {
        // Later calls return the first instance and ignore their context, so the binding made by
        // the first caller is the one kept.
        if (mediaPlayInstance == null) {
            mediaPlayInstance = new MediaPlayInstance(mContext);
        }
        return mediaPlayInstance;
    }

    public static boolean MediaPlayInstanceExist() {
        return mediaPlayInstance != null;
    }

    public void setPlayFinishLitener(ReadPaperPlayer.playFinishListener pListener) {
        playService.setPlayFinishListener(pListener);
    }

    public void setProgressChangeListener(ReadPaperPlayer.progressChangedListener listener) {
        playService.setProgressChangeListener(listener);
    }

    /**
     * A copy is kept here and the service plays that copy, so a read removed from getReadList()
     * is no longer played.
     */
    public void setReadList(List<MessageItem> dataList) {
        // Passing the list returned by getReadList() empties it, because it is cleared before the
        // copy.
        mMessageItems.clear();
        mMessageItems.addAll(dataList);
        playService.setSongList(mMessageItems);
    }

    public List<MessageItem> getReadList() {
        return this.mMessageItems;
    }

    public void lastSong() {
        playService.last();
    }

    public void nextSong() {
        playService.next();
    }

    public void selectOneSong(int position) {
        // Turning on auto-continue makes the service advance to the next read when this one ends;
        // position must be a valid index into the current read list.
        playService.setContinue(true);
        playService.setPlayPosition(position);
        Log.e("读取的地址",mMessageItems.get(position).getVideoUrl());
        playService.play(mMessageItems.get(position).getVideoUrl());
    }

    public void pause() {
        playService.pause();
    }

    public void play() {
        playService.playCurrent();
    }

    public void stop() {
        playService.stop();
    }

    public boolean getExist() {
        return playService == null ? false : playService.isExist();
    }

    public int getVideoIndex() {
        return playService.getPlayPosition();
    }

    public boolean getPlayState() {
        return playService == null ? false : playService.isPlayState();
    }

}
