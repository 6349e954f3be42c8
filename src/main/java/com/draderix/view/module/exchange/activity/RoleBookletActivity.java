/*
 * Shows the current user's roles for one game and lets the user delete a role, add a new one or
 * confirm the role marked default, returning that role's ids to the caller. Roles come either from
 * a value left pending in AppContext under ROLE_LIST or, when none is pending, from a server fetch
 * for the "gameName" extra. Both paths fill the same roles list that the adapter displays, and
 * defaultRole records which role was default when the list was loaded. Confirming in onClick
 * returns the flagged role as the result and reports a changed default to the server, while going
 * back restores the flags as they were on entry. setListener dereferences roleLv, noInternetView
 * and adapter, so findView and bindData (which builds the adapter through initRv) must run before
 * it.
 */
package com.draderix.view.module.exchange.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.exchange.Constant;
import com.draderix.view.module.exchange.model.Role;
import com.draderix.view.module.exchange.model.RoleAdapter;
import com.draderix.view.view.EmptyRecyclerView;
import com.draderix.view.view.ReloadView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.DialogUtils;
import unnamed.RecyclerTouchListener;
import unnamed.SimpleSubscriber;
import unnamed.TitleBarActivity2;

public class RoleBookletActivity extends TitleBarActivity2 {
    /**
     * Static hook read by every PatchProxy.proxy guard in this class; when the guard reports
     * isSupported, the method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * One list shared by the adapter and every change below: after bindData it is only cleared,
     * refilled, appended to or removed from, never replaced, and each change is followed by
     * notifyDataSetChanged on the adapter.
     */
    private List<Role> roles;

    /**
     * The role flagged default when the list was loaded, or null if none was; onClick compares the
     * current choice against it, and onBackPressed gives it back its flag.
     */
    private Role defaultRole;

    private BaseQuickAdapter adapter;
    private RecyclerTouchListener mRecyclerTouchListener;

    private EmptyRecyclerView roleLv;
    private View noRoleView;
    private ReloadView noInternetView;

    @SuppressWarnings("unchecked")
    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1320, new Class[0], void.class).isSupported) {
            return;
        }
        super.bindData();

        // A list left pending under ROLE_LIST is used directly and its first role with isDefault
        // set becomes defaultRole; any later default-flagged roles are ignored.
        roles = (ArrayList<Role>) AppContext.getInstance().takePending(PendingKey.ROLE_LIST);
        if (roles != null) {
            for (Role r : roles) {
                if (r.isDefault()) {
                    defaultRole = r;
                    break;
                }
            }
        } else {
            //从web端获取
            roles = new ArrayList<>();
            // The fetch is asynchronous, so initRv below binds the adapter to the still-empty list
            // and the success callback fills it in place.
            getRoles();
        }
        initRv();
    }

    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1319, new Class[0], void.class).isSupported) {
            return;
        }
        super.findView();
        roleLv = findViewById(R.id.role_list);
        noRoleView = findViewById(R.id.no_role_view);
        noInternetView = findViewById(R.id.no_internet_view);
    }

    private void initRv() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1321, new Class[0], void.class).isSupported) {
            return;
        }
        adapter = new RoleAdapter(R.layout.item_role, roles);
        roleLv.setLayoutManager(new LinearLayoutManager(this));
        // Inflated with roleLv as the parent but not attached, so the header gets layout params
        // from the list while the adapter decides where it is placed.
        View view = LayoutInflater.from(this).inflate(R.layout.header_role_list, roleLv, false);
        adapter.addHeaderView(view);
        roleLv.setAdapter(adapter);
        if (roles != null) {
            // After a fetch, getRoles sets this empty view again.
            roleLv.setEmptyView(noRoleView);
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1322, new Class[0], void.class).isSupported) {
            return;
        }
        super.onPause();
        if (mRecyclerTouchListener != null && roleLv != null) {
            roleLv.removeOnItemTouchListener(mRecyclerTouchListener);
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1323, new Class[0], void.class).isSupported) {
            return;
        }
        super.onResume();
        // Removing before adding keeps the listener registered once: on the first resume
        // setListener has already added it, and without the removal it would be attached twice.
        if (mRecyclerTouchListener != null && roleLv != null) {
            roleLv.removeOnItemTouchListener(mRecyclerTouchListener);
            roleLv.addOnItemTouchListener(mRecyclerTouchListener);
        }
    }

    public void onViewClicked() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1328, new Class[0], void.class).isSupported) {
            return;
        }
        // Passes on the same "gameName" extra this screen was started with.
        NewRoleActivity.start(this, getIntent().getStringExtra("gameName"));
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1324, new Class[0], void.class).isSupported) {
            return;
        }
        super.setListener();
        RecyclerTouchListener touchListener = new RecyclerTouchListener(roleLv);
        touchListener.setViewIds(R.id.role_item_content, 0, R.id.role_delete_btn);
        mRecyclerTouchListener = touchListener;
        mRecyclerTouchListener.setSwipeable(true);
        roleLv.addOnItemTouchListener(mRecyclerTouchListener);
        // Retry on the no-network view simply repeats the fetch; a later success hides the view
        // again.
        noInternetView.setOnLoadBtnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1335, new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                getRoles();
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (PatchProxy.proxy(new Object[]{adapter, view, new Integer(position)}, this, changeQuickRedirect, false, 1336, new Class[]{BaseQuickAdapter.class, View.class, int.class}, void.class).isSupported) {
                    return;
                }
                // Only taps on a row's delete button act; other child clicks are ignored.
                if (view.getId() == R.id.role_delete_btn) {
                    deleteRole(position);
                }
            }
        });
    }

    private void deleteRole(final int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 1325, new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        // The role is captured now and removed after the server answers.
        final Role role = (Role) adapter.getItem(position);
        // The request carries the current user's token and the captured role's gaid.
        User user = AppContext.getInstance().getCurrentUser();
        Http.build()
                .deleteRole(user.getToken(), role.getGaid())
                .compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<String>(true) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onNext(String s) {
                        if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 1337, new Class[]{String.class}, void.class).isSupported) {
                            return;
                        }
                        // Removing the captured Role object rather than an index means the list is
                        // only touched once the server has confirmed.
                        roles.remove(role);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 1338, new Class[]{Throwable.class}, void.class).isSupported) {
                            return;
                        }
                        super.onError(e);
                        // On failure the list stays unchanged and only an alert is shown.
                        DialogUtils.showAlert(RoleBookletActivity.this, "删除失败");
                    }
                });
    }

    private void setDefault(final Role role) {
        if (PatchProxy.proxy(new Object[]{role}, this, changeQuickRedirect, false, 1326, new Class[]{Role.class}, void.class).isSupported) {
            return;
        }
        User user = AppContext.getInstance().getCurrentUser();
        // Not bound to the lifecycle, because this is called just before finish(): the destroy
        // that follows must not cancel the request before the server has it.
        Http.build()
                .operateRole(user.getToken(), role, 1)
                .subscribe(new SimpleSubscriber<String>(true) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onNext(String s) {
                        if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 1339, new Class[]{String.class}, void.class).isSupported) {
                            return;
                        }
                        // Only when the role still carries the default flag on success does this
                        // clear every flag and set it again on that role, leaving exactly one
                        // default in the list.
                        if (role.isDefault()) {
                            for (Role r : roles) {
                                r.setIsDefault(false);
                            }
                            role.setIsDefault(true);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 1340, new Class[]{Throwable.class}, void.class).isSupported) {
                            return;
                        }
                        super.onError(e);
                        // A failed request clears the flag on this role locally.
                        role.setIsDefault(false);
                    }
                });
    }

    private void getRoles() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1330, new Class[0], void.class).isSupported) {
            return;
        }
        User user = AppContext.getInstance().getCurrentUser();
        // Without a signed-in user there is no token to send, so the screen closes instead of
        // fetching.
        if (user == null) {
            finish();
            return;
        }
        String gameName = getIntent().getStringExtra("gameName");
        Http.build()
                .getRoleList(user.getToken(), gameName, 0, 25)
                .compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<List<Role>>(true) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onNext(List<Role> roleList) {
                        if (PatchProxy.proxy(new Object[]{roleList}, this, changeQuickRedirect, false, 1341, new Class[]{List.class}, void.class).isSupported) {
                            return;
                        }
                        noInternetView.setVisibility(View.GONE);
                        // Clearing first means a retry replaces the list rather than appending; a
                        // null or empty reply leaves it empty, and the empty view then shows.
                        roles.clear();
                        if (roleList != null && roleList.size() > 0) {
                            roles.addAll(roleList);
                        }
                        // defaultRole is only reassigned when some fetched role is flagged, so a
                        // reply with no default keeps the previous value.
                        for (Role role : roles) {
                            if (role.isDefault()) {
                                defaultRole = role;
                                break;
                            }
                        }
                        roleLv.setEmptyView(noRoleView);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 1342, new Class[]{Throwable.class}, void.class).isSupported) {
                            return;
                        }
                        super.onError(e);
                        // The retry view stays visible until a later call succeeds.
                        noInternetView.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1329, new Class[]{View.class}, void.class).isSupported) {
            return;
        }
        switch (v.getId()) {
            // This case goes through onBackPressed, so it cancels and restores flags exactly as
            // the system back does.
            case R.id.rt:
                onBackPressed();
                break;
            case R.id.zj: {
                // The result starts as RESULT_CANCELED and becomes RESULT_OK only if some role is
                // flagged default. Example: entry default A and the user now has B flagged, so the
                // result carries B's ids and setDefault(B) runs; if A is still flagged, the result
                // carries A and no request is sent.
                setResult(RESULT_CANCELED);
                boolean noDefault = true;
                for (Role role : roles) {
                    if (role.isDefault()) {
                        Intent intent = new Intent();
                        // Concatenating with "" stores roleId as a String extra, matching
                        // onActivityResult.
                        intent.putExtra("roleId", "" + role.getRoleId());
                        intent.putExtra("serverId", role.getServerId());
                        intent.putExtra("serverName", role.getServerName());
                        setResult(RESULT_OK, intent);
                        noDefault = false;
                        if (role != defaultRole) {
                            setDefault(role);
                        }
                        break;
                    }
                }
                if (noDefault) {
                    // With no role flagged, the entry default is sent to setDefault again only if
                    // it is still in the list, and the result stays RESULT_CANCELED.
                    if (defaultRole != null) {
                        int index = roles.indexOf(defaultRole);
                        if (index >= 0) {
                            setDefault(defaultRole);
                        }
                    }
                }
                // Closing right after setDefault is why that request is left unbound from the
                // lifecycle.
                finish();
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 1334, new Class[]{int.class, int.class, Intent.class}, void.class).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // A role returned by the add-role screen becomes the selection at once: every existing
        // flag is cleared, the new role is appended, and it is returned as RESULT_OK with the same
        // three extras onClick uses.
        if (resultCode == RESULT_OK) {
            for (Role role : roles) {
                role.setIsDefault(false);
            }
            Role role = data.getParcelableExtra("new_role");
            roles.add(role);

            Intent intent = new Intent();
            intent.putExtra("roleId", "" + role.getRoleId());
            intent.putExtra("serverId", role.getServerId());
            intent.putExtra("serverName", role.getServerName());
            setResult(RESULT_OK, intent);

            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1332, new Class[0], void.class).isSupported) {
            return;
        }
        // Back throws away any choice made on this screen: every flag is cleared and only
        // defaultRole gets its flag back, so the Role objects are left with the default they had
        // on entry.
        setResult(RESULT_CANCELED);
        for (Role role : roles) {
            role.setIsDefault(false);
        }
        if (defaultRole != null && !defaultRole.isDefault()) {
            defaultRole.setIsDefault(true);
        }
        super.onBackPressed();
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1327, new Class[0], void.class).isSupported) {
            return;
        }
        setTitle("角色簿");
        setLeftText(R.string.role_booklet_left_text);
        setRightText(R.string.role_booklet_right_text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1318, new Class[]{Bundle.class}, void.class).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_booklet);
        openFromBottomAnim();
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1333, new Class[0], void.class).isSupported) {
            return;
        }
        // Every exit in this class that calls finish() goes through this override and so gets the
        // exit animation.
        super.finish();
        backToBottomAnim();
    }

    /**
     * 跳转到角色簿
     */
    public static void start(Activity activity, String gameName) {
        if (PatchProxy.proxy(new Object[]{activity, gameName}, null, changeQuickRedirect, true, 1331, new Class[]{Activity.class, String.class}, void.class).isSupported) {
            return;
        }
        Intent intent = new Intent(activity, RoleBookletActivity.class);
        intent.putExtra("gameName", gameName);
        // Callers must handle REQUEST_CODE_CHOOSE_ROLE. getRoles and the add-role screen read the
        // "gameName" extra.
        activity.startActivityForResult(intent, Constant.REQUEST_CODE_CHOOSE_ROLE);
    }
}
