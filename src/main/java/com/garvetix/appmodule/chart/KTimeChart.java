/*
 * Draws an intraday chart of one trading day: a price trend line with a filled area beneath it, an
 * optional average-price line, per-minute volume bars, grid, axis labels and a touch crosshair.
 * setTrendData turns kLineElem records into KTimeData points and tracks the raw price and volume
 * extremes. calculatePriceChange makes the price range symmetric around the previous close and
 * clears isCalculate. onDraw then runs calculatePosition once to turn prices, volumes and times
 * into pixels before drawing the layers in a fixed order. onTouchEvent maps the finger's x to
 * lineIndex, which drawTouchLine, drawAmountBalance and the OnSlideListener all read.
 */
package com.garvetix.appmodule.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.R;
import com.garvetix.appmodule.chart.util.DataUtil;
import com.garvetix.appmodule.chart.util.NumberUtil;
import com.garvetix.appmodule.chart.util.UiUtil;
import com.garvetix.appmodule.netty.data.elem.kLineElem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 分时走势图
 * 包括走势线区域和成交量区域
 */
@SuppressLint("ClickableViewAccessibility")
public class KTimeChart extends BaseLineChart {

	/**总共有241个数据*/
	private static final int DATA_COUNT = 241;
	/**走势线画笔*/
	private Paint trendLinePaint;
	/**成交量绘制画笔*/
	private Paint tradeAmountPaint;
	/**成交量文字画笔*/
	private Paint tradeAmountBalancePaint;
	/**均线条的画笔*/
	private Paint avgLinePaint;
	/**均线条的颜色*/
	private int avgLineColor;
	/**是否处理均线*/
	private boolean isDealAvg = true;
	/**单个走势的数据列表*/
	protected List<KTimeData> trendData;
	/**是否隐藏滑动线*/
	private boolean hideTouchLine = false;
	/**是否为指数*/
	private boolean isIndex = false;
	/**是否保持滑动线*/
	private boolean keepSlide = true;
	/**走势线颜色*/
	private int trendLineColor;
	/**走势线线段坐标*/
	private float[] mLineBuffer = new float[4];
	/**走势线下方区域填充图片*/
	private Drawable itemLineDrawable;
	/**走势线下方区域填充颜色*/
	private int itemLineColor;
	/**昨日收盘价*/
	private float preClosePrice = -1;
	/**走势图区域最高价格*/
	private float maxPrice;
	/**走势图区域最低价格*/
	private float minPrice;
	/**最高价格的浮动比例*/
	private float maxPriceRatio;
	/**成交量最高值*/
	private float maxTradeAmount;
	/**走势线线段坐标的数量*/
	private int trendCount;
	/**成交量坐标轴区域的高度*/
	private float tradeAmountAreaHeight;
	/**走势线坐标轴区域的高度*/
	private float trendLineAreaHeight;
	/**滑动线距离顶部的距离*/
	private float touchLineY;
	/**成交量标签上,下偏移量*/
	private float topXLabelOffset, bottomXLabelOffset;
	/**成交量文字字体大小*/
	private float tradeAmountBalanceSize;
	/**上次测量到的高度和宽度*/
	private int oldHeight = 0, oldWidth = 0;
	/**是否竖屏显示*/
	private boolean isPort;
	/**右侧是否画线*/
	private boolean isRightLine;
	/**事件点击x轴坐标*/
	private float eventDownX;
	/**事件点击y轴坐标*/
	private float eventDownY;
	/**
	 * 滑动时需要禁止拦截事件的父View
	 */
	private ViewGroup subViewAtViewPager;
	/**监听滑动事件*/
	private OnSlideListener slideListener;
	/**监听加载完成事件*/
	private OnLoadCompleteListener loadCompleteListener;
	/**
	 * onLongPress gets the slide ready only when data exists; with an empty list it sets keepSlide
	 * false and hideTouchLine true. It expects subViewAtViewPager to have been set. Field
	 * initializers run after the super constructor, so getContext() is already available here.
	 */
	GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){

		@Override
		public void onLongPress(MotionEvent e) {
			// With no points there is nothing to select, so the crosshair is hidden and the parent
			// is later released on ACTION_UP.
			if (null == trendData || trendData.size() <= 0) {
				keepSlide = false;
				hideTouchLine = true;
			} else {
				keepSlide = true;
				hideTouchLine = false;
			}
			//通知父控件不要拦截事件
			subViewAtViewPager.requestDisallowInterceptTouchEvent(true);
		}

		// Defers to the default listener, which does not consume the scroll.
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		
	});

	/**
	 * The one-argument constructor skips initAttrs, so the colours, offsets and text size read
	 * there keep their field defaults when initData copies them into the paints.
	 */
	public KTimeChart(Context context) {
		super(context);
		this.context = context;
		initData();
	}

	/**
	 * initAttrs must run before initData, because initData copies the colours and text size read
	 * from the attributes into the paints.
	 */
	public KTimeChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initAttrs(attrs);
		initData();
	}

	public KTimeChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initAttrs(attrs);
		initData();
	}

	@Override
	public void initAttrs(AttributeSet attrs) {
		super.initAttrs(attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TrendChartView);
		tradeAmountBalanceSize = a.getDimension(R.styleable.TrendChartView_tradeAmountBalanceSize, UiUtil.dipTopx(context, 12));
		topXLabelOffset = a.getDimension(R.styleable.TrendChartView_trendTopXLabelOffset, UiUtil.dipTopx(context, 3));
		bottomXLabelOffset = a.getDimension(R.styleable.TrendChartView_trendBottomXLabelOffset, UiUtil.dipTopx(context, 3));
		trendLineColor = a.getColor(R.styleable.TrendChartView_trendLineColor, context.getResources().getColor(R.color.blue_d));
		itemLineColor = a.getColor(R.styleable.TrendChartView_itemLineColor, context.getResources().getColor(R.color.blue_d));
		avgLineColor = a.getColor(R.styleable.TrendChartView_avgLineColor, context.getResources().getColor(R.color.orange_d));
		itemLineDrawable = a.getDrawable(R.styleable.TrendChartView_itemLineDrawable);
		a.recycle();
	}

	@Override
	public void initData() {
		super.initData();
		trendData = new ArrayList<>();
		//走势线画笔设置
		trendLinePaint = new Paint();
		// 抗锯齿
		trendLinePaint.setAntiAlias(true);
		// 把画笔宽度置为当前控件密度
		trendLinePaint.setStrokeWidth(UiUtil.dipTopx(context, 1));
		trendLinePaint.setStyle(Style.STROKE);
		// The colour is copied once here, so changing trendLineColor afterwards does not recolour
		// the line.
		trendLinePaint.setColor(trendLineColor);
		//分钟成交量画笔设置
		tradeAmountPaint = new Paint();
		//成交量画笔抗锯齿
		tradeAmountPaint.setAntiAlias(true);
		//成交量画笔风格为填充整个矩形
		tradeAmountPaint.setStyle(Style.FILL);
		//成交量文字画笔设置
		tradeAmountBalancePaint = new Paint();
		tradeAmountBalancePaint.setAntiAlias(true);
		tradeAmountBalancePaint.setStyle(Style.FILL);
		// tradeAmountBalanceSize must already hold its attribute value, or the volume caption uses
		// the field default.
		tradeAmountBalancePaint.setTextSize(tradeAmountBalanceSize);
		//均线的画笔设置
		avgLinePaint = new Paint();
		avgLinePaint.setAntiAlias(true);
		avgLinePaint.setStrokeWidth(UiUtil.dipTopx(context, 1));
		avgLinePaint.setStyle(Style.STROKE);
		avgLinePaint.setColor(avgLineColor);
		topOffset = UiUtil.dipTopx(context, 0);
		leftOffset = UiUtil.dipTopx(context, 0.5f);
		rightOffset = UiUtil.dipTopx(context, 0.5f);
		// canSlide enables onTouchEvent; when it is false every touch is declined with false.
		isChangeXOrder = true;
		isPort = true;
		canSlide = true;
	}

	/**
	 * 计算走势线,成交量的位置数据
	 */
	private void calculatePosition() {
		// 取得视图高度
		float mHeight = getMyHeight() - paddingTop - paddingBottom - topOffset - bottomOffset - topXLabelOffset - bottomXLabelOffset - xLabelHeight;
		// mHeight excludes paddings, offsets and the label band between the trend area and the
		// volume area, so the two plot areas together fill what remains.
		float mWidth = getMyWidth() - paddingRight - rightOffset - paddingLeft - leftOffset;
		//成交量区域的高度
		tradeAmountAreaHeight = (float) (mHeight * 0.33333);
		//分时走势线的高度
		trendLineAreaHeight = mHeight - tradeAmountAreaHeight;
		// The width is split into 241 slots, one per trading minute from 09:30 to 11:30 plus 13:00
		// to 15:00 inclusive.
		float intervalX = mWidth / DATA_COUNT;
		for(int n = 0; n < trendData.size(); n++){
			KTimeData data = trendData.get(n);
			//计算分时线数据价格Y
			float diffY = (data.price - minPrice) / (maxPrice - minPrice);
			data.priceY = paddingTop + topOffset + (trendLineAreaHeight - diffY * trendLineAreaHeight);
			//计算均线价格Y
			diffY = (data.wavgPrice - minPrice) / (maxPrice - minPrice);
			data.avgPriceY = paddingTop + topOffset + (trendLineAreaHeight - diffY * trendLineAreaHeight);
			//计算成交量的Y
			data.tradeAmountHeight = (float) data.tradeAmount / maxTradeAmount * tradeAmountAreaHeight;
			//计算X
			String hour = data.time.length() >= 12 ? data.time.substring(8, 10) : "09";
			String min = data.time.length() >= 12 ? data.time.substring(10, 12) : "30";
			int mins = (int)NumberUtil.parseLong(hour) * 60 + (int)NumberUtil.parseLong(min);
			// 上午从09:30开始,下午从13:00开始接在上午的120分钟之后
			if(mins <= 690){
				mins = mins - 570;
			}else{
				mins = mins - 780;
				mins = mins + 120;
			}
			// The half-interval shift centres each point in its slot, which drawTradeAmount relies
			// on when it draws a bar of width intervalX around x.
			data.x = mins * intervalX + leftOffset + paddingLeft + intervalX * 0.5f;
		}
	}

	/**
	 * 计算比例和涨跌幅度
	 */
	private void calculatePriceChange(){
		/**计算涨跌*/
		for (int i = 0; i < trendData.size(); i++) {
			KTimeData data = trendData.get(i);
			// Change and ratio are measured against preClosePrice, so this must run only after a
			// real previous close has been set.
			data.priceChange = data.price - preClosePrice;
			data.priceChangeRatio = data.priceChange / preClosePrice;
		}
		/** 计算最大价格和最小价格 */
		float maxDifferer = Math.abs(maxPrice - preClosePrice) > Math.abs(minPrice - preClosePrice) ? maxPrice - preClosePrice : minPrice - preClosePrice;
		maxDifferer = Math.abs(maxDifferer);
		maxPrice = preClosePrice + maxDifferer;
		minPrice = preClosePrice - maxDifferer;
		maxPriceRatio = maxDifferer / preClosePrice;
		//防止最大值等于最小值的情况
		if (minPrice == maxPrice) {
			minPrice = minPrice - 0.02f;
			maxPrice = maxPrice + 0.02f;
			maxPriceRatio = 0.02f / preClosePrice;
		}
		calculateLabel();
		findScrollViewChildView();
		// Clearing isCalculate makes the next onDraw rerun calculatePosition with the new range;
		// postInvalidate asks for that draw and may be called off the UI thread.
		isCalculate = false;
		postInvalidate();
	}

	/**
	 * 画走势线区域下方的成交量文字
	 *
	 * @param canvas
	 */
	private void drawAmountBalance(Canvas canvas) {
		String balance = "0.00";
		if (trendData.size() > 0) {
			// A negative lineIndex means no crosshair, so the caption shows the latest minute's
			// volume.
			if (lineIndex < 0) {
				balance = "" + trendData.get(trendData.size() - 1).tradeAmount;
			} else {
				// The clamp writes back to the shared lineIndex, so drawTouchLine in the same
				// frame also sees the clamped value.
				if (lineIndex > trendData.size() - 1) {
					//防止滑动越界
					lineIndex = trendData.size() - 1;
				}
				balance = "" + trendData.get(lineIndex).tradeAmount;
			}
		}
		String balance_before = "成交量:" + amountStr(balance);
		float x = leftOffset + paddingLeft;
		float y = topOffset + paddingTop;
		y += trendLineAreaHeight;
		x += UiUtil.dipTopx(context, 5);
		FontMetrics fontMetrics = tradeAmountBalancePaint.getFontMetrics();
		// FontMetrics.ascent is negative, so leading − ascent gives a positive distance from the
		// text's top to its baseline. Adding it places the caption's top at the top of the label
		// band.
		float ascent = fontMetrics.leading - fontMetrics.ascent;
		tradeAmountBalancePaint.setColor(Color.parseColor("#CC000000"));
		canvas.drawText(balance_before, x, y + topXLabelOffset + bottomXLabelOffset + ascent, tradeAmountBalancePaint);
	}

	/**
	 * 绘制均线图
	 *
	 * @param canvas
	 */
	private void drawAvgLine(Canvas canvas) {
		// The path first moves to the first point and then draws a zero-length segment to it, so
		// every later point extends one continuous polyline.
		Path lastPricePath = new Path();
		for (int i = 0; i < trendData.size(); i++) {
			KTimeData data = trendData.get(i);
			if (i == 0) {
				lastPricePath.moveTo(data.x, data.avgPriceY);
			}
			lastPricePath.lineTo(data.x, data.avgPriceY);
		}
		canvas.drawPath(lastPricePath, avgLinePaint);
	}

	/**
	 * 绘制网格线
	 *
	 * @param canvas
	 */
	private void drawGridLine(Canvas canvas) {
		axisPaint.setPathEffect(null);
		float x = leftOffset + paddingLeft;// 坐标系偏移
		float end_x = getMyWidth() - rightOffset - paddingRight;
		float y = topOffset + paddingTop;// 坐标系偏移
		// end_y is the bottom of the trend area, the same boundary readydrawTrendLine uses for the
		// fill.
		float end_y = getMyHeight() - bottomOffset - xLabelHeight - paddingBottom - topXLabelOffset - bottomXLabelOffset - tradeAmountAreaHeight;
		// 画坐标轴
		canvas.drawLine(x, y, x, end_y, axisPaint);
		canvas.drawLine(x, end_y, end_x, end_y, axisPaint);
		// 横轴坐标
		float hIntervalY = (end_y - y) / (horzLineCount);
		for (int i = 1; i <= horzLineCount; i++) {
			float step_y = end_y - i * hIntervalY;// 横轴步进
			// 画虚线
			if (i == 2) {
				PathEffect mEffects = new DashPathEffect(new float[]{10, 10}, 0);
				axisPaint.setPathEffect(mEffects);
			} else {
				axisPaint.setPathEffect(null);
			}
			canvas.drawLine(x, step_y, end_x, step_y, axisPaint);
		}
		if (isPort) {
			canvas.drawLine(end_x, y, end_x, end_y, axisPaint);
		}
		// 纵轴坐标
		float vIntervalX = (end_x - x) / vertLineCount;
		// Only the interior vertical lines are drawn (vertLineCount − 1 of them), because the left
		// axis and the optional right border close the box.
		for (int i = 1; i < vertLineCount; i++) {
			Path path = new Path();
			float step_x = i * vIntervalX + x;
			path.moveTo(step_x, y);
			path.lineTo(step_x, end_y);
			canvas.drawPath(path, axisPaint);
		}
		axisPaint.setPathEffect(null);
		/**
		 * 成交量的坐标轴
		 */
		float y2 = getMyHeight() - tradeAmountAreaHeight - paddingBottom - bottomOffset;
		float end2_y = getMyHeight() - paddingBottom - bottomOffset;
		// 画坐标轴
		canvas.drawLine(x, y2, x, end2_y, axisPaint);
		canvas.drawLine(x, end2_y, end_x, end2_y, axisPaint);
		// 横轴坐标
		float hIntervalY2 = tradeAmountAreaHeight / 2.0f;
		for (int i = 1; i <= 2; i++) {
			float step_y = end2_y - i * hIntervalY2;// 横轴步进
			canvas.drawLine(x, step_y, end_x, step_y, axisPaint);
		}
		if (isPort) {
			canvas.drawLine(end_x, y2, end_x, end2_y, axisPaint);
		}
		//画终点线
		if (isRightLine) {
			canvas.drawLine(end_x, end_y, end_x, y2, axisPaint);
		}
		// 纵轴坐标
		for (int i = 1; i < vertLineCount; i++) {
			Path path = new Path();
			float step_x = i * vIntervalX + x;
			path.moveTo(step_x, y2);
			path.lineTo(step_x, end2_y);
			canvas.drawPath(path, axisPaint);
		}
	}

	/**
	 * 分时图画坐标轴左右边的标签
	 *
	 * @param canvas
	 */
	private void drawLabels(Canvas canvas) {
		// These locals shadow the padding fields and add in the matching offsets, so every
		// coordinate below is measured from the plot edges.
		float paddingLeft = this.leftOffset + this.paddingLeft;
		float paddingRight = this.rightOffset + this.paddingRight;
		float paddingTop = this.topOffset + this.paddingTop;
		float rightxPosition = getMyWidth() - paddingRight;
		float yendPosition = paddingTop + trendLineAreaHeight;
		// 取得绘制画笔
		xLabelPaint.setColor(xLabelColor);
		// 横轴标签
		float offset = UiUtil.dipTopx(context, 5);
		FontMetrics fontMetrics = xLabelPaint.getFontMetrics();
		float ascent = fontMetrics.leading - fontMetrics.ascent;
		float labelWidth = xLabelPaint.measureText("15:00");
		// The time labels are fixed strings at the left and right ends of the bottom strip and do
		// not depend on the data.
		float h_LabelY = getMyHeight() - offset / 2;
		canvas.drawText("09:30", paddingLeft + offset, h_LabelY, xLabelPaint);
		canvas.drawText("15:00", rightxPosition - labelWidth - offset, h_LabelY, xLabelPaint);
		/**绘制坐标系值*/
		float hIntervalY = (yendPosition - paddingTop) / (horzLineCount);
		// 纵轴标签
		yLabelPaint.setColor(Color.parseColor("#51A74C"));
		Rect bounds = new Rect();
		// decimalPlace sets the digits of every price label; for example 2 gives "%.2f".
		String priceFormat = "%." + decimalPlace + "f";
		canvas.drawText(String.format(priceFormat, minPrice), paddingLeft + offset, yendPosition - offset, yLabelPaint);
		// Five price levels are labelled from bottom to top: minPrice, the midpoint between
		// minPrice and the close, the close, the midpoint between the close and maxPrice, and
		// maxPrice. For example min 9.5 and close 10 give 9.75 here.
		float labelPrice = minPrice + (preClosePrice - minPrice) / 2;
		// The height of "00" is used to centre text vertically on a grid line by moving its
		// baseline down half that height.
		yLabelPaint.getTextBounds("00", 0, 2, bounds);
		float drawY = bounds.height();
		canvas.drawText(String.format(priceFormat, labelPrice), paddingLeft + offset, yendPosition - hIntervalY + drawY / 2, yLabelPaint);
		String ratioFormat = "%.2f%%";
		// The width of the widest expected percentage, the negative maximum such as "-5.00%", is
		// measured once and reused to right-align every ratio label.
		float labelWidth2 = yLabelPaint.measureText(String.format(ratioFormat, -maxPriceRatio * 100));
		canvas.drawText(String.format(ratioFormat, -maxPriceRatio * 100), rightxPosition - offset - labelWidth2, yendPosition - offset, yLabelPaint);
		canvas.drawText(String.format(ratioFormat, -maxPriceRatio / 2 * 100), rightxPosition - offset - labelWidth2, yendPosition - hIntervalY + drawY / 2, yLabelPaint);
		yLabelPaint.setColor(Color.parseColor("#80000000"));
		labelPrice = preClosePrice;
		canvas.drawText(String.format(priceFormat, labelPrice), paddingLeft + offset, yendPosition - hIntervalY * 2 + drawY / 2, yLabelPaint);
		canvas.drawText("0.00%", rightxPosition - labelWidth2, yendPosition - hIntervalY * 2 + drawY / 2, yLabelPaint);
		yLabelPaint.setColor(Color.parseColor("#D2463D"));
		labelPrice = maxPrice;
		canvas.drawText(String.format(priceFormat, labelPrice), paddingLeft + offset, yendPosition - hIntervalY * 4 + ascent, yLabelPaint);
		canvas.drawText(String.format(ratioFormat, maxPriceRatio * 100), rightxPosition - labelWidth2, yendPosition - hIntervalY * 4 + ascent, yLabelPaint);
		labelPrice = preClosePrice + (maxPrice - preClosePrice) / 2;
		canvas.drawText(String.format(priceFormat, labelPrice), paddingLeft + offset, yendPosition - hIntervalY * 3 + drawY / 2, yLabelPaint);
		canvas.drawText(String.format(ratioFormat, maxPriceRatio / 2 * 100), rightxPosition - labelWidth2, yendPosition - hIntervalY * 3 + drawY / 2, yLabelPaint);
		yLabelPaint.setColor(Color.parseColor("#80000000"));
		float bottomPadding = getMyHeight() - this.paddingBottom - this.bottomOffset;
		// The largest volume is labelled at the top of the volume area, matching the tallest
		// possible bar.
		canvas.drawText(amountStr(NumberUtil.getWholeFloat(maxTradeAmount)), paddingLeft + offset, bottomPadding - tradeAmountAreaHeight + ascent, yLabelPaint);
	}

	/**
	 * 画滑动线
	 *
	 * @param canvas 画布
	 */
	private void drawTouchLine(Canvas canvas) {
		// The crosshair is drawn only for a valid lineIndex, and the listener hears onLineHide on
		// every draw, so it is called once per frame.
		if (lineIndex >= 0 && lineIndex < trendData.size()) {
			if (slideListener != null) {
				slideListener.onLineHide(false);
			}
			KTimeData data = trendData.get(lineIndex);
			float paddingLeft = this.leftOffset + this.paddingLeft;
			float paddingRight = this.rightOffset + this.paddingRight;
			float paddingTop = this.topOffset + this.paddingTop;
			float paddingBottom = this.bottomOffset + this.paddingBottom;
			// 成交量标签区域的高度
			float labelAreaHeight = bottomXLabelOffset + topXLabelOffset + xLabelHeight;
			float rightXPosition = getMyWidth() - paddingRight;
			float bottomYPosition = getMyHeight() - paddingBottom;
			// touchLineY comes straight from the last touch, so it is clamped between the plot top
			// and the volume bottom before any label is placed.
			if (touchLineY < paddingTop) {
				touchLineY = paddingTop;
			}
			if (touchLineY > bottomYPosition) {
				touchLineY = bottomYPosition;
			}
			canvas.drawLine(data.x, paddingTop + headerHeight, data.x, bottomYPosition, choosePaint);
			String priceFormat = "%." + decimalPlace + "f";
			// 走势线区域的底部
			float trendAreaBottom = bottomYPosition - tradeAmountAreaHeight - labelAreaHeight;
			// 成交量区域的顶部
			float amountAreaTop = trendAreaBottom + labelAreaHeight;
			// The touch height picks the label content. In the trend area it becomes a price and
			// percentage, in the volume area a volume, and in the label band between them both
			// show "0.00".
			boolean inTrendArea = 0 <= touchLineY && touchLineY <= trendAreaBottom;
			boolean inAmountArea = amountAreaTop <= touchLineY && touchLineY <= bottomYPosition;
			String left;
			String right;
			if (inTrendArea) {
				//按滑动线的位置计算价格和涨跌幅
				float ratioOffset = (paddingTop + trendLineAreaHeight - touchLineY) / trendLineAreaHeight;
				float price = ratioOffset * (maxPrice - minPrice) + minPrice;
				left = String.format(priceFormat, price);
				right = String.format("%.2f%%", (price - preClosePrice) / preClosePrice * 100);
			} else if (inAmountArea) {
				//按滑动线的位置计算成交量
				left = amountStr("" + (bottomYPosition - touchLineY) / tradeAmountAreaHeight * maxTradeAmount);
				right = "0.00";
			} else {
				right = "0.00";
				left = "0.00";
			}
			float offset = UiUtil.dipTopx(context, 5);
			float textWidth = xLabelPaint.measureText(left);
			float textWidth1 = xLabelPaint.measureText(right);
			float tempLeftXPosition = paddingLeft + textWidth + offset;
			float tempRightXPosition = rightXPosition - textWidth1 - offset;
			xLabelPaint.setColor(slideLineColor);
			//时间标签的绘制
			String time = data.time.length() >= 12 ? data.time.substring(8, 10) + ":" + data.time.substring(10, 12) : "09:30";
			float timeWidth = xLabelPaint.measureText(time);
			float timeXPosition = data.x - timeWidth / 2;
			float timeRadius = offset / 2;
			RectF timeRectF = new RectF();
			timeRectF.left = timeXPosition - timeRadius;
			timeRectF.right = data.x + timeWidth / 2 + timeRadius;
			timeRectF.top = bottomYPosition;
			// The time box fills the strip below bottomYPosition, whose height is bottomOffset.
			timeRectF.bottom = bottomYPosition + bottomOffset;
			//如果超出右边的话，往左边偏移
			if (timeRectF.right > rightXPosition) {
				timeRectF.left = rightXPosition - timeRectF.width() - offset;
				timeRectF.right = rightXPosition;
				timeXPosition = rightXPosition - timeWidth - offset;
			}
			//如果超出左边的话，往右边偏移
			if (timeRectF.left < 0) {
				timeRectF.right = timeRectF.width();
				timeRectF.left = 0;
				timeXPosition = timeRadius;
			}
			xLabelPaint.setColor(Color.parseColor("#67CAFF"));
			canvas.drawRoundRect(timeRectF, timeRadius, timeRadius, xLabelPaint);
			if (inTrendArea || inAmountArea) {
				// In the volume area there is no right-hand label, so the horizontal line runs to
				// the right edge; in the trend area it stops before the percentage box.
				float line_end_x = inAmountArea ? rightXPosition : tempRightXPosition;
				canvas.drawLine(tempLeftXPosition - timeRadius, touchLineY, line_end_x, touchLineY, choosePaint);
				float rectTop = touchLineY - timeRectF.height() / 2;
				float rectBottom = touchLineY + timeRectF.height() / 2;
				// The value box keeps the time box's height, centred on touchLineY but moved back
				// inside the view when it would cross the top or bottom.
				if (rectTop < 0) {
					rectBottom = timeRectF.height();
					rectTop = 0;
				}
				if (rectBottom > bottomYPosition) {
					rectTop = bottomYPosition - timeRectF.height();
					rectBottom = bottomYPosition;
				}
				RectF rectF = new RectF();
				rectF.left = 0;
				rectF.right = textWidth + offset;
				rectF.top = rectTop;
				rectF.bottom = rectBottom;
				canvas.drawRoundRect(rectF, timeRadius, timeRadius, xLabelPaint);
				if (inTrendArea) {
					//右侧涨跌幅标签
					RectF rectF2 = new RectF();
					rectF2.right = rightXPosition;
					rectF2.left = tempRightXPosition;
					rectF2.top = rectTop;
					rectF2.bottom = rectBottom;
					canvas.drawRoundRect(rectF2, timeRadius, timeRadius, xLabelPaint);
					xLabelPaint.setColor(Color.parseColor("#CC000000"));
					canvas.drawText(right, rectF2.left + timeRadius, rectF2.bottom - timeRadius, xLabelPaint);
				}
				xLabelPaint.setColor(Color.parseColor("#CC000000"));
				canvas.drawText(left, timeRadius, rectF.bottom - timeRadius, xLabelPaint);
			}
			xLabelPaint.setColor(Color.parseColor("#CC000000"));
			canvas.drawText(time, timeXPosition, timeRectF.bottom - timeRadius, xLabelPaint);
		} else {
			if (slideListener != null) {
				slideListener.onLineHide(true);
			}
		}
	}

	/**
	 * 画成交量图
	 *
	 * @param canvas
	 */
	private void drawTradeAmount(Canvas canvas) {
		// Uses the same slot width as calculatePosition, so each bar is exactly one slot wide and
		// centred on data.x.
		float bottomYPosition = getMyHeight() - bottomOffset - paddingBottom;
		float mWidth = getMyWidth() - paddingRight - rightOffset;// 视图宽度
		float intervalX = (mWidth - paddingLeft - leftOffset) / DATA_COUNT;

		for (int i = 0; i < trendData.size(); i++) {
			KTimeData data = trendData.get(i);
			float prevPrice = 0;
			// Each bar is coloured by comparing its price with the previous minute's, or with the
			// previous close for the first bar: up is red, down green and unchanged grey.
			if (i == 0) {
				prevPrice = preClosePrice;
			} else {
				prevPrice = trendData.get(i - 1).price;
			}
			if (data.price > prevPrice) {
				tradeAmountPaint.setColor(this.getResources().getColor(R.color.red_a));
			} else if (data.price < prevPrice) {
				tradeAmountPaint.setColor(this.getResources().getColor(R.color.green_a));
			} else {
				tradeAmountPaint.setColor(getResources().getColor(R.color.gray_a));
			}
			float topYPosition = bottomYPosition - data.tradeAmountHeight;
			float radius = 0.5f * intervalX;
			// 绘制成交量
			canvas.drawRect(data.x - radius, topYPosition, data.x + radius, bottomYPosition, tradeAmountPaint);
		}
	}

	/**
	 * 得到自定义图表的高度
	 *
	 * @return
	 */
	private int getMyHeight() {
		// A zero measured height, for example before layout, falls back to the last positive value
		// seen, so the layout maths does not collapse to zero.
		if (getMeasuredHeight() > 0) {
			oldHeight = getMeasuredHeight();
		}
		return oldHeight;
	}

	/**
	 * 得到自定义图表的宽度
	 *
	 * @return
	 */
	private int getMyWidth() {
		if (getMeasuredWidth() > 0) {
			oldWidth = getMeasuredWidth();
		}
		return oldWidth;
	}

	/**
	 * 计算走势线坐标并填充走势线下方区域
	 *
	 * @param canvas
	 */
	private void readydrawTrendLine(Canvas canvas) {
		if (null == trendData || trendData.size() <= 0 || null == trendData.get(0)) {
			return;
		}
		float rightXPosition = getMyWidth() - rightOffset - paddingRight;
		float xPosition = leftOffset + paddingLeft;// 坐标系偏移
		float topYPosition = topOffset + paddingTop;// 坐标系偏移
		float bottomYPosition = getMyHeight() - bottomOffset - xLabelHeight - paddingBottom - topXLabelOffset - bottomXLabelOffset - tradeAmountAreaHeight;
		Path fillPath = new Path();
		int size = trendData.size();
		// Each segment takes four floats (x0, y0, x1, y1). For example 3 points give 2 segments
		// and 8 floats. A single point still gets 4 floats, filled by a zero-length segment from
		// the point to itself.
		mLineBuffer = new float[Math.max((size - 1) * 2, 2) * 2];
		trendCount = 0;
		KTimeData firstData = trendData.get(0);
		// The fill outline starts on the trend-area bottom under the first point, follows the
		// price line, and is closed back to the bottom under the last point.
		fillPath.moveTo(firstData.x, bottomYPosition);
		fillPath.lineTo(firstData.x, firstData.priceY);
		KTimeData data = null;
		for (int i = (size > 1 ? 1 : 0); i < size; i++) {
			data = trendData.get(i);
			fillPath.lineTo(data.x, data.priceY);
			KTimeData prevData = trendData.get(i == 0 ? 0 : (i - 1));
			if (null != prevData && null != data) {
				mLineBuffer[trendCount] = prevData.x;
				mLineBuffer[trendCount + 1] = prevData.priceY;
				mLineBuffer[trendCount + 2] = data.x;
				mLineBuffer[trendCount + 3] = data.priceY;
			}
			// trendCount ends at 4 × (size − 1), or 4 for a single point, and onDraw passes the
			// buffer to drawLines only when it is positive.
			trendCount += 4;
		}
		if (trendCount > 0 && null != data) {
			fillPath.lineTo(data.x, bottomYPosition);
			fillPath.close();
			//走势线下方区域的填充
			if (itemLineDrawable != null) {
				// The canvas is clipped to the outline so the drawable, stretched over the whole
				// trend area, or the flat colour shows only under the line. Restoring to the saved
				// count removes the clip before the grid is drawn.
				int save = canvas.save();
				canvas.clipPath(fillPath);
				itemLineDrawable.setBounds((int) xPosition, (int) topYPosition, (int) rightXPosition, (int) bottomYPosition);
				itemLineDrawable.draw(canvas);
				canvas.restoreToCount(save);
			} else {
				int save = canvas.save();
				canvas.clipPath(fillPath);
				canvas.drawColor(itemLineColor);
				canvas.restoreToCount(save);
			}
		}
	}

	/**
	 * 当前最新的价格
	 */
	public String getCurrentPrice() {
		// Expects at least one point; on an empty list get throws IndexOutOfBoundsException.
		return  "" +  trendData.get(trendData.size() - 1).price;
	}

	/**
	 * 获取昨收价格
	 */
	public float getPreClosePrice() {
		// Returns −1 until a previous close has been set, or after resetPreClosePrice.
		return preClosePrice;
	}

	/**
	 * 判断是否为指数
	 *
	 * @return
	 */
	public boolean isIndex() {
		return isIndex;
	}

	/**
	 * 绘制报表
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The fill is drawn first so the grid, labels, lines and bars drawn later sit on top, and
		// the crosshair is drawn last.
		super.onDraw(canvas);
		if (null == trendData || trendData.size() <= 0 || preClosePrice == -1) {
			calculateLabel();
		}
		// Positions are computed once per data set and price range. reset() and
		// calculatePriceChange clear isCalculate so the next draw recomputes them.
		if (!isCalculate) {
			isCalculate = true;
			calculatePosition();
		}
		// 准备走势线数据并填充背景
		readydrawTrendLine(canvas);
		// 画坐标系网格
		drawGridLine(canvas);
		// 画坐标值
		drawLabels(canvas);
		drawAmountBalance(canvas);
		// Grid, labels and caption are still drawn without data or a previous close, but the
		// return skips the lines, bars and crosshair.
		if (null == trendData || trendData.size() <= 0 || preClosePrice == -1) {
			calculateLabel();
			return;
		}

		//画分时线
		if (trendCount > 0) {
			canvas.drawLines(mLineBuffer, trendLinePaint);
		}
		// 画成交量图
		drawTradeAmount(canvas);
		//画均线
		if (isDealAvg) {
			drawAvgLine(canvas);
		}
		// 画滑动线
		drawTouchLine(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//是否可以滑动
		if (!canSlide) {
			return false;
		}
		try {
			int action = event.getAction();
			// touchLineY is updated for every action, so the horizontal crosshair follows the
			// finger even while lineIndex stays the same.
			touchLineY = event.getY();
			switch (action) {
				case MotionEvent.ACTION_UP:
					// hideTouchLine flips on every ACTION_UP, so taps alternate. The first keeps
					// the line where it was set, and the next clears lineIndex and reports a
					// finished slide.
					if (hideTouchLine) {
						lineIndex = -1;
						if (slideListener != null) {
							slideListener.onSlide(MotionEvent.ACTION_UP, lineIndex, null, true);
						}
					}
					if (!keepSlide) {
						//通知父控件要拦截事件
						subViewAtViewPager.requestDisallowInterceptTouchEvent(false);
					}
					consumerEvent = false;
					if (hasScrollView) {
						scrollViewChildView.requestDisallowInterceptTouchEvent(false);
					}
					hideTouchLine = !hideTouchLine;
					this.invalidate();
					break;
				case MotionEvent.ACTION_DOWN:
					eventDownX = event.getX();
					eventDownY = event.getY();
					if (keepSlide && subViewAtViewPager != null) {
						//通知父控件不要拦截事件
						subViewAtViewPager.requestDisallowInterceptTouchEvent(true);
					}
					if (hasScrollView) {
						scrollViewChildView.requestDisallowInterceptTouchEvent(true);
					}
					// 按下后继续按移动处理
				case MotionEvent.ACTION_MOVE:
					if (null != trendData && trendData.size() > 0) {
						// Touches left of the first point are declined, so no point is selected
						// there.
						if (event.getX() < trendData.get(0).x) {
							return false;
						}
					}
					int index;
					if (null != trendData && trendData.size() > 0 && event.getX() > trendData.get(trendData.size() - 1).x) {
						index = trendData.size() - 1;
					} else if (null != trendData && trendData.size() > 0) {
						float mWidth = getMyWidth() - paddingLeft - leftOffset - paddingRight - rightOffset;
						float intervalX = mWidth / DATA_COUNT;
						// Converts x into a minute slot. For example a 482 px plot gives 2 px
						// slots, so x = 100 gives index 50. The slot index matches a list index
						// only when the data holds one point per minute from 09:30 without gaps.
						index = (int)((event.getX() - paddingLeft - leftOffset) / intervalX);
					}else{
						return false;
					}
					//移动的x,y坐标合法
					if (null != trendData && trendData.size() > 0) {
						// Redraws and notifies only when the index changes, so moves inside one
						// slot cost nothing.
						if (index != lineIndex) {
							lineIndex = index;
							//通知更新滑动线
							this.invalidate();
							if (slideListener != null) {
								KTimeData data = null;
								// An index beyond the list still gets a point: the listener
								// receives the last one.
								if (lineIndex >= 0 && lineIndex < trendData.size()) {
									data = trendData.get(lineIndex);
								} else {
									data = trendData.get(trendData.size() - 1);
								}
								slideListener.onSlide(action, lineIndex, data, false);
							}
						}
					}
					// Without keepSlide, any move away from the down point hands the gesture back
					// to the parent, clears the crosshair and reports a finished slide with the
					// last point.
					if (!keepSlide) {
						if (event.getX() != eventDownX || event.getY() != eventDownY) {
							subViewAtViewPager.requestDisallowInterceptTouchEvent(false);
							lineIndex = -1;
							if (slideListener != null) {
								KTimeData data = trendData.get(trendData.size() - 1);
								slideListener.onSlide(MotionEvent.ACTION_UP, lineIndex, data, true);
								//通知更新滑动线
								this.invalidate();
							}
						}
					}
					break;
				default:
					break;

			}
		} catch (Exception e) {
			// Any exception is logged and swallowed, and the method still returns true, so the
			// event counts as consumed.
			ZfLog.printStackTrace(e);
		}
		return true;
	}

	@Override
	public void recycle() {
		super.recycle();
	}

	/**
	 * 复位
	 */
	public void reset() {
		// Drops cached bitmaps and clears the data, range and flags, and clearing isCalculate
		// forces new positions on the next draw. preClosePrice is kept; resetPreClosePrice clears
		// it separately.
		bgBitmapReference.clear();
		lineBitmapReference.clear();
		minPrice = 0;
		maxPrice = 0;
		maxTradeAmount = 0;
		isCalculate = false;
		hideTouchLine = false;
		isDealAvg = true;
		trendData.clear();
		animatorPercent = 0;
	}

	/**
	 * 重置昨收价
	 */
	public void resetPreClosePrice() {
		this.preClosePrice = -1;
	}

	/**
	 * 设置自定义字体
	 *
	 * @param typeface
	 */
	public void setCustomFace(Typeface typeface) {
		// Each text paint is updated only if it exists, so this may be called before or after
		// initData.
		if (tradeAmountBalancePaint != null) {
			tradeAmountBalancePaint.setTypeface(typeface);
		}
		if (xLabelPaint != null) {
			xLabelPaint.setTypeface(typeface);
		}
		if (yLabelPaint != null) {
			yLabelPaint.setTypeface(typeface);
		}
	}

	/**
	 * 设置判断是否为指数
	 *
	 * @param isIndex 是否为指数，true为指数
	 */
	public void setIndex(boolean isIndex) {
		// setTrendData reads this flag when choosing the volume field, so it must be set before
		// the data is loaded.
		this.isIndex = isIndex;
	}

	/**
	 * 设置加载完成的监听
	 *
	 * @param listener
	 */
	public void setOnLoadComplete(OnLoadCompleteListener listener) {
		this.loadCompleteListener = listener;
	}

	/**
	 * 设置滑动监听
	 *
	 * @param listener
	 */
	public void setOnSlideListener(OnSlideListener listener) {
		this.slideListener = listener;
	}

	/**
	 * 设置是否竖屏显示
	 *
	 * @param isPort true为竖屏显示
	 */
	public void setPort(boolean isPort) {
		this.isPort = isPort;
	}

	/**
	 * 设置昨日收盘价
	 */
	public void setPreClosePrice(double preClosePrice) {
		// Recomputes the range at once when data is already loaded; otherwise setTrendData calls
		// calculatePriceChange after loading. Either call order ends with a symmetric range.
		this.preClosePrice = (float) preClosePrice;
		if (null != trendData && trendData.size() > 0) {
			calculatePriceChange();
		}
	}

	/**
	 * 把成交量转化成为字符串
	 *
	 * @param amount
	 * @return
	 */
	private String amountStr(String amount) {
		// The amount is parsed as a decimal string and scaled into one of three bands. Below 10
		// 000 it goes through NumberUtil.getNumA with 2 digits. From 10 000 up to below 100 000
		// 000 it is divided by 10 000 and suffixed 万, so 123456 gives "12.35万". From 100 000 000
		// it is divided by 100 000 000 and suffixed 亿, so 250000000 gives "2.50亿". Both divisions
		// round half-up to 2 places.
		BigDecimal tradeAmount = new BigDecimal(amount);
		String amountStr = "";
		BigDecimal tenThousand = new BigDecimal(10000);
		BigDecimal hundredMillion = new BigDecimal(100000000);
		if (tradeAmount.compareTo(tenThousand) == -1) {
			amountStr = NumberUtil.getNumA(tradeAmount.doubleValue(), 2);
		} else if (tradeAmount.compareTo(tenThousand) >= 0 && tradeAmount.compareTo(hundredMillion) == -1) {
			amountStr = tradeAmount.divide(tenThousand, 2, RoundingMode.HALF_UP).toString() + "万";
			amountStr = DataUtil.formatNumData(amountStr);
		} else {
			amountStr = tradeAmount.divide(hundredMillion, 2, RoundingMode.HALF_UP).toString() + "亿";
			amountStr = DataUtil.formatNumData(amountStr);
		}
		return amountStr;
	}

	/**
	 * 设置右侧线条
	 *
	 * @param isRightLine
	 */
	public void setRightLine(boolean isRightLine) {
		this.isRightLine = isRightLine;
	}

	/**
	 * 设置相关连的滑动事件
	 *
	 * @param viewPager
	 */
	public void setSubViewAtViewPager(ViewGroup viewPager) {
		// This parent is told to stop or resume intercepting touches; the long-press path and the
		// non-keepSlide paths of onTouchEvent call it without a null check.
		this.subViewAtViewPager = viewPager;
	}

	/**
	 * 分钟走势图,存储分时线数据
	 */
	public class KTimeData{
		/**时间,第9到12位为时和分*/
		public String time;
		/**
		 * x, priceY, avgPriceY and tradeAmountHeight are pixel values written by
		 * calculatePosition, and they hold stale values after a resize until the next
		 * recalculation.
		 */
		public float x;//x位置
		public float price;//走势线价格
		public float priceY;//走势线Y位置
		public float avgPriceY;//走势线Y均线位置
		public double tradeAmount;//成交量
		public float tradeAmountHeight;//成交量柱的高度
		/**
		 * priceChange and priceChangeRatio are filled only by calculatePriceChange, so they stay
		 * zero until a previous close is known.
		 */
		public float priceChange; //涨跌
		public float wavgPrice;//均价
		public float priceChangeRatio; //涨跌比率
	}

	/**
	 * Returns the chart's own list, so changes made through it change what is drawn once positions
	 * are recalculated.
	 */
	public List<KTimeData> getTrendData() {
		if(trendData == null){
			trendData = new ArrayList<>();
		}
		return trendData;
	}

	/**
	 * 获取数据量
	 *
	 * @return
	 */
	public int getDataCount() {
		//如果当前数据为空,则返回0
		return null == trendData ? 0 : trendData.size();
	}

	public void setTrendData(List<kLineElem> data){
		// reset runs first, so every call replaces the previous day's data, and isDealAvg is
		// turned back on.
		reset();
		if(data != null && data.size() > 0){
			int count = data.size();
			// At most 241 points are kept, one per minute slot of DATA_COUNT.
			if(count > 241){
				count = 241;
			}
			for(int i = 0; i < count; i++){
				kLineElem record = data.get(i);
				KTimeData point = new KTimeData();
				point.price = (float)record.getShowStockClose();
				point.time = record.getStockTimeMill();
				point.wavgPrice = record.getAvgPrice();
				if(this.isIndex){
					point.tradeAmount = record.getStockTotalVal() * 100L;
				}else{
					point.tradeAmount = record.getStockWalkTotalVol();
				}
				if(i == 0){
					// The first point seeds the price and volume extremes, so the later
					// comparisons need no sentinel values.
					maxPrice = minPrice = point.price;
					maxTradeAmount = (float)point.tradeAmount;
					// The average line is turned off when the first price is more than 10 times
					// its average, for example 12 against 1.1. A zero average gives infinity and
					// turns it off too. reset() turns it back on.
					if(maxPrice / point.wavgPrice > 10){
						isDealAvg = false;
					}
				}
				if(maxPrice < point.price){
					maxPrice = point.price;
				}
				if(minPrice > point.price){
					minPrice = point.price;
				}
				// When the average line is shown, its prices widen the range too, so the line
				// never leaves the plot.
				if(isDealAvg){
					if(maxPrice < point.wavgPrice){
						maxPrice = point.wavgPrice;
					}
					if(minPrice > point.wavgPrice){
						minPrice = point.wavgPrice;
					}
				}
				if(maxTradeAmount < (float)point.tradeAmount){
					maxTradeAmount = (float)point.tradeAmount;
				}
				trendData.add(point);
			}
			// Without a previous close the range keeps its raw extremes, and onDraw skips the data
			// layers until one is set.
			if(preClosePrice != -1){
				calculatePriceChange();
			}
			if(loadCompleteListener != null){
				// The listener is called after calculatePriceChange, so the last point already
				// carries its change when a close was set.
				loadCompleteListener.onLoadComplete(this.trendData.get(this.trendData.size() - 1));
			}
		}
	}

	/**
	 * 加载完成监听
	 *
	 */
	public interface OnLoadCompleteListener {

		/**
		 * Receives the last loaded point once setTrendData has finished.
		 */
		void onLoadComplete(KTimeData data);

	}
	/**
	 * 滑动监听
	 *
	 */
	public interface OnSlideListener {

		/**
		 * finish is true when the crosshair has just been cleared, and index is then −1.
		 */
		void onSlide(int action, int index, KTimeData data, boolean finish);

		/**
		 * Called on every draw: false while a valid point is selected, true otherwise.
		 */
		void onLineHide(boolean hide);

	}

	/**
	 * 隐藏线
	 */
	public void hideLine () {
		// A lineIndex of −1 makes the next draw skip the crosshair and report onLineHide(true).
		lineIndex = -1;
		this.invalidate();
	}
}
