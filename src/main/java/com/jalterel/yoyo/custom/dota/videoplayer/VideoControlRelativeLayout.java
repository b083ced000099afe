/*
 * Overlays a video with control bars and turns touch swipes into seek, volume and brightness
 * changes. The constructor inflates the bottom, right and center bars plus a close button into
 * this layout and starts in small-screen mode. The host then wires clicks, seek-bar changes and an
 * IControlCallBack, and calls setIsloadingFinish(true) before gestures work. onTouchEvent records
 * the down point, doMoveEvent picks a gesture once the offset passes RANGE and previews it in the
 * center bar, and doUpEvent commits it or, for a plain tap, toggles the bars; mTouchState carries
 * the chosen gesture between these calls until release resets it.
 */
package com.jalterel.yoyo.custom.dota.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.R;
import com.jy.library.util.DensityUtil;

/**
 *@Description Video播放上层4个Bar
 */
public class VideoControlRelativeLayout extends RelativeLayout {

    private final int TOUCH_STATE_INVALID = 0;
    private final int TOUCH_STATE_PROGRESS = 1;
    private final int TOUCH_STATE_VOLUME = 2;
    private final int TOUCH_STATE_BRIGTNESS = 3;
    /**
     * Until the host sets this to true, onTouchEvent skips all gesture handling.
     */
    private boolean isLoadingFinish = false;
    /**
     * Holds one of the four TOUCH_STATE values; it is chosen during a move and cleared to INVALID
     * on every release.
     */
    private int mTouchState = TOUCH_STATE_INVALID;
    /**
     * Pixel threshold that a drag must pass to select a gesture, and also the step size: each full
     * 30 px of offset counts as one unit of progress, volume or ten brightness levels.
     */
    private final int RANGE = 30;
    /**
     * True while the bars are hidden; a tap with no gesture flips it through showAllBar or
     * hideAllBar.
     */
    boolean isHideAllBar = false;
    /**
     * Placeholder only; the constructor replaces it with the music stream's real maximum.
     */
    private int mMaxVolume = 13;
    /**
     * Brightness is clamped to 40..255, and the shown percentage is measured across that span
     * rather than 0..255.
     */
    private int mMaxBrigtness = 255;
    private int mMinBrigtness = 40;
    private IControlCallBack mControlCallBack;
    /**
     * mCurrentProgress is set only from outside via setCurrentProgress and is read when a
     * horizontal swipe ends; mScreenWidth splits the screen into thirds for vertical swipes.
     */
    private  int mCurrentProgress,mScreenWidth;
    private int mCurrentVolume,mCurrentBrigtness;
    private AudioManager mAudioManager;
    private Context context;
    private int mLastTouchX,mLastTouchY;//记录上次触摸事件的位置
    private RelativeLayout mPlayControlLayout;
    private RelativeLayout mSendBarrageLayout;
    private TextView mShareBtn;
    private CheckBox mDownloadBtn;
    private CheckBox mShowBarrageBtn;
    private CheckBox mSendBarrageBtn;
    private ImageView mCloseBtn;
    //视频的总时间
    private  TextView mTotalTime;
    //当前视频时间
    private TextView mCurrentTime,mSetProgressText;
    //默认底部播放器是否是全屏状态
    private boolean isFullScreen = false;

    private LinearLayout mVolumeLayout;
    private ImageView mCenterImg;
    private TextView mCenterText;
    private ImageView mPlayBtn;
    private ImageView mFullBtn;
    Button mSubmitBtn;
    Button mSendCancelBtn;
    EditText mSendContentEdit;
    private SeekBar mSeekBar;
    private OnClickListener clickListener;
    private View bottomBar,rightBar,centerBar;

    public VideoControlRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Being clickable makes super.onTouchEvent return true, so this view keeps receiving the
        // MOVE and UP events of a gesture.
        this.setClickable(true);
        this.setFocusable(true);
        // The bars must exist before updateUiInSmallScreen below, which changes their visibility
        // and size.
        initBottomBar();
        initRightBar();
        initCenterBar();
        initCloseBtn();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mAudioManager = (AudioManager ) context.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        updateUiInSmallScreen();
    }

    /**
     * 初始化bottomBar
     */
    private void initBottomBar(){
        bottomBar =  View.inflate(context, R.layout.part_content_video_control_bottombar, null);
        addView(bottomBar);
        // View.inflate with a null root leaves no layout params, so addView must run first to give
        // the bar RelativeLayout params that can take rules.
        LayoutParams lp = (LayoutParams) bottomBar.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,1);
        mPlayControlLayout = (RelativeLayout) bottomBar.findViewById(R.id.fragment_video_bottombar_play_control);
        mCurrentTime = (TextView)bottomBar.findViewById(R.id.fragment_video_currentTime);
        mTotalTime = (TextView)bottomBar.findViewById(R.id.fragment_video_totalTime);
        mPlayBtn = (ImageView)bottomBar.findViewById(R.id.fragment_video_play_btn);
        // The play button and seek bar stay disabled until the host calls setViewsEnabled(true).
        mPlayBtn.setEnabled(false);
        mFullBtn = (ImageView)bottomBar.findViewById(R.id.fragment_video_full_btn);
        mSeekBar = (SeekBar) bottomBar.findViewById(R.id.fragment_video_seekBar);
        mSeekBar.setEnabled(false);
        mSendBarrageLayout = (RelativeLayout) bottomBar.findViewById(R.id.fragment_video_bottombar_send_layout);
        mSendCancelBtn = (Button) bottomBar.findViewById(R.id.fragment_video_send_cancel);
        mSubmitBtn =  (Button) bottomBar.findViewById(R.id.fragment_video_send_submit);
        mSendContentEdit = (EditText) bottomBar.findViewById(R.id.fragment_video_send_edit);
    }

    /**
     * 初始化右边的
     */
    private void initRightBar(){
        rightBar =  View.inflate(context, R.layout.part_content_video_control_rightbar, null);
        addView(rightBar);
        LayoutParams lp = (LayoutParams) rightBar.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        lp.addRule(RelativeLayout.ABOVE, R.id.fragmen_video_bottombar);
        mDownloadBtn  = (CheckBox)rightBar.findViewById(R.id.fragment_video_download_btn);
        mShareBtn  = (TextView)rightBar.findViewById(R.id.fragment_video_share_btn);
        mShowBarrageBtn = (CheckBox)rightBar.findViewById(R.id.fragment_video_show_barrage_btn);
        mSendBarrageBtn = (CheckBox)rightBar.findViewById(R.id.fragment_video_send_barrage_btn);
    }

    /**
     * 初始化中心区域
     */
    private void initCenterBar(){
        centerBar =  View.inflate(context, R.layout.part_content_video_control_centerbar, null);
        addView(centerBar);
        LayoutParams lp = (LayoutParams) centerBar.getLayoutParams();
        // Holds the volume/brightness indicator and the seek text, which stay hidden except during
        // a swipe.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT,1);
        mVolumeLayout = (LinearLayout) centerBar.findViewById(R.id.fragment_video_volume);
        mCenterImg = (ImageView) centerBar.findViewById(R.id.fragment_video_center_img);
        mCenterText = (TextView) centerBar.findViewById(R.id.activity_video_center_text);
        mSetProgressText = (TextView)centerBar.findViewById(R.id.fragment_video_set_progress_text);
    }

    /**
     * 初始化关闭按钮
     */
    private void initCloseBtn(){
        // Built in code rather than inflated; it sits at the top-right corner, 35 dp square, with
        // 15 dp margins.
        mCloseBtn = new ImageView(context);
        mCloseBtn.setImageResource(R.drawable.video_play_btn_close);
        mCloseBtn.setClickable(true);
        LayoutParams lp = new LayoutParams(DensityUtil.dp2px(context,35),DensityUtil.dp2px(context,35));
        lp.addRule(ALIGN_PARENT_RIGHT,1);
        lp.addRule(ALIGN_PARENT_TOP,1);
        lp.topMargin = DensityUtil.dp2px(context,15);
        lp.rightMargin = DensityUtil.dp2px(context,15);
        addView(mCloseBtn,lp);
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Requires setIControlCallBack to have been called first.
                mControlCallBack.onClose();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isLoadingFinish){ //如果还没加载好视频则屏蔽触摸事件,要不然也不知道进度有多长;
            return super.onTouchEvent(event);
        }
        int x = (int)event.getX();
        int y = (int)event.getY();
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN://触屏事件
                // Only DOWN stores the start point, so every MOVE offset is measured from where
                // the finger first landed, not from the previous move.
                mLastTouchX = x;
                mLastTouchY = y;
                break;
            case MotionEvent.ACTION_UP://离开触屏时处理并重置状态
                doUpEvent();
                break;
            case MotionEvent.ACTION_MOVE://滑动事件
                int dx = x - mLastTouchX;//偏移量
                int dy = y - mLastTouchY;//偏移量
                doMoveEvent(dx, dy);
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Because dx and dy are total offsets from the down point, each call recomputes the preview
     * from scratch instead of adding to the last one.
     */
    private void doMoveEvent(int dx ,int dy){
        switch(mTouchState){
            case  TOUCH_STATE_INVALID:
                // Horizontal is tested first, so a diagonal drag that passes 30 px on both axes
                // becomes a seek.
                if(Math.abs(dx) > RANGE){
                    mTouchState  = TOUCH_STATE_PROGRESS;
                    mSetProgressText.setVisibility(View.VISIBLE);
                }else if(Math.abs(dy) > RANGE){
                    // A vertical swipe in the right third controls volume and in the left third
                    // brightness; in the middle third no gesture is chosen, and the release is
                    // treated as a tap.
                    if(mLastTouchX > (mScreenWidth * 2 / 3)){
                        mTouchState = TOUCH_STATE_VOLUME;
                        mVolumeLayout.setVisibility(View.VISIBLE);
                    }else if(mLastTouchX < (mScreenWidth /3)){
                        mTouchState = TOUCH_STATE_BRIGTNESS;
                        mVolumeLayout.setVisibility(View.VISIBLE);
                    }
                }
                // The move that chooses a gesture is applied too, so a release right after it
                // writes this gesture's value.
                if(mTouchState != TOUCH_STATE_INVALID){
                    doMoveEvent(dx, dy);
                }
                break;
            case TOUCH_STATE_PROGRESS:
                if(!isHideAllBar){
                    hideAllBar();
                }
                // Integer division truncates toward zero, e.g. dx = 100 gives 3 and dx = -50 gives
                // -1.
                int addProgress = dx / RANGE;
                mControlCallBack.onSetProgrees(addProgress);
                break;
            case TOUCH_STATE_VOLUME: //音量
                if(!isHideAllBar){
                    hideAllBar();
                }
                // The stream volume is not written until release, so this always starts from the
                // volume before the swipe.
                mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Screen y grows downward, so swiping up raises the level: dy = -95 gives -95/30 =
                // -3, so the volume goes up by 3.
                mCurrentVolume -= dy / RANGE;
                if(mCurrentVolume < 0){
                    mCurrentVolume = 0;
                }else if(mCurrentVolume > mMaxVolume){
                    mCurrentVolume = mMaxVolume;
                }
                if( mCurrentVolume > 0 ){
                    mCenterImg.setImageResource(R.drawable.sound);
                }else{
                    mCenterImg.setImageResource(R.drawable.no_sound);
                }
                // E.g. volume 6 of a maximum 15 shows 6*100/15 = 40 %.
                mCenterText.setText((mCurrentVolume * 100 / mMaxVolume) + " %");//显示音量百分比;
                break;
            case TOUCH_STATE_BRIGTNESS:
                if(!isHideAllBar){
                    hideAllBar();
                }
                mCurrentBrigtness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
                // Division happens before the multiply, so the change moves in steps of 10: dy =
                // -65 gives -2*10, raising brightness by 20.
                mCurrentBrigtness -= dy / RANGE * 10;
                if(mCurrentBrigtness < mMinBrigtness){
                    mCurrentBrigtness = mMinBrigtness;
                }else if(mCurrentBrigtness > mMaxBrigtness){
                    mCurrentBrigtness = mMaxBrigtness;
                }
                mCenterImg.setImageResource(R.drawable.brigthness);
                // E.g. brightness 126 shows (126-40)*100/215 = 40 %.
                mCenterText.setText((mCurrentBrigtness - mMinBrigtness)* 100/ (mMaxBrigtness - mMinBrigtness) + " %");
                break;
        }
    }

    private void doUpEvent(){
        switch(mTouchState){
            case TOUCH_STATE_INVALID:
                if( !isHideAllBar ){
                    // mLastTouchY is the down point, so a tap that lands on or below the top of
                    // the bottom bar leaves the bars visible.
                    if( mLastTouchY < bottomBar.getTop() ){
                        hideAllBar();
                    }
                }else{
                    showAllBar();
                }
                break;
            case TOUCH_STATE_PROGRESS :
                // Seeks to 1000 times the last value from setCurrentProgress, e.g. 42 becomes
                // onSeekTo(42000).
                mControlCallBack.onSeekTo(1000 * mCurrentProgress);
                break;
            case TOUCH_STATE_VOLUME :
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0); //三个参数,0:不显示音量调节条;1:显示音量调节条
                break;
            case TOUCH_STATE_BRIGTNESS:
                // Writing this system setting is subject to the platform's write-settings
                // permission.
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, mCurrentBrigtness);
                break;
            default:
                break;
        }
        // Resetting here means the next drag must pass RANGE again before a gesture is chosen.
        mTouchState = TOUCH_STATE_INVALID;
        mVolumeLayout.setVisibility(View.GONE);
        mSetProgressText.setVisibility(View.GONE);
    }

    private void hideAllBar(){   //隐藏所有条
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.tool_bar_menu_hide);
        bottomBar.startAnimation(anim);
        bottomBar.setVisibility(View.GONE);
        // The right bar is touched only in full screen, since small-screen mode already keeps it
        // gone.
        if(isFullScreen){
            anim = AnimationUtils.loadAnimation(context, R.anim.tool_bar_right_hide);
            rightBar.startAnimation(anim);
            rightBar.setVisibility(View.GONE);
        }
        isHideAllBar = true;
    }



    private void showAllBar(){ //显示所有条
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.tool_bar_menu_show);
        bottomBar.startAnimation(anim);
        bottomBar.setVisibility(View.VISIBLE);
        if(isFullScreen){
            anim = AnimationUtils.loadAnimation(context, R.anim.tool_bar_right_show);
            rightBar.startAnimation(anim);
            rightBar.setVisibility(View.VISIBLE);
        }
        isHideAllBar = false;
    }

    public void updateUiInSmallScreen(){
        mCloseBtn.setVisibility(View.VISIBLE);
        // Small screen shows the close button, hides the right bar and time labels, and uses a 70
        // dp bottom bar; updateUiInBigScreen reverses each of these with 75 dp.
        rightBar.setVisibility(View.GONE);
        LayoutParams lp = (LayoutParams) bottomBar.getLayoutParams();
        lp.height = DensityUtil.dp2px(context, 70);
        lp.width = LayoutParams.MATCH_PARENT;
        mCurrentTime.setVisibility(View.GONE);
        mTotalTime.setVisibility(View.GONE);
    }
    public void updateUiInBigScreen(){
        mCloseBtn.setVisibility(View.GONE);
        rightBar.setVisibility(View.VISIBLE);
        LayoutParams lp = (LayoutParams) bottomBar.getLayoutParams();
        lp.height = DensityUtil.dp2px(context, 75);
        lp.width = LayoutParams.MATCH_PARENT;
        mCurrentTime.setVisibility(View.VISIBLE);
        mTotalTime.setVisibility(View.VISIBLE);
    }
    /**
     * One listener serves all eight controls, so it has to tell them apart by the clicked view.
     */
    public void setViewsOnClickListener(OnClickListener listener){
        mPlayBtn.setOnClickListener(listener);
        mFullBtn.setOnClickListener(listener);
        mShowBarrageBtn.setOnClickListener(listener);
        mSendBarrageBtn.setOnClickListener(listener);
        mSendCancelBtn.setOnClickListener(listener);
        mSubmitBtn.setOnClickListener(listener);
        mDownloadBtn.setOnClickListener(listener);
        mShareBtn.setOnClickListener(listener);
    }
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener){
        mSeekBar.setOnSeekBarChangeListener(listener);
    }
    public void setPlayBtnImage(int resId){
        mPlayBtn.setImageResource(resId);
    }
    /**
     * The download button is not included; it has its own setDownBtnEnabled.
     */
    public void setViewsEnabled(boolean enable){
        mPlayBtn.setEnabled(enable);
        mSeekBar.setEnabled(enable);
        mShowBarrageBtn.setEnabled(enable);
        mSendBarrageBtn.setEnabled(enable);
        mShareBtn.setEnabled(enable);
        mFullBtn.setEnabled(enable);
    }
    public void setSeekProgress(int progress){
        mSeekBar.setProgress(progress);
    }
    public void setSeekSecondaryProgress(int progress){
        mSeekBar.setSecondaryProgress(progress);
    }
    public boolean isSeekPressed(){
        return mSeekBar.isPressed();
    }
    public int getSeekMax(){
        return mSeekBar.getMax();
    }
    public void setCurrentTime(String str){
        mCurrentTime.setText(str);
    }
    public void setTotalTime(String str){
        mTotalTime.setText(str);
    }
    public void setDownBtnEnabled(boolean isEnable){
        mDownloadBtn.setEnabled(isEnable);
    }
    public void setDownBtnChecked(boolean isChecked){
        mDownloadBtn.setChecked(isChecked);
    }
    public boolean isDownBtnChecked(){
        return mDownloadBtn.isChecked();
    }
    public void setDownBtnDrawable(Drawable drawable){
        // The drawable goes above the text, and setCompoundDrawables draws it with the bounds
        // already set on it.
        mDownloadBtn.setCompoundDrawables(null, drawable, null, null);
    }
    public void setDownBtnText(String text){
        mDownloadBtn.setText(text);
    }

    public boolean isShowBarrageBtnChecked(){
        return mShowBarrageBtn.isChecked();
    }
    public void setShowBarrageBtnChecked(boolean isChecked){
        mShowBarrageBtn.setChecked(isChecked);
    }
    public void setShowBarrageBtnText(int resId){
        mShowBarrageBtn.setText(resId);
    }
    public void setShowBarrageBtnVisibility(int visible){
        mShowBarrageBtn.setVisibility(visible);
    }

    public boolean isSendBarrageBtnChecked(){
        return mSendBarrageBtn.isChecked();
    }
    public void setSendBarrageBtnChecked(boolean isChecked){
        mSendBarrageBtn.setChecked(isChecked);
    }
    public void setSendBarrageBtnText(String text){
        mSendBarrageBtn.setText(text);
    }
    public void setSendBarrageBtnVisibility(int visible){
        mSendBarrageBtn.setVisibility(visible);
    }

    /**
     * The play controls and the barrage input share the bottom bar, and this method and the next
     * show exactly one of them.
     */
    public void showPlayControlLayout(){
        mPlayControlLayout.setVisibility(View.VISIBLE);
        mSendBarrageLayout.setVisibility(View.GONE);
    }
    public void showSendBarrageLayout(){
        mPlayControlLayout.setVisibility(View.GONE);
        mSendBarrageLayout.setVisibility(View.VISIBLE);
    }
    public void setSendBarrageText(String msg){
        mSendContentEdit.setText(msg);
    }
    public String getSendBarrageText(){
        return mSendContentEdit.getText().toString();
    }
    public void setIsloadingFinish(boolean isFinish){
        isLoadingFinish = isFinish;
    }

    public void setIControlCallBack(IControlCallBack callback){
        mControlCallBack = callback;
    }

    public void setProgressText(String text){
        mSetProgressText.setText(text);
    }
    public void setFullBtnImage(int id){
        mFullBtn.setImageResource(id);
    }
    /**
     * Decides whether hideAllBar and showAllBar also animate the right bar.
     */
    public void setIsFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }
    public void setCurrentProgress(int currentProgress){
        mCurrentProgress = currentProgress;
    }

    public void showSetProgressText(){
        mSetProgressText.setVisibility(View.VISIBLE);
    }
    public void hideSetProgressText(){
        mSetProgressText.setVisibility(View.GONE);
    }
    /**
     *@Description 用来关联Activity
     */
    public interface IControlCallBack{
        /**
         * Receives the position computed in doUpEvent when a horizontal swipe ends.
         */
        void onSeekTo(int position);
        /**
         * Called on every move of a horizontal swipe with the total offset divided by 30, not a
         * per-move delta.
         */
        void onSetProgrees(int addProgress);
        /**
         * Called when the close button is tapped.
         */
        void onClose();
    }
}
