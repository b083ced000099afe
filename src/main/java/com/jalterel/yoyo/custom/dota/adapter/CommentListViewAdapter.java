/*
 * Binds a list of comments to reusable list rows through a view holder stored in each row's tag.
 * Taps on a row's support count are forwarded to the listener supplied by the comment screen.
 */
package com.jalterel.yoyo.custom.dota.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.bean.CommentBean;
import com.jalterel.yoyo.custom.dota.fragment.CommentFragment;

import java.util.List;

public class CommentListViewAdapter extends BaseAdapter {
	List<CommentBean> comments;
	Context context;
	CommentFragment.OnSupportReplyBtnClickListener supportListener;

	public CommentListViewAdapter(Context context, List<CommentBean> commentList,
			CommentFragment.OnSupportReplyBtnClickListener supportListener) {
		this.comments = commentList;
		this.context = context;
		this.supportListener = supportListener;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public CommentBean getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new row is inflated only when no recycled one is offered; the holder keeps the child
		// lookups, so later binds skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_content_comment_listview, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Every author shows the same fixed label; the homepage is shown in brackets and the
		// support count in parentheses, e.g. 5 becomes "(5)".
		holder.author.setText("YOYO匿名网友");
		holder.local.setText("[" + getItem(position).getHomepage() + "]");
		holder.content.setText(getItem(position).getContent());
		holder.time.setText(getItem(position).getWritetime());
		holder.support.setText("(" + getItem(position).getSupport() + ")");
		// The listener is replaced on each bind, so a recycled row reports the comment now at this
		// position rather than the one it showed before.
		holder.support.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				supportListener.onSupportBtnClick(getItem(position));
			}
			
		});
		return convertView;
	}

	class Holder {
		ImageView icon;
		TextView author;
		TextView local;
		TextView content;
		TextView time;
		TextView support;
		public Holder(View v) {
			icon = (ImageView) v.findViewById(R.id.item_comment_icon);
			author = (TextView) v.findViewById(R.id.item_comment_author);
			local = (TextView) v.findViewById(R.id.item_comment_local);
			content = (TextView) v.findViewById(R.id.item_comment_content);
			time = (TextView) v.findViewById(R.id.item_comment_time);
			support = (TextView) v.findViewById(R.id.item_comment_support);
		}
	}
}
