package com.heytap.opnearmesdk;

/**
 * Names of the other vendor's account app that this package talks to. That app is not part of
 * this build, so, like the code's other hidden names, they are left blank: no account of that
 * type is ever found.
 */
final class OPConstants {

    static final String OP_ACCOUNT_TYPE = "";
    static final String OP_ACCOUNT_PACKAGE_NAME = "";

    private OPConstants() {
    }
}
