package com.ixtavio.mobad.ad.nativead;

import com.heytap.msp.mobad.api.params.INativeAdFile;

/**
 * An image material (icon, picture, template) of a native ad.
 */
public interface MaterialImage extends INativeAdFile {
}
