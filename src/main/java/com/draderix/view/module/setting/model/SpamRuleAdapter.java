/*
 * Lists spam rules for the black and white lists, grouped into letter sections by
 * SpamRule.getFirstChar. Each row shows the expression. Outside search mode, a letter header opens
 * each section and a divider appears only between rows of the same section. This relies on the
 * data being sorted so that equal first characters are adjacent. The getPositionForSection methods
 * map a section character to its first row. onBindViewHolder skips header rows, attaches the item
 * click listener and passes onBind a position shifted by the header count.
 */
package com.draderix.view.module.setting.model;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.BaseRecyclerAdapter;
import unnamed.RecyclerViewHolder;

/**
 * 拒收黑名单拒收白名单适配器
 * */
public class SpamRuleAdapter extends BaseRecyclerAdapter<SpamRule> {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * When true, onBind only sets the expression text and leaves the letter header and divider as
     * they are.
     */
    public boolean isSearching = false;
    public SpamRuleAdapter( List<SpamRule> data, int layout ) {
        super( data, layout );
    }

    @Override
    public void onBind( RecyclerViewHolder viewHolder, SpamRule item, int position ) {
        if (PatchProxy.proxy(new Object[]{viewHolder, item, new Integer(position)}, this, changeQuickRedirect, false, 4984, new Class[]{RecyclerViewHolder.class, SpamRule.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        viewHolder.setText( R.id.ok,item.getExpression() );
        if ( isSearching ) {
            return;
        }
        TextView tvLetter = viewHolder.getView(R.id.zv);
        View bottomLine = viewHolder.getView(R.id.ns);
        // The header shows on the first row and wherever the first character differs from the
        // previous row's. For example, chars A, A, B show headers on rows 0 and 2.
        if ( position == 0 ) {
            tvLetter.setVisibility( View.VISIBLE );
            tvLetter.setText( "" + item.getFirstChar() );
        } else {
            SpamRule preItem = mDatas.get( position - 1 );
            if ( item.getFirstChar() != preItem.getFirstChar() ) {
                tvLetter.setVisibility( View.VISIBLE );
                tvLetter.setText( "" + item.getFirstChar() );
            } else {
                tvLetter.setVisibility( View.GONE );
            }
        }

        // The divider hides on the last row and before a section change. With chars A, A, B, only
        // row 0 shows it.
        if ( position + 1 == mDatas.size() ) {
            bottomLine.setVisibility( View.GONE );
        } else {
            SpamRule nextItem = mDatas.get( position + 1 );
            if ( item.getFirstChar() == nextItem.getFirstChar() ) {
                bottomLine.setVisibility( View.VISIBLE );
            } else {
                bottomLine.setVisibility( View.GONE );
            }
        }
    }

    /**
     * Scans linearly for the first row whose section char equals section, compared as an int code,
     * and returns -1 when none matches.
     */
    public int getPositionForSection( int section ) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(section)}, this, changeQuickRedirect, false, 4985, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        for ( int i = 0; i < getItemCount(); i++ ) {
            if ( mDatas.get( i ).getFirstChar() == section ) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Works like the one-argument form, but while scanning it also adds 1 to otherCount for each
     * earlier row whose char equals otherCode. The count is added to, not reset. If section is
     * absent, every matching row is counted before returning -1. For example, chars A, B, B, C
     * with section 'C' and otherCode 'B' return 3 and add 2.
     */
    public int getPositionForSection( int section, int otherCode, AtomicInteger otherCount ) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(section), new Integer(otherCode), otherCount}, this, changeQuickRedirect, false, 4986, new Class[]{Integer.TYPE, Integer.TYPE, AtomicInteger.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        for ( int i = 0; i < mDatas.size(); i++ ) {
            char firstChar = mDatas.get( i ).getFirstChar();
            if ( firstChar == section ) {
                return i;
            }
            if ( firstChar == otherCode ) {
                otherCount.addAndGet( 1 );
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 4983, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Nothing is bound here for positions below getHeadNum().
        if (position < getHeadNum()) {
            return;
        }
        RecyclerViewHolder vh = (RecyclerViewHolder) holder;
        if ( mListener != null ) {
            // The listener stores the adapter position at bind time, header offset included.
            // onItemClick therefore receives that raw position, not the data index that onBind
            // gets.
            vh.setOnClickListener(R.id.zw, new View.OnClickListener(){
                public static ChangeQuickRedirect changeQuickRedirect;
                private int position;
                View.OnClickListener setPosition( int position ) {
                    this.position = position;
                    return this;
                }
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4987, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    mListener.onItemClick( SpamRuleAdapter.this, v, position );
                }
            }.setPosition(position) );
        }
        onBind(vh, getItem(position), position - getHeadNum());
    }
}
