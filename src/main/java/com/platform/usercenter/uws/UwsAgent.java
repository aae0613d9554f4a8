/*
 * Holds the process-wide entry point of the module: a lazily created singleton that records
 * whether initialisation has run and forwards domain-score lists and a salt to the score manager
 * and preference helper. The nested Builder collects the context, product id, host service
 * implementations and gray value. Its create() stores the context, runs init, registers the
 * services with UwsServiceManager and passes on the gray value, in that order. It refuses to
 * proceed without a non-empty product id.
 */
package com.platform.usercenter.uws;

import app.instant.WebInitializer;

import android.content.Context;
import android.text.TextUtils;

import com.platform.usercenter.UserCenter_uws.GeneratedRegister;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.uws.data.entity.UwsDomainScoreEntity;
import com.platform.usercenter.uws.manager.UwsManager;
import com.platform.usercenter.uws.manager.UwsServiceManager;
import com.platform.usercenter.uws.service.interfaces.IUwsAccountService;
import com.platform.usercenter.uws.service.interfaces.IUwsAndroidBasicService;
import com.platform.usercenter.uws.service.interfaces.IUwsBasicInfoService;
import com.platform.usercenter.uws.service.interfaces.IUwsJumpService;
import com.platform.usercenter.uws.service.interfaces.IUwsStatisticService;
import com.platform.usercenter.uws.util.UwsSpHelper;
import com.platform.usercenter.uws.util.UwsUrlUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UwsAgent {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile UwsAgent INSTANCE = null;

    /**
     * Set at the start of init and never cleared, so isInited reports true from the moment init
     * begins, including on repeat calls.
     */
    private AtomicBoolean sInitBoolean = new AtomicBoolean(false);

    public static UwsAgent getInstance() {
        if (INSTANCE == null) {
            synchronized (UwsAgent.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UwsAgent();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Each call re-runs all three initialisers, and create calls this every time it is invoked.
     */
    public void init() {
        sInitBoolean.set(true);
        WebInitializer.init();
        GeneratedRegister.init();
        UwsServiceManager.getInstance().init();
    }

    public boolean isInited() {
        return sInitBoolean.get();
    }

    /**
     * An empty or null string is only logged; it is still handed to the score manager and stored
     * through UwsSpHelper, so the saved copy follows the in-memory list.
     */
    public void setDomainScoreListString(String scoreListString) {
        if (TextUtils.isEmpty(scoreListString)) {
            UCLogUtil.e("scoreListString is empty");
        }
        UwsManager.getInstance().getScoreManager().setDomainScoreListString(scoreListString);
        //维护当前列表字符串
        UwsSpHelper.getInstance().setDomainScoreListString(scoreListString);
    }

    /**
     * Passes entries to the score manager only; unlike setDomainScoreListString, nothing is
     * written through UwsSpHelper.
     */
    public void addDomainScoreList(List<UwsDomainScoreEntity> domainScoreList) {
        UwsManager.getInstance().getScoreManager().addDomainScoreList(domainScoreList);
    }

    public void setSha256Salt(String saltString) {
        UwsSpHelper.getInstance().setSha256Salt(saltString);
    }

    public static class Builder {
        Context context;
        IUwsAccountService accountService;
        IUwsBasicInfoService basicInfoService;
        IUwsJumpService jumpService;
        IUwsAndroidBasicService androidBasicService;
        IUwsStatisticService statisticService;
        IUwsJumpService.IInstantService instantService;
        String productId;
        /**
         * Defaults to an empty string, so create passes "" to UwsUrlUtil when setGrayConfigValue
         * is never called.
         */
        String configGrayValue = "";

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Applied to UwsAppStarter at once rather than held until create.
         */
        public Builder setDebug(boolean isDebug) {
            UwsAppStarter.setDebug(isDebug);
            return this;
        }

        public Builder setAccountService(IUwsAccountService accountService) {
            this.accountService = accountService;
            return this;
        }

        public Builder setBasicInfoService(IUwsBasicInfoService basicInfoService) {
            this.basicInfoService = basicInfoService;
            return this;
        }

        public Builder setJumpService(IUwsJumpService jumpService) {
            this.jumpService = jumpService;
            return this;
        }

        public Builder setInstantService(IUwsJumpService.IInstantService instantService) {
            this.instantService = instantService;
            return this;
        }

        public Builder setStatisticService(IUwsStatisticService statisticService) {
            this.statisticService = statisticService;
            return this;
        }

        public Builder setAndroidBasicService(IUwsAndroidBasicService androidBasicService) {
            this.androidBasicService = androidBasicService;
            return this;
        }

        /**
         * 设置灰度参数
         * @param configGrayValue 灰度字符串
         */
        public Builder setGrayConfigValue(String configGrayValue) {
            this.configGrayValue = configGrayValue;
            return this;
        }

        /**
         * Empty or null ids are ignored and any earlier value is kept; create fails if no id was
         * ever kept.
         */
        public Builder setProductId(String productId) {
            if (!TextUtils.isEmpty(productId)) {
                this.productId = productId;
            }
            return this;
        }

        /**
         * Each call returns the same singleton and hands over the services and gray value again.
         */
        public UwsAgent create() {
            // Throws before any global state is touched; for example, calling only
            // setProductId("") leaves productId null and lands here.
            if (TextUtils.isEmpty(productId)) {
                throw new RuntimeException("UwsAgent setProductId should not be empty");
            }
            UwsAppStarter.setContext(context);
            UwsAgent.getInstance().init();
            UwsServiceManager.getInstance().setServiceImpl(productId, accountService, basicInfoService, jumpService, statisticService, androidBasicService, instantService);
            UwsUrlUtil.setGrayConfigValue(configGrayValue);
            return UwsAgent.getInstance();
        }
    }
}
