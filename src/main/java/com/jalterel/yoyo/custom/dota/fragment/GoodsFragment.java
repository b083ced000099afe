/*
 * Shows game goods from the local FinalDb database in a list, with tabs by goods type, name/price
 * sort headers and a tag filter popup. Each tab, sort or filter change updates the cur* fields or
 * mFilterTag and then calls loadData. loadData queues a LongAsync task, which builds a where and
 * order-by clause from that state and queries in the background. On the UI thread it then refills
 * mGoodsList and rebuilds the combine and advance lists the adapter reads by row index. Item lists
 * are cached per gid in two maps that outlive each reload.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jalterel.yoyo.custom.dota.activity.GoodsDetailActivity;
import com.jalterel.yoyo.custom.dota.adapter.ListViewGoodsAdapter;
import com.jalterel.yoyo.custom.dota.bean.GoodsBean;
import com.jalterel.yoyo.custom.dota.bean.GoodsSimpleItemBean;
import com.jalterel.yoyo.custom.dota.widget.GoodsFilterPopupWindow;
import com.jy.library.db.FinalDb;
import com.jy.library.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GoodsFragment extends BaseFirstTabFragment {
	
	private View mContentView;
	private LinearLayout llMid;
	private TextView tvTabMid;
	private TextView mListEmptyTip;
	private RadioGroup rgArticleType;
	private RadioButton btnFilter;
	private ListView lvGoods;
	
	private FinalDb mFinalDb;
	
	/**
	 * Rows shown by the list; the adapter holds this same list object, so it is refilled in place
	 * rather than reassigned.
	 */
	private List<GoodsBean> mGoodsList = new ArrayList<GoodsBean>();
	/**
	 * One entry per row of mGoodsList at the same index, an empty list where the row has no
	 * combining string, so position i in the adapter finds its row's items.
	 */
	private List<ArrayList<GoodsSimpleItemBean>> mGoodsCombineList
			= new ArrayList<ArrayList<GoodsSimpleItemBean>>();
	private List<ArrayList<GoodsSimpleItemBean>> mGoodsAdvanceList
			= new ArrayList<ArrayList<GoodsSimpleItemBean>>();
	
	/**
	 * Both sort header layouts get one shared click listener; the first child of each is the
	 * TextView that carries the arrow drawable.
	 */
	private int[] sortTagIds = {
			R.id.sort_tag_name,
			R.id.sort_tag_price
	};
	
	//用于筛选条件
	private GoodsFilterPopupWindow mGoodsFilterPopupWnd;
	
	/**
	 * Start state is the base tab, sorted by price descending, with no filter. initSortTag and
	 * initView draw the sort arrow and the filter button from these when the view is made again.
	 */
	private int curTabId = R.id.article_type_radiobutton_base;
	private int curSortTagId = R.id.sort_tag_price;
	private boolean curSortAsc = false;//desc
	/**
	 * Null means no filter; otherwise it holds the tag text matched against goodstags in the
	 * query.
	 */
	private String mFilterTag = null;
	
	private ListViewGoodsAdapter mGoodsListViewAdapter;
	
	private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();	
	/**
	 * Keyed by gid and filled on first use; nothing here clears them, so a goods row's item lookup
	 * runs once per fragment instance.
	 */
	private HashMap<Integer, ArrayList<GoodsSimpleItemBean>> mGoodsCombineMap
			= new HashMap<Integer, ArrayList<GoodsSimpleItemBean>>();
	private HashMap<Integer, ArrayList<GoodsSimpleItemBean>> mGoodsAdvanceMap
			= new HashMap<Integer, ArrayList<GoodsSimpleItemBean>>();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set here so it is ready before onCreateView triggers the first loadData.
		mFinalDb = ((YoYoDotaApplication) activity.getApplication()).getmFinalDb();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		showContentView();
		//初始化数据
		if(!isFromOnDestroyView || mGoodsList.size() <= 0) {		
			loadData();
		}
		return v;
	}
	
	@Override
	protected void initView(LayoutInflater inflater) {
		mCenterText.setText("物品");
		mContentView = inflater.inflate(R.layout.part_content_fragment_goods, null);
		addToContentView(mContentView);

		tvTabMid = (TextView) mContentView.findViewById(R.id.sort_tag_mid_textview);
		llMid = (LinearLayout) mContentView.findViewById(R.id.sort_tag_mid);
		
		mListEmptyTip = (TextView) mContentView.findViewById(R.id.fragment_acticle_list_empty_tip);
		
		rgArticleType = (RadioGroup) 
				mContentView.findViewById(R.id.fragment_acticle_radiogroup_acticle_type);
		rgArticleType.setOnCheckedChangeListener(new OnArticleTypeRadioGroupCheckedChangeListener());
		btnFilter = (RadioButton) mContentView.findViewById(R.id.fragment_acticle_btn_filter);
		btnFilter.setOnClickListener(new OnFilterBtnClickListener());
		// Restores the button text when the view is rebuilt while a filter is still active.
		if(mFilterTag != null)
			btnFilter.setText("取消筛选");
		
		//设置排序
		OnSortTagClickListener onSortTagClickListener = new OnSortTagClickListener();
		for(int id : sortTagIds) {
			mContentView.findViewById(id).setOnClickListener(onSortTagClickListener);
		}
		// Draws the arrow for the saved curSortTagId and curSortAsc on the freshly inflated
		// header.
		initSortTag();
		
		//setup ListView
		lvGoods = (ListView) mContentView.findViewById(R.id.fragment_acticle_listview_articles);
		lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
				Intent intent = new Intent(GoodsFragment.this.getActivity(), GoodsDetailActivity.class);
				// position indexes mGoodsList directly because the adapter was built on that same
				// list.
				intent.putExtra("id", String.valueOf(mGoodsList.get(position).getGid()));// id
				intent.putExtra("site", "dbdata");
				intent.putExtra("cid","12122702");
				intent.putExtra("extra_article_id", mGoodsList.get(position).getGid());// id
				startActivity(intent);
			}
		});
		// The adapter is given the three fragment lists; reloads fill these same objects and then
		// notify.
		mGoodsListViewAdapter = new ListViewGoodsAdapter(mGoodsList, mGoodsCombineList, mGoodsAdvanceList, getActivity());
		lvGoods.setAdapter(mGoodsListViewAdapter);
		
		//筛选条件弹出窗口
		mGoodsFilterPopupWnd = new GoodsFilterPopupWindow(getActivity());
		mGoodsFilterPopupWnd.setOnFilterTagSelectedListener(new GoodsFilterPopupWindow.MyItemSelectedListener() {
			
			@Override
			public void onSelected(String condition) {
				// Dismissing first fires the dismiss listener below, which unchecks the button,
				// before the filter is stored and the reload starts.
				mGoodsFilterPopupWnd.dismiss();
				btnFilter.setText("取消筛选");
				mFilterTag = condition;
				//更新列表数据
				loadData();
			}
		});
		mGoodsFilterPopupWnd.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// 重置标记
				btnFilter.setChecked(false);
			}
		});
	}

	@Override
	@SuppressLint("NewApi")
	protected void loadData() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// On Honeycomb and later the serial executor runs each reload in request order. Each
			// reload's clear and refill run in one step on the UI thread, so reloads do not mix.
			new LongAsync().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		}
		else {
			new LongAsync().execute();
		}
	}

	private class LongAsync extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			Log.e("dss", "==========" + Thread.currentThread().getName() + "==========");
			//查询
			synchronized (mGoodsList) {
				// The query is built and run while holding the mGoodsList lock; the posted UI
				// update runs later on the main thread without it. Tab ids map to goodstype 1
				// (base), 2 (composition) and 4 (consumable); any other id falls back to 1.
				switch(curTabId) {
				case R.id.article_type_radiobutton_base:
					mWhere = "goodstype == 1";
					break;
				case R.id.article_type_radiobutton_composition:
					mWhere = "goodstype == 2";
					break;
				case R.id.article_type_radiobutton_consumable:
					mWhere = "goodstype == 4";
					break;
				default:
					mWhere = "goodstype == 1";
				}
				//选择了筛选条件
				if(mFilterTag != null) {
					// 转义单引号，防止拼接SQL出错
					mWhere += " and gid IN (select gid from goodsandtag where tid = (select tid from goodstags where tag = '"
							+ mFilterTag.replace("'", "''") + "'))";				
				}
				//选择了排序条件
				mOrderBy = "";
				// For example the start state, price descending, gives "sumprice DESC"; tapping
				// name gives "name DESC", tapping it again "name ASC".
				switch (curSortTagId) {
					case R.id.sort_tag_name:
						mOrderBy = "name ";
						break;
					case R.id.sort_tag_price:
						mOrderBy = "sumprice ";
						break;
				}
				if(curSortAsc) {
					mOrderBy += "ASC";
				}
				else 
					mOrderBy += "DESC";
				// found is final so the posted Runnable can read it; it is only handed to the UI
				// thread, never changed here.
				final List<GoodsBean> found = mFinalDb
						.findAllByWhere(GoodsBean.class, mWhere, mOrderBy);
				
				//更新UI放在主线程中进行: the adapter's lists change there, in the same step as the
				// notification, or a layout pass in between finds the count changed and throws.
				// A fragment that left its activity meanwhile has no list to show.
				Activity activity = getActivity();
				if (activity == null)
					return "";
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mGoodsList.clear();
						mGoodsList.addAll(found);
						//控制空提示信息
						if(mGoodsList.isEmpty())
							mListEmptyTip.setVisibility(View.VISIBLE);													
						else
							mListEmptyTip.setVisibility(View.GONE);
						//获取['商品']合成（进阶）列表
						getGoodsCombineList();
						// Both lists are rebuilt after mGoodsList is refilled, since they are
						// indexed by its positions, and before the adapter is notified.
						getGoodsAdvanceList();
						//更新列表
						if(mGoodsListViewAdapter != null) {
							mGoodsListViewAdapter.notifyDataSetChanged();
						}
					}
				});
			}
			
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}
	
	/**
	 * Written by the background task on each run, holding the clauses for the latest query.
	 */
	String mWhere;
	String mOrderBy;
	/**
	 * Splits each row's combining string on commas into gids and loads each one by id; for "12,15"
	 * that is two findById calls, giving a two-item list. A row with a blank string still gets an
	 * empty list so indices stay aligned, and a gid already in mGoodsCombineMap reuses the cached
	 * list instead of querying.
	 */
	private void getGoodsCombineList() {
		mGoodsCombineList.clear();
		if(mGoodsList.isEmpty())
			return;
		for (int i = 0; i < mGoodsList.size(); i++) {
			ArrayList<GoodsSimpleItemBean> temp = new ArrayList<GoodsSimpleItemBean>();
			String combine = mGoodsList.get(i).getCombining().trim();
			if(!combine.equals("")) {
				if(!mGoodsCombineMap.containsKey(mGoodsList.get(i).getGid())) {
					String[] strCombineList = combine.split(",");
					for (String item : strCombineList) {
						temp.add(mFinalDb.findById(Integer.valueOf(item), GoodsSimpleItemBean.class));
					}
					// 缓存一份副本
					mGoodsCombineMap.put(mGoodsList.get(i).getGid()
							, new ArrayList<GoodsSimpleItemBean>(temp));
				}
				else {
					// The cached list itself goes into mGoodsCombineList; the map was filled with
					// a copy of the list built on the first lookup.
					temp = mGoodsCombineMap.get(mGoodsList.get(i).getGid());
				}
			}
			mGoodsCombineList.add(i, temp);
		}
	}
	
	/**
	 * Unlike the combine list, the whole advance string becomes one IN clause, so "3,7" runs a
	 * single query "gid IN (3,7)" and the items come back in database order. Rows with a blank
	 * string get an empty list, and results are cached per gid as for combining.
	 */
	private void getGoodsAdvanceList() {
		mGoodsAdvanceList.clear();
		if(mGoodsList.isEmpty())
			return;
		
		for (int i = 0; i < mGoodsList.size(); i++) {
			ArrayList<GoodsSimpleItemBean> temp = new ArrayList<GoodsSimpleItemBean>();
			String advance = mGoodsList.get(i).getAdvance().trim();
			if(!advance.equals("")) {
				if(!mGoodsAdvanceMap.containsKey(mGoodsList.get(i).getGid())) {
					String tWhere = "gid IN (" + advance + ")";
					temp = (ArrayList<GoodsSimpleItemBean>) 
							mFinalDb.findAllByWhere(GoodsSimpleItemBean.class, tWhere);
					// 缓存一份副本
					mGoodsAdvanceMap.put(mGoodsList.get(i).getGid()
							, new ArrayList<GoodsSimpleItemBean>(temp));
				}
				else {
					temp = mGoodsAdvanceMap.get(mGoodsList.get(i).getGid());
				}
			}
			mGoodsAdvanceList.add(i, temp);
		}
	}
	
	/**
	 * Only the current tag gets an arrow; the other header is left as inflated.
	 */
	private void initSortTag() {
		Drawable drawable = this.getResources().getDrawable(curSortAsc ? R.drawable.sort_arrow_asc : R.drawable.sort_arrow_desc);
    	// 必须设置图片大小，否则不显示
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		LinearLayout ll = (LinearLayout) mContentView.findViewById(curSortTagId);
		//取出LinearLayout的第一个子view
		TextView tv = (TextView) ll.getChildAt(0);
		tv.setCompoundDrawables(null, null, drawable, null);
	}
	
	/**
	 * Must run before curSortTagId changes, since it compares checkedId with the old tag. A new
	 * tag clears the old arrow, shows a descending arrow on the new one and resets curSortAsc to
	 * false. The same tag flips the direction, so price descending becomes ascending and back on
	 * each tap.
	 */
	private void updateSortTag(int checkedId) {
		Drawable drawable;
		if(curSortTagId != checkedId) {
			//取消前一个选择
			LinearLayout ll = (LinearLayout) mContentView.findViewById(curSortTagId);
			//取出linearlayout的第一个子view
			TextView tv = (TextView) ll.getChildAt(0);
			//取消箭头
			tv.setCompoundDrawables(null, null, null, null);
			
			//加载图片
	    	drawable = this.getResources().getDrawable(R.drawable.sort_arrow_desc);
	    	// 这一步必须要做,否则不会显示.
	        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			//设置选中的箭头
			ll = (LinearLayout) mContentView.findViewById(checkedId);
			//取出linearlayout的第一个子view
			tv = (TextView) ll.getChildAt(0);
			tv.setCompoundDrawables(null, null, drawable, null);
			curSortAsc = false;
		}
		else {
			curSortAsc = !curSortAsc;
			if(curSortAsc) {
				drawable = this.getResources().getDrawable(R.drawable.sort_arrow_asc);
			}
			else {
				drawable = this.getResources().getDrawable(R.drawable.sort_arrow_desc);
			}
	        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());			
			LinearLayout ll = (LinearLayout) mContentView.findViewById(checkedId);
			//取出linearlayout的第一个子view
			TextView tv = (TextView) ll.getChildAt(0);
			tv.setCompoundDrawables(null, null, drawable, null);
		}
	}
	
	@Override
	protected void onLeftBtnClick() {
		
	}

	@Override
	protected void onRightBtnClick() {
		
	}
	
	class OnArticleTypeRadioGroupCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Stored before loadData, which reads curTabId in the background to pick the goods
			// type.
			curTabId = checkedId;
			switch (curTabId) {
			case R.id.article_type_radiobutton_base:
				// Base and composition tabs show the middle column with different header text; the
				// consumable tab hides the column both in the header and in the adapter.
				tvTabMid.setText("进阶合成道具");
				mGoodsListViewAdapter.showMid();
				mGoodsListViewAdapter.showAdvance(true);
				llMid.setVisibility(View.VISIBLE);				
				break;
			case R.id.article_type_radiobutton_composition:
				tvTabMid.setText("合成所需道具");
				mGoodsListViewAdapter.showMid();
				mGoodsListViewAdapter.showAdvance(false);
				llMid.setVisibility(View.VISIBLE);
				break;
			case R.id.article_type_radiobutton_consumable:
				mGoodsListViewAdapter.hideMid();
				llMid.setVisibility(View.GONE);
				break;
			default:
				mWhere = "goodstype == 1";
				break;
			}
			
			loadData();
		}
		
	}
	
	class OnSortTagClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			updateSortTag(v.getId());
			// Set only after updateSortTag has compared the clicked id with the previous tag.
			curSortTagId = v.getId();
			
			//更新列表数据
			loadData();
		}
		
	}
	
	class OnFilterBtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			//点击后弹出筛选条件
			//再次点击取消筛选
			//设置弹出窗口
			if(mFilterTag == null && !mGoodsFilterPopupWnd.isShowing()) {
				//标记选中
				btnFilter.setChecked(true);
				// Drops the popup 2dp below the filter button, converted to pixels for the screen
				// density.
				mGoodsFilterPopupWnd.showAsDropDown(btnFilter, 0, DensityUtil.dp2px(getActivity(), 2));
			}
			else if(mFilterTag != null && !mGoodsFilterPopupWnd.isShowing()) {
				//修改样式
				btnFilter.setText("筛选");
				btnFilter.setChecked(false);
				// 重置过滤条件
				mGoodsFilterPopupWnd.cancelFilter();
				// The popup's selection and mFilterTag are both cleared before the reload, so the
				// query has no tag clause.
				mFilterTag = null;
				//更新列表数据
				loadData();
			}
			else if(mGoodsFilterPopupWnd.isShowing()) {
				mGoodsFilterPopupWnd.dismiss();
			}
		}
		
	}
	
	@Override
	public void	onDestroyView() {
		super.onDestroyView();
		// Tells the next onCreateView that this instance already loaded data, so it can skip
		// reloading when rows exist.
		isFromOnDestroyView = true;
	}
}
