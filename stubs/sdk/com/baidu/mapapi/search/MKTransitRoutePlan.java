// Stand-in for the vendor map SDK: a transit plan made of routes.
package com.baidu.mapapi.search;

public class MKTransitRoutePlan extends MKRoutePlan {
}
