package com.garvetix.tougu.weiget

import android.content.Context

/**
 * The market page's tab title: bold while selected, like MySimplePagerTitleView, with the text
 * size the adapter sets in pixels.
 */
class MySimplePagerMarketTitleView(context: Context?) : MySimplePagerTitleView(context)
