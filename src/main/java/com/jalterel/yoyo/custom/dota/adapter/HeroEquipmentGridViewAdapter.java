/*
 * Shows the item icons of one equipment build as grid cells, loading each through
 * ImageUtils.displayImage with shared options that show the default icon while loading. getView
 * inflates a fresh cell every time and does not reuse convertView. HeroEquipmentListViewAdapter
 * creates one of these for each row and reads getItem(...).getGid() when an icon is tapped.
 */
package com.jalterel.yoyo.custom.dota.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.utils.ImageUtils;
import com.jy.library.imageloader.core.DisplayImageOptions;

import java.util.List;

public class HeroEquipmentGridViewAdapter extends BaseAdapter {
    Context context;
    List<EquipmentBean> equipments;
    DisplayImageOptions mOptions;
    public HeroEquipmentGridViewAdapter(Context context, List<EquipmentBean> equipments) {
        this.context = context;
        this.equipments = equipments;
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .showImageOnLoading(R.drawable.default_game_icon)
                .showImageForEmptyUri(R.drawable.default_game_icon)
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return equipments.size();
    }

    @Override
    public EquipmentBean getItem(int position) {
        return equipments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates and looks up a new view; this costs more
        // as the grid grows.
        View itemView = View.inflate(context, R.layout.item_content_hero_equipment_gridview, null);
        ImageView img = (ImageView) itemView.findViewById(R.id.item_hero_equipment_img);
        ImageUtils.displayImage(context,getItem(position).getImg(),img,mOptions);
        return itemView;
    }
}
