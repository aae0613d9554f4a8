package com.nearx.env

/**
 * The test-environment settings under their other package.
 */
typealias TestEnv = com.heytap.env.TestEnv
