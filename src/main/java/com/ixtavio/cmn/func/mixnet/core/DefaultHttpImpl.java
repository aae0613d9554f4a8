package com.ixtavio.cmn.func.mixnet.core;

/**
 * The backend for builds that carry only the nearx flavour of the OkHttp stack; it runs requests
 * the same way as HeyNetImpl.
 */
public class DefaultHttpImpl extends HeyNetImpl {
}
