// Stand-in for the Baidu map SDK's address-to-point answer (see GeoCoder); nothing asks for one.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
