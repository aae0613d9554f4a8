package com.heytap.upgrade.exception;

/**
 * The server knows no package for the app; checking again will not help.
 */
public class PackageInfoNotFoundException extends UpgradeException {
}
