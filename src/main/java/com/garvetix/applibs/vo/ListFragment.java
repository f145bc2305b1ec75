package com.garvetix.applibs.vo;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvetix.applib.R;
import com.garvetix.applibs.adapter.BaseRvAdapter;
import com.garvetix.applibs.adapter.Builder;
import com.garvetix.applibs.adapter.IItemBind;
import com.garvetix.applibs.loadsir.callback.CallBackType;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list page: a RecyclerView (id baselist_rv, by default in layout baselist) inside the
 * refresh layout. Each page of data comes through setAdapterList: page 1 replaces the list,
 * later pages are appended.
 */
public class ListFragment<T> extends CustomFragment {

    protected RecyclerView baseRv;
    protected BaseRvAdapter<T> mAdapter;

    @Override
    public int getContentId() {
        return R.layout.baselist;
    }

    @Override
    public boolean isNeedRefload() {
        return true;
    }

    /** Layout of one row for the default adapter. */
    public int getItemLayout() {
        return 0;
    }

    /** Binds one row for the default adapter. */
    public IItemBind<T> getItemBind() {
        return null;
    }

    /** The list's adapter; by default one row of getItemLayout() bound by getItemBind(). */
    public BaseRvAdapter<T> initAdapter() {
        return new Builder<T>().item(getItemLayout()).bind(getItemBind()).into(baseRv);
    }

    @Override
    public void initView() {
        super.initView();
        if (refreshLoad != null) {
            refreshLoad.setOnLoadMoreListener(layout -> {
                onLoadMoreData();
                refreshLoad.loadMore();
            });
        }
        View root = getMView();
        if (baseRv == null && root != null) {
            baseRv = root.findViewById(R.id.baselist_rv);
            if (baseRv == null && refreshLoad != null) baseRv = findRecyclerView(refreshLoad);
        }
        if (baseRv != null && baseRv.getLayoutManager() == null) {
            baseRv.setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }

    /** The adapter is made once the page holds its view, as initAdapter may look views up in it. */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mAdapter == null && baseRv != null) {
            mAdapter = initAdapter();
            if (mAdapter != null && baseRv.getAdapter() == null) baseRv.setAdapter(mAdapter);
        }
    }

    private static RecyclerView findRecyclerView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) return (RecyclerView) child;
            if (child instanceof ViewGroup) {
                RecyclerView rv = findRecyclerView((ViewGroup) child);
                if (rv != null) return rv;
            }
        }
        return null;
    }

    public RecyclerView getBaseRv() {
        return baseRv;
    }

    public BaseRvAdapter<T> getMAdapter() {
        return mAdapter;
    }

    /** Called before a further page is asked for with onRefreshLoad. */
    public void onLoadMoreData() {
    }

    /**
     * Shows page pIndex of the list: page 1 replaces the rows, others are added. Then the list
     * or, when it has no rows, the empty page shows.
     */
    @SuppressWarnings("unchecked")
    public void setAdapterList(int pIndex, Object data) {
        if (mAdapter == null) return;
        List<T> list = data instanceof List ? (List<T>) data : new ArrayList<>();
        if (pIndex <= 1) {
            mAdapter.setList(new ArrayList<>(list));
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.addList(list);
        }
        setHashData(mAdapter.getItemCount() > 0);
        showView(isHashData() ? CallBackType.SUCCESS : CallBackType.EMPTY);
    }

    /** Shows data as the current page and stops the refresh. */
    public void setData(Object data) {
        setAdapterList(refreshLoad != null ? refreshLoad.getPageIndex() : 1, data);
        refreshComplete();
    }

    /**
     * Shows page pageIndex and, when it holds fewer than pageSize rows, marks the end of the list.
     */
    public void setDataIndexSize(int pageSize, int pageIndex, int size, Object data) {
        setAdapterList(pageIndex, data);
        refreshComplete();
        if (refreshLoad != null) refreshLoad.setNoMoreData(size < pageSize);
    }

    /** Back to page 1 with loading open again. */
    public void resetRefreshLoad() {
        if (refreshLoad != null) {
            refreshLoad.setPageIndex(1);
            refreshLoad.setNoMoreData(false);
        }
    }

}
