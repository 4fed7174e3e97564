package com.calmetra.echild;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one live-room list row, so they are looked up only once per row.
 */
public class LiveRoomViewHolder {

	ImageView picture1;
	ImageView picture2;
	ImageView picture3;

	ImageView userIcon;
	TextView userTitle;
	TextView backTime;
	TextView liveroomDesc;
	TextView liveroomAddr;

	TextView personNum;
	TextView tipNum;

}
