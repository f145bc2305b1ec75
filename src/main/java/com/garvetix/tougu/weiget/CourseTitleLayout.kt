/*
 * Shows two title tabs and, under the first, a row of two buttons, and reports each click to one
 * CourseTitleListener as an index. Clicks change no styling. Styling changes only when
 * setSelectTile is called, which restyles the tab row through setTitleTopStyle and the button row
 * through setTitleBTStyle. currentIndex remembers the last position applied, so a repeated call
 * with the same value does nothing.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garvetix.tougu.R

class CourseTitleLayout constructor(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

  /**
   * Null until setListener is called; the safe calls drop any click made before then.
   */
  private var listener: CourseTitleListener? = null

  /**
   * Starts at 0, so a first setSelectTile(0) returns at once; the initial button styling comes
   * from initLayout instead.
   */
  private var currentIndex=0
  /**
   * The index the first tab reports when clicked; setSelectTile sets it back to 0.
   */
  private  var oneIndex=0

    init {
        // Inflates into this layout itself, so the findViewById calls below find the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_course_title, this)
        initLayout()
    }

    private fun initLayout() {
        findViewById<LinearLayout>(R.id.course_title_one).setOnClickListener {
            listener?.apply {
                onTitleClick(oneIndex)
            }
        }
        findViewById<LinearLayout>(R.id.course_title_two).setOnClickListener {
            listener?.onTitleClick(1)
        }
        findViewById<TextView>(R.id.course_title_bt_one).setOnClickListener {
            listener?.onTitleClick(0)
        }
        findViewById<TextView>(R.id.course_title_bt_two).setOnClickListener {
            listener?.onTitleClick(0)
        }
        // Selects the first button at start; the tab row keeps its XML look until setSelectTile
        // applies another position.
        setTitleBTStyle(true)
    }

    fun setListener(listener: CourseTitleListener) {
        this.listener=listener
    }

    /**
     * left=true marks the first tab: bold through both typeface and fake-bold paint, black at #CC
     * alpha against #66 for the other tab, the indicator drawable on its view, and the button row
     * shown.
     */
    private fun setTitleTopStyle(left:Boolean){
        if(left){
                findViewById<TextView>(R.id.course_title_one_tv).paint.apply {
                    isFakeBoldText=true
                }
                findViewById<TextView>(R.id.course_title_one_tv).typeface = Typeface.DEFAULT_BOLD
                findViewById<TextView>(R.id.course_title_two_tv).paint.apply {
                    isFakeBoldText=false
                }
                findViewById<TextView>(R.id.course_title_two_tv).typeface = Typeface.DEFAULT
                findViewById<TextView>(R.id.course_title_one_tv).setTextColor(Color.parseColor("#CC000000"))
                findViewById<TextView>(R.id.course_title_two_tv).setTextColor(Color.parseColor("#66000000"))
                findViewById<View>(R.id.course_title_one_vw).setBackgroundResource(R.drawable.course_title_vw_bg)
                // Resource id 0 clears the background, removing the other tab's indicator.
                findViewById<View>(R.id.course_title_two_vw).setBackgroundResource(0)
                findViewById<LinearLayout>(R.id.course_title_bt).visibility=VISIBLE
        }else{
            findViewById<TextView>(R.id.course_title_two_tv).typeface = Typeface.DEFAULT_BOLD
           findViewById<TextView>(R.id.course_title_one_tv).typeface = Typeface.DEFAULT
            findViewById<TextView>(R.id.course_title_one_tv).paint.apply {
                isFakeBoldText=false
            }
            findViewById<TextView>(R.id.course_title_two_tv).paint.apply {
                isFakeBoldText=true
            }
            findViewById<TextView>(R.id.course_title_one_tv).setTextColor(Color.parseColor("#66000000"))
            findViewById<TextView>(R.id.course_title_two_tv).setTextColor(Color.parseColor("#CC000000"))
            findViewById<View>(R.id.course_title_one_vw).setBackgroundResource(0)
            findViewById<View>(R.id.course_title_two_vw).setBackgroundResource(R.drawable.course_title_vw_bg)
            // Choosing the second tab hides the button row; choosing the first tab shows it
            // again.
            findViewById<LinearLayout>(R.id.course_title_bt).visibility=GONE
        }
    }

    /**
     * Sets one button selected and the other not, and swaps the text colours between white and
     * #FF493A to match.
     */
    private fun setTitleBTStyle(left: Boolean){
        if(left){
            findViewById<TextView>(R.id.course_title_bt_one).isSelected=true
            findViewById<TextView>(R.id.course_title_bt_two).isSelected=false
            findViewById<TextView>(R.id.course_title_bt_one).setTextColor(Color.parseColor("#FFFFFFFF"))
            findViewById<TextView>(R.id.course_title_bt_two).setTextColor(Color.parseColor("#FF493A"))

        }else{
            findViewById<TextView>(R.id.course_title_bt_one).isSelected=false
            findViewById<TextView>(R.id.course_title_bt_two).isSelected=true
            findViewById<TextView>(R.id.course_title_bt_one).setTextColor(Color.parseColor("#FF493A"))
            findViewById<TextView>(R.id.course_title_bt_two).setTextColor(Color.parseColor("#FFFFFFFF"))

        }
    }


    /**
     * Position 1 restyles the tabs for the second tab. Position 0 restyles them for the first,
     * reselects the first button and resets oneIndex. Any other value is stored but restyles
     * nothing, so setSelectTile(2) followed by setSelectTile(0) still applies the first-tab style.
     */
    fun setSelectTile(position:Int){
        if(currentIndex!=position){
            currentIndex=position
            if(position==1){
                //父列表选中
                setTitleTopStyle(false)
            }else if(position==0){
                //子列表选中第一项
                setTitleTopStyle(true)
                setTitleBTStyle(true)
                oneIndex=0
            }else if(position==0){
                //第一项父列表选中
                setTitleTopStyle(true)
                setTitleBTStyle(true)
                oneIndex=0
            }

        }
    }

}
