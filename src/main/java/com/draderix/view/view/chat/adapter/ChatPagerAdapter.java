/*
 * Pages of face grids, each a MyGridView backed by a FaceGridAdapter. Each grid and adapter is
 * built at most once per position and cached in arrays sized by the constructor's count. Pages are
 * added to and removed from the container as the pager asks, while the cache keeps them alive
 * between uses.
 */
package com.draderix.view.view.chat.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.draderix.view.R;
import com.draderix.view.view.chat.ui.MyGridView;

public class ChatPagerAdapter extends PagerAdapter {
    private int count;
    private MyGridView[] gridViews;
    private FaceGridAdapter[] faceAdapters;
    private AdapterView.OnItemClickListener itemClickListener;

    public ChatPagerAdapter(int count, Context context) {
        this.count = count;

        // Both arrays are sized only here, so positions must stay below the constructor's count
        // even if setCount later raises getCount.
        gridViews = new MyGridView[count];
        faceAdapters = new FaceGridAdapter[count];
        // Only positions 0 and 1 have resource arrays, so adapters for any further positions stay
        // null.
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                faceAdapters[i] = new FaceGridAdapter(context, R.array.e, R.array.c);
            } else if (i == 1) {
                faceAdapters[i] = new FaceGridAdapter(context, R.array.f, R.array.d);
            }
        }
    }

    public void setCount(int count) {
        this.count = count;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached grid is reused; destroyItem only detaches it from the container, so a later
        // instantiate re-adds the same view with its adapter.
        MyGridView gridView = gridViews[position];
        if (gridView == null) {
            gridView = (MyGridView) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.dw, container, false);
            FaceGridAdapter adapter = faceAdapters[position];
            if (adapter == null) {
                if (position == 0) {
                    adapter = new FaceGridAdapter(container.getContext(),
                            R.array.e, R.array.c);
                } else if (position == 1) {
                    adapter = new FaceGridAdapter(container.getContext(),
                            R.array.f, R.array.d);
                }
                faceAdapters[position] = adapter;
            }
            gridView.setAdapter(adapter);
            // The listener is attached only when a grid is first built, so setOnItemClickListener
            // must be called before a page is instantiated for that page to receive it.
            if (itemClickListener != null) {
                gridView.setOnItemClickListener(itemClickListener);
            }
        }
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public FaceGridAdapter getFaceAdapter(int index) {
        return faceAdapters[index];
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-instantiate every page on
        // notifyDataSetChanged, which the cache turns into re-adding the same grids.
        return PagerAdapter.POSITION_NONE;
    }
}
