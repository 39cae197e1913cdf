/*
 * Keeps one process-wide engine core: the run config, a StatisticManager aimed at its
 * statisticsUrl, a TrackManager and a main-looper Handler. init must run before getInstance, which
 * throws until then and again after release.
 */
package com.cyroza.engine.controller;

import android.os.Handler;
import android.os.Looper;

import com.cyroza.engine.PTRunConfig;
import com.cyroza.manager.StatisticManager;
import com.cyroza.manager.TrackManager;

/**
 * The engine's core: its config, main-thread handler and managers.
 */
public class PTController {
	/**
	 * Set by init, and true only when the config's debug attribute is exactly true.
	 */
	public static boolean GAME_DEBUG = false;
	private static PTController instance;

	public final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
	private final PTRunConfig mConfig;
	private final StatisticManager mStatisticManager;
	private final TrackManager mTrackManager = new TrackManager();

	private PTController(PTRunConfig config) {
		mConfig = config;
		mStatisticManager = new StatisticManager(config.getExtraAttribute("statisticsUrl"));
	}

	public static void init(PTRunConfig config) {
		GAME_DEBUG = "true".equals(config.getExtraAttribute("debug"));
		// A second init replaces the instance with new managers; code still holding the old one
		// keeps it.
		instance = new PTController(config);
	}

	public static void release() {
		instance = null;
	}

	public static PTController getInstance() {
		if (instance == null) {
			throw new RuntimeException("PTController has not init.");
		}
		return instance;
	}

	public PTRunConfig getRunConfig() {
		return mConfig;
	}

	public StatisticManager getStatisticManager() {
		return mStatisticManager;
	}

	public TrackManager getTrackManager() {
		return mTrackManager;
	}
}
