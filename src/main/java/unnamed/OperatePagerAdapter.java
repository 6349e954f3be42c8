/*
 * Supplies the pages of a swipeable operations panel. Each page has one OperateGridAdapter shown
 * in a four-column GridView, which is built on first need and then kept for reuse. The constructor
 * puts eight operations on the first page and one on the second; callers can change cells later
 * through getPage. pageCount decides how many pages the pager shows, while the adapter and grid
 * arrays keep the length fixed here.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.draderix.view.R;
import com.draderix.view.module.mail.activity.MailDetailActivity;

/**
 * 邮件详情的操作面板：最多两页，每页 4 列 2 行。第一页是回复、转发、星标、标签、移动、提醒、拒收、举报，
 * 第二页是分享；翻译由详情页按邮件加入。
 */
public class OperatePagerAdapter extends PagerAdapter {

    private final Context context;
    private final OperateGridAdapter[] pages;
    private final GridView[] grids;
    private int pageCount;

    public OperatePagerAdapter(int pageCount, Context context) {
        this.context = context;
        this.pageCount = pageCount;
        // The arrays hold at least two pages, so pages[1] exists for the share item even when
        // pageCount is 1. With pageCount 3 they hold three.
        this.pages = new OperateGridAdapter[Math.max(pageCount, 2)];
        this.grids = new GridView[pages.length];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new OperateGridAdapter(context);
        }
        OperateGridAdapter firstPage = pages[0];
        firstPage.addItem(MailDetailActivity.INDEX_REPLY, "回复", R.drawable.mail_op_reply);
        firstPage.addItem(MailDetailActivity.INDEX_TRANSMIT, "转发", R.drawable.mail_op_transmit);
        firstPage.addItem(MailDetailActivity.INDEX_FAVORITE, "星标", R.drawable.mail_op_star);
        firstPage.addItem(MailDetailActivity.INDEX_MARK, "标签", R.drawable.base_mark);
        firstPage.addItem(MailDetailActivity.INDEX_MOVE, "移动", R.drawable.base_move);
        firstPage.addItem(MailDetailActivity.INDEX_REMIND, "提醒", R.drawable.mail_op_remind);
        firstPage.addItem(MailDetailActivity.INDEX_REJECT, "拒收", R.drawable.base_reject);
        firstPage.addItem(MailDetailActivity.INDEX_REPORT, "举报", R.drawable.base_report);
        pages[1].addItem(MailDetailActivity.INDEX_SHATE, "分享", R.drawable.mail_op_share);
    }

    public OperateGridAdapter getPage(int index) {
        return pages[index];
    }

    /**
     * Only the shown count changes; the arrays keep their length. pageCount must stay within that
     * length, because instantiateItem indexes grids by position.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Builds every missing grid now, including pages not yet shown, so all pages carry the
        // listener. instantiateItem then reuses these same grids.
        for (int i = 0; i < pages.length; i++) {
            if (grids[i] == null) {
                grids[i] = createGrid(i);
            }
            grids[i].setOnItemClickListener(listener);
        }
    }

    private GridView createGrid(int index) {
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        grid.setAdapter(pages[index]);
        return grid;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (grids[position] == null) {
            grids[position] = createGrid(position);
        }
        GridView grid = grids[position];
        // A kept grid can still sit in a container from an earlier instantiation, for example
        // after a rebuild caused by POSITION_NONE. A view may have only one parent, so addView
        // would throw unless the grid is detached first.
        if (grid.getParent() != null) {
            ((ViewGroup) grid.getParent()).removeView(grid);
        }
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the grid; it stays in grids for the next instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create each page on notifyDataSetChanged,
        // so a new pageCount or changed cells show at once.
        return POSITION_NONE;
    }
}
