package com.weltelor.dangdutnewpalapaoffline;

/**
 * Stand-in for the setup of an outside analytics service that is not part of this app's code: the
 * about dialog calls init() before it hides the analytics notice. The service is not available here,
 * so there is nothing to set up.
 */
final class AnalyticsConfig {
    static void init() {
    }
}
