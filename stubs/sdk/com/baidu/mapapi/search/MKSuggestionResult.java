// Stand-in for the vendor map SDK: a suggestion search result (no suggestion search here).
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
