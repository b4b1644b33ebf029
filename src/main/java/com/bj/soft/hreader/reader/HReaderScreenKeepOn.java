/*
 * Holds one screen-bright wake lock, made from the given context, that callers turn on while
 * reading and off afterwards.
 */
package com.bj.soft.hreader.reader;

import android.content.Context;
import android.os.PowerManager;

public class HReaderScreenKeepOn
{
	private static final String Tag = "HReaderScreanKeepOn";
	private PowerManager.WakeLock mWakeLock = null;
	
	public HReaderScreenKeepOn(Context  pContextApp)
	{
		PowerManager powerManager = (PowerManager) pContextApp.getSystemService(Context.POWER_SERVICE);
		
		mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, Tag);
	}
	
	/**
	 * Wake locks are reference counted by default, so each true needs a matching false; exceptions
	 * are printed, not thrown.
	 */
	public void keepScreanOn(boolean isKeep)
	{
		try
		{
			if (isKeep)
			{
				mWakeLock.acquire();
			}
			else
			{
				if (mWakeLock != null)
				{
					mWakeLock.release();
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
