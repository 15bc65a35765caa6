/*
 * Downloads a URL into a file on a background thread, resuming from the file's current length when
 * the file already exists. doInBackground sends a missing file to run, which streams a full 200
 * response into a new file. For an existing file it sends a probe request and compares the file's
 * length with the response's Content-Length: a match returns success, and a mismatch calls
 * pointRun, which asks for the remaining bytes with a Range header. Both loops publish an integer
 * percentage to the optional progress views and check the stop flag after each chunk.
 * onPostExecute maps the returned code to one CallBack method.
 */
package com.lanveria.jsontoview.task;

import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveria.jsontoview.util.L;
import com.lanveria_sdk.data.StaticParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, Integer> {
	private static final String TAG = "DownloadTask";
	public File file;
	public String httpurl;
	public ProgressBar progressBar;
	public TextView progress_text;
	public CallBack callBack;
	/**
	 * Running byte count for run only; pointRun keeps its own count, starting from the file
	 * length.
	 */
	int current = 0;
	/**
	 * Set through stop(). Both download loops read it after each chunk is written.
	 */
	boolean stop = false;
	/**
	 * Result codes returned by doInBackground, run and pointRun, and matched in onPostExecute.
	 */
	public int SUCCESS = 1;
	public int FAILUE = 2;
	public int ISSTOP = 3;

	public DownloadTask(String httpurl, ProgressBar progressBar, TextView progress_text, File file, CallBack callBack) {
		this.httpurl = httpurl;
		this.file = file;
		this.progressBar = progressBar;
		this.progress_text = progress_text;
		this.callBack = callBack;
	}

	/**
	 * With this constructor progress_text stays null, so onProgressUpdate only updates the bar.
	 */
	public DownloadTask(String httpurl, ProgressBar progressBar, File file, CallBack callBack) {
		this.httpurl = httpurl;
		this.file = file;
		this.progressBar = progressBar;
		this.callBack = callBack;
	}

	@Override
	protected void onPreExecute() {
		if (progressBar != null) {
			// Progress values are percentages, so the bar's maximum is 100.
			progressBar.setMax(100);
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		if (file.exists()) {
			URL url;
			try {
				url = new URL(httpurl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout((int) StaticParameter.Timeout);
				conn.setReadTimeout((int) StaticParameter.Timeout);
				// Asks for an uncompressed body so that Content-Length counts the same bytes that
				// are written to disk.
				conn.setRequestProperty("Accept-Encoding", "identity");
				conn.connect();
				L.i(TAG, "下载状态码1111：" + conn.getResponseCode() + "   总大小：" + conn.getContentLength());
				if (conn.getResponseCode() == 200) {
					long fileSize = conn.getContentLength();// 根据响应获取文件大小
					conn.disconnect();
					// An equal length counts as already complete and nothing is downloaded, e.g. a
					// file of 5000 bytes and a Content-Length of 5000.
					if (file.length() == fileSize) {
						return SUCCESS;
					} else {
						return pointRun();
					}
				} else {
					conn.disconnect();
					return FAILUE;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return FAILUE;
			} catch (IOException e) {
				e.printStackTrace();
				return FAILUE;
			}
		} else {
			return run();
		}

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (progressBar != null) {
			progressBar.setProgress(values[0]);
		}

		if (progress_text != null) {
			progress_text.setText(values[0] + "%");
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == SUCCESS) {
			callBack.success();
		} else if (result == FAILUE) {
			callBack.failure();
		} else if (result == ISSTOP) {
			callBack.stop();
		}
		super.onPostExecute(result);
	}

	public Integer pointRun() {

		InputStream is = null;
		RandomAccessFile raf = null;
		HttpURLConnection conn = null;

		long hasread = file.length();
		long fileSize = 0;
		try {
			URL url = new URL(httpurl);
			conn = (HttpURLConnection) url.openConnection();
			// If the file holds 4000 bytes, the header is "bytes=4000-", which asks for the rest
			// of the file.
			conn.setRequestProperty("Range", "bytes=" + hasread + "-");// 请求部分文件数据，大小为总大小减去已经读取偏移量
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setConnectTimeout((int) StaticParameter.Timeout);
			conn.setReadTimeout((int) StaticParameter.Timeout);
			conn.connect();
			// Only 206 Partial Content is accepted; any other status, including a full 200 reply,
			// returns FAILUE.
			if (conn.getResponseCode() == 206) {
				// A 206 Content-Length covers only the remaining part, so the total is the bytes
				// already held plus that part, e.g. 4000 + 6000 = 10000.
				fileSize = hasread + conn.getContentLength();
				L.i(TAG, "当前下载的文件大小为：" + fileSize);
				is = conn.getInputStream();
				raf = new RandomAccessFile(file, "rw");
				// Writing starts right after the existing bytes, so the earlier data is kept.
				raf.seek(hasread);// 从读取字节偏移量开始读取数据
				byte[] buffer = new byte[1024 * 1024];
				int length = 0;
				while ((length = is.read(buffer)) != -1) {
					raf.write(buffer, 0, length);// 随机写入下载文件
					hasread += length;// 已读字节数增加
					// With 7000 of 10000 bytes read, this gives 70.0, published as 70.
					double percent = ((double) hasread / (double) fileSize) * 100;
					publishProgress((int) percent);
					// On stop the partial file stays on disk, so a later execution finds it and
					// resumes through pointRun.
					if (stop) {
						if (conn != null) {
							conn.disconnect();
						}
						return ISSTOP;
					}
				}
				return SUCCESS;
			} else {
				L.i(TAG, "下载状态码：" + conn.getResponseCode() + "   总大小：" + conn.getContentLength());
				return FAILUE;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return FAILUE;
		} catch (IOException e) {
			e.printStackTrace();
			return FAILUE;
		} finally {
			// Runs on every return path, including stop and failure, so the stream, the file
			// handle and the connection are all released.
			try {
				if (is != null) {
					is.close();
				}
				if (raf != null) {
					raf.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public Integer run() {

		InputStream is = null;
		OutputStream os = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(httpurl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout((int) StaticParameter.Timeout);
			conn.setReadTimeout((int) StaticParameter.Timeout);
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.connect();
			if (conn.getResponseCode() == 200) {
				long fileSize = 0;
				is = conn.getInputStream();
				// Creates the file or truncates an existing one; this path runs only when the file
				// did not exist.
				os = new FileOutputStream(file);
				fileSize = conn.getContentLength();
				L.i(TAG, "getContentLength：" + fileSize);
				if (is != null) {
					byte[] buffer = new byte[1024 * 1024];
					int length = 0;
					while ((length = is.read(buffer)) != -1) {
						os.write(buffer, 0, length);
						current += length;
						double percent = ((double) current / (double) fileSize) * 100;
						L.i(TAG, "loading：" + percent);
						publishProgress((int) percent);
						if (stop) {
							if (conn != null) {
								conn.disconnect();
							}
							return ISSTOP;
						}
					}
				}
				return SUCCESS;
			} else
				return FAILUE;
		} catch (MalformedURLException e) {
			L.i(TAG, "URL 地址无效");
			e.printStackTrace();
			return FAILUE;
		} catch (IOException e) {
			e.printStackTrace();
			return FAILUE;
		} finally {
			try {
				if (is != null)
					is.close();
				if (os != null) {
					os.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Takes effect only at the next chunk boundary of a running loop.
	 */
	public void stop(boolean isstop) {
		stop = isstop;
	}

	/**
	 * onPostExecute calls exactly one of these methods for each result code it matches.
	 */
	public interface CallBack {
		int network_error = 1;

		void success();

		void failure();

		void stop();
	}
}
