package com.heytap.vip.webview;

import com.heytap.webview.extension.activity.DefaultWebExtActivity;

/**
 * The activity that hosts the VIP web pages.
 */
public class WebExtCompatActivity extends DefaultWebExtActivity {
}
