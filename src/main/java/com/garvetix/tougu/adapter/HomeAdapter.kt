/*
 * Shows a home list whose row 0 is a header and whose other rows are Record entries.
 * getItemViewType returns 0 for position 0 and 1 elsewhere. onCreateViewHolder maps 0 to the
 * header layout, which holds banners and a function area, and maps 1 or any other value to a data
 * row. Data rows read mList at the adapter position itself, and the item count is mList.size. As a
 * result, the record at index 0 sits under the header and is never bound as a row.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.youth.banner.Banner
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.tougu.R
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.data.HomeLiveData
import com.garvetix.tougu.data.Record

class HomeAdapter(private var context: Context, private var mList: List<Record>) : RecyclerView.Adapter<ViewHolder>() {
    private var bannerAdapter: HomeBannerAdapter? = null
    /**
     * Must stay in step with the when branches in onCreateViewHolder, where 0 selects the header
     * holder.
     */
    private var headerViewType: Int = 0
    private var liveBannerAdapter: LiveBannerAdapter? = null
    private var viewType = 1
    private var liveBanner: List<HomeLiveData> = arrayListOf()
    private var homeBanner: List<HomeBannerData> = arrayListOf()

    /**
     * Example: with three records, positions 0, 1 and 2 give types 0, 1 and 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            headerViewType
        } else {
            viewType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {


        when (viewType) {
            0 -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.home_function_item, parent, false)
                return TypeViewHolderOne(itemView)
            }
            1 -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.home_data_item, parent, false)
                return TypeViewHolderTwo(itemView)
            }
            else -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.home_data_item, parent, false)
                return TypeViewHolderTwo(itemView)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when {
            holder is TypeViewHolderOne -> {
            }

            // Indexing mList by position stays in range because getItemCount is mList.size.
            holder is TypeViewHolderTwo -> {
                holder.tv_title.text = mList[position].title
                holder.tv_time.text = mList[position].releaseTime
                // name is nullable. A null name passes null to setText, which the TextView shows
                // as empty text.
                holder.tv_teacher.text = mList[position].name?.toString()
            }

        }
    }

    override fun getItemCount(): Int = mList.size


    class TypeViewHolderOne(itemView: View) : ViewHolder(itemView) {
        var home_live_banner: Banner<HomeLiveData, LiveBannerAdapter> = itemView.findViewById(R.id.home_live_banner)
        var home_banner: Banner<HomeBannerData, HomeBannerAdapter> = itemView.findViewById(R.id.home_banner)
        var rv_function: RecyclerView = itemView.findViewById(R.id.rv_function)
        var ll_function: LinearLayout = itemView.findViewById(R.id.ll_function)
    }


    class TypeViewHolderTwo(itemView: View) : ViewHolder(itemView) {

        var tv_title: TextView = itemView.findViewById(R.id.tv_title)
        var tv_time: TextView = itemView.findViewById(R.id.tv_time)
        var tv_teacher: TextView = itemView.findViewById(R.id.tv_teacher)
        var home_data_item_img: AppImageView = itemView.findViewById(R.id.home_data_item_img)

    }

}
