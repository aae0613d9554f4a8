/*
 * Declares an alert controller built with no context, dialog or window, which only subclasses can
 * construct.
 */
package com.heytap.nearx.uikit.widget.dialog

class BlankAlertController protected constructor() : AlertController(null, null, null) {
}
