package com.beldalin.e6yundriver.location;

/**
 * Holds no fields or methods.
 */
public class LocationUtil {
}
