/*
 * Gives ListView-style widgets a generic BaseAdapter over an ArrayList that a subclass renders in
 * bindView. getView gets a ViewHolder from ViewHolder.bind, which inflates the layout for a new
 * row or takes the holder stored in the tag of a recycled row. It then passes that holder and the
 * item to bindView. The mutators change the list and then call notifyDataSetChanged so the widget
 * redraws. The holder caches child views by id, and its setters return the holder so calls can be
 * chained.
 */
package com.quavafen.link;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;

public abstract class MyAdapter<T> extends BaseAdapter {
    /**
     * Every row inflates this one layout; with the no-argument constructor it stays 0 and no rows
     * can be inflated.
     */
    private int mLayoutRes;         //布局
    /**
     * Stays null after the no-argument constructor until an add or resetData call; getCount treats
     * null as empty.
     */
    private ArrayList<T> mData;

    public MyAdapter() {

    }

    public MyAdapter(ArrayList<T> data, @LayoutRes int layoutRes) {
        mData = data;
        mLayoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // Only positions below getCount are expected here; a null list or an out-of-range position
        // throws.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row view returned is the holder's item, the recycled convertView when one was given,
        // otherwise a newly inflated view.
        ViewHolder holder = ViewHolder.bind(parent.getContext(), convertView, parent, mLayoutRes, position);
        bindView(holder, getItem(position));
        return holder.getItemView();
    }

    public abstract void bindView(ViewHolder holder, T obj);

    public void add(T elem) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.add(elem);
        notifyDataSetChanged();
    }

    public void add(int index, T item){
        if (mData == null) {
            mData = new ArrayList<>();
        }
        // ArrayList rules apply: on an empty list only index 0 is accepted, and any index above
        // size() throws IndexOutOfBoundsException.
        mData.add(index, item);
        notifyDataSetChanged();
    }

    public void remove(T elem) {
        if (mData != null) {
            mData.remove(elem);
        }
        // Listeners are notified even when the list is null or the element was not found.
        notifyDataSetChanged();
    }

    public void remove(int position) {
        if (mData != null) {
            mData.remove(position);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        if (mData != null) {
            mData.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * The previous list is cleared in place before being replaced, so anyone still holding it sees
     * it empty. Passing the same list that is already held keeps its items.
     */
    public void resetData(ArrayList<T> data) {
        if (mData != null && mData != data) {
            mData.clear();
        }
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * The two positions are set to null, not removed, so the size is unchanged and bindView later
     * receives null for them; both indices must already exist.
     */
    public void resetData(int index, int right) {
        mData.set(index, null);
        mData.set(right, null);
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        private View item;
        private int position;
        private Context context;
        private SparseArray<View> mViews;

        /**
         * The layout is inflated against the parent but not attached to it; the holder is stored
         * as the view's tag so bind can recover it when the row is recycled.
         */
        private ViewHolder(Context context, ViewGroup parent, @LayoutRes int layoutRes) {
            mViews = new SparseArray<>();
            this.context = context;
            this.item = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            this.item.setTag(this);
        }

        /***
         * 绑定ViewHolder与item
         */
        public static ViewHolder bind(Context context, View convertView, ViewGroup parent,
                                      @LayoutRes int layoutRes, int position) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder(context, parent, layoutRes);
            } else {
                // A recycled view must carry a ViewHolder tag, as rows built by this class do; any
                // other tag throws ClassCastException here.
                holder = (ViewHolder) convertView.getTag();
                holder.item = convertView;
            }
            // The position is overwritten on each bind, because a recycled holder still holds the
            // row it last showed.
            holder.position = position;
            return holder;
        }

        /***
         * 通过viewId获取控件
         */
        public <T extends View> T getView(int viewId) {
            View view = mViews.get(viewId);
            // A missed lookup is resolved once with findViewById and cached, so later calls for
            // the same id on a reused row skip the search.
            if (view == null) {
                view = item.findViewById(viewId);
                mViews.put(viewId, view);
            }
            // The cast is unchecked: the caller picks T, and a wrong type only fails where the
            // result is assigned.
            return (T) view;
        }

        public View getItemView() {
            return item;
        }

        public int getItemPosition() {
            return position;
        }

        public ViewHolder setText(int viewId, CharSequence text) {
            View view = getView(viewId);
            // A view that is not a TextView is silently left unchanged.
            if (view instanceof TextView) ((TextView) view).setText(text);
            return this;
        }

        public ViewHolder setImageResource(int viewId, int resourceId) {
            View view = getView(viewId);
            // Views that are not ImageViews get the resource as their background instead.
            if(view instanceof ImageView)
                ((ImageView) view).setImageResource(resourceId);
            else
                view.setBackgroundResource(resourceId);
            return this;
        }

        public ViewHolder setViewVisible(int viewId,int visibility){
            getView(viewId).setVisibility(visibility);
            return this;
        }

        public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
            getView(viewId).setOnClickListener(listener);
            return this;
        }
        /**
         * Does the same as setViewVisible.
         */
        public ViewHolder setVisibility(int viewId,int type) {
            getView(viewId).setVisibility(type);
            return this;
        }
        public ViewHolder setTag(int viewId,Object object) {
            getView(viewId).setTag(object);
            return this;
        }

    }
}
