/*
 * Shows a hero's spells as a list: icon, name, a passive or active label, a description and a
 * details block. Rows are recycled through a Holder tag. The icon loads through
 * ImageUtils.displayImage with options that show the default icon while loading. Both text blocks
 * pass through filter, which removes a fixed set of colour markup tags before display.
 */
package com.jalterel.yoyo.custom.dota.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.bean.HeroSpellBean;
import com.jalterel.yoyo.custom.dota.utils.ImageUtils;
import com.jy.library.imageloader.core.DisplayImageOptions;

import java.util.List;

public class HeroSpellListViewAdapter extends BaseAdapter {
    Context context;
    List<HeroSpellBean> spells;
    DisplayImageOptions mOptions;
    public HeroSpellListViewAdapter(Context context, List<HeroSpellBean> spells){
        this.spells = spells;
        this.context = context;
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
        return spells.size();
    }

    @Override
    public HeroSpellBean getItem(int position) {
        return spells.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_content_hero_spell_listview, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ImageUtils.displayImage(context,getItem(position).getImg(),holder.img,mOptions);
        holder.name.setText(getItem(position).getName());
        // Only 0 gives the passive label "被动技能"; every other value, including 2 or -1, gives the
        // active label "主动技能".
        if(getItem(position).getIsinitiative() == 0){
            holder.type.setText("被动技能");
        }else{
            holder.type.setText("主动技能");
        }
        // Two full-width spaces go before the description to indent its first line, and the tags
        // are removed after they are added.
        holder.desc.setText(filter("　　"+getItem(position).getDescribe()));
        // The details text is filtered without an added indent.
        holder.attr.setText(filter(getItem(position).getDetails()));

        return convertView;
    }

    class Holder{

        ImageView img;
        TextView  name;
        TextView  type;
        TextView  desc;
        TextView  attr;

        public Holder(View view) {
            img = (ImageView) view.findViewById(R.id.hero_detail_spell_img);
            name = (TextView) view.findViewById(R.id.hero_detail_spell_name);
            type = (TextView) view.findViewById(R.id.hero_detail_spell_type);
            desc = (TextView) view.findViewById(R.id.hero_detail_spell_desc);
            attr = (TextView) view.findViewById(R.id.hero_detail_spell_attr);

        }
    }

    /**
     * Removes only the tags listed here, so "[ct red]50[/ct] damage" becomes "50 damage", while
     * any other "[ct ...]" tag stays in the text; a null input throws NullPointerException.
     */
    public String filter(String str){
        return str.replace("[ct red]","").replace("[ct orange]","").replace("[ct yellow]","").replace("[ct green]","").replace("[ct orange_skill]","").replace("[/ct]","");
    }
}
