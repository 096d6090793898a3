// Stand-in for the vendor map SDK: clicks on a popup.
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
