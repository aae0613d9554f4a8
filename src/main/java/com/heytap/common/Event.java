package com.heytap.common;

/**
 * Events of a call that the network stack hands to its event listeners.
 */
public enum Event {
    /**
     * A connection to an address failed; the address comes with the event.
     */
    CONNECTION_FAILED
}
