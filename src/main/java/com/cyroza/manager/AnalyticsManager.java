package com.cyroza.manager;

/**
 * The platform's analytics.
 */
public interface AnalyticsManager {
}
