/*
 * Concrete subclass of BaseService that adds nothing, so the base can be instantiated.
 */
package com.synerel;

public class ServiceImpl extends BaseService {
}
