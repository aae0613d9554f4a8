package com.ixtavio.mobad.ad;

/**
 * What every ad made by an AdCreator is.
 */
public interface BaseAd {
}
