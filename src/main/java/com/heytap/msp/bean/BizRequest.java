/*
 * Serializable bundle for one call: the method name, the parameters as a string plus the name of
 * their class, a silent flag, and minimum app and module versions. Only the method name can be
 * read back here; the other fields are set and carried inside the serialized object.
 */
package com.heytap.msp.bean;

import java.io.Serializable;

/**
 * One business call of an MSP module: the method, its parameters and the app and module versions
 * it needs.
 */
public class BizRequest implements Serializable {

    private String methodName;
    private String methodParams;
    private String methodParamsClass;
    private boolean silentMode;
    /**
     * Each minimum comes as a version name and a numeric code. Left unset, the codes are 0 and the
     * names null.
     */
    private String appMinVersion;
    private int appMinCode;
    private String moduleMinVersion;
    private int moduleMinCode;

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setMethodParams(String methodParams) {
        this.methodParams = methodParams;
    }

    public void setMethodParamsClass(String methodParamsClass) {
        this.methodParamsClass = methodParamsClass;
    }

    public void setSilentMode(boolean silentMode) {
        this.silentMode = silentMode;
    }

    public void setAppMinVersion(String appMinVersion) {
        this.appMinVersion = appMinVersion;
    }

    public void setAppMinCode(int appMinCode) {
        this.appMinCode = appMinCode;
    }

    public void setModuleMinVersion(String moduleMinVersion) {
        this.moduleMinVersion = moduleMinVersion;
    }

    public void setModuleMinCode(int moduleMinCode) {
        this.moduleMinCode = moduleMinCode;
    }
}
