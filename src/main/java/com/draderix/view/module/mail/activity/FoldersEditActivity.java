/*
 * Shows the mail folders passed in through the intent as a vertical list. The user reorders rows
 * by dragging a row's handle and toggles a row by tapping it, and the sign of Folder.position
 * records that toggle. bindData reads the list and the type extra, sorts the list and wires
 * FolderAdapter and FolderCallback to the RecyclerView that findView located, so findView has to
 * run first. The list, type and ItemTouchHelper are shared by the adapter, the drag callback and
 * onClick. Confirming writes each folder's name and position to AddTimeStore under "mail_folders"
 * and returns type and list as an OK result.
 */
package com.draderix.view.module.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.R;
import com.draderix.view.model.dao.Folder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AddTimeStore;
import unnamed.AppLogger;
import unnamed.TitleBarActivity2;

public class FoldersEditActivity extends TitleBarActivity2 {

    /**
     * Each method here first asks PatchProxy with its own numeric id. When the result reports the
     * call as supported, the method returns at once, with the proxied result where it returns a
     * value, and its body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * from only chooses the launch flags and bindData never reads it back. folders travels as a
     * Serializable list, matching the getSerializableExtra call in bindData.
     */
    public static void startToMe(Context context, int from, int type, ArrayList<Folder> folders) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(from), new Integer(type), folders}, null,
                changeQuickRedirect, true, 2138, new Class[]{Context.class,
                        int.class, int.class, ArrayList.class}, Void.TYPE).isSupported) {
            return;
        }

        Intent intent = new Intent(context, FoldersEditActivity.class);
        intent.putExtra("from", from);
        // bindData closes the screen without the "folders" list.
        intent.putExtra("type", type);
        intent.putExtra("folders", folders);
        // With from equal to 0, the existing task is cleared and the screen starts a new one as
        // its only activity. Any other value launches it on the caller's task with default flags.
        if (from == 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Sorted in bindData, reordered in place by onMove and sign-flipped by row taps; onClick then
     * saves and returns this same list.
     */
    private ArrayList<Folder> folders;
    /**
     * Echoed back in the result, and used by onMove as the tens offset when it renumbers
     * positions.
     */
    private int type;
    private FolderAdapter adapter;
    /**
     * Read by each row's drag handle. It is assigned in bindData right after the adapter, before
     * any row can be touched.
     */
    private ItemTouchHelper helper;

    /**
     * Runs the parent's lookups through super first; bindData relies on folderRv being set here.
     */
    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 2139, new Class[0],
                Void.TYPE).isSupported) return;

        super.findView();
        folderRv = findViewById(R.id.lt);
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 2140, new Class[0],
                Void.TYPE).isSupported) return;

        super.bindData();
        // This empty list only remains when the intent itself is missing; otherwise the extra read
        // below replaces it.
        folders = new ArrayList<>();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // A missing type extra gives 0, so onMove's offset becomes 0.
        type = intent.getIntExtra("type", 0);
        folders = (ArrayList<Folder>) intent.getSerializableExtra("folders");
        if (folders == null) {
            finish();
            return;
        }

        // Sorts in place by Folder's own ordering, so the rows start in that order and the same
        // list object is what gets edited, saved and returned.
        Collections.sort(folders);

        adapter = new FolderAdapter();
        folderRv.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        folderRv.setLayoutManager(manager);

        // Attaching the helper is what lets the handle's ACTION_DOWN start a drag.
        helper = new ItemTouchHelper(new FolderCallback());
        helper.attachToRecyclerView(folderRv);
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 2141, new Class[0],
                Void.TYPE).isSupported) return;

        super.setListener();

    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 2142, new Class[0],
                Void.TYPE).isSupported) return;

        setTitle("列表编辑");
        setLeftText(R.string.ew);
        setRightText(R.string.gp);
    }

    /*********************************************
     *                 adapter
     *********************************************/

    private class FolderAdapter extends RecyclerView.Adapter<FolderViewHolder> {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Inflates one row with the RecyclerView as parent for its layout params but leaves it
         * unattached, since RecyclerView attaches rows itself.
         */
        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PatchProxyResult r = PatchProxy.proxy(new Object[] {parent, viewType}, this, changeQuickRedirect,
                    false, 2145, new Class[] {ViewGroup.class, int.class}, FolderViewHolder.class);
            if (r.isSupported) {
                return (FolderViewHolder) r.result;
            }
            View view = LayoutInflater.from(FoldersEditActivity.this).inflate(R.layout.fo, parent, false);
            return new FolderViewHolder(view);
        }

        /**
         * Listeners are set again on every bind, so a recycled row always acts on the folder it
         * currently shows.
         */
        @Override
        public void onBindViewHolder(final FolderViewHolder holder, int position) {
            if (PatchProxy.proxy(new Object[] {holder, position}, this, changeQuickRedirect, false,
                    2146, new Class[] {FolderViewHolder.class, int.class}, void.class).isSupported) {
                return;
            }
            final Folder folder = folders.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[] {v}, this, changeQuickRedirect, false, 2148,
                            new Class[] {View.class}, void.class).isSupported) {
                        return;
                    }
                    // Types 0 and 9 cannot be toggled; their check image is hidden at bind time.
                    if (folder.getFolderType() == 0 || folder.getFolderType() == 9) {
                        //如下两个列表不用处理
                    } else {
                        // Positive shows pc and negative shows pf, matching bind, and the image
                        // switches before the sign flips. Example: position 5 shows pf and becomes
                        // -5, then a second tap shows pc and restores 5. A position of 0 stays 0.
                        if (folder.position > 0) {
                            holder.checkIv.setImageResource(R.drawable.pf);
                        } else {
                            holder.checkIv.setImageResource(R.drawable.pc);
                        }
                        folder.position = -folder.position;
                    }
                }
            });

            // Reset first because a recycled row may still carry the INVISIBLE state set for type
            // 0 or 9.
            holder.checkIv.setVisibility(View.VISIBLE);
            holder.checkIv.setImageResource(folder.position > 0 ? R.drawable.pc : R.drawable.pf);
            // -2 and every type not listed share the qi icon; types 0 and 9 also hide the check
            // image.
            switch (folder.getFolderType()) {
                case -6:
                    holder.iconIv.setImageResource(R.drawable.q6);
                    break;
                case -5:
                    holder.iconIv.setImageResource(R.drawable.qj);
                    break;
                case -2:
                    holder.iconIv.setImageResource(R.drawable.qi);
                    break;
                case 0:
                    holder.checkIv.setVisibility(View.INVISIBLE);
                    holder.iconIv.setImageResource(R.drawable.qe);
                    break;
                case 1:
                    holder.iconIv.setImageResource(R.drawable.qg);
                    break;
                case 2:
                    holder.iconIv.setImageResource(R.drawable.q1);
                    break;
                case 3:
                    holder.iconIv.setImageResource(R.drawable.q3);
                    break;
                case 4:
                    holder.iconIv.setImageResource(R.drawable.ql);
                    break;
                case 5:
                    holder.iconIv.setImageResource(R.drawable.q4);
                    break;
                case 7:
                    holder.iconIv.setImageResource(R.drawable.qh);
                    break;
                case 9:
                    holder.checkIv.setVisibility(View.INVISIBLE);
                    holder.iconIv.setImageResource(R.drawable.qn);
                    break;
                case 64:
                    holder.iconIv.setImageResource(R.drawable.qo);
                    break;
                case 100:
                    holder.iconIv.setImageResource(R.drawable.qm);
                    break;
                default:
                    holder.iconIv.setImageResource(R.drawable.qi);
                    break;

            }

            holder.nameTv.setText(folder.getFolder());

            holder.moveIv.setImageResource(R.drawable.rn);
            holder.moveIv.setOnTouchListener(new View.OnTouchListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    PatchProxyResult r = PatchProxy.proxy(new Object[] {v, event}, this, changeQuickRedirect,
                            false, 2149, new Class[] {View.class, MotionEvent.class}, boolean.class);
                    if (r.isSupported) {
                        return (boolean) r.result;
                    }
                    // Start dragging as soon as the handle is pressed
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        helper.startDrag(holder);

                    }
                    // Returning false leaves the event unconsumed, so only the drag started on
                    // ACTION_DOWN reacts to it.
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            PatchProxyResult r = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                    false, 2147, new Class[0], int.class);
            if (r.isSupported) {
                return (int) r.result;
            }
            return folders != null ? folders.size() : 0;
        }
    }

    /**
     * The four row views are looked up once per inflated row and reused on every rebind.
     */
    private class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView checkIv;
        ImageView iconIv;
        TextView nameTv;
        ImageView moveIv;

        public FolderViewHolder(View itemView) {
            super(itemView);
            checkIv = itemView.findViewById(R.id.folder_check);
            iconIv = itemView.findViewById(R.id.ri);
            nameTv = itemView.findViewById(R.id.lr);
            moveIv = itemView.findViewById(R.id.gk);
        }
    }

    private class FolderCallback extends ItemTouchHelper.Callback {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Called as the dragged row passes another row; each call swaps and renumbers only the two
         * entries involved.
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
            PatchProxyResult r = PatchProxy.proxy(new Object[] {recyclerView, holder, target}, this,
                    changeQuickRedirect, false, 2151, new Class[] {RecyclerView.class,
                            RecyclerView.ViewHolder.class, RecyclerView.ViewHolder.class}, boolean.class);
            if (r.isSupported) {
                return (boolean) r.result;
            }
            int fromPosition = holder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // The adapter and the list use the same two indices, so rows and data agree once this
            // method returns.
            adapter.notifyItemMoved(fromPosition, toPosition);

            // After the swap, folders.get(i) again backs row i, and the renumbering below applies
            // to the swapped entries.
            Collections.swap(folders, fromPosition, toPosition);
            // The sign of position marks whether the folder is checked; keep it while renumbering
            folders.get(fromPosition).position = (type * 10 + fromPosition) *
                    (folders.get(fromPosition).position > 0 ? 1 : -1) +
                    (folders.get(fromPosition).position > 0 ? 1 : -1);
            // Each swapped entry gets magnitude type*10 + index + 1 and keeps its old sign.
            // Example with type 2, index 3 to 4: a positive entry now at 3 gets (20+3)*1+1 = 24,
            // and a negative one now at 4 gets (20+4)*(-1)+(-1) = -25. A position of 0 counts as
            // not positive and turns negative.
            folders.get(toPosition).position = (type * 10 + toPosition) *
                    (folders.get(toPosition).position > 0 ? 1 : -1) +
                    (folders.get(toPosition).position > 0 ? 1 : -1);
            AppLogger.debug2("TAG", "last : " + fromPosition + "; current : " + toPosition);
            // Returning false makes ItemTouchHelper skip its onMoved callback, since the move is
            // already applied above.
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            PatchProxyResult r = PatchProxy.proxy(new Object[] {recyclerView, holder},
                    this, changeQuickRedirect, false, 2150, new Class[] {RecyclerView.class,
                            RecyclerView.ViewHolder.class}, int.class);
            if (r.isSupported) {
                return (int) r.result;
            }
            // Vertical dragging only. Swipe flags are 0, so onSwiped is never reached.
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {

        }
    }

    /*********************************************
     *                other
     *********************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[] {savedInstanceState}, this, changeQuickRedirect,
                false, 2137, new Class[] {Bundle.class}, void.class).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Sets the layout whose R.id.lt list findView looks up.
        setContentView(R.layout.ax);
        openFromBottomAnim();
    }

    /**
     * Only the ids rt and zj act; every other id is ignored.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[] {v}, this, changeQuickRedirect, false, 2143, new Class[] {View.class},
                void.class).isSupported) {
            return;
        }
        switch (v.getId()) {
            case R.id.rt:
                // Nothing is saved and no data is returned.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.zj:
                // Writes one entry per folder, keyed by folder name, holding the signed position,
                // in list order.
                AddTimeStore addTimeStore = new AddTimeStore(this, "mail_folders");
                for (Folder folder : folders) {
                    addTimeStore.saveFolderPosition(folder.getFolder(), folder.position);
                }
                // The result carries the edited list itself plus the type received at launch.
                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.putExtra("folders", folders);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * bindData's early exits and both buttons all come through here, so the closing animation
     * follows super.finish on each path.
     */
    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2144,
                new Class[0], void.class).isSupported) return;

        super.finish();

        backToBottomAnim();
    }
    /*********************************************
     *                   view
     *********************************************/

    private RecyclerView folderRv;


}
