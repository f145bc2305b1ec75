/*
 * Image view that adds nothing to ShapeImageView, passing context and attributes straight through.
 */
package com.garvetix.applibs.widget

import android.content.Context
import android.util.AttributeSet

import com.garvetix.applibs.view.ShapeImageView

class AppImageView(context: Context, attrs: AttributeSet?) : ShapeImageView(context, attrs)
