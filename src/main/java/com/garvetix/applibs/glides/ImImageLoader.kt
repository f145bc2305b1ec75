package com.garvetix.applibs.glides

import android.content.Context
import android.widget.ImageView
import androidx.fragment.app.Fragment

/**
 * 图片加载接口
 */
interface ImImageLoader {

    /**
     * 对图片加载进行初始化操作
     */
    fun init(context: Context)

    /**
     * 对图片加载进行释放操作，例如清空缓存等
     */
    fun cleanMemory(context: Context)

    /**
     * 在 ImageView 上显示图片
     *
     * @param context   目前页面的 {@link Context}，可用于加载图片是用到的上下文
     * @param url      资源类型, 可为String网络图片
     * @param options   显示图片的配置，例如错误占位图等
     */
    fun showImage(context: Context, url: Any, view: ImageView, options: GlidOptions)

    /**
     * 在 ImageView 上显示图片
     *
     * @param view      显示图片的 {@link ImageView}
     * @param url      资源类型, 可为String网络图片
     * @param options   显示图片的配置，例如错误占位图等
     */
    fun showImage(view: ImageView, url: Any, options: GlidOptions)

    /**
     * Same as the other overloads, but the Fragment is the owner of the request; url takes the
     * same types.
     */
    fun showImage(
        fragment: Fragment,
        url: Any,
        view: ImageView,
        options: GlidOptions
    )

    /**
     * 挂起图片加载请求
     *
     * @param context   页面使用的 {@link Context}，可用作暂停请求加载
     */
    fun pause(context: Context)

    /**
     * 恢复图片加载请求
     *
     * @param context   页面使用的 {@link Context}，可用作继续请求加载
     */
    fun resume(context: Context)

}
