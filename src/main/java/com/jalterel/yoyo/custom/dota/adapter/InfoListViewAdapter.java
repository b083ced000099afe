/*
 * Displays news entries as list rows, each with an icon, title, intro and update time taken from
 * an InfoBean. Rows are recycled through a Holder tag, and the icon loads through
 * ImageUtils.displayImage with options that show the default icon while loading or for an empty
 * URI.
 */
package com.jalterel.yoyo.custom.dota.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.bean.InfoBean;
import com.jalterel.yoyo.custom.dota.utils.ImageUtils;
import com.jy.library.imageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class InfoListViewAdapter extends BaseAdapter {

    /**
     * The empty list from the initializer is replaced in the constructor, so passing null leaves
     * this field null and getCount throws.
     */
    private List<InfoBean> mNewsBean = new ArrayList<InfoBean>();
    private Context mContext;
    private DisplayImageOptions mOptions;
    
    public InfoListViewAdapter(List<InfoBean> mNewsBean,Context context){
        this.mNewsBean = mNewsBean;
        mContext = context; 
        mOptions =new DisplayImageOptions.Builder()
               .cacheInMemory()
               .showImageOnLoading(R.drawable.default_game_icon)
			   .showImageForEmptyUri(R.drawable.default_game_icon)
               .cacheOnDisc()
               .bitmapConfig(Bitmap.Config.RGB_565)
               .build();
    }
    
    @Override
    public int getCount() {
        return mNewsBean.size();
    }

    @Override
    public InfoBean getItem(int position) {
        return mNewsBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_content_info_listview, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The bean is read once and reused for all four fields instead of calling get for each
        // one.
        InfoBean news = mNewsBean.get(position);
        ImageUtils.displayImage(mContext, news.getImg(), holder.mImageViewIcon, mOptions);
        holder.mTextViewTitle.setText(news.getTitle());
        holder.mTextViewDes.setText(news.getIntro());
        // The update time is shown exactly as stored, with no date formatting.
        holder.mTextViewTime.setText(news.getUpdatetime());
        return convertView;
    }

    public class Holder {

        ImageView mImageViewIcon;
        TextView mTextViewTitle;
        TextView mTextViewDes;
        TextView mTextViewTime;

        public Holder(View v) {
            mImageViewIcon = (ImageView) v.findViewById(R.id.item_info_listview_content_icon);
            mTextViewTitle = (TextView) v.findViewById(R.id.item_info_listview_content_name);
            mTextViewDes = (TextView) v.findViewById(R.id.item_info_listview_content_des);
            mTextViewTime = (TextView) v.findViewById(R.id.item_info_listview_content_time);
        }
    }
}
