package com.ixtavio.mobad.activity.webview;

/**
 * 广告落地页: the web page shown with an ad, which tells its listener when the page asks for the
 * ad's action.
 */
public interface WebPageController {

    void setActionListener(ActionListener listener);

    void destroy();

    interface ActionListener {
        void onAction();
    }
}
