package com.garvetix.applibs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, one row layout (layoutId) each; subclasses fill a
 * row in convert. An adapter made by {@link Builder} takes its layouts, data and row binding from
 * the builder.
 */
public class BaseRvAdapter<T> extends RecyclerView.Adapter<ItemView> {

    protected Context mContext;
    protected List<T> mData;
    protected int layoutId;
    private List<Integer> itemLayouts;
    private IItemBind<T> itemBind;
    private IItemType<T> itemType;

    public BaseRvAdapter(Context context, int layoutId) {
        this(context, new ArrayList<>(), layoutId);
    }

    public BaseRvAdapter(Context context, List<T> data, int layoutId) {
        this.mContext = context;
        this.mData = data != null ? data : new ArrayList<>();
        this.layoutId = layoutId;
    }

    /** Lays out recyclerView as a vertical list (unless it has a layout manager) and fills it. */
    public BaseRvAdapter(Builder<T> builder, RecyclerView recyclerView) {
        this(recyclerView.getContext(), new ArrayList<>(builder.getData()), 0);
        itemLayouts = builder.getItemLayouts();
        if (itemLayouts != null && !itemLayouts.isEmpty()) layoutId = itemLayouts.get(0);
        itemBind = builder.getItemBind();
        itemType = builder.getItemType();
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        }
        recyclerView.setAdapter(this);
    }

    @Override
    public int getItemViewType(int position) {
        return itemType != null ? itemType.getItemType(getItem(position), position) : 0;
    }

    @NonNull
    @Override
    public ItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = itemLayouts != null && viewType > 0 && viewType < itemLayouts.size() ? itemLayouts.get(viewType) : layoutId;
        return new ItemView(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemView holder, int position) {
        convert(holder, getItem(position), position, getItemCount());
    }

    /** Fills one row; by default with the builder's row binding. */
    public void convert(ItemView holder, T item, int position, int itemCount) {
        if (itemBind != null) itemBind.bind(holder, item, position, itemCount);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public List<T> getList() {
        return mData;
    }

    /** Replaces the items (null: none); the caller notifies the change. */
    public void setList(List<T> list) {
        mData = list != null ? list : new ArrayList<>();
    }

    public List<T> getMData() {
        return mData;
    }

    public void setMData(List<T> data) {
        setList(data);
    }

    /** Appends items and shows them. */
    public void addList(List<T> list) {
        if (list == null || list.isEmpty()) return;
        int start = mData.size();
        mData.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /** Inserts items at position; the caller notifies the change. */
    public void addList(int position, List<T> list) {
        if (list != null) mData.addAll(position, list);
    }

    public void addItem(T item) {
        mData.add(item);
        notifyItemInserted(mData.size() - 1);
    }

    public void addItem(int position, T item) {
        mData.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        if (position < 0 || position >= mData.size()) return;
        mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size() - position);
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public float getDimen(int dimenRes) {
        return mContext.getResources().getDimension(dimenRes);
    }
}
