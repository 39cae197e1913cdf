package com.cyroza.engine.manager.impl;

import com.cyroza.engine.controller.PTController;
import com.cyroza.manager.AnalyticsManager;

import java.util.HashMap;

/**
 * The periodic analytics task: a heartbeat action every mIntervalMillis (the config's
 * analyticsInterval), which PTPlatform starts on resume and removes on stop.
 */
public class AnalyticsManagerImpl implements AnalyticsManager {
	public static Runnable mRunnable;
	public static long mIntervalMillis;

	public AnalyticsManagerImpl() {
		mIntervalMillis = Long.parseLong(PTController.getInstance().getRunConfig().getExtraAttribute("analyticsInterval"));
		mRunnable = new Runnable() {
			@Override
			public void run() {
				PTController controller = PTController.getInstance();
				controller.getStatisticManager().sendActionInfo("analytics", "heartbeat", new HashMap<String, String>());
				controller.mainThreadHandler.postDelayed(this, mIntervalMillis);
			}
		};
	}
}
