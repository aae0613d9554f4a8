package com.google.ar.core.exceptions;

/** Stand-in for ARCore's exception that the device can't run AR. */
public class UnavailableDeviceNotCompatibleException extends Exception {
}
