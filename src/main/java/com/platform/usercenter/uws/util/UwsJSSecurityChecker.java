package com.platform.usercenter.uws.util;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.uws.data.UwsConstant;
import com.platform.usercenter.uws.data.entity.UwsDomainScoreEntity;
import com.platform.usercenter.uws.manager.UwsManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Scores the web pages that call the UWS bridge by their domain. A page of a domain that is not
 * on the list scores 0 and is not trusted.
 */
public class UwsJSSecurityChecker {

    /** Permission type every listed domain has. */
    private static final int PERMISSION_TYPE_GENERAL = 0;

    private final List<UwsDomainScoreEntity> domainScoreList = new CopyOnWriteArrayList<>();

    public static UwsJSSecurityChecker getInstance() {
        return UwsManager.getInstance().scoreManager;
    }

    /**
     * Replaces the list with the one in the JSON text (an array of domain scores); text that does
     * not parse leaves the list empty.
     */
    public void setDomainScoreListString(String scoreListString) {
        domainScoreList.clear();
        if (TextUtils.isEmpty(scoreListString)) {
            return;
        }
        try {
            List<UwsDomainScoreEntity> list = new Gson().fromJson(scoreListString,
                    new TypeToken<List<UwsDomainScoreEntity>>() { }.getType());
            addDomainScoreList(list);
        } catch (JsonParseException e) {
            UCLogUtil.e(UwsConstant.TAG, e);
        }
    }

    public void addDomainScoreList(List<UwsDomainScoreEntity> list) {
        if (list != null) {
            domainScoreList.addAll(list);
        }
    }

    /**
     * The score of the url's domain, 0 when it is not listed.
     */
    public int getScoreByUrl(String url) {
        UwsDomainScoreEntity entity = findDomain(url);
        return entity == null ? 0 : entity.score;
    }

    /**
     * The score of the url's domain for the permission type: 0 when the domain is not listed or
     * not granted that type.
     */
    public int getPermissionScore(String url, int permissionType) {
        UwsDomainScoreEntity entity = findDomain(url);
        if (entity == null) {
            return 0;
        }
        if (permissionType == PERMISSION_TYPE_GENERAL
                || (entity.permissionTypes != null && entity.permissionTypes.contains(permissionType))) {
            return entity.score;
        }
        return 0;
    }

    /**
     * Whether the url's domain is on the list with a score above 0.
     */
    public boolean isAvailableDomain(String url) {
        return getScoreByUrl(url) > 0;
    }

    private UwsDomainScoreEntity findDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        for (UwsDomainScoreEntity entity : domainScoreList) {
            if (!TextUtils.isEmpty(entity.domain)
                    && (host.equals(entity.domain) || host.endsWith("." + entity.domain))) {
                return entity;
            }
        }
        return null;
    }
}
