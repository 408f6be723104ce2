package com.evdatia.common.parser;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.evdatia.common.log.LibLog;
import com.evdatia.common.utils.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads text from a URL, an asset path or a local file on a background thread, then hands it back
 * synchronously.
 */
public class FileReader extends AsyncTask<String, Object, String> {
	
	private Context ctx;
	
	/**
	 * @param ctx | Context
	 */
	public FileReader(Context ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * GET 방식으로 파일을 읽어들인다. 
	 * 
	 * @param file | URL 주소
	 * @return | JSON 데이터 문자열
	 */
	public String get(String file) {
		// Each instance can run only once; calling get or host a second time on the same reader
		// throws inside http and returns null.
		return http(file, "GET");
	}
	
	/**
	 * POST 방식으로 파일을 읽어들인다.
	 * 
	 * @param file | URL 주소
	 * @return | JSON 데이터 문자열
	 */
	public String host(String file) {
		// Sends POST, the pair of get's GET; this is the only path that checks the response code
		// and applies timeout and cache settings.
		return http(file, "POST");
	}
	
	/**
	 * 
	 * 
	 * @param file | URL 주소
	 * @param method | 전송 방식
	 * @return | JSON 데이터 문자열
	 */
	private String http(String file, String method) {
		String result = null;
		try {
			// API 11 and later would otherwise run tasks one at a time on the serial executor; the
			// pool lets several reads proceed together.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file, method);
			} else {
				this.execute(file, method);
			}
			// Blocks until the read completes, so calling this on the main thread freezes the UI
			// for the whole transfer.
			result = get();
		} catch(Exception e) {
			LibLog.e(null, e);
		}
		return result;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
	}
	
	@Override
	protected String doInBackground(String... params) {
		LibLog.d("Http Reader start -- ");
		String file = params[0];
		String method = params[1];
		StringBuilder buf = new StringBuilder();
		
		HttpURLConnection conn = null;
		BufferedReader br = null;
		try {
			LibLog.i("url: " + file);
			// Any path starting with "http" in any case is treated as a URL, checked before assets
			// and files.
			if(file.toLowerCase().startsWith("http")) {
				URL url = new URL(file);
				if(method.equals("POST")) {
					conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.setRequestMethod(method);
					if(conn != null) {
						// Applied after setRequestMethod but before getResponseCode, which opens
						// the connection; moving these later would make them ineffective.
						conn.setConnectTimeout(30000);
						conn.setUseCaches(false);
						LibLog.d("response code: " + conn.getResponseCode() + ", size: " + conn.getContentLength());
						if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
						}
					}
				} else {
					br = new BufferedReader(new InputStreamReader(url.openStream()));
				}
			} else if(file.toLowerCase().contains(FileUtil.ASSET)) {
				// Only the first occurrence of the asset marker is removed to get the path
				// relative to the assets folder.
				file = file.replaceFirst(FileUtil.ASSET, "");
				br = new BufferedReader(new InputStreamReader(new BufferedInputStream(new DataInputStream(this.ctx.getAssets().open(file)))));
			} else {
				try {
					br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
				} catch(FileNotFoundException e) {
					LibLog.e(null, e);
				}
			}
			
			if(br != null) {
				String json = "";
				while((json = br.readLine()) != null) {
					// Each line is re-terminated with "\n", so the result always ends with a
					// newline.
					buf.append(json + "\n");
				}
			}
		} catch(Exception e) {
			LibLog.e(null, e);
			// Text read before the error is incomplete, so it is dropped.
			buf.setLength(0);
		} finally {
			if(br != null) {
				try {
					br.close();
				} catch (IOException e) {
					LibLog.e(null, e);
				}
			}
			// Disconnects only after the body has been read.
			if(conn != null) {
				conn.disconnect();
			}
			
			LibLog.i("result: " + buf.length() + ", " + buf.toString());
		}
		
		// Empty output and every failure both yield null, so callers cannot tell them apart.
		return buf.length() > 0 ? buf.toString() : null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		LibLog.d("Http Reader end -- ");
	}
}
