/*
 * Subclasses androidx FileProvider without adding members, so all behavior comes from
 * FileProvider.
 */
package com.nearme.instant.base.provider;

import androidx.core.content.FileProvider;

public class UpgraderFileProvider extends FileProvider {

}
