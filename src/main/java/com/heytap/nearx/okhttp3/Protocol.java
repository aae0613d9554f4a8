package com.heytap.nearx.okhttp3;

/**
 * The protocols of okhttp3, and QUIC, which the nearx client speaks over HTTP/3.
 */
public enum Protocol {
    HTTP_1_0,
    HTTP_1_1,
    SPDY_3,
    HTTP_2,
    H2_PRIOR_KNOWLEDGE,
    QUIC
}
