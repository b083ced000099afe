/*
 * Shows one game item, loaded by the ID passed in the starting Intent, together with a comment
 * thread and a bar for posting a new comment. onCreate binds the views, then loadData reads the
 * item, the items that combine into it and the heroes that use it from the local database, and
 * initViewAfterLoadData fills the views and both grids from those fields. A send tap is checked
 * against a minimum interval, an empty input and network state, then URL-encoded and handed to
 * HttpRequest with mHandler, which restores the button and either reloads comments or clears the
 * throttle. Pull-to-refresh on the scroll view is delegated to the embedded CommentFragment, which
 * reports completion back so the scroll view can stop refreshing.
 */
package com.jalterel.yoyo.custom.dota.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterel.yoyo.custom.dota.AppConfig;
import com.jalterel.yoyo.custom.dota.HttpConfig;
import com.jalterel.yoyo.custom.dota.HttpRequest;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.UIHelper;
import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jalterel.yoyo.custom.dota.adapter.GridViewGoodsSimpleAdapter;
import com.jalterel.yoyo.custom.dota.adapter.GridViewHeroLinkAdapter;
import com.jalterel.yoyo.custom.dota.bean.GoodsBean;
import com.jalterel.yoyo.custom.dota.bean.GoodsSimpleItemBean;
import com.jalterel.yoyo.custom.dota.bean.GoodsTagMapBean;
import com.jalterel.yoyo.custom.dota.bean.GoodsTagsBean;
import com.jalterel.yoyo.custom.dota.bean.HeroLinkItemBean;
import com.jalterel.yoyo.custom.dota.fragment.CommentFragment;
import com.jalterel.yoyo.custom.dota.utils.NetWorkUtils;
import com.jalterel.yoyo.custom.dota.widget.BaseProgressDialog;
import com.jy.library.db.FinalDb;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.pulltorefresh.PullToRefreshBase;
import com.jy.library.pulltorefresh.PullToRefreshScrollView;
import com.jy.library.pulltorefresh.ScrollViewExtend;
import com.jy.library.util.BaseUtil;
import com.jy.library.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 *******************************************************************************
 * @Description 物品详细信息页面
 *
 *******************************************************************************
 */
public class GoodsDetailActivity extends FragmentActivity implements View.OnClickListener {

    // 启动该Activity时传入的物品ID
    public static final String EXTRA_GOODS_ID = "extra_article_id";

    // 数据库交互访问接口
    private FinalDb mFinalDb;

    // 属性部分
    private GoodsBean mGoods;                // 当前物品信息
    /**
     * Rebuilt by getGoodsCombineList on each load, one entry per comma-separated ID in the item's
     * combining field, kept in that order so the grid shows ingredients as stored.
     */
    private ArrayList<GoodsSimpleItemBean> mGoodsCombineItemList; // 合成该物品的物品
    private ArrayList<HeroLinkItemBean> mHeroLinkItemList; // 引用了该物品的英雄
    InputMethodManager imm;// 虚拟键盘管理对象
    /**
     * Holds -1 when the starting Intent carries no ID under EXTRA_GOODS_ID.
     */
    Integer mGoodsId; // 当前物品ID
    /**
     * Created lazily by showProgressDialog and reused for later sends.
     */
    BaseProgressDialog mProgressDialog;

    /**
     * Time of the last accepted send in milliseconds; 0 lets the next send pass the interval check
     * because the elapsed time then equals the current epoch time.
     */
    long mLastSendTime = 0; // 上次发送时间

    // 顶部TopBar 参数
    private Button mLeftBtn; // 左边返回按钮
    private TextView mCenterText; // 中间标题

    /*
     * 底部BottomBar 参数
     */
    private EditText mReplyEdit; // 评论编辑框
    private Button mSendBtn; // 右边发送按钮
    private ImageView mReplyBtn; // 左边评论按钮

    /*
     * 用于异步显示加载图片
     */
    private DisplayImageOptions mOptions;

    // 显示合成该物品的物品的GridView
    GridView gvCombineList;
    LinearLayout llCombineList;

    // 显示引用类型英雄的地方
    GridView gvLinkHeroList;
    LinearLayout llLinkHeroList;

    /*
     * UI属性部分
     */
    TextView mClassifyText; // 物品类别
    ImageView mGoodsImg; // 物品图片
    TextView mPriceText;// 物品花费
    TextView mDescText; // 物品描述
    TextView mNameText; // 物品名称

    /**
     * Created in initViewBeforeLoadData; both pull-to-refresh and updateComment delegate to it.
     */
    CommentFragment mCommentFragment;
    PullToRefreshScrollView mScrollView;

    /**
     * 显示加载的物品数据
     */
    private void initViewAfterLoadData() {
        // loadData leaves mGoods null when no row matches the ID, so the page closes here instead
        // of showing empty fields.
        if (mGoods == null) {
            finish();
            return;
        }

        // 显示“合成该物品的物品列表GridView”，并设置每项的Adapter
        if (mGoodsCombineItemList != null && !mGoodsCombineItemList.isEmpty()) {
            llCombineList.setVisibility(View.VISIBLE);

            // Icons are 45dp square, converted to pixels for the screen density before the adapter
            // uses them.
            GridViewGoodsSimpleAdapter gridAdapter = new GridViewGoodsSimpleAdapter(this, mGoodsCombineItemList);
            gridAdapter.setIconSize(new BaseUtil.Size(DensityUtil.dp2px(this, 45), DensityUtil.dp2px(this, 45)));
            gvCombineList.setAdapter(gridAdapter);
            gvCombineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 显示物品详情
                    Intent intent = new Intent(getBaseContext(), com.jalterel.yoyo.custom.dota.activity.GoodsDetailActivity.class);
                    intent.putExtra(EXTRA_GOODS_ID, mGoodsCombineItemList.get(position).getGid()); // 获取选中的那个ID
                    // CommentFragment reads the item's comment thread from these three
                    intent.putExtra("id", String.valueOf(mGoodsCombineItemList.get(position).getGid()));
                    // Same site and cid values that onClick passes when this page sends a comment.
                    intent.putExtra("site", "dbdata");
                    intent.putExtra("cid", "12122702");
                    startActivity(intent);

                }

            });
            // 设置GridView的高度
            setGridViewHeightBasedOnChildren(gvCombineList, 5, DensityUtil.dp2px(this, 3));
        } else {
            // Hides the whole ingredient block, title included, rather than leaving an empty grid.
            llCombineList.setVisibility(View.GONE);
        }

        // 显示“引用了该物品的英雄GridView”，并设置每项的Adapter
        if (mHeroLinkItemList != null && !mHeroLinkItemList.isEmpty()) {
            llLinkHeroList.setVisibility(View.VISIBLE);
            GridViewHeroLinkAdapter gridViewHeroLinkAdapter = new GridViewHeroLinkAdapter(this, mHeroLinkItemList);
            gridViewHeroLinkAdapter.setIconSize(new BaseUtil.Size(DensityUtil.dp2px(this, 45), DensityUtil.dp2px(this, 45)));
            gvLinkHeroList.setAdapter(gridViewHeroLinkAdapter);
            gvLinkHeroList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                // Opens the hero page with the hero ID as a string and the hero name from the same
                // list entry.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 跳转英雄详情
                    UIHelper.startHeroDetailActivity(String.valueOf(mHeroLinkItemList.get(position).getHid()), mHeroLinkItemList.get(position)
                            .getName(), GoodsDetailActivity.this);

                }
            });
            // 设置GridView的高度
            setGridViewHeightBasedOnChildren(gvLinkHeroList, 5, DensityUtil.dp2px(this, 3));
        } else {
            // Hides the linked-hero block when the item names no heroes.
            llLinkHeroList.setVisibility(View.GONE);
        }

        // 显示物品相关属性数据
        mNameText.setText(mGoods.getName()); // 显示物品名称

        // getImg must not be null here; trimming keeps stray whitespace out of the URL, and an
        // empty URI falls back to the default icon set in mOptions.
        String imgUri = mGoods.getImg().trim();
        ImageLoader.getInstance().displayImage(imgUri, mGoodsImg, mOptions);

        // getClassifyList puts a space before every tag, so tags A and B yield " A B" inside the
        // formatted string.
        mClassifyText.setText(String.format(getResources().getString(R.string.article_detail_attr_classify), getClassifyList()));
        mPriceText.setText(mGoods.getSumprice());
        mDescText.setText(UIHelper.filterDescribeString(mGoods.getDescribe()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order below matters: views must be bound before initViewAfterLoadData writes into
        // them, and loadData must run before it so mGoods and both lists are set.
        setContentView(R.layout.activity_article_detail);
        // 从Application获取数据库访问对象
        mFinalDb = ((YoYoDotaApplication) getApplication()).getmFinalDb();
        // getIntExtra returns -1 when the extra is absent, which the next check treats as no item.
        mGoodsId = getIntent().getIntExtra(EXTRA_GOODS_ID, -1);
        if (mGoodsId == -1) {
            finish();
        }

        // Kept for showIMM and hideIMM, which show and hide the keyboard for the reply box.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // 进入界面时隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // 初始化底部工具栏
        initBottomBar();
        // 界面加载数据前加载界面控件
        initViewBeforeLoadData();

        // 加载显示本地化数据
        loadData();

        // 数据加载完毕后填充界面
        initViewAfterLoadData();
        // 初始化顶部导航栏
        initTopBar();
    }

    /**
     * 顶部TopBar 布局初始化
     */
    private void initTopBar() {
        mLeftBtn = (Button) findViewById(R.id.topbar_left_btn);
        mCenterText = (TextView) findViewById(R.id.topbar_center_text);

        // 左边返回功能的部分
        mLeftBtn.setText("返回");
        mLeftBtn.setVisibility(View.VISIBLE);
        // onClick finishes the activity for this button's ID.
        mLeftBtn.setOnClickListener(this);

        mCenterText.setText("物品详情");
    }

    /**
     * 底部BottomBar 布局初始化
     */
    private void initBottomBar() {
        mReplyEdit = (EditText) findViewById(R.id.bottom_edit_center);
        mReplyBtn = (ImageView) findViewById(R.id.bottom_btn_left);
        mSendBtn = (Button) findViewById(R.id.bottom_btn_right);

        mReplyBtn.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
    }

    /**
     * Binds the attribute views, builds the image options used for the item picture, wires
     * pull-to-refresh to the comment fragment and attaches that fragment.
     */
    private void initViewBeforeLoadData() {
        // 用于异步加载图片，如果获取网络请求超时时间过长，或者用户在进入界面时网络不可用情况下，可显示本地默认图片
        mOptions = new DisplayImageOptions.Builder().cacheInMemory().showImageOnLoading(R.drawable.default_game_icon) // 加载中
                .showImageForEmptyUri(R.drawable.default_game_icon) // URI为空
                .cacheOnDisc() // 存在本地路径中
                .bitmapConfig(Bitmap.Config.RGB_565) // 采用某种编码
                .build(); // 创建配置过得DisplayImageOption对象

        mGoodsImg = (ImageView) findViewById(R.id.article_detail_attr_img);
        mNameText = (TextView) findViewById(R.id.article_detail_attr_name);
        mClassifyText = (TextView) findViewById(R.id.article_detail_attr_classify);

        mPriceText = (TextView) findViewById(R.id.article_detail_attr_price);
        mDescText = (TextView) findViewById(R.id.article_detail_attr_desc);

        llCombineList = (LinearLayout) findViewById(R.id.article_detail_combine_ll);
        gvCombineList = (GridView) findViewById(R.id.article_detail_combine_gridview);

        llLinkHeroList = (LinearLayout) findViewById(R.id.article_detail_linkhero_ll);
        gvLinkHeroList = (GridView) findViewById(R.id.article_detail_linkhero_gridview);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.goods_detail_scrollview);
        // Pulling the scroll view asks the fragment to refresh; the scroll view leaves its
        // refreshing state only when the fragment calls back below.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollViewExtend>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollViewExtend> refreshView) {
                mCommentFragment.onRefreshListView();

            }
        });

        // Created before the refresh listener can fire, so the listener always has a fragment to
        // call.
        mCommentFragment = new CommentFragment();
        mCommentFragment.setOnRefreshCompleteListener(new CommentFragment.onRefreshCompleteListener() {

            @Override
            public void onRefreshComplete() {
                // Closes the refresh that the scroll view's listener started.
                mScrollView.onRefreshComplete();

            }
        });

        // commit schedules the add, so the fragment is attached to the goods_detail_attr_comment
        // container after this method returns.
        getSupportFragmentManager().beginTransaction().add(R.id.goods_detail_attr_comment, mCommentFragment).commit();
    }

    /**
     * 从本地数据库获取引用了该物品的英雄列表
     */
    private void getHeroLinkList() {
        // Starts as an empty list so initViewAfterLoadData sees empty, not null, when the item
        // names no heroes.
        mHeroLinkItemList = new ArrayList<HeroLinkItemBean>();

        // linkhero is a comma-separated hero ID list placed straight into the SQL IN clause; for
        // example "3,7" gives the condition hid IN (3,7).
        String linkhero = mGoods.getLinkhero().trim();
        if (!linkhero.equals("")) {
            mHeroLinkItemList = (ArrayList<HeroLinkItemBean>) mFinalDb.findAllByWhere(HeroLinkItemBean.class, "hid IN (" + linkhero + ")");
        }
    }

    /**
     * 从本地数据库获取能合成该物品的所有原材料物品
     */
    private void getGoodsCombineList() {
        // Starts empty so an item with no combining data shows no ingredient grid.
        mGoodsCombineItemList = new ArrayList<GoodsSimpleItemBean>();

        String combine = mGoods.getCombining().trim();
        if (!combine.equals("")) {
            // For example "12,5" makes two lookups, IDs 12 and 5, in that order; Integer.valueOf
            // throws NumberFormatException on any part that is not a plain integer.
            String[] strCombineList = combine.split(",");
            for (String item : strCombineList) {
                mGoodsCombineItemList.add(mFinalDb.findById(Integer.valueOf(item), GoodsSimpleItemBean.class));
            }
        }
    }

    /**
     * 从本地数据库获取该物品所属的所有物品类型标签
     * 
     * @return 以空格分隔的标签
     */
    private String getClassifyList() {
        // Stays empty when the item has no tag rows; every found tag is appended with a leading
        // space.
        String classify = "";
        // 获取好该物品中间表的记录数据
        List<GoodsTagMapBean> tagBean = mFinalDb.findAllByWhere(GoodsTagMapBean.class, "gid = " + mGoodsId);
        // The join table maps this item's gid to tag IDs; each row costs one further lookup for
        // its tag text.
        if (tagBean != null && !tagBean.isEmpty()) {
            for (GoodsTagMapBean goodsTagMapBean : tagBean) {
                GoodsTagsBean tag = mFinalDb.findById(goodsTagMapBean.getTid(), GoodsTagsBean.class);
                classify = classify + " " + tag.getTag();
            }
        }

        return classify;
    }

    /**
     * 从本地数据库加载物品及其相关数据
     */
    private void loadData() {
        // Returns early with both lists still null; initViewAfterLoadData then closes the page.
        mGoods = mFinalDb.findById(mGoodsId, GoodsBean.class);
        if (mGoods == null) {
            return;
        }
        // 这里加载的数据，依赖于上面得到的mGoods

        // 能合成该物品的物品
        getGoodsCombineList();
        // 引用了该物品的英雄
        getHeroLinkList();

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view ID; only the back button and the send button have cases, other IDs
        // fall through to default.
        switch (v.getId()) {
        case R.id.topbar_left_btn:
            finish();
            break;
        case R.id.bottom_btn_right:// 右边发送按钮

            // 判断点击间隔是否小于10s，大于10s才能发送[流程]
            if ((System.currentTimeMillis() - mLastSendTime) < AppConfig.SEND_INTERVAL) {
                // A tap inside AppConfig.SEND_INTERVAL of the last accepted send is rejected with
                // a message and changes nothing.
                Toast.makeText(this, R.string.can_not_reply, Toast.LENGTH_SHORT).show();
                return;
            }

            // Every comment from this page uses this fixed title, the same site and cid as the
            // ingredient Intent extras, and type 0.
            String title = "来自YOYO手机客户端";
            String content = mReplyEdit.getText().toString().trim();
            String site = "dbdata";
            String cid = "12122702";
            int type = 0;

            // Input is trimmed before this check, so whitespace-only text counts as empty.
            if (!TextUtils.isEmpty(content)) {

                if (NetWorkUtils.isNetworkAvailable(this)) {
                    try {
                        // Both strings are URL-encoded as UTF-8 before the request; UTF-8 is
                        // always supported on Java, so the catch branch leaves them unencoded only
                        // in theory.
                        content = URLEncoder.encode(content, "UTF-8");
                        title = URLEncoder.encode(title, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // Stamped before the request, so taps during an in-flight send are already
                    // throttled even before the button is disabled.
                    mLastSendTime = System.currentTimeMillis();

                    // The item ID, as a string, identifies the comment thread; the result arrives
                    // later as a message to mHandler.
                    HttpRequest.getInstance().sendComment(mHandler, title, content, String.valueOf(mGoodsId), site, cid, type);
                    // The button stays disabled until mHandler receives the send result; only
                    // SEND_COMMENT_SUCCESS and SEND_COMMENT_FAILURE enable it again.
                    mSendBtn.setEnabled(false);

                    // 准备发送，这里获取一个进度条界面用来提示用户
                    showProgressDialog(getResources().getString(R.string.sending_msg));
                } else {
                    // Nothing is sent and the throttle time is left unchanged when there is no
                    // network.
                    Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                }

            } else {
                // Empty input is rejected without touching the throttle or the button.
                Toast.makeText(this, R.string.input_empty, Toast.LENGTH_SHORT).show();
            }

            break;

        default:
            break;
        }
    }

    /****************************************************/
    /****************************************************/
    /******************* 其他常用方法 ***********************/
    /****************************************************/
    /****************************************************/

    /**
     * 处理评论发送结果
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Created on the main thread during activity construction, so results are handled on
            // the UI thread where views can be changed.
            switch (msg.what) {
            // On success the input is cleared and the fragment reloads its comments so the new one
            // appears.
            case HttpConfig.SEND_COMMENT_SUCCESS: // 发送成功
                mSendBtn.setEnabled(true);
                dismissProgressDialog();
                Toast.makeText(GoodsDetailActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
                mReplyEdit.setText("");
                updateComment();
                break;
            case HttpConfig.SEND_COMMENT_FAILURE: // 发送失败
                mSendBtn.setEnabled(true);
                dismissProgressDialog();
                mLastSendTime = 0; // 指针强制为0，实现不用等待10s实现再次发送
                // The failure message must carry a String in obj, or this cast throws.
                Toast.makeText(GoodsDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 重新计算GridView的高度，解决ScrollView和GridView冲突问题
     * 
     * @param gridView
     * @param columns 列数
     * @param interval 行间距
     */
    public void setGridViewHeightBasedOnChildren(GridView gridView, int columns, int interval) {
        // 获取GridView的adapter
        ListAdapter listAdapter = gridView.getAdapter();
        // Without an adapter the grid keeps its layout height unchanged.
        if (listAdapter == null) {
            return;
        }
        // Example: 7 items in 5 columns give 2 rows; with a 60px item and a 3px interval the
        // height is 60*2 + 3 = 123px.
        int totalHeight = 0;
        // 计算总行数，行数=总数/列数，向上取整
        int rowNum = (int) Math.ceil((listAdapter.getCount() / ((double) columns)));

        // 获取第一个行项，再获取它的高度
        View listItem = listAdapter.getView(0, null, gridView);
        // Measures with unspecified size in both directions to get the first item's natural
        // height; every row is assumed to be that tall, and getView(0) needs at least one item,
        // which both callers ensure.
        listItem.measure(0, 0);
        int itemHeight = listItem.getMeasuredHeight();
        // 再*总行数[行高固定]
        totalHeight = totalHeight + itemHeight * rowNum;
        // 最后加上行间距总高度
        if (rowNum >= 2)
            totalHeight += interval * (rowNum - 1);
        // 获取GridView的布局参数
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // 设置宽度
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置高度
        params.height = totalHeight;
        // 设置参数
        gridView.setLayoutParams(params);
    }

    /**
     * 显示软键盘
     */
    private void showIMM() {
        // 显示软键盘
        imm.showSoftInput(mReplyEdit, 0);
    }

    /**
     * 隐藏软键盘
     */
    private void hideIMM() {
        // 隐藏键盘
        imm.hideSoftInputFromWindow(mReplyEdit.getWindowToken(), 0);
    }

    /**
     * Asks the fragment to load its comment list again after a successful send.
     */
    private void updateComment() {
        mCommentFragment.loadData();
    }

    /**
     * The dialog is created once with the first message; later calls only replace the message
     * before showing it.
     */
    protected void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = BaseProgressDialog.onCreateDialog(this, message);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    /**
     * The null check lets onDestroy call this even when no comment was ever sent.
     */
    protected void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        // Starts the analytics session for this page before the usual resume work.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Ends the analytics session opened in onResume.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // 发送中离开时关掉进度框
        dismissProgressDialog();
        super.onDestroy();
    }

}
