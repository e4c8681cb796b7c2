package com.weltelor.dangdutnewpalapaoffline;

/**
 * The about dialog calls init() before it hides the analytics notice: the app sends no analytics,
 * so there is nothing to set up.
 */
final class AnalyticsConfig {
    static void init() {
    }
}
