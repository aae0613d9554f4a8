package com.nearme.instant.loopj.android.http;

/**
 * The same client under its short name.
 */
public class d extends AsyncHttpClient {
}
