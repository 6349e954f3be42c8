/*
 * Binds each to-do item into a list row: content text, formatted remind time, two clickable child
 * views, and a style that depends on whether the item is done. Done items show the done marker and
 * the strike line, with muted text and time colours. Pending items keep the normal text colour,
 * and their icon and time colour depend on whether the remind time is still ahead.
 */
package com.draderix.view.module.todo.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.draderix.view.R;
import com.draderix.view.model.dao.TodoBean;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 代办事项adapter
 */
public class TodoAdapter extends BaseQuickAdapter<TodoBean, BaseViewHolder> {
    public TodoAdapter(List<TodoBean> dataList) {
        super(R.layout.fw, dataList);
    }


    @Override
    public void convert(BaseViewHolder helper, TodoBean item) {
        // These views are registered on every bind, so BaseQuickAdapter reports their taps through
        // its child-click listener with the row's position.
        helper.addOnClickListener(R.id.ox);
        helper.addOnClickListener(R.id.oq);

        TextView textItem = (TextView) helper.getView(R.id.or);
        TextView textTime = (TextView) helper.getView(R.id.oz);

        textItem.setText(item.getContent());
        textTime.setText(item.getRemindTimeFormat());

        int textDoneColor = mContext.getResources().getColor(R.color.ay);

        //颜色填充
        int bgFillColor = mContext.getResources().getColor(R.color.dd);
        helper.setBackgroundColor(R.id.ov, bgFillColor);

        //item是否完成了
        helper.setVisible(R.id.ou, item.getHasDone());
        //整个item是否加划线
        helper.setVisible(R.id.ot, item.getHasDone());
        //文字“完成”
        helper.setText(R.id.ow, item.getHasDone() ? R.string.dz : R.string.ca);

        if (item.getHasDone()) {
            textItem.setTextColor(textDoneColor);
            textTime.setTextColor(textDoneColor);
            helper.setImageResource(R.id.op, R.drawable.cd);
        } else {
            textItem.setTextColor(ContextCompat.getColor(mContext, R.color.ax));
            //if date is after now
            if (item.getRemindTime() > System.currentTimeMillis()) {
                helper.setImageResource(R.id.op, R.drawable.cd);
                textTime.setTextColor(textDoneColor);
            } else {
                helper.setImageResource(R.id.op, R.drawable.ce);
                textTime.setTextColor(mContext.getResources().getColor(R.color.ae));
            }
        }

        //是否显示黄色虚线
        helper.setVisible(R.id.os, (helper.getAdapterPosition() != this.getData().size() - 1));

    }
}
