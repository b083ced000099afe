/*
 * Supplies a grid of face images, one ImageView per drawable name in mImageIds, each tagged with
 * its face number as a code such as "#005". getView reuses a recycled view when given one,
 * resolves the drawable by name through ResManager, and sets the tag. getImageId lets callers map
 * a position back to its drawable name.
 */
package com.jy.chatroomsdk.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jy.chatroomsdk.util.ResManager;

public class GridViewFaceAdapter extends BaseAdapter {
	private Context mContext;	

	/**
	 * The list skips f066 and f102, so from position 65 on a position no longer equals its face
	 * number minus one; the tag offsets in getView depend on these exact gaps, and the 103 entries
	 * are the grid's count.
	 */
	private static String[] mImageIds = { "u9_f001", "u9_f002", "u9_f003",
			"u9_f004", "u9_f005", "u9_f006", "u9_f007", "u9_f008", "u9_f009",
			"u9_f010", "u9_f011", "u9_f012", "u9_f013", "u9_f014", "u9_f015",
			"u9_f016", "u9_f017", "u9_f018", "u9_f019", "u9_f020", "u9_f021",
			"u9_f022", "u9_f023", "u9_f024", "u9_f025", "u9_f026", "u9_f027",
			"u9_f028", "u9_f029", "u9_f030", "u9_f031", "u9_f032", "u9_f033",
			"u9_f034", "u9_f035", "u9_f036", "u9_f037", "u9_f038", "u9_f039",
			"u9_f040", "u9_f041", "u9_f042", "u9_f043", "u9_f044", "u9_f045",
			"u9_f046", "u9_f047", "u9_f048", "u9_f049", "u9_f050", "u9_f051",
			"u9_f052", "u9_f053", "u9_f054", "u9_f055", "u9_f056", "u9_f057",
			"u9_f058", "u9_f059", "u9_f060", "u9_f061", "u9_f062", "u9_f063",
			"u9_f064", "u9_f065", 
			"u9_f067", "u9_f068", "u9_f069", "u9_f070", "u9_f071", "u9_f072",
			"u9_f073", "u9_f074", "u9_f075", "u9_f076", "u9_f077", "u9_f078",
			"u9_f079", "u9_f080", "u9_f081", "u9_f082", "u9_f083", "u9_f084",
			"u9_f085", "u9_f086", "u9_f087", "u9_f088", "u9_f089", "u9_f090",
			"u9_f091", "u9_f092", "u9_f093", "u9_f094", "u9_f095", "u9_f096",
			"u9_f097", "u9_f098", "u9_f099", "u9_f100", "u9_f101", "u9_f103",
			"u9_f104", "u9_f105" };

	public GridViewFaceAdapter(Context context) {
		mContext = context;		
	}

	/**
	 * Returns null for any index outside 0 to 102 instead of throwing.
	 */
	public String getImageId(int i) {
		if (i >= 0 && i < mImageIds.length) {
			return mImageIds[i];
		} else {
			return null;
		}
	}

	@Override
	public int getCount() {
		return mImageIds.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = null;
		if (convertView == null) {
			iv = new ImageView(mContext);
			// New cells get fixed 85 by 85 pixel layout params; recycled views keep the params
			// they were created with.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(85,
					85);
			iv.setLayoutParams(param);
			iv.setScaleType(ImageView.ScaleType.CENTER);
			iv.setFocusable(false);
		} else {
			iv = (ImageView) convertView;
		}
		iv.setImageResource(ResManager.getIdentifier(mContext,mImageIds[position], "drawable"));
		String tag = "#";
		// The tag is the number of the face shown (mImageIds[position]): position 4 gives "#5" and
		// then "#005"; position 64 gives "#065"; position 65 gives "#067"; position 100 gives "#103".
		if (position < 65) {
			tag = tag + (position+1);
		}else if(position <100){
			tag = tag + (position+2);
		} else {
			tag = tag + (position+3);
		}
		Log.e("dss", "position="+position+"  tag="+tag+"   formattag ="+formatTag(tag));
		iv.setTag(formatTag(tag));

		return iv;
	}
	
	/**
	 * Left-pads the number to three digits: "#5" (length 2) becomes "#005", "#65" (length 3)
	 * becomes "#065", and "#103" is returned unchanged. Relies on '#' appearing only once, since
	 * replace rewrites every occurrence.
	 */
	private String formatTag(String tag){
		String temp = tag;
		if (tag.length() == 2) {
			temp = temp.replace("#", "#00");
		} else if(tag.length() == 3){
			temp = temp.replace("#", "#0");
		}
		
		return temp;
	}

}
