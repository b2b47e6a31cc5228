/*
 * Downloads the QR code image in the background. doInBackground saves the URL's content to
 * DCIM/Camera/wxscan.jpg and returns "success" or "fail". onPostExecute then runs on the UI
 * thread: it updates the notice text, broadcasts a media scan for the file and shows the decoded
 * bitmap. The file field is written in the background step and read afterwards.
 */
package com.zy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class QrSaveTask extends AsyncTask<String, Void, String> {

	private PayWxScanActivity activity;
	private File file;

	QrSaveTask(PayWxScanActivity activity) {
		this.activity = activity;
	}

	/** 保存二维码图片 */
	private String saveImage(String[] imageUrls) {
		try {
			File fileDir = new File(Environment.getExternalStorageDirectory()
					+ File.separator + Environment.DIRECTORY_DCIM
					+ File.separator + "Camera");
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			// The same file name is used each time, so a new code overwrites the previous picture.
			file = new File(fileDir, "wxscan.jpg");
			URL url = new URL(imageUrls[0]);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(20 * 1000);
			InputStream inStream = null;
			// With any non-200 status inStream stays null. The read below then throws into the
			// catch, and the task returns "fail".
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inStream = conn.getInputStream();
			}
			byte[] buffer = new byte[4096];
			int len = 0;
			FileOutputStream outStream = new FileOutputStream(file);
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.close();
			return "success";
		} catch (Exception e) {
			return "fail";
		}
	}

	@Override
	protected final String doInBackground(String... params) {
		return saveImage(params);
	}

	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);
		if ("success".equals(result)) {
			activity.noticeText.setText("注意：二维码已保存至相册！");
		} else {
			activity.noticeText.setText("注意：保存二维码失败,请返回重新点击支付！");
		}
		// 通知系统扫描新图片,使其出现在相册中
		if (file != null) {
			try {
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(file);
				intent.setData(uri);
				activity.sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The bitmap is decoded from the saved file, not from memory, so the shown image is
		// exactly what was written.
		Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bm != null) {
			activity.qrImage.setImageBitmap(bm);
		}
	}

}
