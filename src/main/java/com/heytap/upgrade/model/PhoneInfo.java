/*
 * Holds device and ROM descriptors as public strings and renders them either as a log string with
 * toString or as request parameters with toMap.
 */
package com.heytap.upgrade.model;

import java.util.HashMap;
import java.util.Map;

public class PhoneInfo {

    public String productCode = "";

    public String preVersionCode = "";

    public String platform = "";

    /**
     * Defaults to 0 rather than empty, and brand defaults to unknown, so an untouched instance
     * still sends non-empty values for these two keys.
     */
    public String systemType = "0";

    public String romVersion = "";

    public String mobileName = "";

    public String brand = "unknown";

    /**
     * Neither reserved field is included in toString or toMap.
     */
    public String reservedField1 = "";

    public String reservedField2 = "";

    public String region = "";

    @Override
    public String toString() {
        // Labels preVersionCode as version_code here, although toMap uses the key
        // pre_version_code.
        return "PhoneInfo:{product_code:" + productCode + ", " +
                "version_code:" + preVersionCode + ", " +
                "platform:" + platform + ", " +
                "system_type:" + systemType + ", " +
                "rom_version:" + romVersion + ", " +
                "mobile_name:" + mobileName + ", " +
                "brand:" + brand + ", " +
                "region:" + region + "}";
    }

    /**
     * Builds a new map on each call with eight snake_case keys. On a fresh instance it yields
     * system_type 0, brand unknown and empty strings for the other six.
     */
    public Map<String, String> toMap() {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("product_code", productCode);
        mapParams.put("pre_version_code", preVersionCode);
        mapParams.put("platform", platform);
        mapParams.put("system_type", systemType);
        mapParams.put("rom_version", romVersion);
        mapParams.put("mobile_name", mobileName);
        mapParams.put("brand", brand);
        mapParams.put("region", region);
        return mapParams;
    }
}
