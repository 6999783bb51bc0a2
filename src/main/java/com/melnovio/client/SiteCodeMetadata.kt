package com.melnovio.client

/** Crash-report metadata: the site code the app was built for. */
class SiteCodeMetadata(val siteCode: String)
