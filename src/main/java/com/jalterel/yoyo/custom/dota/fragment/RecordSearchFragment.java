/*
 * Keeps a local list of player records in FinalDb and lets the user add a record by id and delete
 * records in a multiple-choice mode. There are two add paths: the inline form on the empty page
 * and the dialog opened by the left button. Both store the typed id in mInputUserId, disable their
 * button, show mLoadingDialog and call getRecord with mHandler. When the reply succeeds, the
 * handler saves the Tt info under that id and calls updateUI, which reloads mRecordTianTiInfoList
 * from the database and switches between the empty page and the list. Positions in the adapter's
 * selectedPositionSet index that list, so the tap, select-all and delete handlers all depend on it
 * staying in list order.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalterel.yoyo.custom.dota.HttpConfig;
import com.jalterel.yoyo.custom.dota.HttpRequest;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jalterel.yoyo.custom.dota.activity.MainActivity;
import com.jalterel.yoyo.custom.dota.activity.RecordDetailActivity;
import com.jalterel.yoyo.custom.dota.adapter.ListViewRecordAdapter;
import com.jalterel.yoyo.custom.dota.bean.RecordBean;
import com.jalterel.yoyo.custom.dota.bean.RecordOverollInfoBean;
import com.jalterel.yoyo.custom.dota.utils.NetWorkUtils;
import com.jalterel.yoyo.custom.dota.widget.LoadingDialog;
import com.jy.library.db.FinalDb;
import com.jy.library.util.L;

import java.util.ArrayList;
import java.util.List;

public class RecordSearchFragment extends BaseFirstTabFragment {

    private View mContentView;
    RelativeLayout rlNoListPage;
    ListView lvListPage;
    EditText etNoListInput;
    Button btnNoListAdd;

    EditText etDialogInput;
    Button btnDialogAdd;

    AlertDialog mAddRecordDialog;
    LoadingDialog mLoadingDialog;

    private ListViewRecordAdapter mRecordListViewAdapter;
    /**
     * This is the list handed to the adapter. updateUI and the delete handler change it in place
     * rather than replacing it, and then call notifyDataSetChanged.
     */
    private List<RecordOverollInfoBean> mRecordTianTiInfoList = new ArrayList<RecordOverollInfoBean>();
    /**
     * Id from the most recent add. The handler reads it when the reply arrives and uses it as the
     * saved row's key, so it must still hold the id the request was sent for.
     */
    private String mInputUserId;
    private RecordOverollInfoBean mTtInfoBean;

    private FinalDb mFinalDb;
    LinearLayout llEditBar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The database is taken here because onCreateView calls updateUI, which queries it, and
        // onAttach runs before onCreateView.
        mFinalDb = ((YoYoDotaApplication) activity.getApplication()).getmFinalDb();
        L.e("dss", mFinalDb);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Refreshing on every view creation keeps the list in step with rows saved or deleted
        // earlier.
        updateUI();
        return v;
    }

    private void initEditRelative(View contentView) {
        mLeftBtn.setText("添加");
        mRightBtn.setText("编辑");
        mRightBtn.setVisibility(View.VISIBLE);

        //editbar_del
        llEditBar = (LinearLayout) contentView.findViewById(R.id.editbar_ll);
        // The selected beans are collected first and removed afterwards. Removing by position one
        // at a time would shift later positions. For example, with selections {1, 3} in a list of
        // five, the items at 1 and 3 are gathered, deleted from the database by id, then removed
        // from the list together.
        contentView.findViewById(R.id.editbar_del).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                List<RecordOverollInfoBean> temp = new ArrayList<RecordOverollInfoBean>();

                for (Integer position : mRecordListViewAdapter.selectedPositionSet) {
                    temp.add(mRecordTianTiInfoList.get(position));
                }
                for (RecordOverollInfoBean item : temp) {
                    mFinalDb.deleteById(RecordOverollInfoBean.class, item.getId());
                }
                mRecordTianTiInfoList.removeAll(temp);
                mRecordListViewAdapter.selectedPositionSet.clear();

                // Once nothing is left, the fragment leaves edit mode: the edit bar is only
                // visible while multiple-choice mode is on, so the flip turns the mode off, and
                // updateUI then shows the empty page.
                if (mRecordTianTiInfoList.size() == 0) {
                    mRecordListViewAdapter.selectedPositionSet.clear();
                    llEditBar.setVisibility(View.GONE);
                    mRecordListViewAdapter.isMutipleChoiceMode = !mRecordListViewAdapter.isMutipleChoiceMode;

                    if (getActivity() instanceof MainActivity) {
                        MainActivity ma = (MainActivity) getActivity();
                        ma.showBottomBar();
                    }
                    updateUI();
                } else {
                    mRecordListViewAdapter.notifyDataSetChanged();
                }
            }
        });
        //editbar_all_select
        contentView.findViewById(R.id.editbar_all_select).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts as a toggle. If every row is already selected, the selection is cleared;
                // otherwise every position is selected. With three rows and {0} selected, one
                // press gives {0, 1, 2} and a second press gives {}.
                if (mRecordListViewAdapter.selectedPositionSet.size() == mRecordTianTiInfoList.size()) {
                    mRecordListViewAdapter.selectedPositionSet.clear();
                } else {
                    mRecordListViewAdapter.selectedPositionSet.clear();
                    for (Integer idx = 0; idx < mRecordTianTiInfoList.size(); idx++) {
                        mRecordListViewAdapter.selectedPositionSet.add(idx);
                    }
                }

                mRecordListViewAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initView(LayoutInflater inflater) {

        // Used by hideIMM after the inline add button is pressed. It stays null until this runs.
        mIMManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // One loading dialog serves both add paths; mHandler hides it when any reply arrives.
        mLoadingDialog = new LoadingDialog(getActivity());
        mCenterText.setText(R.string.top_title_record_search);
        mContentView = inflater.inflate(R.layout.part_content_fragment_record_search, null);
        addToContentView(mContentView);
        initEditRelative(mContentView);

        rlNoListPage = (RelativeLayout) mContentView.findViewById(R.id.fragment_record_search_rl_no_list);
        lvListPage = (ListView) mContentView.findViewById(R.id.fragment_record_search_listview);
        // 设置item项监听事件
        lvListPage.setOnItemClickListener(onRecordListItemClickListener);
        mRecordListViewAdapter = new ListViewRecordAdapter(mRecordTianTiInfoList, getActivity());
        lvListPage.setAdapter(mRecordListViewAdapter);

        etNoListInput = (EditText) mContentView.findViewById(R.id.record_search_add_edittext_input);
        btnNoListAdd = (Button) mContentView.findViewById(R.id.record_search_add_btn_add);
        btnNoListAdd.setOnClickListener(onAddBtnClickListener);

        // The add dialog is built once here and reused by every press of the left button.
        initAddRecordDialog();
    }

    //检查数据库中是否存在相关表，如果不存在则显示RelativeLayout，否则显示listview。
    final String TABLE_TIAN_TI_INFO = "tiantiinfo";

    private void updateUI() {
        boolean isListEmpty;
        // Counts tables with this name in sqlite_master: 0 before any record has been saved, 1
        // after. findAll is called only once the table exists.
        Cursor c = mFinalDb.getSqliteDbHelper().rawQuery("select count(*) from sqlite_master where type='table' and name='" + TABLE_TIAN_TI_INFO + "'", null);
        // count(*) always returns exactly one row, so moveToFirst always lands on a row to read.
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();

        L.e("dss", "================count = " + count);

        if (count == 0) {
            isListEmpty = true;
        } else {
            mRecordTianTiInfoList.clear();
            List<RecordOverollInfoBean> res = mFinalDb.findAll(RecordOverollInfoBean.class);
            if (res != null) {
                mRecordTianTiInfoList.addAll(res);
                L.e("dss", "List<RecordTianTiInfoBean> = " + res);
            }

            if (mRecordTianTiInfoList.size() == 0) {
                isListEmpty = true;
            } else {
                isListEmpty = false;
            }
        }

        // With no records, the empty page with its inline add form is shown and both top buttons
        // are hidden. Otherwise the list and both buttons are shown.
        if (isListEmpty) {
            rlNoListPage.setVisibility(View.VISIBLE);
            lvListPage.setVisibility(View.GONE);
            mLeftBtn.setVisibility(View.GONE);
            mRightBtn.setVisibility(View.GONE);
        } else {
            rlNoListPage.setVisibility(View.GONE);
            lvListPage.setVisibility(View.VISIBLE);
            mLeftBtn.setVisibility(View.VISIBLE);
            mRightBtn.setVisibility(View.VISIBLE);
            mRecordListViewAdapter.notifyDataSetChanged();
        }
    }

    private void initAddRecordDialog() {
        View contentView = View.inflate(getActivity(), R.layout.dialog_add_record, null);
        btnDialogAdd = (Button) contentView.findViewById(R.id.record_search_add_btn_add);
        btnDialogAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                L.e("", "initAddRecordDialog-\tbtnDialogAdd.setOnClickListener");

                // Works like the inline add button but reads the dialog's field. Blank or
                // whitespace-only input sends nothing.
                mInputUserId = etDialogInput.getText().toString();
                if (!mInputUserId.trim().equals("")) {
                    if (NetWorkUtils.isNetworkAvailable(getActivity())) {
                        btnDialogAdd.setEnabled(false);
                        mLoadingDialog.show();
                        HttpRequest.getInstance().getRecord(mHandler, mInputUserId);
                    } else {
                        Toast.makeText(getActivity(), "网络未连接，请检查您的网络。", 2000).show();
                    }
                }

                // The dialog closes in every case, including blank input and no network.
                mAddRecordDialog.dismiss();
            }
        });

        etDialogInput = (EditText) contentView.findViewById(R.id.record_search_add_edittext_input);

        mAddRecordDialog = new AlertDialog.Builder(getActivity())
                .setView(contentView).create();
        mAddRecordDialog.setCanceledOnTouchOutside(true);
    }

    private AdapterView.OnItemClickListener onRecordListItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // In multiple-choice mode a tap toggles both the row's checkbox and its position in
            // the selection set. Otherwise it opens the detail screen for that record's id.
            if (mRecordListViewAdapter.isMutipleChoiceMode) {
                CheckBox cb = (CheckBox) v.findViewById(R.id.item_record_listview_content_widget_checkbox);
                if (cb.isChecked()) {
                    if (mRecordListViewAdapter.selectedPositionSet.contains(position)) {
                        mRecordListViewAdapter.selectedPositionSet.remove(position);
                    }
                    cb.setChecked(false);
                } else {
                    mRecordListViewAdapter.selectedPositionSet.add(position);
                    cb.setChecked(true);
                }
            } else {
                Intent intent = new Intent(getActivity(), RecordDetailActivity.class);
                intent.putExtra("extra_record_id", mRecordTianTiInfoList.get(position).getId());
                startActivity(intent);
            }
        }
    };


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Every reply, success or failure, re-enables both add buttons and hides the loading
            // dialog, whichever path sent the request.
            btnNoListAdd.setEnabled(true);
            btnDialogAdd.setEnabled(true);
            mLoadingDialog.hide();

            L.e("dss", "RecordSearchFragment - mHandler");
            switch (msg.what) {
                case HttpConfig.GET_RECORD_SUCCESS:
                    L.e("dss", "------------GET_RECORD_SUCCESS-----------");
                    // Only the Tt part of the reply is stored. When it is null, nothing is saved
                    // and no message is shown.
                    mTtInfoBean = ((RecordBean) msg.obj).getTtInfos();

                    if(mTtInfoBean != null) {
                        // The typed id becomes the row's key, so findById decides between insert
                        // and update. Adding the same id twice refreshes one row instead of
                        // creating a second.
                        mTtInfoBean.setId(mInputUserId);
                        // The reply's rating is kept on the stored bean as its game score.
                        mTtInfoBean.setGameScore(((RecordBean) msg.obj).getRating());
                        if (mFinalDb.findById(mInputUserId, RecordOverollInfoBean.class) == null) {
                            mFinalDb.save(mTtInfoBean);
                        } else {
                            mFinalDb.update(mTtInfoBean);
                        }
                        updateUI();
                    }

                    break;
                case HttpConfig.GET_RECORD_FAILURE:
                    Toast.makeText(getActivity(), "查找失败，请输入正确的ID。", Toast.LENGTH_LONG)
                            .show();

                    break;
            }
        }
    };

    private View.OnClickListener onAddBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {

            mInputUserId = etNoListInput.getText().toString();
            if (!mInputUserId.trim().equals("")) {
                if (NetWorkUtils.isNetworkAvailable(getActivity())) {
                    btnNoListAdd.setEnabled(false);
                    mLoadingDialog.show();
                    HttpRequest.getInstance().getRecord(mHandler, mInputUserId);
                } else {
                    Toast.makeText(getActivity(), "网络未连接，请检查您的网络。", 2000).show();
                }
            }

            // The keyboard is hidden whether or not a request was sent.
            hideIMM(etNoListInput.getWindowToken());
        }
    };

    /**
     * Nothing to do here; records come from the database in updateUI, not from the network.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void onLeftBtnClick() {
        mAddRecordDialog.show();

    }

    @Override
    protected void onRightBtnClick() {

        // The branches test the mode before the flip below. Leaving the mode clears the selection,
        // hides the edit bar and shows MainActivity's bottom bar; entering it shows the edit bar
        // and hides the bottom bar. The bottom bar is touched only when the host is MainActivity.
        if (mRecordListViewAdapter.isMutipleChoiceMode) {
            L.e("dss", "selectedPositionSet = " + mRecordListViewAdapter.selectedPositionSet);
            mRecordListViewAdapter.selectedPositionSet.clear();
            llEditBar.setVisibility(View.GONE);

            if (getActivity() instanceof MainActivity) {
                MainActivity ma = (MainActivity) getActivity();
                ma.showBottomBar();
            }
        } else {
            llEditBar.setVisibility(View.VISIBLE);

            if (getActivity() instanceof MainActivity) {
                MainActivity ma = (MainActivity) getActivity();
                ma.hideBottomBar();
            }
        }

        // The flip happens after the branch, so the checks above see the old mode.
        mRecordListViewAdapter.isMutipleChoiceMode = mRecordListViewAdapter.isMutipleChoiceMode ? false : true;

        mRecordListViewAdapter.notifyDataSetChanged();

    }

    /**
     * Assigned in initView, so showIMM and hideIMM must not run before the view has been built.
     */
    private InputMethodManager mIMManager = null;

    private void showIMM(View view) {
        mIMManager.showSoftInput(view, 0);
    }

    private void hideIMM(IBinder token) {
        mIMManager.hideSoftInputFromWindow(token, 0);
    }

}
