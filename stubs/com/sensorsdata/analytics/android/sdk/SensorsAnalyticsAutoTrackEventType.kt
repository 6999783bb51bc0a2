// Stand-in for the Sensors Analytics SDK's auto-track event types.
package com.sensorsdata.analytics.android.sdk

enum class SensorsAnalyticsAutoTrackEventType { APP_START, APP_END, APP_CLICK, APP_VIEW_SCREEN }
