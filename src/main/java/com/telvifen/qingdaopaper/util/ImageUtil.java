package com.telvifen.qingdaopaper.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片下载、保存与模糊处理
 */
public class ImageUtil {

	/** 下载图片到本地文件 */
	public static Bitmap getJnBitmap(String url, String localPath) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(Common.serverUrl(url)).openConnection();
		conn.setConnectTimeout(5000);
		try {
			InputStream in = conn.getInputStream();
			try {
				File file = new File(localPath);
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		return BitmapFactory.decodeFile(localPath);
	}

	/** 保存为PNG，目录不存在时创建 */
	public static void saveBitmapImage(Bitmap bitmap, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 盒式模糊（横向、纵向各一遍），返回新图 */
	public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		boxBlur(pix, tmp, w, h, 1, w, radius);
		boxBlur(tmp, pix, h, w, w, 1, radius);
		return Bitmap.createBitmap(pix, w, h, Bitmap.Config.ARGB_8888);
	}

	/** 沿一个方向求平均：lines 行，每行 len 个像素，step 为行内步长，lineStep 为行间步长 */
	private static void boxBlur(int[] src, int[] dst, int len, int lines,
			int step, int lineStep, int radius) {
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
					int c = src[base + k * step];
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				dst[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
			}
		}
	}
}
