package com.platform.usercenter;

import android.content.Context;

/**
 * Hands the local web pages that account links open to the router service the host app set, so
 * they open in the host's own web container.
 */
public final class UcRouterAgent {
    private static final UcRouterAgent INSTANCE = new UcRouterAgent();

    private volatile IRouterService routerService;

    private UcRouterAgent() {
    }

    public static UcRouterAgent getInstance() {
        return INSTANCE;
    }

    public void setRouterService(IRouterService routerService) {
        this.routerService = routerService;
    }

    /**
     * @return false when no router service is set, so the caller opens the page itself
     */
    public boolean openLocalWeb(Context context, String url) {
        IRouterService service = routerService;
        if (service == null) {
            return false;
        }
        service.openLocalWeb(context, url);
        return true;
    }

    /**
     * Opens a local web page of the host app.
     */
    public interface IRouterService {
        void openLocalWeb(Context context, String url);
    }
}
