// Stand-in for the vendor map SDK: a share-link result (no share links here).
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
