/*
 * Shows three overlapping avatar images and, once it is attached and given a list, slides them
 * along one step every couple of seconds. addAvatarList loads the images and enables the loop.
 * startMove posts a delayed task on a main-thread Handler; the task takes the three card groups by
 * child index and runs a one-second ValueAnimator. Its update listener shifts the groups' start
 * margins and, part way through, moves the top group to the bottom of the drawing order. With more
 * than three URLs, the group sent to the bottom gets the next URL, cycling through the whole list.
 */
package com.garvetix.tougu.weiget.my

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.garvetix.applibs.until.ZfLog
import com.garvetix.tougu.R

class Avatar3FrameLayout : FrameLayout {
    private val TAG = javaClass.simpleName
    private var avatarList : MutableList<String> = mutableListOf()
    /**
     * Index in avatarList of the next URL given to the group sent to the bottom. It is reset to 2
     * on every update and wraps to 0 past the end; with 5 URLs it yields 2, 3, 4, 0, 1, and so on.
     */
    private var avatarPos = 2

    private val avatarsDefArray = arrayListOf(
        R.mipmap.guest_avatar_0,
        R.mipmap.guest_avatar_1,
        R.mipmap.guest_avatar_2,
        R.mipmap.guest_avatar_3,
        R.mipmap.guest_avatar_4
    )

    /**
     * Filled as visitor3Img, visitor2Img, visitor1Img, so avatars[0] and the first fallback image
     * both go to visitor3Img.
     */
    private val avatarsView = mutableListOf<ImageView>()

    /**
     * Distance between neighbouring groups, taken from visitor2Gp's start margin. It stays 0 until
     * the posted task reads a nonzero value.
     */
    private var stepX = 0

    private var moveHandler : Handler? = null
    private var moveAnimator = ValueAnimator.ofFloat(1.0f, 0.0f)

    // 切换层位的阈值
    private var alphaChangedValue = 0.7f
    private var isChangedLayer = false

    // 位置
    private var position = 0

    // 是否启动
    private var isStartEnabled = false
    // 界面上是否已现实
    private var isAdd = false
    private var isRemoved = false
    private var isLog = false

    private var v1Gp : ViewGroup? = null
    private var v2Gp : ViewGroup? = null
    private var v3Gp : ViewGroup? = null

    // 亲友团列数
    private var colunmType = 10


    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.my_three_avatar, this)
        // Uses the main looper so that the posted moves touch the views on the UI thread.
        moveHandler = Handler(Looper.getMainLooper())
        avatarsView.add(findViewById(R.id.visitor3Img))
        avatarsView.add(findViewById(R.id.visitor2Img))
        avatarsView.add(findViewById(R.id.visitor1Img))
        initVisitor()
    }

    /**
     *
     * @param avatars listof avatar url
     * @param pos 位置
     */
    fun addAvatarList(avatars : List<String>?, pos: Int = 0) {
        // startMove needs both this flag and isAdd, set on attach, so calling this before or after
        // onAttachedToWindow starts the loop either way.
        isStartEnabled = true
        position = pos
        updateAvatar(avatars)
        startMove()
    }

    fun setColunmType(columnType: Int) {
        this.colunmType = columnType
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAdd = true
        if (isLog) {
            ZfLog.d(TAG, "onAttachedToWindow(),position=$position")
        }
        startMove()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isRemoved = true
        isAdd = false
        if (isLog) {
            ZfLog.d(TAG, "onDetachedFromWindow(),position=$position")
        }
        // Drops the pending run so no further moves are scheduled while detached. Reattaching
        // schedules them again through startMove.
        moveHandler?.removeCallbacksAndMessages(null)
    }

    private fun initVisitor() {

        moveAnimator.addUpdateListener {

            val offset = it.animatedValue as Float
            // offset runs from 1.0 down to 0.0, so this fires on the first frame with offset <
            // 0.7, once per run. isChangedLayer is reset before each run. Moving v1Gp to child
            // index 0 puts it at the bottom of the drawing order.
            if (!isChangedLayer && offset < alphaChangedValue) {
                isChangedLayer = true
                // 处理移动的亲友,首先替换底层位置
                removeView(v1Gp)
                addView(v1Gp, 0)

                if (isLog) {
                    ZfLog.d(TAG, "addUpdateListener(),position=$position,size=${avatarList.size}")
                }

                // 1. 长列表适配，被移动的亲友要替换图片
                if (avatarList.size > 3) {
                    // 超过最大值了，直接发生循环
                    if (avatarPos >= avatarList.size) {
                        avatarPos = 0
                        if (isLog) {
                            ZfLog.d(TAG, ",position=$position,循环头像重置下标," + avatarPos)
                        }
                    }

                    // 替换
                    val avtar = avatarList[avatarPos++]
                    if (isLog) {
                        ZfLog.d(TAG, ",position=$position,循环头像:$avtar")
                    }
                    // Expects the group to hold a CardView whose first child is the ImageView.
                    val imgv = (v1Gp?.getChildAt(0) as CardView).getChildAt(0) as ImageView
                    Glide.with(context).load(avtar).into(imgv)
                }
            }

            // With stepX = 40 and offset 0.5: v1 goes from 0 toward 80 and is now at 40, v2 goes
            // from 40 to 0 and is at 20, v3 goes from 80 to 40 and is at 60. Each group ends one
            // slot from where it started, and the top one wraps to the far end.
            val lpV1Gp = (v1Gp?.layoutParams as LayoutParams)
            // 移动第一个
            lpV1Gp.marginStart = (2 * stepX - 2 * stepX * offset).toInt()
            v1Gp?.layoutParams = lpV1Gp

            val lpV2Gp = (v2Gp?.layoutParams as LayoutParams)
            lpV2Gp.marginStart = (stepX * offset).toInt()
            v2Gp?.layoutParams = lpV2Gp

            val lpV3Gp = (v3Gp?.layoutParams as LayoutParams)
            lpV3Gp.marginStart = (stepX + stepX * offset).toInt()
            v3Gp?.layoutParams = lpV3Gp

        }
    }

    private fun startMove() {
        if (isLog) {
            ZfLog.d(TAG, "startMove(),position=$position,size=${avatarList.size}")
        }
        // Clearing first keeps at most one run pending, so calls from both addAvatarList and
        // onAttachedToWindow do not stack loops.
        moveHandler?.removeCallbacksAndMessages(null)
        if (!isStartEnabled || !isAdd || moveAnimator == null) return

        // 3s 动画一次
        moveHandler?.postDelayed({
            // The margin is read lazily. While it is still 0, the task schedules another attempt
            // 2000 ms later instead of animating.
            if (stepX == 0) {
                val lpV2Gp = (findViewById<CardView>(R.id.visitor2Gp).layoutParams as LayoutParams)
                stepX = lpV2Gp.marginStart
                // 递归直到获取到
                startMove()
                return@postDelayed
            }
            // 存放的顺序是为了定位层位，但是要实现上层的总是特定的
            // 上层要压动下层的
            v1Gp = getChildAt(2) as CardView
            v2Gp = getChildAt(1) as CardView
            v3Gp = getChildAt(0) as CardView

            isChangedLayer = false

            moveAnimator.duration = 1000
            if (isAdd) {
                moveAnimator.start()
                // The next run is posted right after starting, so a new 1000 ms animation begins
                // 2000 ms after this one started.
                startMove()
            }
        }, 2000)
    }

    // 更新列表
    private fun updateAvatar(avatars : List<String>?) {
        if (isLog) {
            ZfLog.d(TAG, "updateAvatar(),position=$position,size=${avatars?.size}")
        }
        avatarList.clear()
        avatarPos = 2

        // Treats both null and empty input as size 0, so all three views fall back to default
        // images.
        val size = if ((avatars?.size ?: 0) > 0) avatars?.size else 0
        if (size!! > 0) {
            avatarList.addAll(avatars!!)
        }

        for (i in avatarsView.indices) {
            if (i < size) {
                Glide.with(context).load(avatars!![i]).into(avatarsView[i])
            } else {
                if (colunmType == 10) {
                    // Defaults are taken from the start of the array: with one URL, views 1 and 2
                    // get guest_avatar_0 and guest_avatar_1.
                    avatarsView[i].setImageResource(avatarsDefArray[i - size])
                } else {
                    // Defaults are taken from the end instead: with one URL, views 1 and 2 get
                    // guest_avatar_4 and guest_avatar_3, and with none the views get entries 4, 3
                    // and 2.
                    avatarsView[i].setImageResource(avatarsDefArray[avatarsDefArray.size - 1 - (i - size)])
                }
            }
        }
        if (isLog) {
            ZfLog.i(TAG, "updateAvatar(),position=$position,size=${avatarList.size}")
        }
    }
}
