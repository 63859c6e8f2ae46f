/*
 * Keeps a Wi-Fi scan loop running on the main thread and passes each settled result list to a
 * listener. start registers a receiver for Wi-Fi state and scan-result broadcasts and posts an
 * immediate scan. Each reported result posts the next scan 20 seconds later, so broadcasts drive
 * the loop rather than a fixed timer. A scan that returns two or fewer networks after a cached
 * list of four or more is merged into the cache by BSSID and repeated at once before anything is
 * reported. stop unregisters the receiver and cancels pending scans; start and stop share one
 * lock.
 */
package com.tencent.tencentmap.lbssdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class WifiScanner
{
	private Context context = null;
	private WifiManager wifiManager = null;
	private WifiScanReceiver receiver = null;
	private Handler handler = null;
	private Runnable scanTask = new Runnable()
	{
		@Override
		public final void run()
		{
			if(wifiManager != null && wifiManager.isWifiEnabled())
			{
				wifiManager.startScan();
			}
			return;
		}
	};

	/**
	 * Multiplies the 20 s rescan delay. start resets it to 1, and no other shown code assigns it.
	 */
	private int scanIntervalFactor = 1;
	private ScanListener listener = null;
	private ScanSnapshot lastSnapshot = null;
	private boolean started = false;
	/**
	 * Zero-length array used only as the monitor for start and stop; scheduleScan and isStarted
	 * read state without it.
	 */
	private byte[] lock = new byte[0];

	public WifiScanner()
	{
	}

	public final void stop()
	{
		synchronized(lock)
		{
			if(started == false)
			{
				return;
			}
			if(context == null || receiver == null)
			{
				return;
			}
			// Unregister failures are swallowed so the pending scan is still cancelled and started
			// is still cleared.
			try
			{
				context.unregisterReceiver(receiver);
			} catch(Exception e) {
			}
			handler.removeCallbacks(scanTask);
			started = false;
		}
	}

	public final void scheduleScan(long paramLong)
	{
		if(handler != null && started)
		{
			// Removing first keeps at most one pending scan, so a new delay replaces an earlier
			// one instead of adding a second.
			handler.removeCallbacks(scanTask);
			handler.postDelayed(scanTask, paramLong);
		}
		return;
	}

	public final boolean isStarted()
	{
		return started;
	}

	public final boolean start(Context context, ScanListener listener, int paramInt)
	{
		byte[] lock = this.lock;
		synchronized(lock)
		{
			if(started)
			{
				return true;
			}
			if(context == null || listener == null)
			{
				return false;
			}
			// Bound to the main looper, so scans are posted and run on the main thread whichever
			// thread calls start.
			handler = new Handler(Looper.getMainLooper());
			this.context = context;
			this.listener = listener;
			scanIntervalFactor = 1;
			try
			{
				wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
				IntentFilter intentFilter = new IntentFilter();
				receiver = new WifiScanReceiver();
				if(wifiManager == null || receiver == null)
				{
					// Context, listener and handler stay assigned but started stays false, so a
					// later start tries again.
					return false;
				}
				intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
				intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
				context.registerReceiver(receiver, intentFilter);
			} catch(Exception e) {
				return false;
			}
			started = true;
			// Must follow started = true, because scheduleScan does nothing while started is
			// false; a delay of 0 scans at once.
			scheduleScan(0L);
		}
		return started;
	}

	public final boolean isWifiEnabled()
	{
		if(context == null || wifiManager == null)
		{
			return false;
		}
		return wifiManager.isWifiEnabled();
	}

	/**
	 * Called from onReceive, which runs on the main thread because the receiver is registered
	 * without a handler.
	 */
	public interface ScanListener
	{
		void onScanResults(WifiScanner.ScanSnapshot paramScanSnapshot);
		void onStateChanged(int paramInt);
	}

	public final class WifiScanReceiver extends BroadcastReceiver
	{
		/**
		 * Last EXTRA_WIFI_STATE received, stamped into each snapshot.
		 */
		private int lastWifiState = WifiManager.WIFI_STATE_UNKNOWN;
		private List<ScanResult> cachedResults = null;
		private boolean merging = false;

		public WifiScanReceiver() {
		}

		/**
		 * Null input leaves the cache as it is. In merge mode a new result replaces the cached
		 * entry with the same BSSID, otherwise it is appended: cache A,B,C,D plus new B,E gives
		 * A,C,D,B,E. Outside merge mode the cache becomes a copy of the list.
		 */
		private void updateResults(List<ScanResult> paramList)
		{
			if(paramList == null)
			{
				return;
			}
			if(merging)
			{
				if(cachedResults == null)
				{
					cachedResults = new ArrayList<ScanResult>();
				}
				int size = cachedResults.size();
				ScanResult scanResult;
				int i;
				for(Iterator<ScanResult> itr = paramList.iterator(); itr.hasNext();)//遍历取得的paramList
				{
					scanResult = itr.next();
					i = 0;
					for (;i < size;i++)
					{//遍历cachedResults,与scanResult对比,
						if(cachedResults.get(i).BSSID.equals(scanResult.BSSID))
						{ //如果对上，移除该对象
							cachedResults.remove(i);
							break;
						}
					}
					cachedResults.add(scanResult);//无论对上没对上，都加进cachedResults中
				}
				return;
			}
			if(cachedResults == null)
			{
				cachedResults = new ArrayList<ScanResult>();
			}else {
				cachedResults.clear();
			}
			Iterator<ScanResult> itr = paramList.iterator();
			while (itr.hasNext())
			{
				cachedResults.add(itr.next());
			}
		}

		@Override
		public final void onReceive(Context context, Intent intent)
		{
			List<ScanResult> scanResults;
			if(intent == null)
			{
				return;
			}
			String action = intent.getAction();
			if(action == null)
			{
				return;
			}
			if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION))
			{
				lastWifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
				if(listener != null)
				{
					listener.onStateChanged(lastWifiState);
				}
			}
			if(action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) || action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION))
			{
				scanResults = null;
				if(wifiManager != null)
				{
					scanResults = wifiManager.getScanResults();
				}
				// A state change with no scan results stops here, so it neither reports nor
				// schedules a rescan.
				if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION) && (scanResults == null || scanResults != null && scanResults.size() == 0))//wifi状态改变,且wifi列表为空,不走下去了.
				{
					return;
				}
				// Example: with 5 cached networks, a scan returning 2 is merged and triggers an
				// immediate rescan. The next broadcast merges again, clears merging and reports
				// the union. The flag limits this to one extra scan in a row.
				if(!merging && cachedResults != null && cachedResults.size() >= 4 && scanResults != null && scanResults.size() <= 2)
				{//未在合并&&cachedResults中至少有四个wifi&&此次扫描结果不超过2个
					updateResults(scanResults);//缓存这次扫描结果
					merging = true;
					scheduleScan(0L);//数据不稳定,再来一次.
					return;
				}
				updateResults(scanResults);
				merging = false;
				// The snapshot copies the list, so later changes to the cache do not alter what
				// the listener holds.
				lastSnapshot = new ScanSnapshot(cachedResults, System.currentTimeMillis(), lastWifiState);
				if(listener != null)
				{
					listener.onScanResults(lastSnapshot);
				}
				// 20000 ms times the factor, which is 20 s at factor 1.
				scheduleScan(scanIntervalFactor * 20000L);//20s
			}
		}
	}

	public final class ScanSnapshot
	implements Cloneable
	{
		/**
		 * Stays null when the snapshot is built from a null list.
		 */
		private List<ScanResult> results = null;

		public ScanSnapshot(List<ScanResult> paramList, long paramLong, int paramInt)
		{
			if(paramList != null)
			{
				this.results = new ArrayList<ScanResult>();
				Iterator<ScanResult> itr = paramList.iterator();
				while(itr.hasNext())
				{
					this.results.add(itr.next());
				}
			}
		}

		public final List<ScanResult> getResults()
		{
			return this.results;
		}

		@Override
		public final Object clone()
		{
			ScanSnapshot scanSnapshot = null;
			try
			{
				scanSnapshot = (ScanSnapshot)super.clone();
			} catch(Exception e) {
			}
			if(results != null)
			{
				scanSnapshot.results = new ArrayList<ScanResult>();
				scanSnapshot.results.addAll(results);
			}
			return scanSnapshot;
		}
	}
}
