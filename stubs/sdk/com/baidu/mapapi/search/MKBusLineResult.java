// Stand-in for the vendor map SDK: a bus line search result (no bus line search here).
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
