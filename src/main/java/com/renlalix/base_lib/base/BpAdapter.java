package com.renlalix.base_lib.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list: getView makes the row view for a view type, onNotify binds
 * one item to it. notifyDataSetChanged(list) replaces the items and redraws. (Java, so that a
 * Kotlin row binder may take its item as nullable or not.)
 */
public abstract class BpAdapter<T> extends RecyclerView.Adapter<BpAdapter.Item> {

    public static class Item extends RecyclerView.ViewHolder {
        public Item(View view) {
            super(view);
        }
    }

    public final List<T> list = new ArrayList<>();

    public abstract View getView(Context context, int type);

    /** Binds data, the item at index, to the row view v. */
    public void onNotify(View v, int index, T data) {
    }

    /** Replaces the items with those of list (none when null) and redraws. */
    public BpAdapter<T> notifyDataSetChanged(Collection<? extends T> list) {
        List<T> items = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        this.list.clear();
        this.list.addAll(items);
        notifyDataSetChanged();
        return this;
    }

    public T currentPosition(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public Item onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = getView(parent.getContext(), viewType);
        // a row inflated without a parent lost its layout's width: in a vertical list of one column it takes the list's
        RecyclerView.LayoutManager manager = ((RecyclerView) parent).getLayoutManager();
        if (view.getLayoutParams() == null && manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL
                && !(manager instanceof GridLayoutManager && ((GridLayoutManager) manager).getSpanCount() > 1)) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new Item(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Item holder, int position) {
        onNotify(holder.itemView, position, list.get(position));
    }
}
