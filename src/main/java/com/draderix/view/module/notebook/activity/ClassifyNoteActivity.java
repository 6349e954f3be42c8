/*
 * Lets the user pick one category for a note from a list the caller hands in, then either saves
 * the choice on the server or just returns it. start builds the launch Intent, and bindData reads
 * its extras back, checks the note's current category and fills the RecyclerView. Item clicks move
 * the single check mark, and the zj view in onClick chooses between classifyNote and setResult
 * based on the from mode. New categories, from onActivityResult or the inline dialog, are appended
 * to the same mCategories list the adapter shows and become the selection.
 */
package com.draderix.view.module.notebook.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.model.dao.NoteCategory;
import com.draderix.view.module.mail.activity.CreateFolderActivity;
import com.draderix.view.module.notebook.m.NotesDataHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;

import unnamed.BaseRecyclerAdapter;
import unnamed.RecyclerViewHolder;
import unnamed.TitleBarActivity2;
import unnamed.SimpleSubscriber;
import unnamed.DialogUtils;
import unnamed.ToastUtil;
import unnamed.BroadcastUtils;

public class ClassifyNoteActivity extends TitleBarActivity2 {

    /**
     * Redirect consulted by every PatchProxy.proxy guard in this class. When a patch handles a
     * call, the guard returns its result and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private AppCompatTextView mNewCategoryTv;
    private RecyclerView mRv;
    private BaseRecyclerAdapter<NoteCategory> mAdapter;
    /**
     * The same list instance is shown by mAdapter and returned by setResult. It is changed in
     * place and followed by notifyDataSetChanged rather than copied.
     */
    private ArrayList<NoteCategory> mCategories;
    // 上一次选中的category位置
    private int mLastPos = -1;
    /**
     * Category the note had on entry. onClick compares the selection with it to tell whether
     * anything changed.
     */
    private String mSourceCid;
    /**
     * Caller mode: a negative value closes the screen in bindData, values below 2 save on the
     * server, and anything higher only returns the choice.
     */
    private int mFrom;
    /**
     * Note id sent to setNoteCategory and echoed back in the result.
     */
    private String mId;

    public static Intent start(Activity context, String id, String categoryId, ArrayList<NoteCategory> categories, int from) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, id, categoryId, categories, new Integer(from)}, null, changeQuickRedirect, true, 3889, new Class[]{Activity.class, String.class, String.class, ArrayList.class, Integer.TYPE}, Intent.class);
        if (proxy.isSupported) {
            return (Intent) proxy.result;
        }
        // Only builds the Intent, and the caller launches it. The extra keys must match the ones
        // bindData reads, and categories travels as a Serializable list, so NoteCategory has to be
        // Serializable.
        Intent intent = new Intent(context, ClassifyNoteActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("cid", categoryId);
        intent.putExtra("categories", categories);
        intent.putExtra("from", from);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3890, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aj);
        // Entry animation; finish calls backToBottomAnim to close each exit the same way.
        openFromBottomAnim();
    }


    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3894, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setTitle(R.string.li);
        setLeftText(R.string.ew);
        setRightText(R.string.gp);
    }

    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3891, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.findView();
        mNewCategoryTv = findViewById(R.id.a7z);
        mRv = findViewById(R.id.a01);
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3892, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        mRv.setLayoutManager(new LinearLayoutManager(this));
        Intent intent = getIntent();
        mFrom = intent.getIntExtra("from", -1);
        // getIntExtra gives -1 when from is absent, so a launch without a mode closes the screen
        // before any list is read.
        if (mFrom < 0) {
            finish();
            return;
        }
        mId = intent.getStringExtra("id");
        mCategories = (ArrayList<NoteCategory>) intent.getSerializableExtra("categories");
        mSourceCid = intent.getStringExtra("cid");
        // mLastPos starts at -1 and is bumped before each comparison, so it ends on the index of
        // the match. With [A, B, C] and cid B, it goes to 0 for A, then 1 for B, and the loop
        // breaks at 1.
        boolean found = false;
        for (NoteCategory category : mCategories) {
            mLastPos++;
            if (category.getId().equals(mSourceCid)) {
                category.isChecked = true;
                found = true;
                break;
            }
        }
        // Without a match the loop leaves mLastPos at size-1, which would point at a wrong row, so
        // it falls back to -1, meaning no selection. A null cid never matches.
        if (found == false) {
            mLastPos = -1;
        }
        mAdapter = new BaseRecyclerAdapter<NoteCategory>(mCategories, R.layout.g7) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onBind(RecyclerViewHolder holder, NoteCategory data, int position) {
                if (PatchProxy.proxy(new Object[]{holder, data, new Integer(position)}, this, changeQuickRedirect, false, 3901, new Class[]{RecyclerViewHolder.class, NoteCategory.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                holder.setText(R.id.a7d, data.getName());
                // The check image follows isChecked. Clearing it with a null bitmap keeps recycled
                // rows from showing a stale mark.
                if (data.isChecked) {
                    holder.setImageResource(R.id.qo, R.drawable.o2);
                } else {
                    holder.setImageBitmap(R.id.qo, null);
                }
                AppCompatImageView iv = holder.getView(R.id.q0);
                // Icon and colour cycle every four rows. For example, position 5 gives 5 % 4 = 1,
                // so the second drawable and #0FCE8B.
                int i = position % 4;
                int[] ids = {R.drawable.ng, R.drawable.nh, R.drawable.ni, R.drawable.nj};
                iv.setImageResource(ids[i]);
                int[] colors = {Color.parseColor("#5673FF"), Color.parseColor("#0FCE8B"), Color.parseColor("#F38484"), Color.parseColor("#4FB4E2")};
                // Only the first binding of a name stores its colour in the shared map. Later
                // bindings at other positions leave it unchanged, so a name keeps its first
                // colour.
                if (NotesDataHandler.getInstance().sClassificationColorMap.get(data.getName()) == null) {
                    NotesDataHandler.getInstance().sClassificationColorMap.put(data.getName(), colors[i]);
                }
            }
        };

        mRv.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3893, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        mNewCategoryTv.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(BaseRecyclerAdapter<?> adapter, View view, int position) {
                if (PatchProxy.proxy(new Object[]{adapter, view, new Integer(position)}, this, changeQuickRedirect, false, 3902, new Class[]{BaseRecyclerAdapter.class, View.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }

                // Tapping the row that is already checked changes nothing.
                if ((mLastPos == position)) {
                    return;
                }

                // Clearing the old flag before setting the new one keeps at most one checked item,
                // at index mLastPos. A value of -1 means there is no old flag to clear.
                if (mLastPos >= 0) {
                    mCategories.get(mLastPos).isChecked = false;
                }

                mLastPos = position;
                mCategories.get(position).isChecked = true;
                // The whole list is redrawn so both the old and the new row update their check
                // image.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3895, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        int id = v.getId();
        if (id == R.id.rt) {
            finish();
        } else if (id == R.id.zj) {
            // Every path below reads mCategories.get(mLastPos), so a selection is required first.
            if (mLastPos < 0) {
                DialogUtils.showAlert(this, "请选择分类");
                return;
            }

            // Modes below 2 refuse to keep the same category and save any other one on the server
            // first. Higher modes return the choice directly, unchanged or not.
            if (mCategories.get(mLastPos).getId().equals(mSourceCid)) {
                if (mFrom < 2) {
                    DialogUtils.showAlert(this, "请选择其他分类");
                } else {
                    setResult();
                }
            } else {
                if (mFrom < 2) {
                    classifyNote();
                } else {
                    setResult();
                }
            }
        } else if (id == R.id.a7z) { // 添加分类
             CreateFolderActivity.toStartMe(this, mCategories, 1);
        }
    }

    private void classifyNote() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3896, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Saves the selected category for mId on the server. bindToLifecycle ties the subscription
        // to this activity's lifecycle.
        Http.build().setNoteCategory(mId, mCategories.get(mLastPos).getId())
                .compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<String>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3904, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(e);
                        // A login-verification HttpException gets no alert here after
                        // super.onError. Any other error shows its message in a dialog and the
                        // screen stays open.
                        if (e instanceof HttpException) {
                            if (((HttpException) e).isLoginVerify()) {
                                return;
                            }
                        }

                        DialogUtils.showAlert(ClassifyNoteActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 3903, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onNext(s);
                        // The result is returned and the screen closed only after the server
                        // accepts the change.
                        ClassifyNoteActivity.this.setResult();
                    }
                });

    }

    private void newCategory() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3898, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Builds the name-entry view that the create-category dialog shows.
        View view = LayoutInflater.from(this).inflate(R.layout.e6, null, false);
        TextInputLayout inputLayout = view.findViewById(R.id.a5q);
        EditText editText = view.findViewById(R.id.jo);
        DialogUtils.showViewWithListener(this, "创建分类", view, new DialogInterface.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (PatchProxy.proxy(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 3905, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                String name = editText.getText().toString();
                // An empty name shows an error on the input layout without calling dismiss. A
                // non-empty name closes the dialog before the request starts.
                if (TextUtils.isEmpty(name)) {
                    inputLayout.setError("名称不能为空");
                } else {
                    dialog.dismiss();
                    Http.build().newCategory(name)
                            .compose(bindToLifecycle())
                            .subscribe(new SimpleSubscriber<NoteCategory>() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onError(Throwable e) {
                                    if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3907, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    super.onError(e);
                                    // A failed creation is only toasted, and the list and
                                    // selection stay as they were.
                                    ToastUtil.show(e.getMessage());
                                }

                                @Override
                                public void onNext(NoteCategory noteCategory) {
                                    if (PatchProxy.proxy(new Object[]{noteCategory}, this, changeQuickRedirect, false, 3906, new Class[]{NoteCategory.class}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    super.onNext(noteCategory);
                                    // The new category becomes the only checked item. mLastPos is
                                    // set to the size before the add, which is the index the
                                    // appended item gets. For example, with three items it is 2
                                    // before the add and the item lands at 2.
                                    noteCategory.isChecked = true;
                                    if (mLastPos >= 0)
                                        mCategories.get(mLastPos).isChecked = false;
                                    mLastPos = mCategories.size();
                                    mCategories.add(noteCategory);
                                    mAdapter.notifyDataSetChanged();
                                    // 发送广播
                                    Intent intent = new Intent();
                                    // Other screens listening for this action receive the created
                                    // category as the category extra.
                                    intent.putExtra("category", noteCategory);
                                    intent.setAction("com.draderix.view.broadcast.ACTION_CREATE_NOTE_CATEGORY");
                                    BroadcastUtils.sendBroadcast(intent);
                                }
                            });
                }
            }
        });
    }

    private void setResult() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3897, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("id", mId);
        // Relies on mLastPos >= 0, which onClick checks before either path that reaches here. The
        // result carries the chosen id and name plus the whole list, including categories added on
        // this screen.
        intent.putExtra("cid", mCategories.get(mLastPos).getId());
        intent.putExtra("cName", mCategories.get(mLastPos).getName());
        intent.putExtra("categories", mCategories);
        // RESULT_OK with these extras is what the launching screen receives.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 3899, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a successful result for request 257 with data is handled. Its
            // note_classification extra is appended and selected.
            if (requestCode == 257) {
                if (data == null) {
                    return;
                }
                NoteCategory cnt = (NoteCategory) data.getSerializableExtra("note_classification");
                cnt.isChecked = true;
                if (mLastPos >= 0) {
                    mCategories.get(mLastPos).isChecked = false;

                }
                mCategories.add(cnt);
                // Set after the add, so size-1 is the new item's index.
                mLastPos = mCategories.size() - 1;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3900, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Every close goes through this override, including the cancel path, setResult and the
        // early exit in bindData. So backToBottomAnim runs after each super.finish.
        super.finish();
        backToBottomAnim();

    }
}
