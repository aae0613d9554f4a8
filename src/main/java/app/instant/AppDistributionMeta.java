package app.instant;

import org.brivirel.model.SubpackageInfo;

import java.util.List;

/**
 * What is known of a package's distribution: its sub-packages, and those of them that are
 * active (in use) now.
 */
public class AppDistributionMeta {
    private final String packageName;
    private final List<SubpackageInfo> subpackages;
    private final List<SubpackageInfo> activePackages;

    public AppDistributionMeta(String packageName, List<SubpackageInfo> subpackages, List<SubpackageInfo> activePackages) {
        this.packageName = packageName;
        this.subpackages = subpackages;
        this.activePackages = activePackages;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<SubpackageInfo> getSubpackages() {
        return subpackages;
    }

    public List<SubpackageInfo> getActivePackages() {
        return activePackages;
    }

    /**
     * The sub-package of that name, or null.
     */
    public SubpackageInfo getSubpackage(String name) {
        if (subpackages != null) {
            for (SubpackageInfo subpackage : subpackages) {
                if (subpackage.getName().equals(name)) {
                    return subpackage;
                }
            }
        }
        return null;
    }
}
