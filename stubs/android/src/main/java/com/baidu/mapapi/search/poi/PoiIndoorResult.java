// Stand-in for the Baidu map SDK's indoor place answer (see PoiSearch); the stand-in search never gives one.
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
