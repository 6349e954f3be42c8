/*
 * Shows a fixed help list of six question-and-answer pairs in a vertical RecyclerView under a
 * title bar. bindData fills mData from string resources through init, then wraps that same list in
 * a BaseQuickAdapter whose convert copies each pair into a HelpCenterView row. mRecyclerView is
 * set from outside this class by the view binder, and must be set before bindData uses it. Each
 * method first offers its call to the PatchProxy hook and returns the hook's result instead when
 * the hook reports the call as supported.
 */
package com.draderix.view.module.authenticator.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.R;
import com.draderix.view.view.HelpCenterView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseTitleFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HelpCenterFragment extends BaseTitleFragment {
    /**
     * Static redirect slot passed to every PatchProxy.proxy call in this class; the anonymous
     * adapter declares its own separate slot.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    RecyclerView mRecyclerView;
    /**
     * Backing list shared with the adapter: the adapter is built over this same list object, so
     * the entries added here are exactly the rows shown.
     */
    private List<QA> mData = new ArrayList<>();

    public static HelpCenterFragment newInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 563, new Class[0],
                HelpCenterFragment.class);
        if (result.isSupported) {
            return (HelpCenterFragment) result.result;
        }
        return new HelpCenterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this,
                changeQuickRedirect, false, 564, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class},
                View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.es, container, false);
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 567, new Class[0], void.class).isSupported) {
            return;
        }
        setTitle(R.string.i2);
        setLeftImage(R.drawable.iz);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 568, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        // Only the view with id rt finishes the host activity; clicks from any other id do
        // nothing.
        switch (v.getId()) {
            case R.id.rt:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 566, new Class[0], void.class).isSupported) {
            return;
        }
        super.bindData();
        // init runs before the adapter is built, so the list already holds its entries when the
        // RecyclerView first lays out; each call to init appends another six.
        init();
        BaseQuickAdapter<QA, BaseViewHolder> adapter = new BaseQuickAdapter<QA, BaseViewHolder>(R.layout.ij, mData) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void convert(BaseViewHolder helper, QA item) {
                if (PatchProxy.proxy(new Object[]{helper, item}, this, changeQuickRedirect, false, 569,
                        new Class[]{BaseViewHolder.class, QA.class}, void.class).isSupported) {
                    return;
                }
                // The row layout is expected to hold a HelpCenterView under id a5a; the cast
                // throws if that view is of another type.
                HelpCenterView view = (HelpCenterView) helper.getView(R.id.a5a);
                view.setTitle(item.question);
                view.setContent(item.answer);
            }
        };
        // A LinearLayoutManager with default settings stacks the rows vertically in list order.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Pairs are appended in a fixed order, question b5 with answer az, b6 with b0, and so on up to
     * b_ with b4, so list position follows this sequence.
     */
    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 565, new Class[0], void.class).isSupported) {
            return;
        }

        QA qa = new QA();
        qa.question = getString(R.string.b5);
        qa.answer = getString(R.string.az);
        mData.add(qa);

        qa = new QA();
        qa.question = getString(R.string.b6);
        qa.answer = getString(R.string.b0);
        mData.add(qa);

        qa = new QA();
        qa.question = getString(R.string.b7);
        qa.answer = getString(R.string.b1);
        mData.add(qa);

        qa = new QA();
        qa.question = getString(R.string.b8);
        qa.answer = getString(R.string.b2);
        mData.add(qa);

        qa = new QA();
        qa.question = getString(R.string.b9);
        qa.answer = getString(R.string.b3);
        mData.add(qa);

        qa = new QA();
        qa.question = getString(R.string.b_);
        qa.answer = getString(R.string.b4);
        mData.add(qa);
    }

    /**
     * Holder for one entry; its fields are package-private so the adapter's convert can read them
     * directly.
     */
    class QA {
        String question;
        String answer;
    }
}
