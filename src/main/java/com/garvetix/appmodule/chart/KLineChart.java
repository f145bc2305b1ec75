/*
 * Renders a scrollable, zoomable candlestick chart. The upper price area holds candles, moving
 * averages and nine-turn markers, and the lower panel shows volume, MACD, WR, KDJ or PSY as chosen
 * by touchId. addKlineData converts kLineElem rows into KLineData with indicator values and
 * appends them to allKLineData. setShowKLineData sizes showCount from the width, and calcKlineData
 * fills the visible window currentShowKLineData and its extremes. onDraw runs calculatePosition
 * whenever isCalculate is false, then paints grid, candles, indicator, averages, labels and
 * crosshair. Scrolling calls moveLeft or moveRight. Zooming changes candle width and showCount and
 * sets isClearData so the next draw rebuilds the window.
 */
package com.garvetix.appmodule.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.R;
import com.garvetix.appmodule.chart.bean.KLineDateEvent;
import com.garvetix.appmodule.chart.kline.KlineKDJ;
import com.garvetix.appmodule.chart.kline.KlineMACD;
import com.garvetix.appmodule.chart.kline.KlinePSY;
import com.garvetix.appmodule.chart.kline.KlineVOL;
import com.garvetix.appmodule.chart.kline.KlineWR;
import com.garvetix.appmodule.chart.util.MarketUtil;
import com.garvetix.appmodule.chart.util.NumberUtil;
import com.garvetix.appmodule.chart.util.UiUtil;
import com.garvetix.appmodule.data.NineTurnItemInfoData;
import com.garvetix.appmodule.netty.data.elem.kLineElem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * K线视图
 */
public class KLineChart extends BaseLineChart {

    /**
     * Stored in mTouchMode by ACTION_POINTER_DOWN when two fingers start more than 10 px apart.
     * ACTION_MOVE then scales by the ratio of finger distances, and ACTION_UP resets the mode to
     * 0.
     */
    protected static final int PINCH_ZOOM = 4;
    /**
     * Periods, in candles, of the price averages. calculatePosition walks back over the largest of
     * the first four, and the fifth only fills avgLineValue5. setAvgLineCount replaces the first
     * four.
     */
    private int avgLineCount1 = 5; //均线数量5
    private int avgLineCount2 = 10; //均线数量10
    private int avgLineCount3 = 20; //均线数量20
    private int avgLineCount4 = 60; //均线数量60
    private int avgLineCount5 = 13; //均线数量13

    /**
     * Rebuilt on each calculatePosition call from the current height, so it follows the last
     * computed tradeAmountAreaHeight.
     */
    private Rect bottomRect;//均量图的区域
    /**
     * Set by drawLabels each frame to the bounds of the price area, with the right edge pulled in
     * by paddingRight.
     */
    private final RectF kLineRect = new RectF();//k线图区域

    /**
     * Every loaded candle in load order, appended by addKlineData. Window moves locate candles
     * here with indexOf, which relies on KLineData.equals comparing the wrapped kLineElem.
     */
    private List<KLineData> allKLineData;// 数据链表
    /**
     * The visible window: up to showCount consecutive entries of allKLineData holding the same
     * objects, so pixel fields written by calculatePosition land on the loaded candles too. It is
     * created lazily by setShowKLineData, and the draw methods assume it exists once onDraw passes
     * its empty check.
     */
    private List<KLineData> currentShowKLineData;// 当前绘制的所有点的集合
    /**
     * This parent is told not to intercept touches while this view handles a press, scroll or
     * pinch. It is allowed to intercept again when a drag has no clear horizontal direction.
     */
    private ViewGroup subViewAtViewPager;

    private boolean keepSlide = false; // 保持滑动

    private float goldBuyPointWidth; // 金叉中心点宽度
    private float yinYangAreaHeight; // K线图明细的高度 = 可用高度 - 交易量区域的高度
    private float tradeAmountAreaHeight; // 交易量区域的高度 = 可用高度 * 0.33333

    private Paint rectPaint;
    /**
     * Paint for nine-turn numbers. drawYinYangLine resets its text size every frame from the zoom
     * factor and resets its color for each marker.
     */
    private Paint turnPaint;

    //阴阳线宽度最小值
    private float mixYinYangLineWidth;

    //阴阳线宽度最大值
    private float maxYinYangLineWidth;

    // 判断是否正在加载更多数据
    private boolean isGettingData = false;

    private int avgLineColor1; //均线颜色
    private int avgLineColor2; //均线颜色
    private int avgLineColor3; //均线颜色
    private int avgLineColor4; //均线颜色
    private int avgLineM5Color; //交易量均线M5颜色
    private int avgLineM10Color; //交易量均线M10颜色
    private int diffColor;
    private int DeaColor;
    private int kColor;
    private int dColor;
    private int jColor;

    /**
     * k线图X轴底部距离
     */
    private float bottomXLabelOffset;

    /**
     * k线上顶部x轴刻度距离
     */
    private float topXLabelOffset;


    /**
     * Shared by all price and volume average lines. drawAvgLine and drawAvgVol set its color right
     * before each drawLines call, so each line gets its own color.
     */
    private Paint avgLinePaint; //均线画笔
    private Paint purplePaint; //画笔
    private Paint bluePaint; //画笔
    private Paint redStrokePaint; //画笔
    private Paint greenFillPaint; //画笔
    private Paint greenStrokePaint; //画笔
    private Paint redFillPaint; //画笔
    private Paint yellowPaint; //画笔
    /**
     * Stroke paint in the down color, which drawMacd uses for bars below the zero axis; positive
     * bars use the filled yangLinePaint instead.
     */
    private Paint macdPaint;
    /**
     * Besides the MACD DEA line, this paint draws the WR(28) line, and diffPaint likewise draws
     * WR(14).
     */
    private Paint deaPaint;
    private Paint yangLinePaint;
    private Paint diffPaint;
    /**
     * kPaint and dPaint also draw the PSY path and its MA path in the PSY panel.
     */
    private Paint kPaint;
    private Paint dPaint;
    private Paint jPaint;


    private int yinLineColor; // 阴线颜色
    private int yangLineColor; // 阳线颜色


    private Paint yinLinePaint;
    /**
     * Candle body width in px. Zoom multiplies it by preScale and clamps it to
     * [mixYinYangLineWidth, maxYinYangLineWidth]. Together with prePadding it fixes candle spacing
     * (kLinedateX) and how many candles fit (showCount).
     */
    private float yinYangLineBodyWidth;
    /**
     * Gap kept between the bottom of each volume bar and the lower panel's floor.
     */
    private float bottomLineOffset;
    /**
     * Nine-turn marker text size and box width at preScale 1. drawYinYangLine adds (preScale - 1)
     * * 200 px to both.
     */
    private float normalTurnSize = 28.0f;
    private float normalTurnWidth = UiUtil.dipTopx(this.context, 11.0f);
    /**
     * Marker colors: the red one is used for nineTurnStat -1, and the green one for any other
     * non-zero state.
     */
    private int turnGreenCor = Color.parseColor("#51A74C");
    private int turnRedCor = Color.parseColor("#D2463D");


    /**
     * Stroke width from the kSignWidth attribute, used for candle wicks and copied into most
     * paints built in initData.
     */
    private float yinYangLineWidth;

    /**
     * 触摸屏幕y座标
     */
    private float touchLineY;
    /**
     * 触摸屏幕事件的Down点X座标
     */
    private float eventDownX;
    /**
     * 触摸屏幕事件的Down点Y坐标
     */
    private float eventDownY;

    /**
     * 是否隐藏点击线
     */
    private boolean hideTouchLine = false;

    /**
     * Sibling view whose top margin calculatePosition sets to 1 dp below the price area.
     * setCenterView must supply it before the first draw, because calculatePosition reads its
     * layout params and casts them to MarginLayoutParams.
     */
    private View centerView;

    /**
     * Indicator helpers from the latest addKlineData batch. Their extremes are copied into
     * minPSY/maxPSY, minKdj/maxKdj and minWR/maxWR.
     */
    private KlinePSY klinePSY;
    private KlineWR klineWR;
    private KlineKDJ klineKDJ;
    /**
     * Buffers for Canvas.drawLines, four floats (x0, y0, x1, y1) per segment. Each draw method
     * reallocates its buffers to the window size before filling them.
     */
    private float[] mAmoutAvgLineOneBuffer = new float[4];
    private float[] mAmoutAvgLineTwoBuffer = new float[4];
    private float[] mAvgLineFourBuffer = new float[4];
    private float[] mAvgLineOneBuffer = new float[4];
    private float[] mAvgLineThreeBuffer = new float[4];
    private float[] mAvgLineTwoBuffer = new float[4];
    private float[] mDLineBuffer = new float[4];
    private float[] mDeaBuffer = new float[4];
    private float[] mDiffBuffer = new float[4];
    /**
     * Touch state. mIsLongPressed is set by onLongPress and cleared by a tap-up, and while it is
     * set, move events drive the crosshair instead of scrolling.
     */
    private boolean mIsDoubleTouchPressed = false;
    private boolean mIsLongPressed = false;
    private boolean mIsTouchPressed = false;
    private float[] mJLineBuffer = new float[4];
    private float[] mKLineBuffer = new float[4];
    /**
     * Smallest finger spacing, 3.5 dp, at which pinch moves in onTouchEvent are applied.
     */
    private float mMinScalePointerDistance;
    /**
     * Finger spacing captured at ACTION_POINTER_DOWN. Pinch moves divide the current spacing by it
     * to get a scale factor.
     */
    private float mSavedDist = 1.0f;
    private int mTouchMode;
    private float mTouchCenterPointX;
    private float mTouchCenterPointY;
    private float mTouchStartPointX;
    private float mTouchStartPointY;
    private float[] mWR2Buffer = new float[4];
    private float[] mWRBuffer = new float[4];
    /**
     * Extremes of the visible window, with -1 meaning unset. calcKlineData treats price, volume
     * and MACD all being -1 as meeting its first candle. reset() restores the markers, and
     * moveLeft and moveRight recompute most of these from scratch.
     */
    private float maxAvgLine = -1;
    private double maxKdj = -1;
    private double maxMacd = -1;
    private double maxPSY = -1;
    private float maxPrice = -1;
    private float maxTradeAmount = -1;
    private double maxWR = -1;
    private double minKdj = -1;
    private double minMacd = -1;
    private double minPSY = -1;
    private float minPrice = -1;
    private double minWR = -1;
    /**
     * Finger distances at the start of a two-pointer gesture and at the latest move;
     * onScaleListener compares them to choose zoom in or zoom out.
     */
    private double nLenEnd;
    private double nLenStart;
    private OnGetNewDataListener onGetNewDataListener;
    private OnLoadCompleteListener onLoadCompleteListener;
    private OnSlideListener onSlideListener;
    private OnTouchIdChaneListener onTouchIdChaneListener;
    /**
     * Copied into the KLineDateEvent objects built by moveLeft and moveRight.
     */
    private int period;
    /**
     * Selects the lower panel: -1 volume with M5/M10, 0 MACD, 1 WR, 2 KDJ, 3 PSY. Any other value
     * leaves the panel empty. It is also passed to every listener callback.
     */
    private int touchId = -1;
    /**
     * Zoom factor multiplied into yinYangLineBodyWidth on each scale step. The touch paths keep it
     * within [0.1, 2], and it also enlarges the nine-turn markers.
     */
    private float preScale = 1;
    /**
     * Candles shifted per moveLeft or moveRight call. Every onScroll callback calls one of them,
     * so a longer drag shifts further.
     */
    private int moveCount = 1;
    private int preCount = -1;
    /**
     * Visibility of the volume averages M5/M10 and the four price averages. Hidden lines are still
     * computed; only their drawLines call is skipped.
     */
    private boolean showAvgLineM10 = true;
    private boolean showAvgLineM5 = true;

    private boolean showAvgLine1 = true;
    private boolean showAvgLine2 = true;
    private boolean showAvgLine3 = true;
    private boolean showAvgLine4 = true;

    /**
     * Gap in px between adjacent candles (2 dp). Candle i sits i * (yinYangLineBodyWidth +
     * prePadding) past the first one.
     */
    private int prePadding;
    private int lastScaleCount;
    /**
     * Maximum number of visible candles. This default holds until setShowKLineData or a zoom
     * recomputes it from the width.
     */
    private int showCount = 49;
    /**
     * Set by zooming so the next onDraw rebuilds the window with the new showCount near its old
     * first candle. calcKlineData clears it, and reset() keeps the window list while it is set.
     */
    public boolean isClearData = false;
    private boolean isRefresh = false;
    /**
     * Fed with every single-pointer event and recycled on ACTION_CANCEL.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * True while a pinch is active. Move events are ignored and long presses do not start while it
     * is set.
     */
    private boolean isScale = false;
    private boolean isIndex;
    private boolean isPort;
    private boolean isEnableTouchTrade;
    /**
     * When true, drawAmountBalance also prints the afterAmount and afterBalance pairs.
     */
    private boolean isDrawKSH;

    /**
     * Set by each move call; moveRight clears it when the window reaches the newest candle.
     */
    public boolean isScroll = false;

    /**
     * 记录最近一次双指缩放的时间
     */
    public long scaleTime = 0;
    /**
     * Nine-turn start items keyed by the first 8 characters of a candle's timestamp. Only
     * addKlineData consults it, so it must be set before the data arrives.
     */
    private Map<String, NineTurnItemInfoData> turnMap;
    /**
     * Last positive measured height, which getMyMeasuredHeight returns while the view reports 0.
     */
    private int oldHeight = 0;

    /**
     * Set whenever the window changes. The next onDraw fires onLoadComplete once and clears it.
     */
    private boolean isLoadOperate = false;

    /**
     * Boxed flag toggling nine-turn markers; setShowTurn redraws only when the value changes.
     */
    private Boolean isShowTurn = true;

    /**
     * Handles taps, long press and scroll for single-finger input. onTouchEvent feeds it every
     * event outside two-finger pinches.
     */
    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        // A double tap removes the crosshair and reports the newest visible candle with type 1 and
        // the line shown.
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            mIsDoubleTouchPressed = false;
            lineIndex = -1;
            invalidate();
            if (onSlideListener != null && currentShowKLineData != null && currentShowKLineData.size() > 0) {
                KLineData data = currentShowKLineData.get(currentShowKLineData.size() - 1);
                onSlideListener.onSlide(1, lineIndex, data, true, touchId);
            }
            return true;
        }

        // Marks the start of a press; ACTION_UP and onDoubleTap clear the flag again.
        @Override
        public boolean onDown(MotionEvent event) {
            mIsDoubleTouchPressed = true;
            return true;
        }

        // Starts crosshair mode unless a pinch is running. The touched index is the x offset
        // divided by the slot width, where the slot is the drawable width over showCount (window
        // not full) or over the window size. Example: 980 px drawable, showCount 49, 30 candles,
        // touch 105 px past the left edge gives slot 20 and index 5. A touch left of the first
        // candle keeps index 0; right of the last selects the last.
        @Override
        public void onLongPress(MotionEvent event) {
            if (!isScale && event.getPointerCount() == 1) {
                mIsLongPressed = true;
                if (subViewAtViewPager != null) {
                    subViewAtViewPager.requestDisallowInterceptTouchEvent(true);
                }
                int index = 0;
                isScale = false;
                isEnableTouchTrade = true;
                // 根据按下的x座标计算选中的K线
                if (currentShowKLineData != null && currentShowKLineData.size() > 0
                        && !(event.getX() < currentShowKLineData.get(0).kLinedateX)) {
                    if (event.getX() > currentShowKLineData.get(currentShowKLineData.size() - 1).kLinedateX) {
                        index = currentShowKLineData.size() - 1;
                    } else {
                        float selectPositionX;
                        if (currentShowKLineData.size() < showCount) {
                            selectPositionX = (getMeasuredWidth() - paddingLeft - paddingRight - leftOffset - rightOffset) / showCount;
                        } else {
                            selectPositionX = (getMeasuredWidth() - paddingLeft - paddingRight - leftOffset - rightOffset) / currentShowKLineData.size();
                        }
                        index = (int) ((event.getX() - paddingLeft - leftOffset) / selectPositionX);
                    }
                }
                // The listener is called only when the selection changes. An index outside the
                // window makes it report the newest candle instead.
                if (currentShowKLineData != null && currentShowKLineData.size() > 0 && index != lineIndex) {
                    lineIndex = index;
                    if (onSlideListener != null) {
                        KLineData data;
                        if (lineIndex >= 0 && lineIndex < currentShowKLineData.size()) {
                            data = currentShowKLineData.get(lineIndex);
                        } else {
                            data = currentShowKLineData.get(currentShowKLineData.size() - 1);
                        }
                        onSlideListener.onSlide(2, lineIndex, data, false, touchId);
                    }
                }
                // Clamps the horizontal crosshair line to the vertical span of the price area.
                touchLineY = event.getY();
                if (touchLineY > yinYangAreaHeight + topOffset + paddingTop) {
                    touchLineY = yinYangAreaHeight + topOffset + paddingTop;
                }
                if (touchLineY < topOffset + paddingTop) {
                    touchLineY = topOffset + paddingTop;
                }
                invalidate();
            }
        }

        // e1 is the down event and e2 the current one. A drag to the right with under 200 px
        // vertical drift calls moveLeft to show older candles, and a drag left by more than 20 px
        // calls moveRight. Each callback shifts the window again, so the shift grows with the
        // number of callbacks. Other drags let the parent intercept, and scrolling is off during a
        // long press.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!mIsLongPressed) {
                if (e1.getX() - e2.getX() < 0 && Math.abs(e2.getY() - e1.getY()) < 200) {
                    moveLeft();
                    if (subViewAtViewPager != null) subViewAtViewPager.requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                if (subViewAtViewPager != null) subViewAtViewPager.requestDisallowInterceptTouchEvent(false);
                if (Math.abs(e2.getX() - e1.getX()) > 20 && Math.abs(e2.getY() - e1.getY()) < 200) {
                    moveRight();
                    if (subViewAtViewPager != null) subViewAtViewPager.requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                if (subViewAtViewPager != null) subViewAtViewPager.requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }

        // Blocks parent interception as soon as a press is held, before a long press or scroll is
        // decided.
        @Override
        public void onShowPress(MotionEvent event) {
            if (subViewAtViewPager != null) {
                subViewAtViewPager.requestDisallowInterceptTouchEvent(true);
            }
        }

        // A tap after a long press ends crosshair mode. It sets lineIndex to -1, reports the
        // newest candle with type 1 and lineVisitable set to !hideTouchLine, then redraws. Without
        // a prior long press the tap changes nothing.
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (mIsLongPressed) {
                lineIndex = -1;
                if (onSlideListener != null) {
                    KLineData data = currentShowKLineData.get(currentShowKLineData.size() - 1);
                    isEnableTouchTrade = true;
                    onSlideListener.onSlide(1, lineIndex, data, !hideTouchLine, touchId);
                }
                mIsLongPressed = false;
                invalidate();
            }
            return true;
        }

        // Double-tap events, flings and confirmed taps are consumed without further action.
        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return true;
        }
    });

    /**
     * Pinch listener whose onScale changes candle width and visible count. It keeps its own
     * preScale and lastScaleCount, copying only lastScaleCount to the field of the same name.
     */
    ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        private int lastScaleCount = 0;
        private float preScale = 1.0f;

        // preScale accumulates the factors and is clamped to [0.03, 2], and the body width is
        // multiplied by it and clamped to its limits. The count is drawable width over (width +
        // prePadding), rounded HALF_UP to 2 decimals and truncated: 980 / (10 + 5) = 65.33 gives
        // 65. Clearing isCalculate makes onDraw recompute positions.
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            isEnableTouchTrade = true;
            if (subViewAtViewPager != null) {
                subViewAtViewPager.requestDisallowInterceptTouchEvent(true);
            }
            float scale = detector.getScaleFactor();

            preScale *= scale;

            preScale = Math.max(0.03f, Math.min(preScale, 2.0f));
            //蜡烛宽度放大缩小计算

            yinYangLineBodyWidth = yinYangLineBodyWidth * preScale;

            if (yinYangLineBodyWidth > maxYinYangLineWidth) {
                yinYangLineBodyWidth = maxYinYangLineWidth;
            } else if (yinYangLineBodyWidth < mixYinYangLineWidth) {
                yinYangLineBodyWidth = mixYinYangLineWidth;
            }
            //计算缩放对应显示K线的个数
            BigDecimal width = new BigDecimal((getMeasuredWidth() - paddingLeft - paddingRight - leftOffset - rightOffset) / (yinYangLineBodyWidth + prePadding));
            lastScaleCount = width.setScale(2, RoundingMode.HALF_UP).intValue();

            KLineChart.this.lastScaleCount = lastScaleCount;

            isScale = true;

            isCalculate = false;

            invalidate();

            return true;
        }


        // Marks a pinch so single-touch paths and long presses stand down until onScaleEnd clears
        // the flag.
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            isScale = true;
            if (subViewAtViewPager != null) {
                subViewAtViewPager.requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }


        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            isScale = false;
        }
    });

    /**
     * Code-only constructor. initAttrs is not run, so fields normally filled from attributes, such
     * as body width and colors, keep their Java default of 0 when initData builds the paints.
     */
    public KLineChart(Context context) {
        super(context);
        this.context = context;
        gestureDetector.setIsLongpressEnabled(true);
        initData();
    }

    /**
     * initAttrs must run before initData, because initData copies widths and colors into Paint
     * objects once. Changing those fields later does not restyle the paints.
     */
    public KLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        gestureDetector.setIsLongpressEnabled(true);
        initAttrs(attrs);
        initData();
    }

    public KLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        gestureDetector.setIsLongpressEnabled(true);
        initAttrs(attrs);
        initData();
    }

    // 初始化控件属性值
    @Override
    public void initAttrs(AttributeSet attrs) {
        // Reads widths as px from the KLineChartView styleable, with dp defaults converted by
        // UiUtil.dipTopx. goldBuyPointWidth reads the same kSignBodyWidth attribute as the body
        // width and differs only in its default.
        super.initAttrs(attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KLineChartView);
        yinYangLineBodyWidth = typedArray.getDimension(R.styleable.KLineChartView_kSignBodyWidth, UiUtil.dipTopx(context, 4.5f));
        goldBuyPointWidth = typedArray.getDimension(R.styleable.KLineChartView_kSignBodyWidth, UiUtil.dipTopx(context, 2.0f));
        yinYangLineWidth = typedArray.getDimension(R.styleable.KLineChartView_kSignWidth, UiUtil.dipTopx(context, 0.7f));
        topXLabelOffset = typedArray.getDimension(R.styleable.KLineChartView_topXLabelOffset, UiUtil.dipTopx(context, 3.0f));
        bottomXLabelOffset = typedArray.getDimension(R.styleable.KLineChartView_bottomXLabelOffset, UiUtil.dipTopx(context, 22));

        yinLineColor = typedArray.getColor(R.styleable.KLineChartView_kYinColor, context.getResources().getColor(R.color.green_51a74c));
        yangLineColor = typedArray.getColor(R.styleable.KLineChartView_kYangColor, context.getResources().getColor(R.color.red_d2463d));

        avgLineColor1 = typedArray.getColor(R.styleable.KLineChartView_avgLineColor1, context.getResources().getColor(R.color.blue_a));
        avgLineColor2 = typedArray.getColor(R.styleable.KLineChartView_avgLineColor2, context.getResources().getColor(R.color.orange_a));
        avgLineColor3 = typedArray.getColor(R.styleable.KLineChartView_avgLineColor3, context.getResources().getColor(R.color.gray_a));
        avgLineColor4 = typedArray.getColor(R.styleable.KLineChartView_avgLineColor4, context.getResources().getColor(R.color.pink_color));
        avgLineM5Color = typedArray.getColor(R.styleable.KLineChartView_avgLineM5Color, context.getResources().getColor(R.color.avg_line1_color));
        avgLineM10Color = typedArray.getColor(R.styleable.KLineChartView_avgLineM10Color, context.getResources().getColor(R.color.avg_line2_color));

        DeaColor = typedArray.getColor(R.styleable.KLineChartView_deaColor, context.getResources().getColor(R.color.orange_b));
        diffColor = typedArray.getColor(R.styleable.KLineChartView_diffColor, context.getResources().getColor(R.color.blk_a));

        kColor = typedArray.getColor(R.styleable.KLineChartView_kColor, context.getResources().getColor(R.color.blk_a));
        dColor = typedArray.getColor(R.styleable.KLineChartView_dColor, context.getResources().getColor(R.color.orange_b));
        jColor = typedArray.getColor(R.styleable.KLineChartView_jColor, context.getResources().getColor(R.color.pink_color));
        // Releases the TypedArray after the last read, as the Android API requires.
        typedArray.recycle();
    }

    @Override
    public void initData() {
        // Creates allKLineData and the paints, each holding a copy of the current color and stroke
        // width, then sets offsets and zoom limits. The view starts in portrait mode with touch
        // trading enabled and sliding allowed.
        super.initData();
        // 实例化线条变量
        allKLineData = new ArrayList<>();
        yinLinePaint = new Paint();
        yinLinePaint.setAntiAlias(true);
        yinLinePaint.setStrokeWidth(yinYangLineWidth);
        yinLinePaint.setStyle(Paint.Style.FILL);
        yinLinePaint.setColor(yinLineColor);
        yinLinePaint.setTextSize(labelSize);

        yellowPaint = new Paint();
        yellowPaint.setAntiAlias(true);
        yellowPaint.setStrokeWidth(yinYangLineWidth);
        yellowPaint.setStyle(Paint.Style.FILL);
        yellowPaint.setColor(ContextCompat.getColor(context, R.color.kline_yellow_color));
        yellowPaint.setTextSize(labelSize);

        redFillPaint = new Paint();
        redFillPaint.setAntiAlias(true);
        redFillPaint.setStrokeWidth(yinYangLineWidth);
        redFillPaint.setStyle(Paint.Style.FILL);
        redFillPaint.setColor(ContextCompat.getColor(context, R.color.kline_red_color));
        redFillPaint.setTextSize(labelSize);

        purplePaint = new Paint();
        purplePaint.setAntiAlias(true);
        purplePaint.setStrokeWidth(yinYangLineWidth);
        purplePaint.setStyle(Paint.Style.STROKE);
        purplePaint.setColor(ContextCompat.getColor(context, R.color.kline_purple_color));
        purplePaint.setTextSize(labelSize);

        bluePaint = new Paint();
        bluePaint.setAntiAlias(true);
        bluePaint.setStrokeWidth(yinYangLineWidth);
        bluePaint.setStyle(Paint.Style.FILL);
        bluePaint.setColor(ContextCompat.getColor(context, R.color.kline_blue_color));
        bluePaint.setTextSize(labelSize);

        redStrokePaint = new Paint();
        redStrokePaint.setAntiAlias(true);
        redStrokePaint.setStrokeWidth(yinYangLineWidth);
        redStrokePaint.setStyle(Paint.Style.STROKE);
        redStrokePaint.setColor(ContextCompat.getColor(context, R.color.kline_red_color));
        redStrokePaint.setTextSize(labelSize);

        greenFillPaint = new Paint();
        greenFillPaint.setAntiAlias(true);
        greenFillPaint.setStrokeWidth(yinYangLineWidth);
        greenFillPaint.setStyle(Paint.Style.FILL);
        greenFillPaint.setColor(ContextCompat.getColor(context, R.color.kline_green_color));
        greenFillPaint.setTextSize(labelSize);

        greenStrokePaint = new Paint();
        greenStrokePaint.setAntiAlias(true);
        greenStrokePaint.setStrokeWidth(yinYangLineWidth);
        greenStrokePaint.setStyle(Paint.Style.STROKE);
        greenStrokePaint.setColor(ContextCompat.getColor(context, R.color.kline_green_color));
        greenStrokePaint.setTextSize(labelSize);

        yangLinePaint = new Paint();
        yangLinePaint.setAntiAlias(true);
        yangLinePaint.setStrokeWidth(yinYangLineWidth);
        yangLinePaint.setStyle(Paint.Style.FILL);
        yangLinePaint.setColor(this.yangLineColor);

        macdPaint = new Paint();
        macdPaint.setAntiAlias(true);
        macdPaint.setStrokeWidth(yinYangLineWidth);
        macdPaint.setStyle(Paint.Style.STROKE);
        macdPaint.setColor(this.yinLineColor);

        deaPaint = new Paint();
        deaPaint.setAntiAlias(true);
        deaPaint.setStrokeWidth(UiUtil.dipTopx(context, 1.0f));
        deaPaint.setStyle(Paint.Style.STROKE);
        deaPaint.setColor(this.DeaColor);

        diffPaint = new Paint();
        diffPaint.setAntiAlias(true);
        diffPaint.setStrokeWidth(UiUtil.dipTopx(context, 1));
        diffPaint.setStyle(Paint.Style.STROKE);
        diffPaint.setColor(this.diffColor);
        kPaint = new Paint();
        kPaint.setAntiAlias(true);
        kPaint.setStrokeWidth(UiUtil.dipTopx(context, 1));
        kPaint.setStyle(Paint.Style.STROKE);
        kPaint.setColor(this.kColor);
        dPaint = new Paint();
        dPaint.setAntiAlias(true);
        dPaint.setStrokeWidth(UiUtil.dipTopx(context, 1));
        dPaint.setStyle(Paint.Style.STROKE);
        dPaint.setColor(this.dColor);
        jPaint = new Paint();
        jPaint.setAntiAlias(true);
        jPaint.setStrokeWidth(UiUtil.dipTopx(context, 1));
        jPaint.setStyle(Paint.Style.STROKE);
        jPaint.setColor(this.jColor);
        avgLinePaint = new Paint();
        avgLinePaint.setAntiAlias(true);
        avgLinePaint.setStrokeWidth(UiUtil.dipTopx(context, 1));
        avgLinePaint.setStyle(Paint.Style.STROKE);
        avgLinePaint.setColor(this.avgLineColor1);


        rectPaint = new Paint();
        rectPaint.setTextSize(120);
        rectPaint.setTextAlign(Paint.Align.LEFT);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setColor(Color.WHITE);


        turnPaint = new Paint();
        turnPaint.setTextSize(normalTurnSize);
        turnPaint.setStyle(Paint.Style.FILL);
        turnPaint.setColor(Color.WHITE);
        turnPaint.setAntiAlias(true);

        isEnableTouchTrade = true;
        isDrawKSH = false;
        isPort = true;

        // Margins around the plot in px. leftOffset and rightOffset shrink the drawable width used
        // for showCount and for touch index math.
        topOffset = UiUtil.dipTopx(context, 0);
        bottomOffset = UiUtil.dipTopx(context, 1);
        leftOffset = UiUtil.dipTopx(context, 0.5f);
        rightOffset = UiUtil.dipTopx(context, 0.5f);
        prePadding = (int) UiUtil.dipTopx(context, 2);
        bottomLineOffset = UiUtil.dipTopx(context, 0.5f); // 间距
        isChangeXOrder = false; // 是否逆转X轴

        // 控制是否可滑动操作
        canSlide = true;


        // Zoom keeps the candle body between 0.9 dp and 10 dp wide.
        mixYinYangLineWidth = UiUtil.dipTopx(getContext(), (float) 0.9);
        maxYinYangLineWidth = UiUtil.dipTopx(getContext(), 10);

        mMinScalePointerDistance = UiUtil.dipTopx(context, 3.5f);

    }

    public float getMyMeasuredHeight() {
        // Caches the last positive height so layout math done while the view reports 0 reuses the
        // previous size. It returns 0 until the view has been measured once.
        int mHeight = getMeasuredHeight();
        if (mHeight > 0) {
            oldHeight = mHeight;
        }
        return oldHeight;
    }

    /**
     * 计算点的位置
     */
    private void calculatePosition() {
        // Splits the usable height: one third for the lower panel and the rest for prices.
        // Example: 600 px usable gives tradeAmountAreaHeight 199.998 and yinYangAreaHeight
        // 400.002.
        yinYangAreaHeight = getMyMeasuredHeight() - paddingTop - paddingBottom - topOffset - bottomOffset - topXLabelOffset - bottomXLabelOffset - xLabelHeight;
        tradeAmountAreaHeight = (float) (0.33333 * yinYangAreaHeight);

        yinYangAreaHeight -= tradeAmountAreaHeight;

        // Places centerView 1 dp below the price area, in the gap before the lower panel.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) centerView.getLayoutParams();
        margin.setMargins(0, (int) (UiUtil.dipTopx(getContext(), 1) + yinYangAreaHeight), 0, 0);
        centerView.setLayoutParams(margin);

        bottomRect = new Rect();
        bottomRect.set((int) (leftOffset + paddingLeft), (int) (getMyMeasuredHeight() - paddingBottom - bottomOffset - tradeAmountAreaHeight), (int) (getMeasuredWidth() - paddingRight - rightOffset), (int) (getMyMeasuredHeight() - paddingBottom - bottomOffset));

        // 均线累加的计数，在两个循环之间共用
        int j = 0;
        // Starting range, compared after the average pass to see whether averages widened it.
        float startMaxPrice = maxPrice;
        float startMinPrice = minPrice;
        // Maps each price to y = top + H - H * (price - minPrice) / (maxPrice - minPrice), so
        // larger prices sit higher. Example: min 10, max 20, H 200, top 0: price 15 maps to y 100
        // and price 20 to y 0.
        for (int i = 0; i < currentShowKLineData.size(); i++) {
            KLineData data = currentShowKLineData.get(i);
            if (data != null) {
                //计算开盘价需要的y座标
                float openingPriceY = data.openingPrice - minPrice;
                openingPriceY /= (maxPrice - minPrice);
                openingPriceY = paddingTop + topOffset + yinYangAreaHeight - (yinYangAreaHeight * openingPriceY);
                data.openingPriceY = openingPriceY;
                //计算收盘价需要的y座标
                float closingPriceY = data.closingPrice - minPrice;
                closingPriceY /= (maxPrice - minPrice);
                closingPriceY = paddingTop + topOffset + yinYangAreaHeight - (yinYangAreaHeight * closingPriceY);
                data.closingPriceY = closingPriceY;
                //计算阴阳线最高价需要的y座标
                float highestPriceY = data.highestPrice - minPrice;
                highestPriceY /= (maxPrice - minPrice);
                highestPriceY = paddingTop + topOffset + yinYangAreaHeight - (yinYangAreaHeight * highestPriceY);
                data.highestPriceY = highestPriceY;
                //计算阴阳线最低价需要的y座标
                float lowestPriceY = data.lowestPrice - minPrice;
                lowestPriceY /= (maxPrice - minPrice);
                lowestPriceY = paddingTop + topOffset + yinYangAreaHeight - (yinYangAreaHeight * lowestPriceY);
                data.lowestPriceY = lowestPriceY;
                //计算均线1需要的y座标
                float avgLineY1 = data.avgLineValue1 - minPrice;
                avgLineY1 /= (maxPrice - minPrice);
                avgLineY1 = paddingTop + topOffset + yinYangAreaHeight - (yinYangAreaHeight * avgLineY1);
                data.avgLineY1 = avgLineY1;
                //计算均线2需要的y座标
                float avgLineY2 = data.avgLineValue2 - minPrice;
                avgLineY2 /= (maxPrice - minPrice);
                avgLineY2 = paddingTop + topOffset + yinYangAreaHeight - (yinYangAreaHeight * avgLineY2);
                data.avgLineY2 = avgLineY2;
                //计算均线3需要的y座标
                float avgLineY3 = data.avgLineValue3 - minPrice;
                avgLineY3 /= (maxPrice - minPrice);
                avgLineY3 = paddingTop + topOffset + yinYangAreaHeight - (yinYangAreaHeight * avgLineY3);
                data.avgLineY3 = avgLineY3;
                //计算均线4需要的y座标
                float avgLineY4 = data.avgLineValue4 - minPrice;
                avgLineY4 /= (maxPrice - minPrice);
                avgLineY4 = paddingTop + topOffset + yinYangAreaHeight - (yinYangAreaHeight * avgLineY4);
                data.avgLineY4 = avgLineY4;
                //计算交易量的最高y座标
                float tradeBalance = (float) data.tradeAmount / maxTradeAmount;
                data.tradeAmountTopY = getMyMeasuredHeight() - tradeBalance * tradeAmountAreaHeight - paddingBottom - bottomOffset;
                //计算交易量的均线M5和M10需要的y座标
                tradeBalance = data.avgLineM5Value / maxAvgLine;
                data.avgLineM5 = getMyMeasuredHeight() - tradeBalance * tradeAmountAreaHeight - paddingBottom - bottomOffset;
                tradeBalance = data.avgLineM10Value / maxAvgLine;
                data.avgLineM10 = getMyMeasuredHeight() - tradeBalance * tradeAmountAreaHeight - paddingBottom - bottomOffset;
                //计算阴阳线X的座标
                data.kLinedateX = paddingLeft + leftOffset + yinYangLineBodyWidth / 2 + i * (yinYangLineBodyWidth + prePadding);

                //计算阴阳线的类型，用于在绘制阴阳线时分别不同的颜色
                if (data.closingPrice > data.openingPrice) {//阳线---收盘价 > 开盘价
                    data.type = KLineData.YANG_TYPE;
                } else if (data.closingPrice < data.openingPrice) {//阴线---收盘价 < 开盘价
                    data.type = KLineData.YIN_TYPE;
                } else {//没有涨跌幅
                    if (i == 0) {
                        data.type = KLineData.YANG_TYPE;//默认为阳线
                    } else {//此处判断当前收盘价与上一根的收盘价大小
                        int preType = currentShowKLineData.get(i - 1).type;
                        j = preType;
                        float preClosingPrice = currentShowKLineData.get(i - 1).closingPrice;
                        if (data.closingPrice > preClosingPrice) { // 现在的价格大于前一个价格为阳线
                            data.type = KLineData.YANG_TYPE;
                        } else if (data.closingPrice < preClosingPrice){ // 小于为阴线
                            data.type = KLineData.YIN_TYPE;
                        }else{ // 一样则跟随上一个的颜色
                            data.type = preType;
                        }
                    }
                }
            }
        }

        //将均线的最大数量整理出来，用于计算均线
        int max = (avgLineCount1 > avgLineCount2 ? avgLineCount1 : avgLineCount2);
        max = max > avgLineCount3 ? max : avgLineCount3;
        max = max > avgLineCount4 ? max : avgLineCount4;
        float avgLine;
        // This stops as soon as showCount exceeds the number of displayed candles, because the
        // window may be shorter than showCount.
        for (int i = 0; i < showCount; i++) {
            if (i > currentShowKLineData.size() - 1) {
                break;
            }
            KLineData data = currentShowKLineData.get(i);

            avgLine = 0;
            int end;
            // Averages are computed only for candles with no positive average yet. For them the
            // walk starts at the candle's index in allKLineData and sums closes backwards,
            // dividing by the period at step period - 1. Example: period 5 at index 7 averages
            // closes 7 down to 3. With fewer earlier candles the value stays -1.
            if (data.avgLineValue1 > 0 || data.avgLineValue2 > 0 || data.avgLineValue3 > 0 || data.avgLineValue4 > 0) {
                end = 0;
            } else {
                end = allKLineData.indexOf(data);
                j = 0;
            }
            for (; j < max; j++) {
                int index = end - j;
                if (index < 0) {
                    break;
                }

                KLineData nowData = allKLineData.get(index);//加载的所有数据
                avgLine += nowData.closingPrice;
                if (j == avgLineCount1 - 1 && avgLineCount1 != -1) {
                    data.avgLineValue1 = avgLine / avgLineCount1;
                }
                if (j == avgLineCount2 - 1 && avgLineCount2 != -1) {
                    data.avgLineValue2 = avgLine / avgLineCount2;
                }
                if (j == avgLineCount3 - 1 && avgLineCount3 != -1) {
                    data.avgLineValue3 = avgLine / avgLineCount3;
                }
                if (j == avgLineCount4 - 1 && avgLineCount4 != -1) {
                    data.avgLineValue4 = avgLine / avgLineCount4;
                }
                if (j == avgLineCount5 - 1) {
                    data.avgLineValue5 = avgLine / avgLineCount5;
                }

                // Averages outside the price range widen minPrice and maxPrice, and the average y
                // fields are then recomputed with the range as it stands at this step.
                if (data.avgLineValue1 != -1) {
                    if (maxPrice < data.avgLineValue1) {
                        maxPrice = data.avgLineValue1;
                    }
                    if (minPrice > data.avgLineValue1) {
                        minPrice = data.avgLineValue1;
                    }
                }
                if (data.avgLineValue2 != -1) {
                    if (maxPrice < data.avgLineValue2) {
                        maxPrice = data.avgLineValue2;
                    }
                    if (minPrice > data.avgLineValue2) {
                        minPrice = data.avgLineValue2;
                    }
                }
                if (data.avgLineValue3 != -1) {
                    if (maxPrice < data.avgLineValue3) {
                        maxPrice = data.avgLineValue3;
                    }
                    if (minPrice > data.avgLineValue3) {
                        minPrice = data.avgLineValue3;
                    }
                }
                if (data.avgLineValue4 != -1) {
                    if (maxPrice < data.avgLineValue4) {
                        maxPrice = data.avgLineValue4;
                    }
                    if (minPrice > data.avgLineValue4) {
                        minPrice = data.avgLineValue4;
                    }
                }
                // 第一条均线
                float avgLineY1 = currentShowKLineData.get(i).avgLineValue1 - minPrice;
                avgLineY1 /= (maxPrice - minPrice);
                avgLineY1 = paddingTop + topOffset + yinYangAreaHeight - avgLineY1 * yinYangAreaHeight;
                data.avgLineY1 = avgLineY1;
                // 第二条均线
                float avgLineY2 = data.avgLineValue2 - minPrice;
                avgLineY2 /= (maxPrice - minPrice);
                avgLineY2 = paddingTop + topOffset + yinYangAreaHeight - avgLineY2 * yinYangAreaHeight;
                data.avgLineY2 = avgLineY2;
                // 第三条均线
                float avgLineY3 = data.avgLineValue3 - minPrice;
                avgLineY3 /= (maxPrice - minPrice);
                avgLineY3 = paddingTop + topOffset + yinYangAreaHeight - avgLineY3 * yinYangAreaHeight;
                data.avgLineY3 = avgLineY3;
                // 第四条均线
                float avgLineY4 = data.avgLineValue4 - minPrice;
                avgLineY4 /= (maxPrice - minPrice);
                avgLineY4 = paddingTop + topOffset + yinYangAreaHeight - avgLineY4 * yinYangAreaHeight;
                data.avgLineY4 = avgLineY4;
            }
        }
        // 均线扩大了价格范围时，按新范围重新计算所有座标
        if (maxPrice != startMaxPrice || minPrice != startMinPrice) {
            calculatePosition();
        }
    }

    // 绘制成交量、成交额以及持仓量和结余
    private void drawAmountBalance(Canvas canvas) {
        // Shows volume and turnover of the crosshair candle, or of the newest one when no
        // crosshair is set. An index past the end is clamped to the last candle and written back
        // to lineIndex.
        int lastIndex = currentShowKLineData.size() - 1;
        KLineData data;
        if (lineIndex < 0) {
            data = currentShowKLineData.get(lastIndex);
        } else {
            if (lineIndex > lastIndex) {
                lineIndex = lastIndex;
            }
            data = currentShowKLineData.get(lineIndex);
        }
        String amountText = MarketUtil.disposeBigData("" + data.tradeAmount);
        String moneyText = MarketUtil.disposeBigData("" + data.tradeMoney);
        String afterAmountText = MarketUtil.disposeBigData(String.valueOf(data.afterAmount));
        String afterBalanceText = MarketUtil.disposeBigData(String.valueOf(data.afterBalance));
        // The text row sits at the top of the lower panel: its top edge plus the text height plus
        // a 2 dp margin. Labels and values are laid out left to right by measured width, with 12
        // dp between pairs.
        float margin = UiUtil.dipTopx(context, 2.0f);
        float height = getMyMeasuredHeight();
        Paint.FontMetrics fontMetrics = yLabelPaint.getFontMetrics();
        float textHeight = fontMetrics.leading - fontMetrics.ascent;
        yLabelPaint.setColor(getResources().getColor(R.color.blk_a));
        float amountLabelWidth = yLabelPaint.measureText("量:");
        float moneyLabelWidth = yLabelPaint.measureText("额:");
        float amountTextWidth = yLabelPaint.measureText(amountText);
        float moneyTextWidth = yLabelPaint.measureText(moneyText);
        float space = UiUtil.dipTopx(context, 12.0f);
        float x = leftOffset + paddingLeft + margin;
        float y = height - bottomOffset - paddingBottom - tradeAmountAreaHeight + textHeight + margin;
        canvas.drawText("量:", x, y, yLabelPaint);
        float amountX = x + amountLabelWidth;
        canvas.drawText(amountText, amountX, y, yLabelPaint);
        float amountEndX = amountX + amountTextWidth;
        float moneyX = amountEndX + space;
        canvas.drawText("额:", moneyX, y, yLabelPaint);
        canvas.drawText(moneyText, moneyX + moneyLabelWidth, y, yLabelPaint);
        // With isDrawKSH set, the afterAmount and afterBalance pairs follow on the same row, using
        // the localized labels from string resources.
        if (isDrawKSH) {
            String afterAmountLabel = context.getString(R.string.after_amount) + ":";
            float afterAmountLabelWidth = yLabelPaint.measureText(afterAmountLabel);
            float afterAmountX = amountEndX + moneyLabelWidth + space + moneyLabelWidth + moneyTextWidth;
            canvas.drawText(afterAmountLabel, afterAmountX, y, yLabelPaint);
            float afterAmountTextWidth = yLabelPaint.measureText(afterAmountText);
            float afterAmountValueX = afterAmountX + afterAmountLabelWidth;
            canvas.drawText(afterAmountText, afterAmountValueX, y, yLabelPaint);
            String afterBalanceLabel = context.getString(R.string.after_balance) + ":";
            float afterBalanceLabelWidth = yLabelPaint.measureText(afterBalanceLabel);
            float afterBalanceX = afterAmountValueX + space + afterAmountTextWidth;
            canvas.drawText(afterBalanceLabel, afterBalanceX, y, yLabelPaint);
            canvas.drawText(afterBalanceText, afterBalanceX + afterBalanceLabelWidth, y, yLabelPaint);
        }
    }

    // 绘制K线区域的均线
    private void drawAvgLine(Canvas canvas) {
        // A window of n candles gives n - 1 segments of four floats: (n - 1) * 4 = Math.max((n -
        // 1) * 2, 2) * 2. The max keeps four floats for a single candle. Example: 30 candles need
        // 116 floats.
        int bufferIndex = 0;
        if (currentShowKLineData != null && currentShowKLineData.size() > 0 && currentShowKLineData.get(0) != null) {
            int size = currentShowKLineData.size();
            int count = (size - 1) * 2;
            mAvgLineOneBuffer = new float[Math.max(count, 2) * 2];
            mAvgLineTwoBuffer = new float[Math.max(count, 2) * 2];
            mAvgLineThreeBuffer = new float[Math.max(count, 2) * 2];
            mAvgLineFourBuffer = new float[Math.max(count, 2) * 2];
            // Segment i joins candle i - 1 to candle i, so the loop starts at 1. With one candle
            // it runs once, joining candle 0 to itself.
            int i = size > 1 ? 1 : 0;
            // 均线超出显示范围后不再继续绘制
            boolean stopOne = false;
            boolean stopTwo = false;
            boolean stopThree = false;
            boolean stopFour = false;
            for (; i < size; i++) {
                int preIndex = i > 0 ? i - 1 : 0;
                KLineData preData = currentShowKLineData.get(preIndex);
                KLineData data = currentShowKLineData.get(i);
                if (preData != null && data != null) {
                    // Both ends need a positive value, since -1 marks an average with too little
                    // history.
                    if (preData.avgLineValue1 > 0 && data.avgLineValue1 > 0 && !stopOne) {
                        if (isAvgLineDataCanDraw(preData.avgLineValue1)) {
                            mAvgLineOneBuffer[bufferIndex] = preData.kLinedateX;
                            mAvgLineOneBuffer[bufferIndex + 1] = preData.avgLineY1;
                            mAvgLineOneBuffer[bufferIndex + 2] = data.kLinedateX;
                            mAvgLineOneBuffer[bufferIndex + 3] = data.avgLineY1;
                            stopOne = false;
                        } else {
                            stopOne = true;
                        }
                    }
                    if (preData.avgLineValue2 > 0 && data.avgLineValue2 > 0 && !stopTwo) {
                        if (isAvgLineDataCanDraw(preData.avgLineValue2)) {
                            mAvgLineTwoBuffer[bufferIndex] = preData.kLinedateX;
                            mAvgLineTwoBuffer[bufferIndex + 1] = preData.avgLineY2;
                            mAvgLineTwoBuffer[bufferIndex + 2] = data.kLinedateX;
                            mAvgLineTwoBuffer[bufferIndex + 3] = data.avgLineY2;
                            stopTwo = false;
                        } else {
                            stopTwo = true;
                        }
                    }
                    if (preData.avgLineValue3 > 0 && data.avgLineValue3 > 0 && !stopThree) {
                        if (isAvgLineDataCanDraw(preData.avgLineValue3)) {
                            mAvgLineThreeBuffer[bufferIndex] = preData.kLinedateX;
                            mAvgLineThreeBuffer[bufferIndex + 1] = preData.avgLineY3;
                            mAvgLineThreeBuffer[bufferIndex + 2] = data.kLinedateX;
                            mAvgLineThreeBuffer[bufferIndex + 3] = data.avgLineY3;
                            stopThree = false;
                        } else {
                            stopThree = true;
                        }
                    }
                    if (preData.avgLineValue4 > 0 && data.avgLineValue4 > 0 && !stopFour) {
                        if (!isAvgLineDataCanDraw(preData.avgLineValue4)) {
                            stopFour = true;
                        } else {
                            mAvgLineFourBuffer[bufferIndex] = preData.kLinedateX;
                            mAvgLineFourBuffer[bufferIndex + 1] = preData.avgLineY4;
                            mAvgLineFourBuffer[bufferIndex + 2] = data.kLinedateX;
                            mAvgLineFourBuffer[bufferIndex + 3] = data.avgLineY4;
                            stopFour = false;
                        }
                    }
                } else {
                    stopOne = false;
                    stopTwo = false;
                    stopThree = false;
                    stopFour = false;
                }
                // Advances whether or not a segment was written, so segment i - 1 occupies slots
                // 4(i - 1) to 4(i - 1) + 3 in every buffer.
                bufferIndex += 4;
            }
        }
        // Each shown line sets the shared paint's color right before its own drawLines call.
        if (showAvgLine1) {
            avgLinePaint.setColor(avgLineColor1);
            if (bufferIndex > 0) {
                canvas.drawLines(mAvgLineOneBuffer, avgLinePaint);
            }
        }
        if (showAvgLine2) {
            avgLinePaint.setColor(avgLineColor2);
            if (bufferIndex > 0) {
                canvas.drawLines(mAvgLineTwoBuffer, avgLinePaint);
            }
        }
        if (showAvgLine3) {
            avgLinePaint.setColor(avgLineColor3);
            if (bufferIndex > 0) {
                canvas.drawLines(mAvgLineThreeBuffer, avgLinePaint);
            }
        }
        if (showAvgLine4) {
            avgLinePaint.setColor(avgLineColor4);
            if (bufferIndex > 0) {
                canvas.drawLines(mAvgLineFourBuffer, avgLinePaint);
            }
        }
    }

    // 绘制交易量的均线M5和M10
    private void drawAvgVol(Canvas canvas) {
        // Same segment layout as drawAvgLine, but for the M5 and M10 volume averages. The test is
        // >= 0 because -1 marks a missing value. The y values come from avgLineM5 and avgLineM10
        // set in calculatePosition.
        int bufferIndex = 0;
        if (currentShowKLineData != null && currentShowKLineData.size() > 0 && currentShowKLineData.get(0) != null) {
            int size = currentShowKLineData.size();
            int count = (size - 1) * 2;
            mAmoutAvgLineOneBuffer = new float[Math.max(count, 2) * 2];
            mAmoutAvgLineTwoBuffer = new float[Math.max(count, 2) * 2];
            int i = 1;
            if (size <= 1) {
                i = 0;
            }
            for (; i < size; i++) {
                int preIndex = i == 0 ? 0 : i - 1;
                KLineData preData = currentShowKLineData.get(preIndex);
                KLineData data = currentShowKLineData.get(i);
                if (preData != null && data != null) {
                    if (preData.avgLineM5Value >= 0 && data.avgLineM5Value >= 0) {
                        mAmoutAvgLineOneBuffer[bufferIndex] = preData.kLinedateX;
                        mAmoutAvgLineOneBuffer[bufferIndex + 1] = preData.avgLineM5;
                    }
                    if (preData.avgLineM5Value >= 0 && data.avgLineM5Value >= 0) {
                        mAmoutAvgLineOneBuffer[bufferIndex + 2] = data.kLinedateX;
                        mAmoutAvgLineOneBuffer[bufferIndex + 3] = data.avgLineM5;
                    }
                    if (preData.avgLineM10Value >= 0 && data.avgLineM10Value >= 0) {
                        mAmoutAvgLineTwoBuffer[bufferIndex] = preData.kLinedateX;
                        mAmoutAvgLineTwoBuffer[bufferIndex + 1] = preData.avgLineM10;
                    }
                    if (preData.avgLineM10Value >= 0 && data.avgLineM10Value >= 0) {
                        mAmoutAvgLineTwoBuffer[bufferIndex + 2] = data.kLinedateX;
                        mAmoutAvgLineTwoBuffer[bufferIndex + 3] = data.avgLineM10;
                    }
                }
                bufferIndex += 4;
            }
        }
        if (showAvgLineM5) {
            avgLinePaint.setColor(avgLineM5Color);
            if (bufferIndex > 0) {
                canvas.drawLines(mAmoutAvgLineOneBuffer, avgLinePaint);
            }
        }
        if (showAvgLineM10) {
            avgLinePaint.setColor(avgLineM10Color);
            if (bufferIndex > 0) {
                canvas.drawLines(mAmoutAvgLineTwoBuffer, avgLinePaint);
            }
        }
    }

    // 绘制MACD指标的DEA线
    private void drawDea(Canvas canvas) {
        // Zero-axis mapping shared with drawDiff and drawMacd. total is |max| + |min|, and
        // negativeTotal is |min| after NumberUtil.formatNum, so the axis sits negativeTotal /
        // total of the panel above its floor. Positive values rise from the axis by value / total
        // of the panel, and negative ones fall by value / negativeTotal of the axis height.
        // Example: max 2, min -1, H 90: axis 30 px up, DEA 1 at 60 px, DEA -0.5 at 15 px.
        float total = NumberUtil.formatNum(Math.abs(maxMacd) + Math.abs(minMacd));
        float negativeTotal = NumberUtil.formatNum(total - Math.abs(maxMacd));
        // 零轴距离底部的高度
        float zeroOffset = negativeTotal / total * tradeAmountAreaHeight;
        if (currentShowKLineData != null && currentShowKLineData.size() > 0 && currentShowKLineData.get(0) != null) {
            int size = currentShowKLineData.size();
            mDeaBuffer = new float[Math.max((size - 1) * 2, 2) * 2];
            int i = 1;
            if (size <= 1) {
                i = 0;
            }
            int bufferIndex = 0;
            for (; i < size; i++) {
                int preIndex = i == 0 ? 0 : i - 1;
                KLineData preData = currentShowKLineData.get(preIndex);
                KLineData data = currentShowKLineData.get(i);
                if (preData != null && data != null) {
                    // bottom starts at the panel floor. For a positive end value it is raised to
                    // the zero axis before the offset is subtracted; for a negative one the offset
                    // already counts from the floor.
                    float bottom = getMyMeasuredHeight() - paddingBottom - bottomOffset;
                    float startY = preData.dea > 0
                            ? bottom - zeroOffset - NumberUtil.formatNum(Double.valueOf(Math.abs(preData.dea))) / total * tradeAmountAreaHeight
                            : bottom - (zeroOffset - NumberUtil.formatNum(Double.valueOf(Math.abs(preData.dea))) / negativeTotal * zeroOffset);
                    float offset;
                    if (data.dea > 0) {
                        offset = NumberUtil.formatNum(Math.abs(data.dea)) / total * tradeAmountAreaHeight;
                        bottom -= zeroOffset;
                    } else {
                        offset = zeroOffset - NumberUtil.formatNum(Math.abs(data.dea)) / negativeTotal * zeroOffset;
                    }
                    float endY = bottom - offset;
                    mDeaBuffer[bufferIndex] = preData.kLinedateX;
                    mDeaBuffer[bufferIndex + 1] = startY;
                    mDeaBuffer[bufferIndex + 2] = data.kLinedateX;
                    mDeaBuffer[bufferIndex + 3] = endY;
                }
                bufferIndex += 4;
            }
            // drawLines receives the whole buffer; with one candle this is a zero-length segment
            // at that candle's x.
            if (bufferIndex > 0) {
                canvas.drawLines(mDeaBuffer, 0, mDeaBuffer.length, deaPaint);
            }
        }
    }

    // 绘制MACD指标的DIFF线
    private void drawDiff(Canvas canvas) {
        // Applies the same zero-axis mapping as drawDea to the DIFF values and draws them with
        // diffPaint.
        float total = NumberUtil.formatNum(Math.abs(maxMacd) + Math.abs(minMacd));
        float negativeTotal = NumberUtil.formatNum(total - Math.abs(maxMacd));
        // 零轴距离底部的高度
        float zeroOffset = negativeTotal / total * tradeAmountAreaHeight;
        if (currentShowKLineData != null && currentShowKLineData.size() > 0 && currentShowKLineData.get(0) != null) {
            int size = currentShowKLineData.size();
            mDiffBuffer = new float[Math.max((size - 1) * 2, 2) * 2];
            int i = 1;
            if (size <= 1) {
                i = 0;
            }
            int bufferIndex = 0;
            for (; i < size; i++) {
                int preIndex = i == 0 ? 0 : i - 1;
                KLineData preData = currentShowKLineData.get(preIndex);
                KLineData data = currentShowKLineData.get(i);
                float bottom = getMyMeasuredHeight() - paddingBottom - bottomOffset;
                float startY = preData.diff > 0
                        ? bottom - zeroOffset - NumberUtil.formatNum(Double.valueOf(Math.abs(preData.diff))) / total * tradeAmountAreaHeight
                        : bottom - (zeroOffset - NumberUtil.formatNum(Double.valueOf(Math.abs(preData.diff))) / negativeTotal * zeroOffset);
                float offset;
                if (data.diff > 0) {
                    offset = NumberUtil.formatNum(Math.abs(data.diff)) / total * tradeAmountAreaHeight;
                    bottom -= zeroOffset;
                } else {
                    offset = zeroOffset - NumberUtil.formatNum(Math.abs(data.diff)) / negativeTotal * zeroOffset;
                }
                float endY = bottom - offset;
                mDiffBuffer[bufferIndex] = preData.kLinedateX;
                mDiffBuffer[bufferIndex + 1] = startY;
                mDiffBuffer[bufferIndex + 2] = data.kLinedateX;
                mDiffBuffer[bufferIndex + 3] = endY;
                bufferIndex += 4;
            }
            if (bufferIndex > 0) {
                canvas.drawLines(mDiffBuffer, 0, mDiffBuffer.length, diffPaint);
            }
        }
    }

    // 绘制K线区域和交易量区域的网格
    private void drawGridLine(Canvas canvas) {
        // axisPaint is left dashed when this method ends, so the solid frame lines need the effect
        // cleared first.
        axisPaint.setPathEffect(null);
        float left = leftOffset + paddingLeft;
        float right = getMeasuredWidth() - rightOffset - paddingRight;
        float top = topOffset + paddingTop;
        // Price-area bottom: the height minus padding, offsets, both x-label offsets, the label
        // row and the lower panel. This equals yinYangAreaHeight + topOffset + paddingTop from
        // calculatePosition.
        float bottom = getMyMeasuredHeight() - bottomOffset - xLabelHeight - paddingBottom - topXLabelOffset
                - bottomXLabelOffset - tradeAmountAreaHeight;
        canvas.drawLine(left, top, left, bottom, axisPaint);
        canvas.drawLine(left, bottom, right, bottom, axisPaint);
        // horzLineCount solid lines are evenly spaced up to the top edge. The right border is
        // drawn only in portrait mode.
        float horzSpace = (bottom - top) / horzLineCount;
        for (int i = 1; i <= horzLineCount; i++) {
            float y = bottom - i * horzSpace;
            canvas.drawLine(left, y, right, y, axisPaint);
        }
        if (isPort) {
            canvas.drawLine(right, top, right, bottom, axisPaint);
        }
        // The interior verticals, vertLineCount - 1 of them, are dashed 10 px on and 10 px off.
        DashPathEffect dashEffect = new DashPathEffect(new float[]{10.0f, 10.0f}, 0.0f);
        axisPaint.setPathEffect(dashEffect);
        float vertSpace = (right - left) / vertLineCount;
        for (int i = 1; i < vertLineCount; i++) {
            float x = i * vertSpace + left;
            canvas.drawLines(new float[]{x, top, x, bottom}, axisPaint);
        }
        axisPaint.setPathEffect(null);
        // The lower panel gets a solid frame with lines at half and full height, plus the same
        // dashed verticals.
        float amountTop = getMyMeasuredHeight() - tradeAmountAreaHeight - paddingBottom - bottomOffset;
        float amountBottom = getMyMeasuredHeight() - paddingBottom - bottomOffset;
        canvas.drawLine(left, amountTop, left, amountBottom, axisPaint);
        canvas.drawLine(left, amountBottom, right, amountBottom, axisPaint);
        float amountSpace = (amountBottom - amountTop) / 2.0f;
        for (int i = 1; i <= 2; i++) {
            float y = amountBottom - i * amountSpace;
            canvas.drawLine(left, y, right, y, axisPaint);
        }
        if (isPort) {
            canvas.drawLine(right, amountTop, right, amountBottom, axisPaint);
        }
        axisPaint.setPathEffect(dashEffect);
        for (int i = 1; i < vertLineCount; i++) {
            float x = i * vertSpace + left;
            canvas.drawLines(new float[]{x, amountTop, x, amountBottom}, axisPaint);
        }
    }

    // 绘制KDJ指标
    private void drawKdj(Canvas canvas) {
        // KDJ values are plotted as (value - min(minKdj, 0)) / (|max| + |min|) of the area height,
        // measured up from the area bottom. For example, with max 100, min 0 and a 90 px area, a K
        // of 50 sits 45 px above the bottom.
        float total = NumberUtil.formatNum(Math.abs(maxKdj) + Math.abs(minKdj));
        // kdjBase shifts values so a negative minimum still maps to the floor. All three lines
        // share one bufferIndex, so their buffers stay aligned segment by segment.
        double kdjBase = Math.min(minKdj, 0);
        if (currentShowKLineData != null && currentShowKLineData.size() > 0 && currentShowKLineData.get(0) != null) {
            int size = currentShowKLineData.size();
            int count = (size - 1) * 2;
            mKLineBuffer = new float[Math.max(count, 2) * 2];
            mDLineBuffer = new float[Math.max(count, 2) * 2];
            mJLineBuffer = new float[Math.max(count, 2) * 2];
            int i = 1;
            if (size <= 1) {
                i = 0;
            }
            int bufferIndex = 0;
            for (; i < size; i++) {
                int preIndex = i == 0 ? 0 : i - 1;
                KLineData preData = currentShowKLineData.get(preIndex);
                KLineData data = currentShowKLineData.get(i);
                if (preData != null && data != null) {
                    float preK = NumberUtil.formatNum(preData.kData - kdjBase) / total;
                    float preD = NumberUtil.formatNum(preData.dData - kdjBase) / total;
                    float preJ = NumberUtil.formatNum(preData.jData - kdjBase) / total;
                    float k = NumberUtil.formatNum(data.kData - kdjBase) / total;
                    float d = NumberUtil.formatNum(data.dData - kdjBase) / total;
                    float j = NumberUtil.formatNum(data.jData - kdjBase) / total;
                    float bottom = getMyMeasuredHeight() - paddingBottom - bottomOffset;
                    mKLineBuffer[bufferIndex] = preData.kLinedateX;
                    mKLineBuffer[bufferIndex + 1] = bottom - preK * tradeAmountAreaHeight;
                    mKLineBuffer[bufferIndex + 2] = data.kLinedateX;
                    mKLineBuffer[bufferIndex + 3] = bottom - k * tradeAmountAreaHeight;
                    mDLineBuffer[bufferIndex] = preData.kLinedateX;
                    mDLineBuffer[bufferIndex + 1] = bottom - preD * tradeAmountAreaHeight;
                    mDLineBuffer[bufferIndex + 2] = data.kLinedateX;
                    mDLineBuffer[bufferIndex + 3] = bottom - d * tradeAmountAreaHeight;
                    mJLineBuffer[bufferIndex] = preData.kLinedateX;
                    mJLineBuffer[bufferIndex + 1] = bottom - preJ * tradeAmountAreaHeight;
                    mJLineBuffer[bufferIndex + 2] = data.kLinedateX;
                    mJLineBuffer[bufferIndex + 3] = bottom - j * tradeAmountAreaHeight;
                }
                bufferIndex += 4;
            }
            if (bufferIndex > 0) {
                canvas.drawLines(mKLineBuffer, kPaint);
            }
            if (bufferIndex > 0) {
                canvas.drawLines(mDLineBuffer, dPaint);
            }
            if (bufferIndex > 0) {
                canvas.drawLines(mJLineBuffer, jPaint);
            }
        }
    }

    // 绘制价格刻度和交易量刻度
    private void drawLabels(Canvas canvas) {
        // horzLineCount + 1 price labels step evenly through the padded range; with isChangeYOrder
        // they count down from maxPrice. Example: min 9, max 21, 4 lines: step 3, labels 9, 12,
        // 15, 18, 21.
        float left = leftOffset + paddingLeft;
        float right = getMeasuredWidth() - rightOffset;
        float top = topOffset + paddingTop;
        float bottom = yinYangAreaHeight + topOffset + paddingTop;
        kLineRect.set(left, top, right - paddingRight, bottom);
        Paint.FontMetrics fontMetrics = xLabelPaint.getFontMetrics();
        float textHeight = fontMetrics.leading - fontMetrics.ascent;
        float margin = UiUtil.dipTopx(context, 2.0f);
        float labelSpace = (bottom - top) / horzLineCount;
        float priceSpace = (maxPrice - minPrice) / horzLineCount;
        for (int i = 0; i < horzLineCount + 1; i++) {
            String suffix;
            // In String.format, "%%" prints a single percent sign after the number.
            if (isPercentage) {
                suffix = "%%";
            } else {
                suffix = "";
            }
            String label;
            if (isChangeYOrder) {
                label = String.format("%." + decimalPlace + "f" + suffix, Float.valueOf(maxPrice - i * priceSpace));
            } else {
                label = String.format("%." + decimalPlace + "f" + suffix, Float.valueOf(minPrice + i * priceSpace));
            }
            // The bottom label sits just above the area floor in the down color and the top one in
            // the up color. The others use yLabelColor and are placed below their grid line.
            if (i == 0) {
                yLabelPaint.setColor(yinLineColor);
                canvas.drawText(label, left + margin, bottom - margin, yLabelPaint);
            } else if (i == horzLineCount) {
                yLabelPaint.setColor(yangLineColor);
                canvas.drawText(label, left + margin, bottom - i * labelSpace + textHeight + margin, yLabelPaint);
            } else {
                yLabelPaint.setColor(yLabelColor);
                canvas.drawText(label, left + margin, bottom - i * labelSpace + textHeight + margin, yLabelPaint);
            }
        }
        yLabelPaint.setColor(yLabelColor);
        float amountBottom = getMyMeasuredHeight() - paddingBottom - bottomOffset;
        // Volume scale only for the volume panel. Above 10000 both labels switch to units of ten
        // thousand with the 万 suffix: maxTradeAmount 250000 gives 25 and 12.5 before NumberUtil
        // formatting. They are positioned with the price grid's label spacing.
        if (touchId == -1) {
            float maxAmount = maxTradeAmount;
            String maxLabel;
            String halfLabel;
            if (maxAmount > 10000) {
                float tenThousand = maxAmount / 10000;
                maxLabel = NumberUtil.getWholeFloat(NumberUtil.getNumA(Float.valueOf(tenThousand), 2)) + "万";
                halfLabel = NumberUtil.getWholeFloat(NumberUtil.getNumA(Float.valueOf(tenThousand / 2), 2)) + "万";
            } else {
                maxLabel = NumberUtil.getWholeFloat(NumberUtil.getNumA(Float.valueOf(maxAmount), 0));
                halfLabel = NumberUtil.getWholeFloat(NumberUtil.getNumA(Float.valueOf(maxTradeAmount / 2), 0));
            }
            float x = left + margin;
            canvas.drawText(halfLabel, x, amountBottom - labelSpace + textHeight + margin, yLabelPaint);
            canvas.drawText(maxLabel, x, amountBottom - labelSpace * 2 + textHeight + margin, yLabelPaint);
        }
    }

    // 绘制MACD柱
    private void drawMacd(Canvas canvas) {
        // Bars run from the zero axis described in drawDea. Positive bars use yangLinePaint and
        // rise by value / total of the panel. Negative bars use macdPaint and fall by value /
        // |minMacd| of the axis height. A zero value draws nothing.
        float total = NumberUtil.formatNum(Math.abs(maxMacd) + Math.abs(minMacd));
        // 零轴距离底部的高度
        float zeroOffset = NumberUtil.formatNum(total - Math.abs(maxMacd)) / total * tradeAmountAreaHeight;
        float bottom = getMyMeasuredHeight() - paddingBottom - bottomOffset;
        for (int i = 0; i < currentShowKLineData.size(); i++) {
            KLineData data = currentShowKLineData.get(i);
            if (data.macd > 0) {
                float ratio = NumberUtil.formatNum(Math.abs(data.macd)) / total;
                float zeroY = bottom - zeroOffset;
                canvas.drawLine(data.kLinedateX, zeroY - ratio * tradeAmountAreaHeight, data.kLinedateX, zeroY, yangLinePaint);
            } else if (data.macd < 0) {
                float value = NumberUtil.formatNum(Math.abs(data.macd));
                canvas.drawLine(data.kLinedateX, bottom - zeroOffset, data.kLinedateX,
                        bottom - (zeroOffset - (float) (value / Math.abs(minMacd)) * zeroOffset), macdPaint);
            }
        }
    }

    // 绘制PSY指标
    private void drawPsy(Canvas canvas) {
        // Both paths run from the newest candle back to the oldest, starting with moveTo at the
        // newest. Each point sits |value| / (|maxPSY| + |minPSY|) of the panel above the floor.
        // PSY uses kPaint and its MA uses dPaint.
        float total = NumberUtil.formatNum(Math.abs(maxPSY) + Math.abs(minPSY));
        Path psyPath = new Path();
        Path psyMaPath = new Path();
        for (int i = currentShowKLineData.size() - 1; i >= 0; i--) {
            KLineData data = currentShowKLineData.get(i);
            float psyRatio = NumberUtil.formatNum(Math.abs(data.psy)) / total;
            float psyMaRatio = NumberUtil.formatNum(Math.abs(data.psyMA)) / total;
            float psyY = getMyMeasuredHeight() - paddingBottom - bottomOffset - psyRatio * tradeAmountAreaHeight;
            float psyMaY = getMyMeasuredHeight() - paddingBottom - bottomOffset - psyMaRatio * tradeAmountAreaHeight;
            if (i == currentShowKLineData.size() - 1) {
                psyPath.moveTo(data.kLinedateX, psyY);
            } else {
                psyPath.lineTo(data.kLinedateX, psyY);
            }
            if (i == currentShowKLineData.size() - 1) {
                psyMaPath.moveTo(data.kLinedateX, psyMaY);
            } else {
                psyMaPath.lineTo(data.kLinedateX, psyMaY);
            }
        }
        canvas.drawPath(psyPath, kPaint);
        canvas.drawPath(psyMaPath, dPaint);
    }

    // 绘制十字线及触摸位置对应的数值
    private void drawTouchLine(Canvas canvas) {
        // Draws only for a valid lineIndex. The vertical line runs from below the header to the
        // panel floor through the selected candle, and the horizontal one sits at touchLineY.
        if (lineIndex >= 0 && lineIndex < currentShowKLineData.size()) {
            float rectLimit = getMyMeasuredHeight();
            float amountTop = getMyMeasuredHeight() - tradeAmountAreaHeight;
            float top = topOffset + paddingTop + headerHeight;
            float bottom = getMyMeasuredHeight() - bottomOffset - paddingBottom;
            canvas.drawLine(currentShowKLineData.get(lineIndex).kLinedateX, top,
                    currentShowKLineData.get(lineIndex).kLinedateX, bottom, choosePaint);
            float left = leftOffset + paddingLeft;
            float right = getMeasuredWidth() - rightOffset - paddingRight;
            canvas.drawLine(left, touchLineY, right, touchLineY, choosePaint);
            String label;
            // Inverts the price mapping: the ratio (top + H - y) / H of the range is added to
            // minPrice. Example: min 10, max 20, H 200, top 0, y 50 gives ratio 0.75 and label
            // 17.50. Positions in the lower panel show a volume scaled from maxTradeAmount, and
            // anything else shows 0.00.
            if (touchLineY <= yinYangAreaHeight) {
                float ratio = (paddingTop + topOffset + yinYangAreaHeight - touchLineY) / yinYangAreaHeight;
                label = String.format("%.2f", Float.valueOf(ratio * (maxPrice - minPrice) + minPrice));
            } else if (touchLineY >= amountTop) {
                float touchAmount = maxTradeAmount * (getMyMeasuredHeight() - touchLineY) / (getMyMeasuredHeight() - amountTop);
                if (touchAmount > 10000) {
                    label = NumberUtil.getWholeFloat(NumberUtil.getNumA(Float.valueOf(touchAmount / 10000), 2)) + "万";
                } else {
                    label = NumberUtil.getWholeFloat(NumberUtil.getNumA(Float.valueOf(touchAmount), 0));
                }
            } else {
                label = "0.00";
            }
            // The label is a 28 dp tall rounded tag at the left edge, centered on the line. It is
            // pushed down to start at 0 when it would cross the top, and up to end at the view
            // height when it would pass the bottom. rectLimit ends up as its bottom.
            float padding = UiUtil.dipTopx(context, 5.0f);
            float textWidth = xLabelPaint.measureText(label);
            xLabelPaint.setColor(slideLineColor);
            float halfHeight = UiUtil.dipTopx(context, 14.0f);
            float rectTop = touchLineY - halfHeight;
            float rectBottom = touchLineY + halfHeight;
            if (rectTop <= 0) {
                rectBottom = halfHeight * 2;
                rectTop = 0;
            }
            if (rectBottom > rectLimit) {
                rectTop = rectLimit - halfHeight * 2;
            } else {
                rectLimit = rectBottom;
            }
            float radius = padding / 2;
            RectF rect = new RectF();
            rect.left = 0;
            rect.right = textWidth + padding;
            rect.top = rectTop;
            rect.bottom = rectLimit;
            xLabelPaint.setColor(Color.parseColor("#67CAFF"));
            canvas.drawRoundRect(rect, radius, radius, xLabelPaint);
            xLabelPaint.setColor(Color.parseColor("#CC000000"));
            canvas.drawText(label, radius, rectTop + halfHeight * 2 - padding - radius, xLabelPaint);
        }
    }

    // 绘制交易量柱
    private void drawTradeAmount(Canvas canvas) {
        // Draws volume bars one body wide, from tradeAmountTopY down to just above the panel
        // floor, colored by candle type. The lone getMyMeasuredHeight call only refreshes the
        // cached height.
        for (int i = 0; i < currentShowKLineData.size(); i++) {
            KLineData data = currentShowKLineData.get(i);
            float kLinedateX = data.kLinedateX;
            getMyMeasuredHeight();
            if (data.type == KLineData.YIN_TYPE) {
                canvas.drawRect(kLinedateX - yinYangLineBodyWidth / 2, data.tradeAmountTopY,
                        kLinedateX + yinYangLineBodyWidth / 2,
                        getMyMeasuredHeight() - paddingBottom - bottomOffset - bottomLineOffset, yinLinePaint);
            } else if (data.type == KLineData.YANG_TYPE) {
                canvas.drawRect(kLinedateX - yinYangLineBodyWidth / 2, data.tradeAmountTopY,
                        kLinedateX + yinYangLineBodyWidth / 2,
                        getMyMeasuredHeight() - paddingBottom - bottomOffset - bottomLineOffset, yangLinePaint);
            }
        }
    }

    // 绘制WR指标
    private void drawWR(Canvas canvas) {
        // WR(14) and WR(28) are plotted as |value| / (|maxWR| + |minWR|) of the panel above its
        // floor, so negative WR values appear as their magnitude. WR(14) uses diffPaint and WR(28)
        // uses deaPaint.
        float total = NumberUtil.formatNum(Math.abs(maxWR) + Math.abs(minWR));
        if (currentShowKLineData != null && currentShowKLineData.size() > 0 && currentShowKLineData.get(0) != null) {
            int size = currentShowKLineData.size();
            int count = (size - 1) * 2;
            mWRBuffer = new float[Math.max(count, 2) * 2];
            mWR2Buffer = new float[Math.max(count, 2) * 2];
            float bottom = getMyMeasuredHeight() - paddingBottom - bottomOffset;
            int i = 1;
            if (size <= 1) {
                i = 0;
            }
            int bufferIndex = 0;
            for (; i < size; i++) {
                int preIndex = i == 0 ? 0 : i - 1;
                KLineData preData = currentShowKLineData.get(preIndex);
                KLineData data = currentShowKLineData.get(i);
                float preWr14 = NumberUtil.formatNum(Math.abs(preData.wr14)) / total;
                float wr14 = NumberUtil.formatNum(Math.abs(data.wr14)) / total;
                float preWr28 = NumberUtil.formatNum(Math.abs(preData.wr28)) / total;
                float wr28 = NumberUtil.formatNum(Math.abs(data.wr28)) / total;
                mWRBuffer[bufferIndex] = preData.kLinedateX;
                mWR2Buffer[bufferIndex] = preData.kLinedateX;
                mWRBuffer[bufferIndex + 1] = bottom - preWr14 * tradeAmountAreaHeight;
                mWR2Buffer[bufferIndex + 1] = bottom - preWr28 * tradeAmountAreaHeight;
                mWRBuffer[bufferIndex + 2] = data.kLinedateX;
                mWR2Buffer[bufferIndex + 2] = data.kLinedateX;
                mWRBuffer[bufferIndex + 3] = bottom - wr14 * tradeAmountAreaHeight;
                mWR2Buffer[bufferIndex + 3] = bottom - wr28 * tradeAmountAreaHeight;
                bufferIndex += 4;
            }
            if (bufferIndex > 0) {
                canvas.drawLines(mWRBuffer, 0, mWRBuffer.length, diffPaint);
            }
            if (bufferIndex > 0) {
                canvas.drawLines(mWR2Buffer, 0, mWR2Buffer.length, deaPaint);
            }
        }
    }

    // 绘制阴阳线（蜡烛）和九转标记
    private void drawYinYangLine(Canvas canvas) {
        // Markers grow with zoom: preScale 1.1 adds 20 px, giving text size 48 and a box 11 dp +
        // 20 px wide. baselineOffset is the distance from the text's vertical center to its
        // baseline, used to center the number in the box.
        float scaleOffset = (preScale - 1.0f) * 200.0f;
        float turnTextSize = normalTurnSize + scaleOffset;
        float turnWidth = normalTurnWidth + scaleOffset;
        turnPaint.setTextSize(turnTextSize);
        Paint.FontMetrics fontMetrics = turnPaint.getFontMetrics();
        float baselineOffset = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
        for (int i = 0; i < currentShowKLineData.size(); i++) {
            KLineData data = currentShowKLineData.get(i);
            float kLinedateX = data.kLinedateX;
            yinLinePaint.setStyle(Paint.Style.FILL);
            // A down candle has open above close on screen: upper wick from high to open, body
            // from open to close, lower wick from close to low. A flat body becomes a horizontal
            // line one body wide.
            if (data.type == KLineData.YIN_TYPE) {
                canvas.drawLine(kLinedateX, data.highestPriceY, kLinedateX, data.openingPriceY, yinLinePaint);
                if (data.openingPriceY != data.closingPriceY) {
                    if (Math.abs(data.openingPriceY - data.closingPriceY) < UiUtil.dipTopx(context, 1.0f)) {
                        canvas.drawRect(kLinedateX - yinYangLineBodyWidth / 2, data.openingPriceY,
                                kLinedateX + yinYangLineBodyWidth / 2, data.closingPriceY, yinLinePaint);
                    } else {
                        canvas.drawRect(kLinedateX - yinYangLineBodyWidth / 2, data.openingPriceY,
                                kLinedateX + yinYangLineBodyWidth / 2, data.closingPriceY, yinLinePaint);
                    }
                } else {
                    canvas.drawLine(kLinedateX - yinYangLineBodyWidth / 2, data.openingPriceY,
                            kLinedateX + yinYangLineBodyWidth / 2, data.closingPriceY, yinLinePaint);
                }
                canvas.drawLine(kLinedateX, data.closingPriceY, kLinedateX, data.lowestPriceY, yinLinePaint);
            } else {
                // Up candle: upper wick from high to close and body from close down to open. The
                // lower wick is drawn when the low is at or below the open on screen.
                canvas.drawLine(kLinedateX, data.highestPriceY, kLinedateX, data.closingPriceY, yangLinePaint);
                if (data.openingPriceY != data.closingPriceY) {
                    canvas.drawRect(kLinedateX - yinYangLineBodyWidth / 2, data.closingPriceY,
                            kLinedateX + yinYangLineBodyWidth / 2, data.openingPriceY, yangLinePaint);
                } else {
                    canvas.drawLine(kLinedateX - yinYangLineBodyWidth / 2, data.closingPriceY,
                            kLinedateX + yinYangLineBodyWidth / 2, data.openingPriceY, yangLinePaint);
                }
                if (data.lowestPriceY >= data.openingPriceY) {
                    canvas.drawLine(kLinedateX, data.openingPriceY, kLinedateX, data.lowestPriceY, yangLinePaint);
                }
            }
            // Nine-turn marker: a square box ending 10 dp above the candle's highest point
            // (smallest y), with the count centered in it. The draw filter set here stays on the
            // canvas for the rest of the frame.
            if (data.nineTurnStat != 0 && isShowTurn) {
                int turnColor;
                if (data.nineTurnStat == -1) {
                    turnColor = turnRedCor;
                } else {
                    turnColor = turnGreenCor;
                }
                turnPaint.setColor(turnColor);
                // 取蜡烛最上方的y座标
                float topY = data.lowestPriceY;
                if (data.closingPriceY < topY) {
                    topY = data.closingPriceY;
                }
                if (data.openingPriceY < topY) {
                    topY = data.openingPriceY;
                }
                if (data.highestPriceY < topY) {
                    topY = data.highestPriceY;
                }
                float turnBottom = topY - UiUtil.dipTopx(context, 10.0f);
                float halfWidth = turnWidth / 2;
                Drawable drawableBg = getDrawableBg(turnColor);
                drawableBg.setBounds((int) (kLinedateX - halfWidth), (int) (turnBottom - turnWidth), (int) (kLinedateX + halfWidth), (int) turnBottom);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                drawableBg.draw(canvas);
                String turnText = "" + data.nineTurnNum;
                canvas.drawText(turnText, kLinedateX - turnPaint.measureText(turnText, 0, turnText.length()) / 2, turnBottom - halfWidth + baselineOffset, turnPaint);
            }
        }
    }

    // 九转标记的背景
    private Drawable getDrawableBg(int color) {
        // Each call creates a new white box with a 2 px border in the marker color and 2 px
        // corners.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(2.0f);
        drawable.setColor(Color.WHITE);
        drawable.setStroke(2, color);
        return drawable;
    }

    // 均线值是否在当前价格范围内
    private boolean isAvgLineDataCanDraw(float value) {
        // Inclusive check against the padded price range from calcKlineData or the move methods.
        return value >= minPrice && value <= maxPrice;
    }


    /**
     * 加载完成回调接口
     */
    public interface OnLoadCompleteListener {

        /**
         * 绘制完成后显示最后一个点的数据
         *
         * @param data    数据
         * @param touchId 控件的类型
         */
        void onLoadComplete(KLineData data, int touchId);
    }


    /**
     * 滑动回收接口
     */
    public interface OnSlideListener {

        /**
         * @param type      0表示分时   1 表示K线  2 十字光标
         * @param lineIndex 表示点击的position
         * @param data      某个点的数据
         * @param lineVisitable
         * @param touchId   触摸的控件
         */
        void onSlide(int type, int lineIndex, KLineData data, boolean lineVisitable, int touchId);
    }

    /**
     * Asks for older candles, passing the oldest loaded date and the last index. isGettingData
     * blocks repeat calls until addKlineData clears it.
     */
    public interface OnGetNewDataListener {

        void onGetNewData(long date, int position);
    }

    /**
     * Called by setTouchId with the new panel id and the newest visible candle, or null when
     * nothing is shown.
     */
    public interface OnTouchIdChaneListener {
        void changeId( int newId, KLineData data);

    }

    /**
     * 蜡烛数据类
     */
    public class KLineData {
        /**
         * 阴线type类型为0，表示阴线
         */
        public final static int YIN_TYPE = 0;

        /**
         * 阳线type类型为1，表示阳线
         */
        public final static int YANG_TYPE = 1;

        /**
         * 均线y座标末尾实时均线M10
         */
        public float avgLineM10;

        /**
         * 均线y座标末尾实时均线M5
         */
        public float avgLineM5;

        /**
         * Pixel y of the four price averages, written by calculatePosition.
         */
        public float avgLineY1;
        public float avgLineY2;
        public float avgLineY3;
        public float avgLineY4;

        /**
         * Indicator values where -1 marks missing. Price averages stay -1 until a candle has
         * enough history. Drawing needs values above 0 for price averages and at least 0 for
         * volume averages.
         */
        public float avgLineM10Value = -1;
        public float avgLineM5Value = -1;

        public float avgLineValue1 = -1;
        public float avgLineValue2 = -1;
        public float avgLineValue3 = -1;
        public float avgLineValue4 = -1;
        public float avgLineValue5 = -1;

        public float changePrice; // 涨幅额
        public float changeRatioPrice; // 涨幅比例

        public float closingPrice; // 收盘价
        public float closingPriceY; // 收盘价Y座标
        public double dData; // dData数据
        public double dea; // dea数据
        public double diff; // diff数据
        public long date; // 日期时间戳
        public kLineElem data; // 这个数据点对应的原始数据
        public float highestPrice; // 最高价
        public float highestPriceY; // 最高价Y座标
        public double jData; // Jdata数据
        public double kData; // kData数据
        /**
         * Pixel x of the candle's center, set by calculatePosition and used for hit testing and
         * for every drawn element.
         */
        public float kLinedateX;

        public float lowestPrice;// 最低价
        public float lowestPriceY;// 最低价Y座标
        public double macd;// Macd数据
        public double afterAmount;// 持仓量的值
        public double afterBalance;// 结余的值
        public float openingPrice;// 开盘价
        public float openingPriceY;// 开盘价Y座标

        public float preClosePrice;// 前收盘

        public double psy;// 心理线值
        public double psyMA;// 心理线值MA

        public double tradeMoney;// 交易额
        public double tradeAmount;// 成交量
        public float tradeAmountTopY;// 交易量Y座标上边

        public int type; // K线类型  0：阴线  1：阳线

        public double wr14;// WR（14）---威廉指标
        public double wr28;// Wr（28）---威廉指标

        /**
         * nineTurnNum is the position within a nine-turn run, starting at 1. nineTurnStat 0 means
         * no marker, -1 draws red, and any other value draws green.
         */
        public int nineTurnNum = 0; // 九转数
        public int nineTurnStat = 0; // 九转买涨,卖跌 0：不处理

        /**
         * Two candles are equal when their kLineElem instances compare equal; otherwise Object
         * identity decides. indexOf on allKLineData depends on this to find window members.
         */
        @Override
        public boolean equals(Object obj) {
            if(obj instanceof KLineData && data != null){
                if(((KLineData) obj).data != null){
                    if(((KLineData) obj).data.equals(data))
                        return true;
                }
            }
            return super.equals(obj);
        }
    }


    // 通过时间戳(前8位)获取九转的起始数据
    public NineTurnItemInfoData getStartNineTurn(long time) {
        // Looks up a nine-turn start by the first 8 characters of the timestamp's decimal form;
        // for example 123456789012 gives the key "12345678". Shorter timestamps are used whole.
        // Returns null when no map is set or the map is empty.
        if (turnMap == null || turnMap.size() <= 0)
            return null;

        String timeStr = "" + time;
        if (timeStr.length() >= 8)
            timeStr = timeStr.substring(0, 8);
        return turnMap.get(timeStr);
    }

    //整理当前显示的数据，并计算最大值和最小值
    public void calcKlineData() {
        // Fills the window in one of three ways: all candles when fewer than showCount are loaded,
        // the latest showCount otherwise, or, after a zoom (isClearData), a run ending just before
        // lastIndex. Extremes only grow from their current values, so reset() has to run first for
        // a fresh range.
        int lastIndex = 0;
        int lastSize = 0;
        // After a zoom, lastIndex is the old first candle's index plus the new showCount - 1,
        // capped at the list size. Example: first at 100 and showCount 40 give lastIndex 139, and
        // the window becomes indices 99 to 138, filled backwards.
        if (isClearData && currentShowKLineData.size() > 0) {
            lastSize = currentShowKLineData.size();
            lastIndex = allKLineData.indexOf(currentShowKLineData.get(0)) + showCount - 1;
            lastIndex = Math.min(lastIndex, allKLineData.size());
        }
        currentShowKLineData.clear();
        for (int i = 0; i < showCount; i++) {
            if (i > allKLineData.size() - 1) {
                break;
            }
            KLineData data;
            if (allKLineData.size() < showCount) {
                data = allKLineData.get(i);
                currentShowKLineData.add(data);
            } else {
                if (isClearData) {
                    if (showCount > lastSize) {
                        if (lastIndex - i - 1 < 0 || lastIndex - i - 1 >= allKLineData.size()) {
                            break;
                        }
                        data = allKLineData.get(lastIndex - i - 1);
                        currentShowKLineData.add(0, data);
                    } else {
                        if (lastIndex - i - 1 < 0 || lastIndex - i - 1 >= allKLineData.size()) {
                            break;
                        }
                        data = allKLineData.get(lastIndex - i - 1);
                        currentShowKLineData.add(0, data);
                    }
                } else {
                    data = allKLineData.get(allKLineData.size() - showCount + i);
                    currentShowKLineData.add(data);
                }
            }

            //求最大值和最小值
            if (maxPrice == -1 && minPrice == -1 && maxTradeAmount == -1 && maxMacd == -1 && minMacd == -1) {
                maxPrice = data.highestPrice;
                minPrice = data.lowestPrice;
                maxTradeAmount = (float) data.tradeAmount;
            } else {
                if (maxPrice < data.highestPrice) {
                    maxPrice = data.highestPrice;
                }
                if (minPrice > data.lowestPrice) {
                    minPrice = data.lowestPrice;
                }
                if (maxTradeAmount < (float) data.tradeAmount) {
                    maxTradeAmount = (float) data.tradeAmount;
                }
            }

            if (maxMacd < data.macd) {
                maxMacd = data.macd;
            }

            if (maxMacd < data.dea) {
                maxMacd = data.dea;
            }

            if (maxMacd < data.diff) {
                maxMacd = data.diff;
            }

            if (minMacd > data.macd) {
                minMacd = data.macd;
            }

            if (minMacd > data.dea) {
                minMacd = data.dea;
            }

            if (minMacd > data.diff) {
                minMacd = data.diff;
            }

            if (minWR > data.wr14) {
                minWR = data.wr14;
            }

            if (minWR > data.wr28) {
                minWR = data.wr28;
            }


            if (maxWR < data.wr14) {
                maxWR = data.wr14;
            }

            if (maxWR < data.wr28) {
                maxWR = data.wr28;
            }

            //均线交易量最大值
            if (maxAvgLine < data.avgLineM5Value) {
                maxAvgLine = data.avgLineM5Value;
            }
            if (maxAvgLine < data.avgLineM10Value) {
                maxAvgLine = data.avgLineM10Value;
            }
        }
        // Consumes the zoom request so later calls take the latest showCount again.
        if (isClearData) {
            isClearData = !isClearData;
        }

        // Pads the range by one grid step on each side. Example: 10 to 20 with 4 lines pads by
        // 2.5, giving 7.5 to 22.5.
        float coordinateValue = (maxPrice - minPrice) / horzLineCount;
        maxPrice += coordinateValue;
        minPrice -= coordinateValue;
        // Truncates yLabelMinValue and raises yLabelMaxValue by one unit of the last digit at
        // decimalPlace digits. With 0 decimals the span is widened alternately below and above
        // until it divides by 4. Example: 3 to 12 becomes 2 to 12, then 2 to 13, then 1 to 13.
        float pow = (float) Math.pow(10, decimalPlace);
        yLabelMinValue = ((int) (pow * yLabelMinValue)) / pow;
        yLabelMaxValue = ((int) (pow * yLabelMaxValue + 1)) / pow;
        if (decimalPlace == 0) {
            boolean isAdd = true;
            while ((yLabelMaxValue - yLabelMinValue) % 4 != 0) {
                if (isAdd) {
                    yLabelMinValue--;
                } else {
                    yLabelMaxValue++;
                }
                isAdd = !isAdd;
            }
        }
        calculateLabel();
        isLoadOperate = true;
    }

    /*  判断当前是否可以移动
     * @return: boolean.
     */
    public boolean canMove() {
        // True only when more candles are loaded than fit on screen.
        if (allKLineData.size() > showCount) {
            return true;
        }
        return false;
    }

    /**
     * Empties the loaded list but keeps the visible window.
     */
    public void clearAllsData() {
        if (allKLineData != null) {
            allKLineData.clear();
        }

    }

    /**
     * Empties both lists; extremes and flags stay until reset() runs.
     */
    public void clearAllData() {
        if (currentShowKLineData != null) {
            currentShowKLineData.clear();
        }

        if (allKLineData != null) {
            allKLineData.clear();
        }


    }

    //获取均线数量1
    public int geAvgtLineDayCount1() {
        // Returns the first average period; the next three return the other periods.
        return this.avgLineCount1;
    }

    //获取均线数量2
    public int geAvgtLineDayCount2() {
        return this.avgLineCount2;
    }

    //获取均线数量3
    public int geAvgtLineDayCount3() {
        return this.avgLineCount3;
    }

    //获取均线数量4
    public int geAvgtLineDayCount4() {
        return this.avgLineCount4;
    }

    //获取当前K线显示的数据
    public List<KLineData> getCurrentShowKLineData() {
        return currentShowKLineData;
    }


    /**
     * 获取全部数据中的最后一根K线数据，数据为空时返回null
     */
    public KLineData getLastItem() {
        // Newest loaded candle, read from allKLineData rather than from the visible window.
        if (allKLineData != null && allKLineData.size() > 0) {
            return allKLineData.get(allKLineData.size() - 1);
        }
        return null;
    }

    /**
     * Timestamp of the newest loaded candle, or null when nothing is loaded.
     */
    public Long getLastDate() {
        if (allKLineData != null && allKLineData.size() > 0) {
            return allKLineData.get(allKLineData.size() - 1).date;
        }
        return null;

    }

    public int getTotalCount() {
        if (allKLineData == null)
            return 0;
        return allKLineData.size();
    }

    // 是否已显示到最左边的数据
    public boolean isMoveToLeft() {
        // True when the window starts at the oldest loaded candle, or when either list is missing
        // or empty.
        if (allKLineData != null && currentShowKLineData != null && allKLineData.size() > 0 && currentShowKLineData.size() > 0) {
            if (allKLineData.indexOf(currentShowKLineData.get(0)) == 0) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    // 是否已显示到最右边的数据
    public boolean isMoveToRight() {
        // True when the window's last candle is the newest loaded one, or when the lists are
        // missing or the window is empty.
        if (allKLineData != null && currentShowKLineData != null && currentShowKLineData.size() > 0) {
            if (allKLineData.size() - 1 == allKLineData.indexOf(
                    currentShowKLineData.get(currentShowKLineData.size() - 1))) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * 向左移动
     *
     * @return true 表示当前已经移动到底了, 否者，false
     */

    public boolean moveLeft() {

        // Clears the crosshair and marks scrolling before checking for data, so both changes
        // happen even when nothing moves.
        isScroll = true;
        lineIndex = -1;

        if (currentShowKLineData == null)
            return true;
        if (currentShowKLineData.size() <= 0) {
            return true;
        }

        lineBitmapReference.clear();

        // Shifts the window toward older data: up to moveCount times it drops the newest visible
        // candle and prepends the next older one. Example: moveCount 3 with the first visible at
        // index 2 moves twice and stops at index 0.
        int index = allKLineData.indexOf(currentShowKLineData.get(0));

        if (index <= 0) {
            return true;
        }
        for (int i = 0; i < moveCount; i++) {
            if (index - 1 - i < 0) {
                break;
            }
            currentShowKLineData.remove(currentShowKLineData.size() - 1);
            KLineData data = allKLineData.get(index - 1 - i);
            currentShowKLineData.add(0, data);
        }

        // Recomputes the MACD, price, volume and volume-average extremes for the new window,
        // seeded from its first candle rather than from -1. WR, KDJ and PSY extremes are left as
        // they are.
        isCalculate = false;

        KLineData data = currentShowKLineData.get(0);

        maxMacd = data.macd;

        if (maxMacd < data.dea) {
            maxMacd = data.dea;
        }

        if (maxMacd < data.diff) {
            maxMacd = data.diff;
        }

        minMacd = data.macd;

        if (minMacd > data.dea) {
            minMacd = data.dea;
        }

        if (minMacd > data.diff) {
            minMacd = data.diff;
        }

        maxPrice = data.highestPrice;
        minPrice = data.lowestPrice;

        //交易量最大值
        maxAvgLine = data.avgLineM5Value;
        if (maxAvgLine < data.avgLineM10Value) {
            maxAvgLine = data.avgLineM10Value;
        }
        maxTradeAmount = (float) data.tradeAmount;

        for (int i = 0; i < currentShowKLineData.size(); i++) {
            KLineData ele = currentShowKLineData.get(i);

            if (maxMacd < ele.macd) {
                maxMacd = ele.macd;
            }

            if (maxMacd < ele.dea) {
                maxMacd = ele.dea;
            }

            if (maxMacd < ele.diff) {
                maxMacd = ele.diff;
            }

            if (minMacd > ele.macd) {
                minMacd = ele.macd;
            }

            if (minMacd > ele.dea) {
                minMacd = ele.dea;
            }

            if (minMacd > ele.diff) {
                minMacd = ele.diff;
            }

            if (maxPrice < ele.highestPrice) {
                maxPrice = ele.highestPrice;
            }
            if (minPrice > ele.lowestPrice) {
                minPrice = ele.lowestPrice;
            }
            if (maxTradeAmount < (float) ele.tradeAmount) {
                maxTradeAmount = (float) ele.tradeAmount;
            }

            if (maxAvgLine < ele.avgLineM5Value) {
                maxAvgLine = ele.avgLineM5Value;
            }
            if (maxAvgLine < ele.avgLineM10Value) {
                maxAvgLine = ele.avgLineM10Value;
            }


        }


        // Uses the same range padding and label rounding as calcKlineData.
        float coordinateValue = (maxPrice - minPrice) / horzLineCount;
        maxPrice += coordinateValue;
        minPrice -= coordinateValue;


        float pow = (float) Math.pow(10, decimalPlace);
        yLabelMinValue = ((int) (pow * yLabelMinValue)) / pow;
        yLabelMaxValue = ((int) (pow * yLabelMaxValue + 1)) / pow;
        if (decimalPlace == 0) {
            boolean isAdd = true;
            while ((yLabelMaxValue - yLabelMinValue) % 4 != 0) {
                if (isAdd) {
                    yLabelMinValue--;
                } else {
                    yLabelMaxValue++;
                }
                isAdd = !isAdd;
            }
        }

        isLoadOperate = true;
        calculateLabel();

        invalidate();

        KLineDateEvent event = new KLineDateEvent();
        event.setAction(KLineDateEvent.Msg_MoveLeft_Event);
        event.setLeftDate(currentShowKLineData.get(0).date);
        event.setPeriod(period);
        event.setRightDate(currentShowKLineData.get(currentShowKLineData.size() - 1).date);

        // Asks for older data once the window's previous first index is under 100, unless a
        // request is already pending.
        if (index < 100 && onGetNewDataListener != null && !isGettingData) {
            isGettingData = true;
            onGetNewDataListener.onGetNewData(allKLineData.get(0).date, allKLineData.size() - 1);
        }

        // 移动前的位置为1时，说明已经移动到第一条数据了
        return index - 1 == 0 ? true : false;
    }

    /**
     * 向右移动
     *
     * @return true为已经移动到最右边
     */

    public boolean moveRight() {

        // Mirrors moveLeft toward newer data: up to moveCount times it drops the oldest visible
        // candle and appends the next newer one. It then recomputes the same extremes and label
        // bounds, and does not request data.
        isScroll = true;
        lineIndex = -1;

        if (currentShowKLineData == null)
            return true;
        if (currentShowKLineData.size() <= 0) {
            return true;
        }

        lineBitmapReference.clear();

        int index = allKLineData.indexOf(currentShowKLineData.get(currentShowKLineData.size() - 1));
        if (index == allKLineData.size() - 1) {
            return true;
        }

        for (int i = 0; i < moveCount; i++) {
            if (index + 1 + i > allKLineData.size() - 1) {
                break;
            }
            currentShowKLineData.remove(0);
            currentShowKLineData.add(currentShowKLineData.size(), allKLineData.get(index + 1 + i));
        }


        isCalculate = false;

        KLineData data = currentShowKLineData.get(0);

        maxMacd = data.macd;

        if (maxMacd < data.dea) {
            maxMacd = data.dea;
        }

        if (maxMacd < data.diff) {
            maxMacd = data.diff;
        }

        minMacd = data.macd;

        if (minMacd > data.dea) {
            minMacd = data.dea;
        }

        if (minMacd > data.diff) {
            minMacd = data.diff;
        }

        maxPrice = data.highestPrice;
        minPrice = data.lowestPrice;
        //均线交易量最大值
        maxAvgLine = data.avgLineM5Value;
        if (maxAvgLine < data.avgLineM10Value) {
            maxAvgLine = data.avgLineM10Value;
        }
        maxTradeAmount = (float) data.tradeAmount;


        for (int i = 0; i < currentShowKLineData.size(); i++) {
            KLineData ele = currentShowKLineData.get(i);

            if (maxMacd < ele.macd) {
                maxMacd = ele.macd;
            }

            if (maxMacd < ele.dea) {
                maxMacd = ele.dea;
            }

            if (maxMacd < ele.diff) {
                maxMacd = ele.diff;
            }

            if (minMacd > ele.macd) {
                minMacd = ele.macd;
            }

            if (minMacd > ele.dea) {
                minMacd = ele.dea;
            }

            if (minMacd > ele.diff) {
                minMacd = ele.diff;
            }

            if (maxPrice < ele.highestPrice) {
                maxPrice = ele.highestPrice;
            }
            if (minPrice > ele.lowestPrice) {
                minPrice = ele.lowestPrice;
            }
            if (maxTradeAmount < (float) ele.tradeAmount) {
                maxTradeAmount = (float) ele.tradeAmount;
            }
            if (maxAvgLine < ele.avgLineM5Value) {
                maxAvgLine = ele.avgLineM5Value;
            }
            if (maxAvgLine < ele.avgLineM10Value) {
                maxAvgLine = ele.avgLineM10Value;
            }
        }


        float coordinateValue = (maxPrice - minPrice) / horzLineCount;
        maxPrice += coordinateValue;
        minPrice -= coordinateValue;

        float pow = (float) Math.pow(10, decimalPlace);
        yLabelMinValue = ((int) (pow * yLabelMinValue)) / pow;
        yLabelMaxValue = ((int) (pow * yLabelMaxValue + 1)) / pow;
        if (decimalPlace == 0) {
            boolean isAdd = true;
            while ((yLabelMaxValue - yLabelMinValue) % 4 != 0) {
                if (isAdd) {
                    yLabelMinValue--;
                } else {
                    yLabelMaxValue++;
                }
                isAdd = !isAdd;
            }
        }
        calculateLabel();

        isLoadOperate = true;

        invalidate();

        KLineDateEvent event = new KLineDateEvent();
        event.setAction(KLineDateEvent.Msg_MoveRight_Event);
        event.setPeriod(period);
        event.setLeftDate(currentShowKLineData.get(0).date);
        event.setRightDate(currentShowKLineData.get(currentShowKLineData.size() - 1).date);

        // Reports the end, and clears isScroll, when the first appended candle is the newest
        // loaded one.
        if (index + 1 == allKLineData.size() - 1) {
            isScroll = false;
            return true;
        }

        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the base class draws until the window has data.
        super.onDraw(canvas);

        //判断数据是否为空
        if (currentShowKLineData == null || currentShowKLineData.size() <= 0) {
            return;
        }

        // Layout work runs only when isCalculate was cleared. After a zoom the extremes are reset
        // and the window is rebuilt for the new showCount before pixel positions are recomputed.
        // Every draw method below reads those positions.
        if (!isCalculate) {
            isCalculate = true;
            if (isClearData) {
                reset(false);
                calcKlineData();
            }
            calculatePosition();
        }

        // Painter's order: grid first, candles over it, then the panel picked by touchId, price
        // averages, labels and finally the crosshair on top.
        drawGridLine(canvas);
        drawYinYangLine(canvas);

        //绘制指标
        switch (touchId) {
            case -1:
                drawTradeAmount(canvas);
                drawAvgVol(canvas);
                break;
            case 0:
                drawMacd(canvas);
                drawDea(canvas);
                drawDiff(canvas);
                break;
            case 1:
                drawWR(canvas);
                break;
            case 2:
                drawKdj(canvas);
                break;
            case 3:
                drawPsy(canvas);
                break;
        }
        drawAvgLine(canvas);
        drawLabels(canvas);

        drawTouchLine(canvas);


        //绘制完成回调事件
        if (isLoadOperate && onLoadCompleteListener != null) {
            isLoadOperate = false;
            if (lineIndex >= 0 && lineIndex < currentShowKLineData.size()) {
                onLoadCompleteListener.onLoadComplete(currentShowKLineData.get(lineIndex), touchId);
            } else if (currentShowKLineData != null && currentShowKLineData.size() > 0) {
                onLoadCompleteListener.onLoadComplete(currentShowKLineData.get(currentShowKLineData.size() - 1), touchId);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Single-pointer events, and all events during a long press, go to the gesture detector
        // and the switch below. Exactly two pointers outside a long press go to onScaleListener.
        // For 400 ms after a pinch, single-pointer events are swallowed so a lifting finger does
        // not scroll.
        if (!canSlide) {
            return false;
        }

        if (mIsLongPressed || event.getPointerCount() != 2) {

            if (System.currentTimeMillis() - scaleTime < 400) {
                return true;
            }

            isScale = false;
            mIsTouchPressed = true;

            if (this.mVelocityTracker == null) {
                this.mVelocityTracker = VelocityTracker.obtain();
            }
            this.mVelocityTracker.addMovement(event);
            final int action = event.getAction();
            this.gestureDetector.onTouchEvent(event);
            // The velocity tracker is recycled on cancel; other actions keep it.
            if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                if (this.mVelocityTracker != null) {
                    this.mVelocityTracker.recycle();
                    this.mVelocityTracker = null;
                }
            }
            switch (action) {
                // A press records its start point and puts the crosshair's y there.
                case MotionEvent.ACTION_DOWN:
                    eventDownX = event.getX();
                    eventDownY = event.getY();
                    touchLineY = event.getY();
                    saveTouchStart(event);
                    return true;
                // Lifting the finger ends pinch mode and clears the press flags. The crosshair
                // stays until a tap or a double tap.
                case MotionEvent.ACTION_UP:
                    mTouchMode = 0;
                    mIsDoubleTouchPressed = false;
                    isScale = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Pinch mode scales by the current finger spacing over the spacing saved at
                    // pointer down, clamps preScale to [0.1, 2] and applies it through
                    // setScaleMarix.
                    if (mTouchMode == PINCH_ZOOM) {
                        scrollViewChildView.requestDisallowInterceptTouchEvent(true);
                        if (event.getPointerCount() >= 2) {
                            float fDist = spacing(event);
                            if (fDist > mMinScalePointerDistance) {
                                float scale = fDist / mSavedDist;
                                preScale *= scale;
                                preScale = Math.max(0.1f, Math.min(preScale, 2.0f));
                                setScaleMarix();
                            }
                        }

                    } else {
                        if (isScale) {
                            return true;
                        }

                        // During a long press the move drives the crosshair, and moving more than
                        // 1 dp from the press point shows the line again.
                        if (mIsLongPressed) {
                            float diffX = Math.abs(eventDownX - event.getX());
                            float diffY = Math.abs(eventDownY - event.getY());
                            float distance = (float) Math.sqrt(diffX * diffX + diffY * diffY);
                            if(distance > UiUtil.dipTopx(context ,1.0f)) {
                                hideTouchLine = false;
                            }

                            if (diffX != 0 && diffY > 30 && diffY / diffX > 1.5 && !mIsLongPressed && !isScale) {
                                mIsTouchPressed = false;
                                //移动超出headerview，取消点击
                                lineIndex = -1;
                                consumerEvent = false;
                                scrollViewChildView.requestDisallowInterceptTouchEvent(false);
                                invalidate();
                                if (onSlideListener != null) {
                                    KLineData data = currentShowKLineData.get(currentShowKLineData.size() - 1);
                                    onSlideListener.onSlide(1, lineIndex, data, true, touchId);
                                    return true;
                                }
                            } else {
                                // A y in the gap between the price area and the lower panel snaps
                                // to the price area's bottom. Below the panel it is clamped to the
                                // panel's bottom, and above the price area to its top.
                                touchLineY = event.getY();
                                if (touchLineY > (yinYangAreaHeight + topOffset + paddingTop)) { // 去掉柱子顶层显示的数字
                                    if (touchLineY < (yinYangAreaHeight + topOffset + paddingTop + xLabelHeight + topXLabelOffset + bottomXLabelOffset)) {
                                        touchLineY = yinYangAreaHeight + topOffset + paddingTop;
                                    } else if (touchLineY > (yinYangAreaHeight + tradeAmountAreaHeight + topOffset + paddingTop + xLabelHeight + topXLabelOffset + bottomXLabelOffset)) {
                                        touchLineY = yinYangAreaHeight + tradeAmountAreaHeight + topOffset + paddingTop + xLabelHeight + topXLabelOffset + bottomXLabelOffset;
                                    }
                                }

                                if (touchLineY < (topOffset + paddingTop)) { // 去掉柱子顶层显示的数字
                                    touchLineY = (topOffset + paddingTop);
                                }

                                // Computes the candle index from x as onLongPress does. An x past
                                // the last candle also goes through the division, so lineIndex can
                                // exceed the window; drawTouchLine then skips drawing and the
                                // listener gets the newest candle.
                                int index = 0;
                                if (currentShowKLineData != null && currentShowKLineData.size() > 0
                                        && !(event.getX() < currentShowKLineData.get(0).kLinedateX)) {
                                    if (event.getX() > currentShowKLineData.get(currentShowKLineData.size() - 1).kLinedateX) {
                                        index = currentShowKLineData.size() - 1;
                                    }
                                    float selectPositionX;
                                    if (currentShowKLineData.size() < showCount) {
                                        selectPositionX = (getMeasuredWidth() - paddingLeft - paddingRight - leftOffset - rightOffset) / showCount;
                                    } else {
                                        selectPositionX = (getMeasuredWidth() - paddingLeft - paddingRight - leftOffset - rightOffset) / currentShowKLineData.size();
                                    }
                                    index = (int) ((event.getX() - paddingLeft - leftOffset) / selectPositionX);
                                }
                                if (currentShowKLineData != null && currentShowKLineData.size() > 0) {
                                    if (index != lineIndex) {
                                        lineIndex = index;
                                        invalidate();
                                        if (onSlideListener != null) {
                                            KLineData data;
                                            if (lineIndex >= 0 && lineIndex < currentShowKLineData.size()) {
                                                data = currentShowKLineData.get(lineIndex);
                                            } else {
                                                data = currentShowKLineData.get(currentShowKLineData.size() - 1);
                                            }
                                            // type is the raw action, so a move reports 2
                                            // (MotionEvent.ACTION_MOVE), the same value
                                            // onLongPress uses.
                                            onSlideListener.onSlide(action, lineIndex, data, false, touchId);
                                            return true;
                                        }
                                    } else if (diffY >= 0.01f / (maxPrice - minPrice) * yinYangAreaHeight) {
                                        // 同一根K线上竖向移动足够距离时刷新横线位置
                                        invalidate();
                                        return true;
                                    }
                                }
                            }

                        }
                    }
                    return true;
                // Second finger down: arms pinch mode when the fingers are more than 10 px apart
                // and records their midpoint.
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (event.getPointerCount() >= 2) {
                        isScale = true;
                        if (this.scrollViewChildView != null) {
                            this.scrollViewChildView.requestDisallowInterceptTouchEvent(false);
                        }
                        saveTouchStart(event);
                        this.mSavedDist = spacing(event);
                        if (this.mSavedDist > 10.0f) {
                            this.mTouchMode = PINCH_ZOOM;
                        }
                        midPoint(event);
                        return true;
                    }
                    break;
            }
            return true;
        }
        // Two-pointer path: hands the event to onScaleListener and stamps scaleTime for the 400 ms
        // lockout.
        isScale = true;
        mIsTouchPressed = false;
        onScaleListener(event);
        scaleTime = System.currentTimeMillis();
        return true;
    }

    // 根据两指距离的变化进行缩放
    private void onScaleListener(MotionEvent event) {

        // Records the finger distance when the second pointer goes down. Each later two-finger
        // move is compared with that starting distance, not with the previous move. Farther apart
        // zooms in by +0.0001 and closer zooms out by -0.0001 through setPreScaleValue, and the
        // crosshair is cleared.
        int nCount = event.getPointerCount(); //多点触摸的数量

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (nCount == 2) {
                    int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
                    int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));

                    nLenStart = Math.sqrt((double) xlen * xlen +
                            (double) ylen * ylen);//勾股定理
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (nCount == 2) {
                    int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
                    int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));

                    nLenEnd = Math.sqrt((double) xlen * xlen +
                            (double) ylen * ylen);//勾股定理
                    if (nLenEnd > nLenStart) //向外滑动
                    {
                        ZfLog.e("手势操作", "放大");
                        setPreScaleValue(0.0001f);
                        lineIndex = -1;
                    } else if (nLenEnd < nLenStart) //向内滑动
                    {
                        ZfLog.e("手势操作", "缩小");
                        setPreScaleValue(-0.0001f);
                        lineIndex = -1;
                    }
                }
                break;
        }
    }


    @Override
    public void recycle() {
        super.recycle();
    }

    // 重置所有数据
    public void reset(boolean isReset) {
        // Returns the extremes to the -1 marker and forces layout to rerun. KDJ and PSY extremes,
        // which addKlineData sets per batch, are cleared only when isReset is true.
        lineIndex = -1;

        bgBitmapReference.clear();
        lineBitmapReference.clear();
        minPrice = -1;
        maxPrice = -1;
        maxMacd = -1;
        minMacd = -1;
        maxAvgLine = -1;
        minWR = -1;
        maxWR = -1;
        maxTradeAmount = -1;

        isCalculate = false;

        // 重置指标
        if(isReset){
            minKdj = -1;
            maxKdj = -1;
            minPSY = -1;
            maxPSY = -1;
        }

        // While isClearData is set the window is kept, because calcKlineData needs its first
        // candle to anchor the rebuild.
        if (currentShowKLineData != null && !isClearData) {
            currentShowKLineData.clear();
        }

        animatorPercent = 0;

    }


    /**
     * 消除十字线的长按或者双击显示线
     */
    public void resetLineIndex() {
        // Does not redraw; the crosshair disappears on the next invalidate.
        lineIndex = -1;
    }

    /**
     * 设置均线天数
     *
     * @param avgLineDay1 均线天数
     */
    public void setAvgLineCount(int avgLineDay1, int avgLineDay2, int avgLineDay3, int avgLineDay4) {
        // calculatePosition computes averages only for candles with no positive average, so
        // candles that already have averages keep the values from the old periods.
        avgLineCount1 = avgLineDay1;
        avgLineCount2 = avgLineDay2;
        avgLineCount3 = avgLineDay3;
        avgLineCount4 = avgLineDay4;
    }

    /**
     * Does not request a redraw; the new visibility shows on the next draw.
     */
    public void setAvglineShow(boolean v1, boolean v2, boolean v3, boolean v4) {
        this.showAvgLine1 = v1;
        this.showAvgLine2 = v2;
        this.showAvgLine3 = v3;
        this.showAvgLine4 = v4;
        lineBitmapReference.clear();
    }

    /**
     * 设置自定义字体
     *
     * @param typeface
     */
    public void setCustomFace(Typeface typeface) {
        if (null != xLabelPaint) {
            xLabelPaint.setTypeface(typeface);
        }
        if (null != yLabelPaint) {
            yLabelPaint.setTypeface(typeface);
        }
    }

    public void setDrawKSH(boolean drawKSH) {
        this.isDrawKSH = drawKSH;
    }

    public void setEnableTouchTrade(boolean enableTouchTrade) {
        this.isEnableTouchTrade = enableTouchTrade;
    }

    public void setIndex(boolean isIndex) {
        this.isIndex = isIndex;
    }

    public void setMoveCount(int moveCount) {
        this.moveCount = moveCount;
    }

    public void setOnGetNewData(OnGetNewDataListener onGetNewDataListener) {
        this.onGetNewDataListener = onGetNewDataListener;
    }

    public void setOnLoadComplete(OnLoadCompleteListener onLoadCompleteListener) {
        this.onLoadCompleteListener = onLoadCompleteListener;
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        this.onSlideListener = onSlideListener;
    }

    public void setOnTouchIdChaneListener(OnTouchIdChaneListener onTouchIdChaneListener) {
        this.onTouchIdChaneListener = onTouchIdChaneListener;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setPort(boolean isPort) {
        this.isPort = isPort;
    }


    //处理放大缩小逻辑，设置阴阳线实体宽度
    public void setPreScaleValue(float scaleStep) {
        // Before stepping, zooming in pulls preScale into [1, 1.7] and zooming out pulls it into
        // [0.3, 1]. The step is added and the result clamped to [0.1, 2]. setScaleMarix multiplies
        // the current width by preScale, so repeated steps compound: body 10 with preScale 1.0001
        // then 1.0002 gives about 10.003.
        if (scaleStep > 0) {
            if (preScale > 1.7) {
                preScale = 1.7f;
            } else if (preScale < 1) {
                preScale = 1f;
            }
        } else if (scaleStep < 0) {
            if (preScale < 0.3) {
                preScale = 0.3f;
            } else if (preScale > 1) {
                preScale = 1f;
            }
        }
        preScale += scaleStep;
        preScale = Math.max(0.1f, Math.min(preScale, 2.0f));
        setScaleMarix();
    }

    public void setRefresh(boolean refresh) {
        this.isRefresh = refresh;
    }

    //绘制K线
    public void setShowKLineData() {
        // showCount is the drawable width over body plus gap, truncated: 980 / 15 gives 65. If
        // called before the view is measured, the width term is 0 or negative and the window stays
        // empty.
        if (currentShowKLineData == null) {
            currentShowKLineData = new ArrayList<>();
        }
        showCount = (int) ((getMeasuredWidth() - paddingLeft - paddingRight - leftOffset - rightOffset) / (yinYangLineBodyWidth + prePadding));
        calcKlineData();
        postInvalidate();
    }

    public void setSubViewAtViewPager(ViewGroup viewGroup) {
        this.subViewAtViewPager = viewGroup;
    }

    /**
     * Stores the panel id, notifies the listener with the newest visible candle, and redraws.
     */
    public void setTouchId(int id) {
        KLineChart chart = this;
        chart.touchId = id;
        if (chart.onTouchIdChaneListener != null) {
            KLineData data = null;
            if (chart.currentShowKLineData != null && chart.currentShowKLineData.size() > 0) {
                data = chart.currentShowKLineData.get(chart.currentShowKLineData.size() - 1);
            }
            chart.onTouchIdChaneListener.changeId(id, data);
        }
        chart.invalidate();
    }

    public void setCenterView(View view) {
        this.centerView = view;
    }

    public Boolean getShowTurn() {
        return isShowTurn;
    }

    // 设置是否显示九转
    public void setShowTurn(boolean showTurn) {
        // Redraws only when the flag actually changes.
        if(isShowTurn != showTurn){
            isShowTurn = showTurn;
            postInvalidate();
        }
    }

    /**
     * Consulted only inside addKlineData, so a new map affects only batches added afterwards.
     */
    public void setTurnList(Map<String, NineTurnItemInfoData> turnMap) {
        this.turnMap = turnMap;
    }

    //两指之间的距离
    private static float spacing(MotionEvent motionEvent) {
        // Euclidean distance between the first two pointers; both callers check for at least two
        // pointers first.
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt((double) ((x * x) + (y * y)));
    }

    //获取两指的中心点
    private void midPoint(MotionEvent motionEvent) {
        // Stores the center point between the first two pointers.
        float x0 = motionEvent.getX(0);
        float x1 = motionEvent.getX(1);
        float y0 = motionEvent.getY(0);
        float y1 = motionEvent.getY(1);
        mTouchCenterPointX = (x0 + x1) / 2;
        mTouchCenterPointY = (y0 + y1) / 2;
    }

    private void saveTouchStart(MotionEvent motionEvent) {
        // Records the first pointer's position at a press or at a second pointer going down.
        this.mTouchStartPointX = motionEvent.getX();
        this.mTouchStartPointY = motionEvent.getY();
    }

    /**
     * 设置矩阵变化K线需要的参数
     */
    private void setScaleMarix() {
        // Applies preScale to the body width and clamps it to its limits. It then derives the
        // count that fits: width over (body + gap), rounded HALF_UP to 2 decimals and truncated by
        // intValue, so 65.333 gives 65.
        yinYangLineBodyWidth = yinYangLineBodyWidth * preScale;

        if (yinYangLineBodyWidth > maxYinYangLineWidth) {
            yinYangLineBodyWidth = maxYinYangLineWidth;
        } else if (yinYangLineBodyWidth < mixYinYangLineWidth) {
            yinYangLineBodyWidth = mixYinYangLineWidth;
        }
        //计算缩放后显示K线的个数
        BigDecimal width = new BigDecimal((getMeasuredWidth() - paddingLeft - paddingRight - leftOffset - rightOffset) / (yinYangLineBodyWidth + prePadding));
        lastScaleCount = width.setScale(2, RoundingMode.HALF_UP).intValue();

        // A changed count rebuilds the window on the next draw. If the count reaches two thirds of
        // the loaded candles, more data is requested first: 100 loaded gives a threshold of 66.67,
        // so 67 triggers a request.
        if (lastScaleCount != showCount) {
            if (allKLineData != null && allKLineData.size() > 0 && lastScaleCount >= allKLineData.size() / 1.5 && onGetNewDataListener != null && !isGettingData) {
                isGettingData = true;
                onGetNewDataListener.onGetNewData(allKLineData.get(0).date, allKLineData.size() - 1);
            }
            showCount = lastScaleCount;
            isClearData = true;
            isCalculate = false;
            invalidate();
        }
    }

    public void addKlineData(List<kLineElem> stockData) {
        // Clears the pending-request flag that onGetNewData callers set. Indicators are computed
        // by the helpers over this batch alone, and the KDJ, PSY and WR extremes are overwritten
        // from it.
        isGettingData = false;

        List<KLineData> tempListData = new ArrayList<>();
        KlineVOL klineVOL = new KlineVOL(stockData);
        KlineMACD klineMACD = new KlineMACD(stockData);
        klineWR = new KlineWR(stockData);
        klineKDJ = new KlineKDJ(stockData);

        klinePSY = new KlinePSY(stockData);
        minPSY = klinePSY.getPSYAndPSYMABottomValue(0, stockData.size());
        maxPSY = klinePSY.getPSYAndPSYMATopValue(0, stockData.size());
        minKdj = klineKDJ.getKDJBottomValue();
        maxKdj = klineKDJ.getKDJTopValue();
        minWR = klineWR.getWRMinValue(0, stockData.size());
        maxWR = klineWR.getWRMaxValue(0, stockData.size());

        // Nine-turn numbering: when a candle's date matches a start item, that candle and the
        // following ones are numbered from 1 up to getAbsLevels(). All carry the item's show state
        // except number 9, which has it negated, and then the search restarts. Example: levels 9
        // and state 1 mark candles 1 to 8 with 1 and the ninth with -1 (red).
        NineTurnItemInfoData startTurnItem = null; // 起始位置的九转
        int nineNum = 1;
        for (int i = 0; i < stockData.size(); i++) {
            kLineElem data = stockData.get(i);
            KLineData kLineData = new KLineData();
            kLineData.dea = klineMACD.getDea(i);
            kLineData.diff = klineMACD.getDIFF(i);
            kLineData.macd = klineMACD.getMACD(i);
            kLineData.kData = klineKDJ.getKData(i);
            kLineData.dData = klineKDJ.getDData(i);
            kLineData.jData = klineKDJ.getJData(i);
            kLineData.psy = klinePSY.getPSY(i);
            kLineData.psyMA = klinePSY.getPSYMA(i);
            kLineData.wr14 = klineWR.getWR(KlineWR.PARAM_VALUE[0], i);
            kLineData.wr28 = klineWR.getWR(KlineWR.PARAM_VALUE[1], i);
            kLineData.avgLineM5Value = klineVOL.getVOLList(5).get(i);
            kLineData.avgLineM10Value = klineVOL.getVOLList(10).get(i);
            // tradeMoney is the raw total value times 100.
            kLineData.tradeMoney = data.getStockTotalVal() * 100L;
            kLineData.date = data.getStockTime();
            kLineData.openingPrice = (float) data.getShowStockOpen();
            kLineData.highestPrice = (float) data.getShowStockHigh();
            kLineData.lowestPrice = (float) data.getShowStockLow();
            kLineData.closingPrice = (float) data.getShowStockClose();
            kLineData.tradeAmount = data.getStockTotalVol();

            if(startTurnItem == null){ // 开始九转
                startTurnItem = getStartNineTurn(kLineData.date);
            }
            if(startTurnItem != null){
                kLineData.nineTurnNum = nineNum;
                int showState = startTurnItem.getShowState();
                if(nineNum == 9){
                    showState = -showState;
                }
                kLineData.nineTurnStat = showState;
                nineNum++;
                if(nineNum > startTurnItem.getAbsLevels()){
                    nineNum = 1;
                    startTurnItem = null;
                }
            }

            // Candles with any negative price are left out, after they have already taken a
            // nine-turn number.
            if (kLineData.openingPrice >= 0 && kLineData.highestPrice >= 0 && kLineData.lowestPrice >= 0 && kLineData.closingPrice >= 0) {
                kLineData.data = data;
                // Change figures use the previous raw row's close. A previous close of 0 makes the
                // float ratio infinite or NaN, and the first row keeps 0 for all three fields.
                if (i > 0) {
                    kLineData.preClosePrice = (float) stockData.get(i - 1).getShowStockClose();// 前收盘

                    kLineData.changePrice = (kLineData.closingPrice - kLineData.preClosePrice); // 涨幅额
                    kLineData.changeRatioPrice = (kLineData.changePrice / kLineData.preClosePrice); // 涨幅比例
                }
                tempListData.add(kLineData);
            }
        }
        // New candles are appended to the end of allKLineData.
        allKLineData.addAll(tempListData);

        if (scrollViewChildView == null) {
            findScrollViewChildView();
        }


        // Only the first load builds the window; later loads leave it and its extremes untouched.
        if (currentShowKLineData == null || currentShowKLineData.size() == 0) {
            setShowKLineData();
        }
    }

}
