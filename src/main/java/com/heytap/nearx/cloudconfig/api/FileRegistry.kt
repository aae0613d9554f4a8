package com.heytap.nearx.cloudconfig.api

/**
 * Keeps the latest files of the file configs.
 */
interface FileRegistry
