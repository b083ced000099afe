/*
 * Builds a single-choice filter popup from radio buttons in the popupwnd_goods_filter layout.
 * initContentView inflates the layout and attaches one shared click listener to every id in
 * filterButtonIds. That listener tracks the checked id in curSelectedFilterButtonId, unchecks the
 * old button, checks the new one, hides the cancel button and passes the button's text to the
 * selection listener. cancelFilter unchecks the current button and resets the choice to -1.
 */
package com.jalterel.yoyo.custom.dota.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.jalterel.yoyo.custom.dota.R;

public class GoodsFilterPopupWindow extends PopupWindow {

    private View mContentView;
    private Button btnCancel;
    /**
     * Every id here must exist in the inflated layout as a RadioButton. A missing id makes
     * setOnClickListener fail on null, and the click handler casts each found view to RadioButton.
     */
    private int[] filterButtonIds = {R.id.acticle_filter_radiobutton_liliang, R.id.acticle_filter_radiobutton_minjie,
                                      R.id.acticle_filter_radiobutton_zhili, R.id.acticle_filter_radiobutton_shengwuguankou,
                                      R.id.acticle_filter_radiobutton_zhiyuanfayi, R.id.acticle_filter_radiobutton_dijingshiyanshi,
                                      R.id.acticle_filter_radiobutton_meihuoyiwu, R.id.acticle_filter_radiobutton_yuangubinqi,
                                      R.id.acticle_filter_radiobutton_mifashengsuo, R.id.acticle_filter_radiobutton_qijigushu,
                                      R.id.acticle_filter_radiobutton_dijishangren, R.id.acticle_filter_radiobutton_wuqishangrenbize,
                                      R.id.acticle_filter_radiobutton_heishishangren, R.id.acticle_filter_radiobutton_baolulingdi,
                                      R.id.acticle_filter_radiobutton_shipinshangrenxina, R.id.acticle_filter_radiobutton_wuieselandemishi,
                                      R.id.acticle_filter_radiobutton_hujia, R.id.acticle_filter_radiobutton_xixue,
                                      R.id.acticle_filter_radiobutton_shengmizhi, R.id.acticle_filter_radiobutton_shengmihuifu,
                                      R.id.acticle_filter_radiobutton_huju, R.id.acticle_filter_radiobutton_wuqi,
                                      R.id.acticle_filter_radiobutton_falizhi, R.id.acticle_filter_radiobutton_falihuifu,
                                      R.id.acticle_filter_radiobutton_aoshu, R.id.acticle_filter_radiobutton_fuzhu,
                                      R.id.acticle_filter_radiobutton_gongjili, R.id.acticle_filter_radiobutton_gongjisudu,
                                      R.id.acticle_filter_radiobutton_xiaohao, R.id.acticle_filter_radiobutton_faqi,
                                      R.id.acticle_filter_radiobutton_yidongsudu, R.id.acticle_filter_radiobutton_mofakangxing,
                                      R.id.acticle_filter_radiobutton_putong, R.id.acticle_filter_radiobutton_shuxing,
                                      R.id.acticle_filter_radiobutton_roshan, R.id.acticle_filter_radiobutton_shenmishangdian,
                                      R.id.acticle_filter_radiobutton_junbei, R.id.acticle_filter_radiobutton_shengwu};
    
    /**
     * -1 means nothing is selected; generated resource ids are positive, so it cannot clash with a
     * real button.
     */
    private int curSelectedFilterButtonId = -1;    
	private Context mContext;

    
    /** 
     * 按钮选中改变事件  
     */
    private View.OnClickListener onFilterButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click on the button already selected does nothing, so the listener is not told
            // twice about the same filter.
            if (v.getId() != curSelectedFilterButtonId) {
                // Unchecks the previous choice by hand so that only one button stays checked.
                if (curSelectedFilterButtonId != -1)
                    ((RadioButton) mContentView.findViewById(curSelectedFilterButtonId)).setChecked(false);
                    
                curSelectedFilterButtonId = v.getId();

                RadioButton radioButton = (RadioButton) mContentView.findViewById(curSelectedFilterButtonId);
                radioButton.setChecked(true);
                btnCancel.setVisibility(View.GONE);
	
                if (onFilterTagSelectedListener != null) {
                    // Passes the button's visible label, not its resource id.
                    onFilterTagSelectedListener.onSelected(String.valueOf(radioButton.getText()));
                }
            }
        }
    };
    
    private MyClickListener onCancelButtonClickListener = null;
    private MyItemSelectedListener onFilterTagSelectedListener = null;
    

    /**
     * initContentView must run first, because init hands mContentView to setContentView.
     */
    public GoodsFilterPopupWindow(Context context) {
        super(context);
        mContext = context;
        initContentView(context);

        init(context);
    }
    
    private void initContentView(Context context) {
        mContentView = View.inflate(context, R.layout.popupwnd_goods_filter, null);
        btnCancel = (Button)mContentView.findViewById(R.id.popupwnd_article_filter_button_cancle);
    
        for (int id : filterButtonIds) {
            mContentView.findViewById(id).setOnClickListener(onFilterButtonClickListener);
        }    
    }
    
    /**
     * After this reset, the next click on any button is reported again, including the one last
     * chosen.
     */
    public void cancelFilter() {
        if (curSelectedFilterButtonId != -1)
            ((RadioButton) mContentView.findViewById(curSelectedFilterButtonId)).setChecked(false);
        curSelectedFilterButtonId = -1;
    }
    
    
    private void init(Context context) {
        setContentView(mContentView);
        // Spans the full width and is only as tall as its content.
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);

        setFocusable(true);
        // A background drawable is set so that, with the focusable and outside-touchable flags, a
        // touch outside the window or the back key dismisses the popup.
        setBackgroundDrawable(new BitmapDrawable());

        setOutsideTouchable(true);
   }

    public void setOnCancelButtonClickListener(MyClickListener listener) {
        onCancelButtonClickListener = listener;
    }
    
    public void setOnFilterTagSelectedListener(MyItemSelectedListener listener) {
        onFilterTagSelectedListener = listener;
    }
    
    public interface MyClickListener {
        void onClick();
    }

    public interface MyItemSelectedListener {
        void onSelected(String filterName);
    }
    
}
