// Stand-in for the Adjust SDK's LogLevel.
package com.adjust.sdk

enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR }
