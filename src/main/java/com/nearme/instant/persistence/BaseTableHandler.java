package com.nearme.instant.persistence;

/**
 * The table handler base of the app-info tables.
 */
public abstract class BaseTableHandler extends AbstractTableHandler {
}
