/*
 * Base view for line charts that turns XML attributes into style fields and then into the Paint
 * objects that draw axes, labels, title, legend, lines and the sliding selection line. The
 * attribute constructors call initAttrs before initData, because initData copies the widths, sizes
 * and colors into the paints. The class also holds the per-line point lists, weak references to
 * cached background and line bitmaps, and an animation fraction that showAnimate moves from 0 to
 * 1. calculateLabel derives the y-label width from yLabelMinValue and yLabelMaxValue, so those
 * must be set before it runs. recycle frees the bitmaps and empties the point lists.
 */
package com.garvetix.appmodule.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.widget.NestedScrollView;

import com.garvetix.appmodule.R;
import com.garvetix.appmodule.chart.util.NumberUtil;
import com.garvetix.appmodule.chart.util.UiUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 折线图基类
 */
public class BaseLineChart extends View {
    //折线颜色
    protected List<Integer> linesColor;
    //折线数据
    protected List<List<LineChartData>> linesData;
    //滑动选择线的绘制画笔
    protected Paint choosePaint;
    //图表上下方的绘制画笔
    protected Paint titlePaint, legendPaint;
    //xy轴的绘制画笔
    protected Paint xLabelPaint, yLabelPaint;
    //轴绘制画笔
    protected Paint axisPaint;
    //线段的绘制画笔
    protected Paint linePaint;
    // 点实心圆的绘制画笔
    protected Paint circlePaint;
    //渐变变量
    protected Shader colorShader;
    /**
     * Attribute default value
     */
    //边缘空白距离
    protected float paddingLeft, paddingRight, paddingBottom, paddingTop;
    //是否有渐变色
    protected boolean hasGradient = true;
    // 线的宽度
    protected float lineWidth;
    // 网格的宽度
    protected float gridLineWidth;
    // 滑块线的宽度
    protected float slideLineWidth;
    // 额外往右延申的长度, 用于画箭头
    protected float extraLength;
    // 原点圆的半径和宽度
    protected float circleRadius, circleLineWidth;
    //标签的字体大小
    protected float labelSize;
    //标题字体大小
    protected float titleSize;
    //注解字体大小
    protected float legendSize;
    /**
     * Fixed by initData at 100dp converted to pixels, so it does not depend on any attribute.
     */
    protected float consumerLength;
    // 顶部偏移量, 防止点值或说明显示不出来
    protected float topOffset;
    // 左偏移量, 防止坐标轴头出的点的显示不出来
    protected float leftOffset;
    // 右偏移量, 防止坐标轴末尾的点的显示不出来
    protected float rightOffset;
    // 底部偏移量, 防止日期的显示不出来
    protected float bottomOffset;
    // 小数位点的位数
    protected int decimalPlace;
    //点击后滑动线的颜色
    protected int slideLineColor;
    //表格线的颜色
    protected int gridLineColor;
    //实心圆的颜色
    protected int circleColor;
    //表头表尾字体颜色
    protected int titleLegendsColor;
    /**
     * draw area
     */
    //背景图
    protected WeakReference<Bitmap> bgBitmapReference;
    //线条图
    protected WeakReference<Bitmap> lineBitmapReference;
    //顶部标题自身字符串
    protected String title;
    //底部注解集合
    protected List<String> legendTxt;
    /**
     * Kept so initAttrs and initData can read styled attributes, resources and dip-to-pixel
     * conversions after the constructor returns.
     */
    protected Context context;
    //图表表头
    protected float headerHeight;
    // 判断event的事件是否给scrolView消耗
    protected boolean consumerEvent = false;
    //是否是百分比
    protected boolean isPercentage;
    //是否包含表头
    protected boolean hasHeader = true;
    //包含父滑动控件
    protected boolean hasScrollView = false;
    //水平网格线个数
    protected int horzLineCount = 4;
    //垂直网格线个数
    protected int vertLineCount = 4;
    //y轴的最小值和最大值
    protected float yLabelMinValue = 0;
    /**
     * Both start at 0, so with the default two decimal places calculateLabel measures "0.00" for
     * each until real bounds are assigned.
     */
    protected float yLabelMaxValue = 0;
    protected boolean isCalculate = false;
    //左右滑的功能开关
    protected boolean canSlide = false;
    //上下交换的功能开关
    protected boolean isChangeYOrder = false;
    //左右交换的功能开关
    protected boolean isChangeXOrder = false;
    //是否正在显示点击的线
    protected boolean isDrawingTouchLine = false;
    //选择出来的线条索引
    protected int lineIndex = -1;
    //y轴的最大宽度
    protected float yLabelWidth;
    //x轴标签的高度
    protected float xLabelHeight;
    //x轴字体颜色
    protected int xLabelColor;
    //y轴字体颜色
    protected int yLabelColor;
    //起点颜色
    protected int startColor;
    //终点颜色
    protected int endColor;
    float INDEX_SCALE = 0.25f;
    //滑块线的左右两侧是否显示渐变色
    protected boolean shaderEnable = false;
    //是否有动画效果
    protected boolean showAnimator = true;
    //区间动画百分比
    protected float animatorPercent;
    //动画的速度
    protected long animatorSpeed;
    //外层scrollView的控件
    protected ViewGroup scrollViewChildView;

    //图表点实体类
    public class LineChartData {
        /**
         * x and y are float positions, while xValue and yValue keep the raw strings. Because the
         * class is an inner non-static class, a point can only be created through a BaseLineChart
         * instance.
         */
        public float x;
        public float y;
        public String xValue;
        public String yValue;
        public Object itemData;

        /**
         * Leaves x and y at 0, so positions must be assigned later if this constructor is used.
         */
        public LineChartData(String x, String y) {
            this.xValue = x;
            this.yValue = y;
        }

        /**
         * Sets both the text values and the positions in one step.
         */
        public LineChartData(String x, String y, float xIndex, float yIndex) {
            this.xValue = x;
            this.yValue = y;
            this.x = xIndex;
            this.y = yIndex;
        }
    }

    /**
     * Skips initAttrs, so every dimension and color field keeps its Java default of zero when
     * initData builds the paints: zero stroke widths, zero text sizes and transparent colors.
     */
    public BaseLineChart(final Context context) {
        super(context);
        this.context = context;
        initData();
    }

    /**
     * initAttrs must run first because initData reads the fields it fills; swapping the two calls
     * would build paints from zero values.
     */
    public BaseLineChart(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(attrs);
        initData();
    }

    /**
     * Same order as the two-argument constructor, with the style applied by the View superclass.
     */
    public BaseLineChart(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttrs(attrs);
        initData();
    }


    /**
     * 获取每条线的个数
     */
    public int getLineDataCount(int index) {
        // index must lie within linesData, or get throws IndexOutOfBoundsException. After recycle
        // the inner lists are empty, so this returns 0 for every index that still exists.
        if (linesData != null && linesData.get(index) != null) {
            return linesData.get(index).size();
        }
        return 0;
    }


    /**
     * Parses the string and then formats it with decimalPlace digits, so "3.14159" with
     * decimalPlace 2 becomes "3.14". String.format uses the default locale, so the decimal
     * separator can be a comma.
     */
    protected String getDecimalPlaceString(String value) {
        float f = NumberUtil.parseFloat(value);
        return String.format("%." + decimalPlace + "f", f);
    }

    /**
     * Method that initAttrs the values of the Attributes
     *
     * @param attrs the Set of Attributes (attrs.xml)
     */
    public void initAttrs(final AttributeSet attrs) {
        // 内间距
        paddingLeft = this.getPaddingLeft();
        // The padding is copied once at construction, so a later setPadding call is not reflected
        // in these fields.
        paddingRight = this.getPaddingRight();
        paddingBottom = this.getPaddingBottom();
        paddingTop = this.getPaddingTop();
        // 获取自定义属性
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseLineChartView);
        //折线宽度
        lineWidth = a.getDimension(R.styleable.BaseLineChartView_lineWidth, UiUtil.dipTopx(context, 1));
        //滑块线的宽度
        slideLineWidth = a.getDimension(R.styleable.BaseLineChartView_slideLineWidth, UiUtil.dipTopx(context, 1));
        //表格线的宽度
        gridLineWidth = a.getDimension(R.styleable.BaseLineChartView_gridLineWidth, UiUtil.dipTopx(context, 0.5f));
        //右私有延伸宽度
        extraLength = a.getDimension(R.styleable.BaseLineChartView_extraLength, UiUtil.dipTopx(context, 0));
        //实心圆半径
        circleRadius = a.getDimension(R.styleable.BaseLineChartView_circleRadius, UiUtil.dipTopx(context, 4));
        //空心圆宽度
        circleLineWidth = a.getDimension(R.styleable.BaseLineChartView_circleLineWidth, UiUtil.dipTopx(context, 2));
        //xy轴字体大小
        labelSize = a.getDimension(R.styleable.BaseLineChartView_xyLabelSize, UiUtil.dipTopx(context, 10));
        //标题字体大小
        titleSize = a.getDimension(R.styleable.BaseLineChartView_titleSize, UiUtil.dipTopx(context, 12));
        //图例字体大小
        legendSize = a.getDimension(R.styleable.BaseLineChartView_legendSize, UiUtil.dipTopx(context, 12));
        //顶部偏移量
        topOffset = a.getDimension(R.styleable.BaseLineChartView_topOffset, UiUtil.dipTopx(context, 5));
        //左侧私有延伸宽度
        leftOffset = a.getDimension(R.styleable.BaseLineChartView_leftOffset, UiUtil.dipTopx(context, 1));
        //右侧私有延伸宽度
        rightOffset = a.getDimension(R.styleable.BaseLineChartView_rightOffset, UiUtil.dipTopx(context, 0));
        //底部偏移量
        bottomOffset = a.getDimension(R.styleable.BaseLineChartView_bottomOffset, UiUtil.dipTopx(context, 3));
        //小数点位数
        decimalPlace = a.getInteger(R.styleable.BaseLineChartView_decimalPlace, 2);
        //渐变开始色
        startColor = a.getColor(R.styleable.BaseLineChartView_startColor, context.getResources().getColor(R.color.orange_a));
        //渐变结束色
        endColor = a.getColor(R.styleable.BaseLineChartView_endColor, context.getResources().getColor(R.color.red_a));
        //竖轴字体颜色
        yLabelColor = a.getColor(R.styleable.BaseLineChartView_labelColor, context.getResources().getColor(R.color.blk_b));
        //横轴字体颜色
        xLabelColor = a.getColor(R.styleable.BaseLineChartView_labelColor, context.getResources().getColor(R.color.blk_a));
        //表格线颜色
        gridLineColor = a.getColor(R.styleable.BaseLineChartView_gridLineColor, context.getResources().getColor(R.color.line_e));
        //滑块选择线的颜色
        slideLineColor = a.getColor(R.styleable.BaseLineChartView_slideLineColor, context.getResources().getColor(R.color.gray_b));
        //实心圆的颜色
        circleColor = context.getResources().getColor(R.color.red_a);
        //表头表尾字体颜色
        titleLegendsColor = a.getColor(R.styleable.BaseLineChartView_titleLegendColor, context.getResources().getColor(R.color.blk_a));

        // Every value has already been copied into fields, so the TypedArray can be returned to
        // the pool. Both label colors come from the same labelColor attribute and differ only in
        // their defaults, so setting it in XML gives x and y labels one color. circleColor ignores
        // attributes entirely.
        a.recycle();
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Converted to pixels here, because initAttrs is not called by the one-argument
        // constructor.
        consumerLength = UiUtil.dipTopx(context, 100);
        // Starts empty, so getLineDataCount with any index throws until lines are added.
        linesData = new ArrayList<>();
        // The axis paint uses the grid width and color, so axes and grid share one look.
        axisPaint = new Paint();
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(gridLineWidth);
        axisPaint.setColor(gridLineColor);

        // The x and y label paints differ only in color; both use labelSize.
        xLabelPaint = new Paint();
        xLabelPaint.setAntiAlias(true);
        xLabelPaint.setStyle(Paint.Style.FILL);
        xLabelPaint.setTextSize(labelSize);
        xLabelPaint.setColor(xLabelColor);

        yLabelPaint = new Paint();
        yLabelPaint.setAntiAlias(true);
        yLabelPaint.setStyle(Paint.Style.FILL);
        yLabelPaint.setTextSize(labelSize);
        yLabelPaint.setColor(yLabelColor);

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setTextSize(titleSize);
        titlePaint.setColor(titleLegendsColor);

        legendPaint = new Paint();
        legendPaint.setAntiAlias(true);
        legendPaint.setStyle(Paint.Style.FILL);
        legendPaint.setTextSize(legendSize);
        legendPaint.setColor(titleLegendsColor);

        // No color is set here, so this paint draws in Paint's default black until a color is
        // assigned per line.
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);

        // Draws the selection line with its own width and color, independent of the data lines.
        choosePaint = new Paint();
        choosePaint.setAntiAlias(true);
        choosePaint.setStyle(Paint.Style.STROKE);
        choosePaint.setStrokeWidth(slideLineWidth);
        choosePaint.setColor(slideLineColor);

        // Wrapping null keeps the reference non-null, so get() returns null until a bitmap is
        // stored. Any stored bitmap can be collected once nothing else holds it strongly.
        bgBitmapReference = new WeakReference<>(null);

        lineBitmapReference = new WeakReference<>(null);

        // showAnimate starts from 0, and animatorSpeed is the animation duration in milliseconds.
        animatorPercent = 0;
        animatorSpeed = 1000;

    }

    /**
     * 回收并清空背景和线条的位图缓存
     */
    public void clearBitmapCache() {
        //清空背景缓存
        if (bgBitmapReference != null) {
            // The bitmap is read into a local first so it stays strongly reachable while it is
            // recycled. clear() then makes later get() calls return null.
            Bitmap bitmap = bgBitmapReference.get();
            if (bitmap != null && bgBitmapReference.get() != null) {
                bitmap.recycle();
                bgBitmapReference.clear();
            }

        }
        //清空线条缓存
        if (lineBitmapReference != null) {
            // Same sequence for the cached line bitmap.
            Bitmap bitmap = lineBitmapReference.get();
            if (bitmap != null && lineBitmapReference.get() != null) {
                bitmap.recycle();
                lineBitmapReference.clear();
            }
        }

    }

    /**
     * The bitmaps are freed before the references are nulled. After this, clearBitmapCache skips
     * both caches through its null checks. Inner lists are emptied but the outer list keeps its
     * entries, so linesData.size() is unchanged.
     */
    public void recycle() {
        clearBitmapCache();

        bgBitmapReference = null;
        lineBitmapReference = null;
        if (linesData != null) {
            for (int i = 0; i < linesData.size(); i++) {
                if (linesData.get(i) != null) {
                    linesData.get(i).clear();
                }
            }
        }

    }

    /**
     * 是否可以左右滑扯
     *
     * @param canSlide
     */
    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

    /**
     * Takes effect on the next getDecimalPlaceString or calculateLabel call.
     */
    public void setDecimalPlace(int decimalPlace) {
        this.decimalPlace = decimalPlace;
    }

    /**
     * Only the two colors are stored; colorShader is not rebuilt here.
     */
    public void setGradientColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    /**
     * @param hasHeader 是否有标题头 默认有标题
     */
    public void setHasHeader(boolean hasHeader) {
        // Disabling the header zeroes headerHeight. Enabling it again leaves headerHeight at
        // whatever value it already has.
        this.hasHeader = hasHeader;
        if (!hasHeader) {
            headerHeight = 0;
        }
    }

    public void setIsChangeXOrder(boolean isChangeXOrder) {
        this.isChangeXOrder = isChangeXOrder;
    }

    public void setIsChangeYOrder(boolean isChangeYOrder) {
        this.isChangeYOrder = isChangeYOrder;
    }

    public void setIsPercentage(boolean isPercentage) {
        this.isPercentage = isPercentage;
    }

    /**
     * 设置字符串数组
     *
     * @param legendTxt
     */
    public void setLegendsTxt(List<String> legendTxt) {
        this.legendTxt = legendTxt;
    }

    /**
     * Only the field changes; linePaint keeps the stroke width it got in initData unless that
     * width is applied to it again.
     */
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLinesColor(List<Integer> linesColor) {
        this.linesColor = linesColor;
    }

    public void setShaderEnable(boolean shaderEnable) {
        this.shaderEnable = shaderEnable;
    }

    public void setShowAnimator(boolean showAnimator) {
        this.showAnimator = showAnimator;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 外层是否包含ScrollView
     */
    public void findScrollViewChildView() {
        // Needs the view to be attached; with no parent, the loop returns at once with
        // scrollViewChildView null.
        ViewParent viewParent = this.getParent();
        //逐级向上查找，直到父控件为NestedScrollView
        while (true) {
            // On each step this holds the ancestor being checked. When the loop stops at a
            // NestedScrollView, it is left as that scroll view's direct child. Example: chart →
            // LinearLayout → NestedScrollView leaves the LinearLayout here.
            scrollViewChildView = (ViewGroup) viewParent;
            // Reaching the top of the hierarchy without a match ends the search and leaves
            // hasScrollView unchanged.
            if (scrollViewChildView == null || scrollViewChildView.getParent() == null) {
                return;
            }
            if (scrollViewChildView.getParent() instanceof NestedScrollView) {
                hasScrollView = true;
                return;
            }
            // The topmost parent can be a non-ViewGroup, such as the view root, which also ends
            // the walk.
            if (!(scrollViewChildView.getParent() instanceof ViewGroup)) {
                return;
            }
            viewParent = scrollViewChildView.getParent();
        }
    }

    /**
     * 计算y轴标签的最大宽度和x轴标签的高度
     */
    protected void calculateLabel() {
        //根据字符串的宽度 获取y轴的最大宽度
        float yLabelMaxValueWidth, yLabelMinValueWidth;
        // The same suffix is added to both bounds, so their widths are compared on equal terms.
        String percentageTag = "";
        if (isPercentage) {
            percentageTag = "%";
        }
        // Only the two bounds are measured. With max 1234.5, min -3 and decimalPlace 2, the
        // strings are "1234.50" and "-3.00", and the wider one sets yLabelWidth.
        String yLabelMaxValueStr = String.format("%." + decimalPlace + "f", yLabelMaxValue);
        yLabelMaxValueWidth = yLabelPaint.measureText(yLabelMaxValueStr + percentageTag);
        String yLabelMinValueStr = String.format("%." + decimalPlace + "f", yLabelMinValue);
        yLabelMinValueWidth = yLabelPaint.measureText(yLabelMinValueStr + percentageTag);

        if (yLabelMaxValueWidth > yLabelMinValueWidth) {
            yLabelWidth = yLabelMaxValueWidth;
        } else {
            yLabelWidth = yLabelMinValueWidth;
        }

        //根据字符串的高度，获取x轴的最大高度
        xLabelHeight = xLabelPaint.getFontMetrics().bottom - xLabelPaint.getFontMetrics().top;
    }

    //执行动画
    public void showAnimate() {
        // Each frame stores the interpolated 0..1 value and calls invalidate, so drawing can scale
        // by animatorPercent. A new animator is created on every call, and it runs for
        // animatorSpeed milliseconds.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(animation -> {
            // 获取当前插值点的百分比
            animatorPercent = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.setDuration(animatorSpeed);
        animator.start();
    }
}
