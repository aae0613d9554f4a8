package com.heytap.common

/**
 * The same logger under its other name.
 */
typealias Logger = Logger2
