package com.telvifen.qingdaopaper.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * FTP文件上传；系统属性 ftp（host:port）存在时替换服务器地址
 */
public class FTP {

	/** 上传进度监听 */
	public interface UploadProgressListener {
		void onUploadProgress(String currentStep, long uploadSize, File file);
	}

	private static final String FTP_CONNECT_FAIL = "ftp连接失败";
	private static final String FTP_UPLOAD_SUCCESS = "ftp文件上传成功";
	private static final String FTP_UPLOAD_FAIL = "ftp文件上传失败";

	private String hostName;
	private int serverPort;
	private String userName;
	private String password;
	private FTPClient ftpClient = new FTPClient();

	public FTP(String hostName, int serverPort, String userName, String password) {
		this.hostName = hostName;
		this.serverPort = serverPort;
		this.userName = userName;
		this.password = password;
		String ftp = System.getProperty("ftp");
		if (ftp != null) {
			this.hostName = ftp.substring(0, ftp.lastIndexOf(':'));
			this.serverPort = Integer.parseInt(ftp.substring(ftp.lastIndexOf(':') + 1));
		}
	}

	/**
	 * 上传单个文件，以 remoteFileName 存放；文件不可读时抛出 IOException，其余结果通过监听回报
	 */
	public void uploadSingleFile(File singleFile, String remoteFileName,
			String localPath, UploadProgressListener listener) throws IOException {
		InputStream in = new FileInputStream(singleFile);
		try {
			if (!connect()) {
				listener.onUploadProgress(FTP_CONNECT_FAIL, 0, singleFile);
				return;
			}
			boolean success = false;
			try {
				ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
				ftpClient.enterLocalPassiveMode();
				success = ftpClient.storeFile(remoteFileName, in);
				ftpClient.logout();
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (ftpClient.isConnected()) {
					try {
						ftpClient.disconnect();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			listener.onUploadProgress(success ? FTP_UPLOAD_SUCCESS : FTP_UPLOAD_FAIL,
					singleFile.length(), singleFile);
		} finally {
			in.close();
		}
	}

	/** 连接并登录 */
	private boolean connect() {
		try {
			ftpClient.setConnectTimeout(5000);
			ftpClient.connect(hostName, serverPort);
			if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode())
					&& ftpClient.login(userName, password)) {
				return true;
			}
			ftpClient.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
