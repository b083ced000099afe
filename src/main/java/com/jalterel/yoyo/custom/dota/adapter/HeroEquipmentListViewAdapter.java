/*
 * Lists recommended equipment builds for a hero, one row each with the build name, down and up
 * vote counts, and a nested grid of item icons. Taps on the vote labels are passed to the
 * OnSupportOrNotListener given to the constructor, together with the row's bean; this adapter
 * never changes the counts itself. Tapping an icon in the nested grid starts GoodsDetailActivity
 * for that item's gid. Rows are recycled through a Holder tag, but every bind replaces the click
 * listeners and the nested grid's adapter so a reused row acts for its current position.
 */
package com.jalterel.yoyo.custom.dota.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.activity.GoodsDetailActivity;
import com.jalterel.yoyo.custom.dota.bean.HeroEquipmentListBean;
import com.jalterel.yoyo.custom.dota.fragment.HeroEquipmentFragment;
import com.jalterel.yoyo.custom.dota.widget.CustomGridView;

import java.util.List;

public class HeroEquipmentListViewAdapter extends BaseAdapter{
    Context context;
    List<HeroEquipmentListBean.HeroEquipmentBean> equipments;
    /**
     * Receives the vote taps; it must be non-null, because a null listener throws on the first
     * tap.
     */
    HeroEquipmentFragment.OnSupportOrNotListener supportOrNotListener;
    public HeroEquipmentListViewAdapter(Context context, List<HeroEquipmentListBean.HeroEquipmentBean> equipments,HeroEquipmentFragment.OnSupportOrNotListener supportOrNotListener) {
        this.context = context;
        this.equipments = equipments;
        this.supportOrNotListener = supportOrNotListener;
    }

    @Override
    public int getCount() {
        return equipments.size();
    }

    @Override
    public HeroEquipmentListBean.HeroEquipmentBean getItem(int position) {
        return equipments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_content_hero_detail_equipment_listview, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.name.setText(getItem(position).getCommendname());
        // Appending "" turns the count into a String, so the CharSequence overload of setText is
        // called.
        holder.bad.setText(getItem(position).getVote_down()+"");
        holder.good.setText(getItem(position).getVote_up() + "");
        // The listeners are set on every bind, not once when the row is created, because a
        // recycled row would otherwise report the bean of the position it first showed; position
        // is final so the anonymous classes can capture it.
        holder.bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportOrNotListener.onUnsupport(getItem(position));
            }
        });
        holder.good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportOrNotListener.onSupport(getItem(position));
            }
        });
        // Each bind builds a new child adapter from the bean's equipment list; the adapter is
        // final so the click listener below can use it.
        final HeroEquipmentGridViewAdapter adapter = new HeroEquipmentGridViewAdapter(context,getItem(position).getEquipments());
        holder.gridView.setAdapter(adapter);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int gid = adapter.getItem(position).getGid();
                Intent intent = new Intent(context,GoodsDetailActivity.class);
                // The item id is sent as a String under "id" and again as an int under
                // "extra_article_id", together with fixed "site" and "cid" values.
                intent.putExtra("id",String.valueOf(gid));
                intent.putExtra("site","dbdata");
                intent.putExtra("cid","12122702");
                intent.putExtra("extra_article_id",gid);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    class Holder{
        TextView name;
        TextView bad;
        TextView good;
        CustomGridView gridView;
        /**
         * Looks up the four views once per inflated row so later binds skip findViewById.
         */
        public Holder(View view) {
            name = (TextView) view.findViewById(R.id.item_hero_equipment_name);
            good = (TextView) view.findViewById(R.id.item_hero_equipment_good);
            bad = (TextView) view.findViewById(R.id.item_hero_equipment_bad);
            gridView = (CustomGridView) view.findViewById(R.id.item_hero_equipment_gridview);
        }
    }
}
