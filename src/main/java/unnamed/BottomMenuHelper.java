/*
 * Builds bottom menus from one shared dialog: createDialog makes a full-width window at the screen
 * bottom whose cancel line only closes it, and show fills its list with MenuAdapter rows. show
 * ignores taps on disabled lines; on other taps it closes the dialog before handing the row
 * position to the listener. The other entry points build fixed item lists or wrap the listener and
 * then go through show. showAvatarPicker and createAccountDialog set up the same dialog
 * themselves, with a grid of pictures or an account list the caller supplies.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.draderix.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Menus that open from the bottom of the screen: a list of lines (text and icon) and a cancel
 * line. A tap on an enabled line closes the menu, then tells the listener the line's position.
 */
public class BottomMenuHelper {

    /** The preset pictures of showAvatarPicker. */
    private static final int[] PRESET_AVATARS = {
            R.drawable.shared_avatar_1, R.drawable.shared_avatar_2, R.drawable.shared_avatar_3, R.drawable.shared_avatar_4
    };

    /**
     * Narrows the row position of a two-line menu to a choice number.
     */
    public interface ChoiceListener {
        /** 0 for the first line, 1 for the second. */
        void onChoice(int choice);
    }

    /**
     * Receives the drawable id of the picked picture, not its position.
     */
    public interface AvatarListener {
        void onAvatarPicked(int resId);
    }

    /** The lines of a bottom menu. */
    static class MenuAdapter extends BaseQuickAdapter<BottomMenuItem, BaseViewHolder> {

        MenuAdapter(List<BottomMenuItem> items) {
            super(R.layout.bottom_menu_item, items);
        }

        @Override
        protected void convert(BaseViewHolder helper, BottomMenuItem item) {
            helper.setText(R.id.bottom_menu_text, item.getText());
            // Disabled lines are drawn in the lighter grey.
            helper.setTextColor(R.id.bottom_menu_text, item.isEnabled() ? 0xFF333333 : 0xFFBBBBBB);
            // The icon view is visible only for a nonzero icon, and an image is set only then,
            // since 0 names no drawable.
            helper.setGone(R.id.bottom_menu_icon, item.getIcon() != 0);
            if (item.getIcon() != 0) {
                helper.setImageResource(R.id.bottom_menu_icon, item.getIcon());
            }
            // The row's view is disabled as well, so a disabled line gives no pressed feedback.
            helper.getConvertView().setEnabled(item.isEnabled());
        }
    }

    private static Dialog createDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.fb);
        dialog.setContentView(R.layout.bottom_menu_dialog);
        // A touch outside the menu closes it without telling any listener.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom gravity, full width and no decor padding make the window sit flush along the
            // bottom edge.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
        // The cancel line closes the menu and tells no listener.
        dialog.findViewById(R.id.bottom_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private static boolean canShow(Activity activity) {
        // A finishing or missing activity can't host a dialog, so callers get null instead.
        return activity != null && !activity.isFinishing();
    }

    public static Dialog show(Activity activity, final List<BottomMenuItem> items,
                              final BaseQuickAdapter.OnItemClickListener listener, RecyclerView.ItemDecoration decoration) {
        if (!canShow(activity)) {
            return null;
        }
        final Dialog dialog = createDialog(activity);
        RecyclerView list = dialog.findViewById(R.id.bottom_menu_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        if (decoration != null) {
            list.addItemDecoration(decoration);
        }
        MenuAdapter adapter = new MenuAdapter(items);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on a disabled line does nothing and leaves the menu open; position indexes
                // items, the list handed in.
                if (!items.get(position).isEnabled()) {
                    return;
                }
                // The menu is already closed when the listener runs.
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(adapter, view, position);
                }
            }
        });
        list.setAdapter(adapter);
        dialog.show();
        return dialog;
    }

    public static Dialog show(Activity activity, List<BottomMenuItem> items, BaseQuickAdapter.OnItemClickListener listener) {
        return show(activity, items, listener, null);
    }

    /**
     * Same as show with no divider.
     */
    public static Dialog showMenu(Activity activity, List<BottomMenuItem> items, BaseQuickAdapter.OnItemClickListener listener) {
        return show(activity, items, listener, null);
    }

    public static Dialog showMenu(Activity activity, List<BottomMenuItem> items, BaseQuickAdapter.OnItemClickListener listener,
                                  RecyclerView.ItemDecoration decoration) {
        return show(activity, items, listener, decoration);
    }

    /** Where a picture comes from: 0 camera, 1 album, 2 attachment. */
    public static Dialog show(Activity activity, BaseQuickAdapter.OnItemClickListener listener) {
        // No icons, so each line shows text only.
        List<BottomMenuItem> items = new ArrayList<>();
        items.add(new BottomMenuItem("拍照", 0));
        items.add(new BottomMenuItem("从相册选择", 0));
        items.add(new BottomMenuItem("从附件选择", 0));
        return show(activity, items, listener, null);
    }

    /** Two lines; the listener hears 0 for the first and 1 for the second. */
    public static Dialog show(Activity activity, String primaryText, String secondaryText, int primaryIcon, int secondaryIcon,
                              final ChoiceListener listener) {
        List<BottomMenuItem> items = new ArrayList<>();
        items.add(new BottomMenuItem(primaryText, primaryIcon));
        items.add(new BottomMenuItem(secondaryText, secondaryIcon));
        return show(activity, items, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // The row position is passed on as the choice: 0 for primaryText, 1 for
                    // secondaryText.
                    listener.onChoice(position);
                }
            }
        }, null);
    }

    /** Two lines: the first runs listener, the second only closes the menu. */
    public static Dialog showBottomMenu(Activity activity, String text, String cancelText, final View.OnClickListener listener) {
        List<BottomMenuItem> items = new ArrayList<>();
        items.add(new BottomMenuItem(text, 0));
        items.add(new BottomMenuItem(cancelText, 0));
        return show(activity, items, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position 1 reaches this listener too but runs nothing; show has already closed
                // the menu.
                if (position == 0 && listener != null) {
                    listener.onClick(view);
                }
            }
        }, null);
    }

    /** A grid of the preset pictures; the listener gets the drawable id picked. */
    public static Dialog showAvatarPicker(Activity activity, final AvatarListener listener) {
        if (!canShow(activity)) {
            return null;
        }
        final Dialog dialog = createDialog(activity);
        RecyclerView list = dialog.findViewById(R.id.bottom_menu_list);
        // One grid column per preset picture, so all four sit in a single row.
        list.setLayoutManager(new GridLayoutManager(activity, PRESET_AVATARS.length));
        List<BottomMenuItem> items = new ArrayList<>();
        for (int resId : PRESET_AVATARS) {
            // Empty text, with the picture as the row's icon.
            items.add(new BottomMenuItem("", resId));
        }
        MenuAdapter adapter = new MenuAdapter(items);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every picture row is enabled, so no enabled check is needed before closing.
                dialog.dismiss();
                if (listener != null) {
                    // position indexes PRESET_AVATARS because the rows were built from it in the
                    // same order.
                    listener.onAvatarPicked(PRESET_AVATARS[position]);
                }
            }
        });
        list.setAdapter(adapter);
        dialog.show();
        return dialog;
    }

    /**
     * The account switcher: the accounts of adapter, then an add-account line that runs
     * addListener. The dialog is shown and returned.
     */
    public static Dialog createAccountDialog(Activity activity, BaseQuickAdapter adapter, final View.OnClickListener addListener) {
        final Dialog dialog = createDialog(activity);
        RecyclerView list = dialog.findViewById(R.id.bottom_menu_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The caller's adapter keeps its own click handling; nothing here closes the dialog on an
        // account tap.
        list.setAdapter(adapter);
        // The cancel line is reused as the add-account line: its text changes and its listener is
        // replaced, so it no longer only closes the menu.
        TextView add = dialog.findViewById(R.id.bottom_menu_cancel);
        add.setText("添加帐号");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (addListener != null) {
                    addListener.onClick(v);
                }
            }
        });
        dialog.show();
        return dialog;
    }
}
