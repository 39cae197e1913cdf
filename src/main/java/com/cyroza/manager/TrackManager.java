package com.cyroza.manager;

/**
 * The engine's tracking.
 */
public class TrackManager {
}
