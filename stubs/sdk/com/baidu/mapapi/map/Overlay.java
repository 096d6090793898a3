// Stand-in for the vendor map SDK: a layer on the map.
package com.baidu.mapapi.map;

public class Overlay {
}
