/*
 * Downloads a URL to a file on a background-priority thread and reports to a Handler as Messages.
 * It sends DOWNLOADING with a whole-number percent string in obj, then DOWNLOAD_OK, NETWORK_ERR
 * for a non-200 reply, or DOWNLOAD_ERR on any exception. cancel() raises a flag, and the next
 * report then becomes a single DOWNLOAD_ERR. That report sets errorOccur, which stops the copy
 * loop, and all later reports are dropped.
 */
package cn.jalvidex.utils;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
	public static final int DOWNLOAD_ERR = -1;
	public static final int DOWNLOADING = 0;
	public static final int DOWNLOAD_OK = 1;
	public static final int NETWORK_ERR = -2;
	private static final int DEFAULT_FILE_LEN = 3500000;// 默认3.5M大小的APK
	private volatile boolean shutdownRequested = false;
	private String dUrl;
	private File dFile;
	private Handler dHandler = new Handler();
	private boolean errorOccur = false;

	public DownloadThread(String url, File file, Handler handler) {
		super();
		dUrl = url;
		dFile = file;
		dHandler = handler;
	}

	@Override
	public void run() {
		super.run();
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		try {
			download();
		} catch (Exception e) {
			setResult(DOWNLOAD_ERR, "");
		}
	}

	private void download() throws Exception {
		URL url = new URL(dUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(30000);
		conn.setRequestProperty("User-agent", "Mozilla/4.0");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "UTF-8");

		conn.setRequestMethod("GET");
		conn.setRequestProperty("Content-type",
				"application/vnd.android.package-archive");
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			if (dFile.exists()) {
				dFile.delete();
			}
			InputStream fin = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(dFile);
			int total = conn.getContentLength();
			// Without a Content-Length, the percentage is measured against the default size.
			// Example: 512 of 2048 bytes gives 25.0, which is cut to "25" at the dot.
			if(total==-1){
				total=DEFAULT_FILE_LEN;
			}
			int len;
			int downloaded = 0;
			byte[] buffer = new byte[1024];
			while ((len = fin.read(buffer)) != -1) {
				// Set only by setResult after cancel, so a cancelled copy stops before writing the
				// next chunk.
				if(errorOccur){
					break;
				}
				fos.write(buffer, 0, len);
				downloaded = downloaded + len;
				String pct = ((float) downloaded / total) * 100 + "";
				setResult(DOWNLOADING,pct.substring(0,pct.indexOf(".")));
			}
			if(!errorOccur){
				fos.flush();
			}
			fin.close();
			fos.close();
			setResult(DOWNLOAD_OK, "");
		} else {
			setResult(NETWORK_ERR, "");
		}
	}
	
	private void setResult(int what,String pct){
		Message msg = dHandler.obtainMessage();
		if(!shutdownRequested){
			msg.what=what;
			if (msg.what == DownloadThread.DOWNLOADING) {
				msg.obj= pct;
			}
		}else{
			if(errorOccur){
				return;
			}else{
				msg.what=DownloadThread.DOWNLOAD_ERR;
				errorOccur=true;
			}
		}
		dHandler.sendMessage(msg);
	}

	/**
	 * Takes effect at the next progress report, which comes after the current chunk has been
	 * written.
	 */
	public void cancel() {
		shutdownRequested = true;
		interrupt();
	}

}
