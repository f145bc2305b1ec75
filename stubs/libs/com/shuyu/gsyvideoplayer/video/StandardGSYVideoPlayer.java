// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer): the player's controls (inflated from the subclass's getLayoutId()), touch gestures and dialogs fields; decodes nothing.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.util.Locale;

import moe.codeest.enviews.ENPlayView;

/**
 * Views are looked up by these id names in the subclass's layout: start, surface_container, thumb, back,
 * fullscreen, title, layout_top, layout_bottom, progress (SeekBar), current, total, bottom_progressbar, lock_screen.
 * A missing one stays null. The seek dialog layout is "video_progress_dialog" with ids duration_progressbar,
 * tv_current, tv_duration and duration_image_tip.
 */
public class StandardGSYVideoPlayer extends GSYVideoView
        implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    protected View mStartButton;
    protected ViewGroup mTextureViewContainer;
    protected ViewGroup mThumbImageViewLayout;
    protected View mThumbImageView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected ImageView mLockScreen;
    protected TextView mTitleTextView;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected SeekBar mProgressBar;
    protected ProgressBar mBottomProgressBar;

    protected Dialog mBrightnessDialog;
    protected Dialog mVolumeDialog;
    protected Dialog mProgressDialog;
    protected ProgressBar mDialogProgressBar;
    protected ProgressBar mDialogVolumeProgressBar;
    protected TextView mDialogSeekTime;
    protected TextView mDialogTotalTime;
    protected ImageView mDialogIcon;
    protected Drawable mDialogProgressBarDrawable;
    protected Drawable mVolumeProgressDrawable;
    /** -11 means "keep the layout's colour". */
    protected int mDialogProgressHighLightColor = -11;
    protected int mDialogProgressNormalColor = -11;

    /** Controls hide after this many ms of play without a touch. */
    protected int mDismissControlTime = 2500;
    /** A drag must pass this many px before it seeks or changes volume or brightness. */
    protected int mThreshold = 80;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mLockCurScreen;
    protected boolean mNeedLockFull;
    protected boolean mShowFullAnimation = true;
    protected boolean mIsTouchWiget = true;

    private LockClickListener mLockClickListener;
    private int mEnlargeImageRes;
    private int mShrinkImageRes;
    private float mDownX;
    private float mDownY;
    private boolean mChangePosition;
    private boolean mChangeVolume;
    private boolean mBrightness;
    private boolean mTouchingProgressBar;
    private long mDownPosition;
    private long mSeekTimePosition;
    private int mGestureDownVolume;
    private float mBrightnessData = -1f;
    private final Runnable mDismissControlTask = this::hideAllWidget;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int layoutId = getLayoutId();
        if (layoutId != 0) View.inflate(context, layoutId, this);
        mStartButton = find("start");
        mTextureViewContainer = find("surface_container");
        mThumbImageViewLayout = find("thumb");
        mBackButton = find("back");
        mFullscreenButton = find("fullscreen");
        mTitleTextView = find("title");
        mTopContainer = find("layout_top");
        mBottomContainer = find("layout_bottom");
        mProgressBar = find("progress");
        mCurrentTimeTextView = find("current");
        mTotalTimeTextView = find("total");
        mBottomProgressBar = find("bottom_progressbar");
        mLockScreen = find("lock_screen");
        if (mStartButton != null) mStartButton.setOnClickListener(this);
        if (mFullscreenButton != null) mFullscreenButton.setOnClickListener(this);
        if (mTextureViewContainer != null) {
            mTextureViewContainer.setOnClickListener(this);
            mTextureViewContainer.setOnTouchListener(this);
        }
        if (mProgressBar != null) {
            mProgressBar.setMax(100);
            mProgressBar.setOnSeekBarChangeListener(this);
        }
        if (mLockScreen != null) {
            mLockScreen.setVisibility(GONE);
            mLockScreen.setOnClickListener(this);
        }
        showStateOnStartButton();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    private int resource(String name, String type) {
        return getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    /**
     * Returns 0 here, so a subclass that does not override it inflates nothing in init() and every
     * control field stays null; the library's StandardGSYVideoPlayer returns its own bundled
     * standard layout instead.
     */
    public int getLayoutId() {
        return 0;
    }

    /** The app's players give their own dialog layouts; this player has none. */
    protected int getBrightnessLayoutId() {
        // The library returns its own bundled layouts from this method and from
        // getVolumeLayoutId(); the stub gives 0 for both.
        return 0;
    }

    protected int getVolumeLayoutId() {
        return 0;
    }

    protected int getProgressDialogLayoutId() {
        return resource("video_progress_dialog", "layout");
    }

    protected int getProgressDialogProgressId() {
        return resource("duration_progressbar", "id");
    }

    protected int getProgressDialogCurrentDurationTextId() {
        return resource("tv_current", "id");
    }

    protected int getProgressDialogAllDurationTextId() {
        return resource("tv_duration", "id");
    }

    protected int getProgressDialogImageId() {
        return resource("duration_image_tip", "id");
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        boolean set = super.setUp(url, cacheWithPlay, title);
        if (mTitleTextView != null && title != null) mTitleTextView.setText(title);
        return set;
    }

    @Override
    protected void setStateAndUi(int state) {
        mCurrentState = state;
        showStateOnStartButton();
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.setVisibility(state == CURRENT_STATE_NORMAL ? VISIBLE : INVISIBLE);
        }
        if (state == CURRENT_STATE_NORMAL) {
            setProgressAndTime(0, 0, 0, 0);
        }
        removeCallbacks(mDismissControlTask);
        if (state == CURRENT_STATE_PLAYING) {
            postDelayed(mDismissControlTask, mDismissControlTime);
        } else {
            setViewShowState(mStartButton, VISIBLE);
        }
        super.setStateAndUi(state);
    }

    private void showStateOnStartButton() {
        // Only an ENPlayView start button changes with the state; the library also swaps play,
        // pause and error icons on a start button that is a plain ImageView, which the stub leaves
        // untouched.
        if (mStartButton instanceof ENPlayView) {
            if (mCurrentState == CURRENT_STATE_PLAYING) ((ENPlayView) mStartButton).play();
            else ((ENPlayView) mStartButton).pause();
        }
    }

    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        if (mProgressBar != null && !mTouchingProgressBar) mProgressBar.setProgress(progress);
        if (mBottomProgressBar != null) mBottomProgressBar.setProgress(progress);
        if (mCurrentTimeTextView != null) mCurrentTimeTextView.setText(stringForTime(currentTime));
        if (mTotalTimeTextView != null && totalTime > 0) mTotalTimeTextView.setText(stringForTime(totalTime));
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime);
    }

    /** Plays, pauses or resumes, depending on the state. */
    protected void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl)) {
            if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStartError(mOriginUrl, mTitle, this);
            return;
        }
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStartIcon(mOriginUrl, mTitle, this);
            startPlayLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
            if (mVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen) mVideoAllCallBack.onClickStopFullscreen(mOriginUrl, mTitle, this);
                else mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen) mVideoAllCallBack.onClickResumeFullscreen(mOriginUrl, mTitle, this);
                else mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
            }
            onVideoResume(false);
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            startPlayLogic();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            if (!(mLockCurScreen && mNeedLockFull)) clickStartIcon();
        } else if (v == mTextureViewContainer) {
            if (mVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen) mVideoAllCallBack.onClickBlankFullscreen(mOriginUrl, mTitle, this);
                else mVideoAllCallBack.onClickBlank(mOriginUrl, mTitle, this);
            }
            onClickUiToggle(null);
        } else if (v == mLockScreen) {
            mLockCurScreen = !mLockCurScreen;
            if (mLockCurScreen) hideAllWidget();
            if (mLockClickListener != null) mLockClickListener.onClick(v, mLockCurScreen);
        } else if (v == mFullscreenButton) {
            mIfCurrentIsFullscreen = !mIfCurrentIsFullscreen;
            showFullscreenIcon();
        }
    }

    /** Shows the controls when hidden, hides them when shown; while locked only the lock button toggles. */
    protected void onClickUiToggle(MotionEvent e) {
        if (mLockCurScreen && mNeedLockFull) {
            if (mLockScreen != null) setViewShowState(mLockScreen, mLockScreen.getVisibility() == VISIBLE ? GONE : VISIBLE);
            return;
        }
        if (mTopContainer != null && mTopContainer.getVisibility() == VISIBLE
                || mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE) {
            hideAllWidget();
        } else {
            setViewShowState(mTopContainer, VISIBLE);
            setViewShowState(mBottomContainer, VISIBLE);
            setViewShowState(mStartButton, VISIBLE);
            setViewShowState(mBottomProgressBar, INVISIBLE);
            if (mNeedLockFull) setViewShowState(mLockScreen, VISIBLE);
            removeCallbacks(mDismissControlTask);
            if (mCurrentState == CURRENT_STATE_PLAYING) postDelayed(mDismissControlTask, mDismissControlTime);
        }
    }

    protected void hideAllWidget() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        if (mCurrentState == CURRENT_STATE_PLAYING) setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    /** Drags on the video: across seeks, up and down on the left half sets brightness, on the right half volume. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v != mTextureViewContainer || !mIsTouchWiget || mLockCurScreen && mNeedLockFull) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float deltaX = x - mDownX;
                float deltaY = y - mDownY;
                if (!mChangePosition && !mChangeVolume && !mBrightness) {
                    touchSurfaceMoveFullLogic(Math.abs(deltaX), Math.abs(deltaY));
                }
                touchSurfaceMove(deltaX, deltaY, y);
                return mChangePosition || mChangeVolume || mBrightness;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean gesture = mChangePosition || mChangeVolume || mBrightness;
                touchSurfaceUp();
                return gesture;
            }
            default:
                break;
        }
        return false;
    }

    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX >= mThreshold) {
            mChangePosition = true;
            mDownPosition = mCurrentPosition;
        } else if (absDeltaY > mThreshold) {
            if (mDownX < getWidth() * 0.5f) {
                mBrightness = true;
            } else if (mAudioManager != null) {
                mChangeVolume = true;
                mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }
    }

    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        if (mChangePosition) {
            long seek = mDownPosition + (long) (deltaX * mDuration / width);
            mSeekTimePosition = Math.max(0, Math.min(seek, mDuration));
            showProgressDialog(deltaX, stringForTime((int) mSeekTimePosition), (int) mSeekTimePosition,
                    stringForTime((int) mDuration), (int) mDuration);
        } else if (mChangeVolume) {
            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int deltaV = (int) (max * -deltaY * 3 / height);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + deltaV, 0);
            int percent = (int) (mGestureDownVolume * 100f / Math.max(max, 1) + -deltaY * 3 * 100 / height);
            showVolumeDialog(-deltaY, Math.max(0, Math.min(percent, 100)));
        } else if (mBrightness) {
            onBrightnessSlide(-deltaY * 3 / height);
        }
    }

    private void onBrightnessSlide(float percent) {
        if (!(mContext instanceof Activity)) return;
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        if (mBrightnessData < 0) {
            mBrightnessData = lp.screenBrightness <= 0 ? 0.5f : lp.screenBrightness;
        }
        float brightness = Math.max(0.01f, Math.min(mBrightnessData + percent, 1f));
        lp.screenBrightness = brightness;
        ((Activity) mContext).getWindow().setAttributes(lp);
        showBrightnessDialog(brightness);
    }

    protected void touchSurfaceUp() {
        if (mProgressDialog != null) mProgressDialog.dismiss();
        if (mVolumeDialog != null) mVolumeDialog.dismiss();
        if (mBrightnessDialog != null) mBrightnessDialog.dismiss();
        if (mChangePosition) {
            seekTo(mSeekTimePosition);
            if (mVideoAllCallBack != null) mVideoAllCallBack.onTouchScreenSeekPosition(mOriginUrl, mTitle, this);
        } else if (mChangeVolume) {
            if (mVideoAllCallBack != null) mVideoAllCallBack.onTouchScreenSeekVolume(mOriginUrl, mTitle, this);
        } else if (mBrightness) {
            mBrightnessData = -1f;
            if (mVideoAllCallBack != null) mVideoAllCallBack.onTouchScreenSeekLight(mOriginUrl, mTitle, this);
        }
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
    }

    /** Shows the seek position while dragging; the app's players bring their own dialog. */
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        // No dialog is built or shown here, unlike the library, which creates one from
        // getProgressDialogLayoutId() and fills its views. mDialogSeekTime and mDialogTotalTime
        // stay null unless a subclass assigns them, so by default a seek drag shows nothing.
        if (mDialogSeekTime != null) mDialogSeekTime.setText(seekTime);
        if (mDialogTotalTime != null) mDialogTotalTime.setText(totalTime);
    }

    /** Shows the volume while dragging; the app's players bring their own dialog. */
    protected void showVolumeDialog(float deltaY, int volumePercent) {
        // Unlike the library, the stub creates no volume dialog, so this only updates a progress
        // bar that a subclass has assigned.
        if (mDialogVolumeProgressBar != null) mDialogVolumeProgressBar.setProgress(volumePercent);
    }

    /** Shows the brightness while dragging; the app's players bring their own dialog. */
    protected void showBrightnessDialog(float percent) {
        // Unlike the library, the stub creates no brightness dialog, so this only updates a
        // progress bar that a subclass has assigned.
        if (mDialogProgressBar != null) mDialogProgressBar.setProgress((int) (percent * 100));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mDuration > 0 && mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(stringForTime((int) (progress * mDuration / 100)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = true;
        removeCallbacks(mDismissControlTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = false;
        if (mVideoAllCallBack != null) {
            if (mIfCurrentIsFullscreen) mVideoAllCallBack.onClickSeekbarFullscreen(mOriginUrl, mTitle, this);
            else mVideoAllCallBack.onClickSeekbar(mOriginUrl, mTitle, this);
        }
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            seekTo(seekBar.getProgress() * mDuration / 100);
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) postDelayed(mDismissControlTask, mDismissControlTime);
    }

    @Override
    public void release() {
        removeCallbacks(mDismissControlTask);
        super.release();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mDismissControlTask);
        super.onDetachedFromWindow();
    }

    /**
     * Always returns this player, whereas the library returns the fullscreen or small-window
     * player when one is open.
     */
    public GSYVideoView getCurrentPlayer() {
        return this;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public int getEnlargeImageRes() {
        return mEnlargeImageRes;
    }

    public void setEnlargeImageRes(int enlargeImageRes) {
        mEnlargeImageRes = enlargeImageRes;
        showFullscreenIcon();
    }

    public int getShrinkImageRes() {
        return mShrinkImageRes;
    }

    public void setShrinkImageRes(int shrinkImageRes) {
        mShrinkImageRes = shrinkImageRes;
        showFullscreenIcon();
    }

    private void showFullscreenIcon() {
        int res = mIfCurrentIsFullscreen ? mShrinkImageRes : mEnlargeImageRes;
        if (mFullscreenButton != null && res != 0) mFullscreenButton.setImageResource(res);
    }

    public void setThumbImageView(View view) {
        mThumbImageView = view;
        if (mThumbImageViewLayout != null && view != null) {
            mThumbImageViewLayout.removeAllViews();
            mThumbImageViewLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    protected static String stringForTime(int timeMs) {
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
