package app.instant;

import org.brivirel.model.e;

import java.util.List;

/**
 * What is known of a package's distribution: its sub-packages, and those of them that are
 * active (in use) now.
 */
public class AppDistributionMeta {
    private final String packageName;
    private final List<e> subpackages;
    private final List<e> activePackages;

    public AppDistributionMeta(String packageName, List<e> subpackages, List<e> activePackages) {
        this.packageName = packageName;
        this.subpackages = subpackages;
        this.activePackages = activePackages;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<e> getSubpackages() {
        return subpackages;
    }

    public List<e> getActivePackages() {
        return activePackages;
    }

    /**
     * The sub-package of that name, or null.
     */
    public e getSubpackage(String name) {
        if (subpackages != null) {
            for (e subpackage : subpackages) {
                if (subpackage.b().equals(name)) {
                    return subpackage;
                }
            }
        }
        return null;
    }
}
