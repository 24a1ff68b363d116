/*
 * Runs one video upload as a service that is both started and bound. A start command reads
 * uploadId and filePath from its intent, fills in the video info, and creates and starts an
 * uploader, but only while no uploader exists. The binder lets bound clients start, resume, pause
 * or cancel that uploader and query its state. The listener broadcasts status and errors on
 * VideoUtil.ACTION_UPLOAD. On completion, cancel or error it stops the service and clears the
 * uploader, so a later start command can begin a new upload.
 */
package com.telvifen.qingdaopaper.util;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.upload.UploadListener;
import com.bokecc.sdk.mobile.upload.Uploader;
import com.bokecc.sdk.mobile.upload.VideoInfo;

public class UploadService extends Service{
	private VideoInfo videoInfo;
	private Uploader uploader;
	private String uploadId;
	/**
	 * Starts true, becomes false once an upload starts, and becomes true again on cancel or reset.
	 */
	private boolean stop = true;// 停止后，uploader将为null
	private UploadBinder binder = new UploadBinder();
	public class UploadBinder extends Binder {
		
		public String getUploadId() {
			return uploadId;
		}
		
		/**
		 * 开始或继续上传
		 */
		public void upload() {
			// Every binder method is a no-op while uploader is null, that is, before a start
			// command or after a reset.
			if (uploader != null) {
				// 100: 未开始, 300: 暂停
				if (uploader.getStatus() == 100) {
					// Other statuses, such as 200 (uploading) or 400 (finished), leave the upload
					// untouched.
					uploader.start();
				} else if (uploader.getStatus() == 300) {
					uploader.resume();
				}
			}
		}
		
		/**
		 * 暂停上传
		 */
		public void pause() {
			if (uploader != null) {
				uploader.pause();
			}
		}
		
		/**
		 * 取消上传
		 */
		public void cancle() {
			if (uploader != null) {
				uploader.cancel();
				// stop is set at once, but uploader stays non-null until handleCancel runs
				// resetUploadService.
				stop = true;
			}
		}
		
		/**
		 * 查看上传是否停止
		 */
		public boolean isStop() {
			return stop;
		}

		/**
		 * 获取上传任务的状态
		 * 
		 * @return uploader为null时返回100（未开始）
		 */
		public int getUploaderStatus() {
			return uploader == null ? 100 : uploader.getStatus();
		}
	}
	@Override
	public IBinder onBind(Intent intent){
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("service", "start service");
		// A null intent arrives when the system restarts a sticky service. Nothing is uploaded in
		// that case.
		if (intent == null) {
			Log.i("upload service", "intent is null");

		} else if (uploader != null) {
			Log.i("upload service", "uploader is working.");

		} else {
			// 从intent中获取uploadId和视频文件路径
			uploadId = intent.getStringExtra("uploadId");
			// The title is always "hottalk", and tags and description are empty.
			videoInfo = new VideoInfo();
			videoInfo.setFilePath(intent.getStringExtra("filePath"));
			videoInfo.setTags("");
			videoInfo.setDescription("");
			videoInfo.setTitle("hottalk");
			// 初始化上传服务
			resetUploadService();
			// 设置VideoInfo
			videoInfo.setUserId(VideoUtil.USERID);
			videoInfo.setNotifyUrl(VideoUtil.NOTIFY_URL);
			// API_KEY设置
			uploader = new Uploader(videoInfo, VideoUtil.API_KEY);
			// 设置监听
			uploader.setUploadListener(uploadListenner);
			// 开始上传
			uploader.start();
			// stop becomes false only after start() returns. The resetUploadService call above had
			// just set it to true.
			stop = false;
			Log.i("init upload info title: " + videoInfo.getTitle(), "uploadId: " + uploadId);

			// Returns the superclass default here, while the other branches return 1, which is
			// START_STICKY.
			return super.onStartCommand(intent, flags, startId);
		}

		return 1;
	}

	private void resetUploadService() {
		uploader = null;
		stop = true;
	}

	/**
	 * 状态监听
	 */
	UploadListener uploadListenner = new UploadListener() {
		@Override
		public void handleCancel(String videoId) {
			// Clearing the uploader after stopping lets a later start command create a new one
			// instead of logging that one is working.
			stopSelf();
			resetUploadService();
		}

		@Override
		public void handleException(DreamwinException exception, int status) {
			stopSelf();
			resetUploadService();
			Intent intent = new Intent(VideoUtil.ACTION_UPLOAD);
			// The broadcast carries only the numeric error code, without uploadId.
			intent.putExtra("errorCode", exception.getErrorCode().Value());
			sendBroadcast(intent);
			Log.e("上传失败", exception.getMessage());
		}

		@Override
		public void handleProcess(long current, long total, String videoId) {
			
		}

		@Override
		public void handleStatus(VideoInfo vi, int responseCode) {
			
			// The reported info replaces the stored one, so on completion the video id is read
			// from the uploader's own data.
			UploadService.this.videoInfo = vi;
			Intent intent = new Intent(VideoUtil.ACTION_UPLOAD);
			intent.putExtra("uploadId", uploadId);
			intent.putExtra("status", responseCode);
			Log.d("print","videoInfo is _____"  + videoInfo);
			Log.d("print","videoInfo is _____"  + videoInfo);
			
			// 400: 完成, 300: 暂停, 200: 上传中
			switch (responseCode) {
			// Only completion adds videoId to the broadcast, and it stops and resets the service
			// before sending. Codes other than 200, 300 and 400 send no broadcast.
			case 400:
				String videoId = videoInfo.getVideoId();
				intent.putExtra("videoId", videoId);
				Log.d("print","videoId is _____"  + videoId);
				stopSelf();
				resetUploadService();
				sendBroadcast(intent);
				Log.i("upload service", "finish.");
				break;
			case 300:
				sendBroadcast(intent);
				Log.i("upload service", "pause.");
				break;
			case 200:
				sendBroadcast(intent);
				Log.i("upload service", "upload.");				
				break;
			default:
				break;
			}
		}
	};
}
