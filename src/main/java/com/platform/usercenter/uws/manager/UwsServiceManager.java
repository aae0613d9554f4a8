/*
 * Keeps one Services bundle per product id in a concurrent map held by a process-wide singleton.
 * setServiceImpl stores or replaces a product's bundle, init empties the map, and each getter
 * reads one service out of a bundle. A getter returns null both for an unregistered product and
 * for a service registered as null, and the executors turn that null into a not-implemented error.
 * The ConcurrentHashMap needs no outside locking across threads. It rejects null keys, so a null
 * productId throws on both put and get.
 */
package com.platform.usercenter.uws.manager;

import com.platform.usercenter.uws.service.interfaces.IUwsAccountService;
import com.platform.usercenter.uws.service.interfaces.IUwsAndroidBasicService;
import com.platform.usercenter.uws.service.interfaces.IUwsBasicInfoService;
import com.platform.usercenter.uws.service.interfaces.IUwsJumpService;
import com.platform.usercenter.uws.service.interfaces.IUwsStatisticService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds, per product, the services the host app hands to the UWS bridge; the executors serve a
 * page's calls with the services of the page's product.
 */
public final class UwsServiceManager {

    private static final UwsServiceManager INSTANCE = new UwsServiceManager();

    /**
     * Keyed by the product id that the executors take from the host's getProductId.
     */
    private final Map<String, Services> servicesByProduct = new ConcurrentHashMap<>();

    private UwsServiceManager() {
    }

    public static UwsServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the services of an earlier setup.
     */
    public void init() {
        // This is meant to run before registration. Calling it later drops every bundle, and
        // lookups return null until setServiceImpl runs again.
        servicesByProduct.clear();
    }

    public void setServiceImpl(String productId, IUwsAccountService accountService, IUwsBasicInfoService basicInfoService,
                               IUwsJumpService jumpService, IUwsStatisticService statisticService,
                               IUwsAndroidBasicService androidBasicService, IUwsJumpService.IInstantService instantService) {
        // A second call for the same product replaces the whole bundle. Any service not passed
        // again becomes whatever the new call gives, null included.
        servicesByProduct.put(productId, new Services(accountService, basicInfoService, jumpService,
                statisticService, androidBasicService, instantService));
    }

    public IUwsAccountService getAccountService(String productId) {
        Services services = servicesByProduct.get(productId);
        // The null check covers products that were never registered or were dropped by init.
        return services == null ? null : services.accountService;
    }

    public IUwsBasicInfoService getBasicInfoService(String productId) {
        Services services = servicesByProduct.get(productId);
        return services == null ? null : services.basicInfoService;
    }

    public IUwsJumpService getJumpService(String productId) {
        Services services = servicesByProduct.get(productId);
        return services == null ? null : services.jumpService;
    }

    public IUwsStatisticService getStatisticService(String productId) {
        Services services = servicesByProduct.get(productId);
        return services == null ? null : services.statisticService;
    }

    /**
     * The bundle is immutable: its final fields are set once, so a reader never sees a
     * half-updated set of services. Changes happen only by putting a whole new bundle into the
     * map.
     */
    private static final class Services {
        final IUwsAccountService accountService;
        final IUwsBasicInfoService basicInfoService;
        final IUwsJumpService jumpService;
        final IUwsStatisticService statisticService;
        final IUwsAndroidBasicService androidBasicService;
        final IUwsJumpService.IInstantService instantService;

        Services(IUwsAccountService accountService, IUwsBasicInfoService basicInfoService, IUwsJumpService jumpService,
                 IUwsStatisticService statisticService, IUwsAndroidBasicService androidBasicService,
                 IUwsJumpService.IInstantService instantService) {
            this.accountService = accountService;
            this.basicInfoService = basicInfoService;
            this.jumpService = jumpService;
            this.statisticService = statisticService;
            this.androidBasicService = androidBasicService;
            this.instantService = instantService;
        }
    }
}
