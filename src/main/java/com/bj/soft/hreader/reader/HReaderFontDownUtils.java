/*
 * Downloads a font file on a background thread into the font cache directory, then copies it into
 * the font directory and reports progress and completion to a listener. Two shared synchronized
 * collections tie the steps together. DOWN_MAP maps a file name to the listener to notify, and
 * DOWNLOADING holds URLs in flight so a second request for the same URL is refused.
 * downloadFontStyle checks its inputs, records both entries and starts the thread, which runs
 * downloadFont; DownFontCallback then receives each status from HttpUtils and clears both entries
 * when the download ends.
 */
package com.bj.soft.hreader.reader;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.bj.soft.hreader.net.HttpUtils;
import com.bj.soft.hreader.utils.HReaderFileUtils;
import com.bj.soft.hreader.utils.HReaderLOG;
import com.bj.soft.hreader.utils.HReaderNetUtils;
import com.bj.soft.hreader.utils.HReaderPATH;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HReaderFontDownUtils
{
	/**
	 * Keyed by file name, not URL; DownFontCallback reads it afresh on every status, so a listener
	 * swapped in through setDownCallback receives the later updates.
	 */
	private static final Map<String, FontDownCallback> DOWN_MAP = Collections.synchronizedMap(new HashMap<String, FontDownCallback>());
	/**
	 * URLs with a download in flight; added on the UI thread and removed on the download threads.
	 */
	private static final Set<String> DOWNLOADING = Collections.synchronizedSet(new HashSet<String>());
	public static interface FontDownCallback
	{
		public void downFinish();
		public void downPencet(int pencent);
	}

	/**
	 * Checks run in order: no network shows a toast, an empty URL only logs, and a URL already in
	 * flight shows a "downloading" toast; none of these starts a thread. The URL is marked before
	 * the thread starts, so an immediate second tap is rejected.
	 */
	public static void downloadFontStyle(Activity aty, final String url, final String fileName, final FontDownCallback downback)
	{
		if (!HReaderNetUtils.isConnectNet(aty.getApplicationContext()))
		{
			HReaderLOG.E("jdoe","网络未连接");
			Toast.makeText(aty, "网络未连接", Toast.LENGTH_LONG).show();
		}
		else if(TextUtils.isEmpty(url))
		{
			HReaderLOG.E("jdoe","下载地址为空");
		}else if(DOWNLOADING.contains(url)){
			Toast.makeText(aty, "正在下载中,请稍后", Toast.LENGTH_LONG).show();
		}else
		{
			DOWNLOADING.add(url);
			// A listener already registered for this file name is kept, and downback is not stored
			// in that case.
			FontDownCallback cacheBack = DOWN_MAP.get(fileName);
			if(cacheBack == null){
				DOWN_MAP.put(fileName, downback);
			}
			Thread t = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					downloadFont(url, fileName, downback);
				}
			});
			t.setName("downFontStyleThread");
			t.start();
		}
	}


	/**
	 * Progress reaches a listener only through DOWN_MAP via DownFontCallback. A leftover temp file
	 * of the same name is deleted first, so the end-of-download existence check only sees this
	 * attempt's file.
	 */
	private static void downloadFont(String url, String fileName, FontDownCallback callback)
	{
		try
		{
			String tempPath = HReaderPATH.getFontCachePath() + fileName;
			if (HReaderFileUtils.isExist(tempPath))
			{
				HReaderFileUtils.delete(tempPath);
			}
			HttpUtils.downLoadFileByConnection(tempPath, url, new DownFontCallback(url,fileName));
		}
		catch (Exception  e)
		{
			e.printStackTrace();
			try
			{
				// If HttpUtils throws, both entries are cleared so the same URL and file can be
				// requested again.
				DOWNLOADING.remove(url);
				DOWN_MAP.remove(fileName);
			}catch(Exception e2){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only replaces the listener for a file name, for example so a new screen can follow a
	 * download already running; it never starts a download.
	 */
	public static void setDownCallback(String fontStyle, FontDownCallback callback)
	{
		try
		{
			DOWN_MAP.put(fontStyle, callback);
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Bound to one URL and file name, the keys it clears from DOWNLOADING and DOWN_MAP.
	 */
	private static class DownFontCallback implements HttpUtils.DownloadCallback
	{
		private String mUrl;
		private String mFileName;

		public DownFontCallback(String url, String filename){
			mUrl = url;
			mFileName = filename;
		}

		@Override
		public void callback(HttpUtils.DownloadStatus downStatus)
		{
			try{
				if(downStatus != null){

					long totalLenth = downStatus.getContentLength();
					long downloadLength = downStatus.getDownloadLength();
					boolean isDownFinish = downStatus.isEnd();

					// Integer percent, e.g. 512 of 2048 bytes gives 25; with no content length it is 0.
					int pencent = totalLenth > 0 ? (int) (100 * downloadLength / totalLenth) : 0;
					FontDownCallback mCallback = DOWN_MAP.get(mFileName);
					if (mCallback != null)
					{
						mCallback.downPencet(pencent);
					}

					// The listener's downFinish runs only after the temp file has been copied into
					// the font directory.
					if(isDownFinish){//下载完成
						String tempPath = HReaderPATH.getFontCachePath() + mFileName;

						if(HReaderFileUtils.isExist(tempPath)){
							String toFinalPath = HReaderPATH.getFontPath() + mFileName;
							HReaderFileUtils.copy(tempPath, toFinalPath, true);
							if (mCallback != null)
							{
								mCallback.downFinish();
							}
						}
						// Entries are cleared at the end of every attempt; a failed download
						// leaves no temp file, so nothing is copied and the URL can be retried.
						DOWN_MAP.remove(mFileName);
						DOWNLOADING.remove(mUrl);
					}
				}else{
					// A null status ends the attempt: both entries are cleared and the listener is
					// not told.
					DOWNLOADING.remove(mUrl);
					DOWN_MAP.remove(mFileName);
				}

			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * True from the moment downloadFontStyle accepts the URL until the end status, a null status
	 * or an exception clears it.
	 */
	public static boolean isDownloading(String url){
		return DOWNLOADING.contains(url);
	}
}
