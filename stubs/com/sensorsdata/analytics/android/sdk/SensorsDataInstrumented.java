// Stand-in for the Sensors Analytics marker annotation on instrumented methods: marks only.
package com.sensorsdata.analytics.android.sdk;

public @interface SensorsDataInstrumented {}
