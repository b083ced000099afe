/*
 * Shows one player's record, whose id comes from the hosting activity's intent. loadData either
 * shows the reload view when there is no network, or shows the loading view and asks HttpRequest
 * for the record, with mHandler as the reply target. On success the handler copies the Mj and Tt
 * info beans, the identification text and the rating into fields, then calls fillData to write
 * them into the text views found in initView. The fields carry the state between the reply and the
 * view, so fillData needs initView to have bound every view it writes to.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.HttpConfig;
import com.jalterel.yoyo.custom.dota.HttpRequest;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.bean.RecordBean;
import com.jalterel.yoyo.custom.dota.bean.RecordOverollInfoBean;
import com.jalterel.yoyo.custom.dota.utils.NetWorkUtils;

public class RecordPersonalDataFragment extends BaseFragment {

    /**
     * Root of the inflated layout; every text view below is looked up inside it, not in the base
     * fragment's view.
     */
    private View mContentView;

    TextView tvPersonalId;
    TextView tvTianTiScore;
    TextView tvMjInnings;
    TextView tvMjWinSum;
    TextView tvMjWinPercent;
    TextView tvMjMvp;
    TextView tvMjPojun;
    TextView tvMjPodi;
    TextView tvMjFuhao;
    TextView tvMjBuWang;
    TextView tvMjYingHun;
    TextView tvMjPianJiang;

    TextView tvTtInnings;
    TextView tvTtWinSum;
    TextView tvTtWinPercent;
    TextView tvTtMvp;
    TextView tvTtPojun;
    TextView tvTtPodi;
    TextView tvTtFuhao;
    TextView tvTtBuWang;
    TextView tvTtYingHun;
    TextView tvTtPianJiang;
    TextView tvTtIdentifyResult;

    TextView tvPianJiang;

    /**
     * Values from the last successful reply; fillData reads only these fields, never the message
     * itself.
     */
    private RecordOverollInfoBean mMjOverollInfoBean;
    private RecordOverollInfoBean mTtOverollInfoBean;
    private String mTianTiJianDing;
    /**
     * Kept as text because the handler converts the rating with String.valueOf before storing it.
     */
    private String mTtScore;
    String mUserId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        hideTopBar();

        // The id is read from the host activity's intent, not from fragment arguments.
        // RecordSearchFragment starts RecordDetailActivity with this same key, so the key must
        // match in both places.
        mUserId = getActivity().getIntent().getStringExtra("extra_record_id");
        // A request goes out each time the view is created, so the data is reloaded whenever the
        // fragment is rebuilt.
        loadData();

        return v;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        // No parent is passed, so layout params on the XML root are not applied until
        // addToContentView attaches the view.
        mContentView = inflater.inflate(R.layout.fragment_record_personal_data, null);
        addToContentView(mContentView);

        tvPersonalId = (TextView) mContentView.findViewById(R.id.record_detail_idbar_textview_id);
        tvTianTiScore = (TextView) mContentView.findViewById(R.id.fragment_personal_data_tianti_score);

        tvMjInnings = (TextView) mContentView.findViewById(R.id.personal_data_attr_mj_innings);
        tvMjWinSum = (TextView) mContentView.findViewById(R.id.personal_data_attr_mj_win_sum);
        tvMjWinPercent = (TextView) mContentView.findViewById(R.id.personal_data_attr_mj_win_percent);
        tvMjMvp = (TextView) mContentView.findViewById(R.id.personal_data_attr_mj_mvp);
        tvMjPojun = (TextView) mContentView.findViewById(R.id.personal_data_attr_mj_pojun);
        tvMjPodi = (TextView) mContentView.findViewById(R.id.personal_data_attr_mj_podi);
        tvMjFuhao = (TextView) mContentView.findViewById(R.id.personal_data_attr_mj_fuhao);
        tvMjBuWang = (TextView) mContentView.findViewById(R.id.personal_data_attr_mj_buwang);
        tvMjYingHun = (TextView) mContentView.findViewById(R.id.personal_data_attr_mj_yinghun);
        tvMjPianJiang = (TextView) mContentView.findViewById(R.id.personal_data_attr_mj_pianjiang);

        tvTtInnings = (TextView) mContentView.findViewById(R.id.personal_data_attr_tt_innings);
        tvTtWinSum = (TextView) mContentView.findViewById(R.id.personal_data_attr_tt_win_sum);
        tvTtWinPercent = (TextView) mContentView.findViewById(R.id.personal_data_attr_tt_win_percent);
        tvTtMvp = (TextView) mContentView.findViewById(R.id.personal_data_attr_tt_mvp);
        tvTtPojun = (TextView) mContentView.findViewById(R.id.personal_data_attr_tt_pojun);
        tvTtPodi = (TextView) mContentView.findViewById(R.id.personal_data_attr_tt_podi);
        tvTtFuhao = (TextView) mContentView.findViewById(R.id.personal_data_attr_tt_fuhao);
        tvTtBuWang = (TextView) mContentView.findViewById(R.id.personal_data_attr_tt_buwang);
        tvTtYingHun = (TextView) mContentView.findViewById(R.id.personal_data_attr_tt_yinghun);
        tvTtPianJiang = (TextView) mContentView.findViewById(R.id.personal_data_attr_tt_pianjiang);

        tvTtIdentifyResult = (TextView) mContentView.findViewById(R.id.personal_data_textview_identify_result);
    }

    @Override
    protected void loadData() {

        // When offline, no request is sent and only the reload view appears.
        if (NetWorkUtils.isNetworkAvailable(getActivity())) {
            showLoadingView();
            // The reply comes back later as a message on mHandler, and mUserId is the only request
            // parameter.
            HttpRequest.getInstance().getRecord(mHandler, mUserId);
        } else {
            showReloadView();
        }
    }

    /**
     * The top bar is hidden in onCreateView, so this hook and the right-button hook do nothing.
     */
    @Override
    protected void onLeftBtnClick() {

    }

    @Override
    protected void onRightBtnClick() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that creates the
     * fragment, so handleMessage runs there and can update views.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            // GET_RECORD_SUCCESS carries a RecordBean in msg.obj and GET_RECORD_FAILURE marks a
            // failed request. Other codes are ignored and leave the loading view up.
            switch (msg.what) {
                case HttpConfig.GET_RECORD_SUCCESS:

                    // The content view is shown before fillData, so the loading view is replaced
                    // even when fillData returns early.
                    showContentView();

                    mMjOverollInfoBean = ((RecordBean) msg.obj).getMjInfos();
                    mTtOverollInfoBean = ((RecordBean) msg.obj).getTtInfos();
                    mTianTiJianDing = ((RecordBean) msg.obj).getTianTiJianDing();
                    // The rating becomes its string form here; tvTianTiScore later shows that text
                    // as is.
                    mTtScore = String.valueOf(((RecordBean) msg.obj).getRating());

                    fillData();
                    break;
                case HttpConfig.GET_RECORD_FAILURE:
                    showReloadView();
                    break;
            }
        }
    };


    private void fillData() {

        // Without Mj info nothing is written, not even the id or the score. A null activity means
        // the fragment is detached, and the resource lookup below needs it.
        if(mMjOverollInfoBean == null || getActivity() == null) {
            return;
        }

        // Each number is wrapped in String.valueOf because TextView.setText(int) would treat an
        // int as a string resource id and fail to find it.
        tvMjInnings.setText(String.valueOf(mMjOverollInfoBean.getTotal()));
        tvMjWinSum.setText(String.valueOf(mMjOverollInfoBean.getWin()));
        tvMjWinPercent.setText(String.valueOf(mMjOverollInfoBean.getP_Win()));
        tvMjMvp.setText(String.valueOf(mMjOverollInfoBean.getMVP()));
        tvMjPojun.setText(String.valueOf(mMjOverollInfoBean.getPoJun()));
        tvMjPodi.setText(String.valueOf(mMjOverollInfoBean.getPoDi()));
        tvMjFuhao.setText(String.valueOf(mMjOverollInfoBean.getFuHao()));
        tvMjBuWang.setText(String.valueOf(mMjOverollInfoBean.getBuWang()));
        tvMjYingHun.setText(String.valueOf(mMjOverollInfoBean.getYingHun()));
        tvMjPianJiang.setText(String.valueOf(mMjOverollInfoBean.getPianJiang()));

        // A player without ladder games has no Tt figures; their fields stay as they are.
        if (mTtOverollInfoBean != null) {
            tvTtInnings.setText(String.valueOf(mTtOverollInfoBean.getTotal()));
            tvTtWinSum.setText(String.valueOf(mTtOverollInfoBean.getWin()));
            tvTtWinPercent.setText(String.valueOf(mTtOverollInfoBean.getP_Win()));
            tvTtMvp.setText(String.valueOf(mTtOverollInfoBean.getMVP()));
            tvTtPojun.setText(String.valueOf(mTtOverollInfoBean.getPoJun()));
            tvTtPodi.setText(String.valueOf(mTtOverollInfoBean.getPoDi()));
            tvTtFuhao.setText(String.valueOf(mTtOverollInfoBean.getFuHao()));
            tvTtBuWang.setText(String.valueOf(mTtOverollInfoBean.getBuWang()));
            tvTtYingHun.setText(String.valueOf(mTtOverollInfoBean.getYingHun()));
            tvTtPianJiang.setText(String.valueOf(mTtOverollInfoBean.getPianJiang()));
        }

        // The resource is a format string, and mUserId fills its placeholder.
        tvPersonalId.setText(String.format(getActivity().getResources().getString(R.string.record_detail_personal_id), mUserId));
        // A null identification string shows as empty text.
        tvTtIdentifyResult.setText(mTianTiJianDing);
        tvTianTiScore.setText(mTtScore);

    }

}
