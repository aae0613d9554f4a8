/*
 * Interface for a rate source that answers three Long-valued speed and byte queries.
 */
package com.heytap.nearx.tap

interface SpeedGauge {
  fun currentSpeed(): Long
  fun limitBytes(bytes: Long): Long
  fun delayNanos(bytes: Long): Long
}
