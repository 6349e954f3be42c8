/*
 * Shows one screen out of a fixed set of ten fragments inside a single activity. The screen is
 * chosen by a resource id carried in the launch intent. actionStart writes that id into the
 * intent. onCreate builds a SparseArray of new fragment instances keyed by resource ids, then
 * either keeps the fragment the FragmentManager has already restored into the container or adds
 * the mapped one. The chosen fragment is cast to BaseTitleFragment and given a listener that
 * finishes the activity.
 */
package com.draderix.view.module.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.draderix.view.R;
import com.draderix.view.module.attachment.activity.AttachmentListFragment;
import com.draderix.view.module.authenticator.activity.HelpCenterFragment;
import com.draderix.view.module.authenticator.activity.KeyStorageFragment;
import com.draderix.view.module.authenticator.activity.SettingFragment;
import com.draderix.view.module.contacts.activity.AddressBookFragment;
import com.draderix.view.module.exchange.activity.ExchangeListFragment;
import com.draderix.view.module.exchange.activity.IntegralExchangeFragment;
import com.draderix.view.module.exchange.activity.RedemptionRulesFragment;
import com.draderix.view.module.notebook.activity.NoteFragment;
import com.draderix.view.module.signin.activity.SigninFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import unnamed.BaseActivity;
import unnamed.BaseTitleFragment;

public class AppItemContentActivity extends BaseActivity {

    private static final String FRAGMENT_ID = "fragment_id";
    private static final String TAG = "AppItemContentActivity";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Filled again on every onCreate, so each creation makes new instances of all ten fragments
     * even though only one is shown.
     */
    private SparseArray<Fragment> fragmentMap = new SparseArray<>();

    /**
     * fragmentId should be one of the resource ids used as keys in initFragmentMap, because
     * onCreate looks it up there.
     */
    public static void actionStart(Context context,int fragmentId) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(fragmentId)}, null, changeQuickRedirect, true, 3455, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Log.d(TAG, "actionStart: " + fragmentId);
        Intent intent = new Intent(context,AppItemContentActivity.class);
        intent.putExtra(FRAGMENT_ID, fragmentId);
        context.startActivity(intent);
    }

    private void initFragmentMap() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3454, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        fragmentMap.put(R.id.abc, NoteFragment.newInstance());
        fragmentMap.put(R.id.aa_,AddressBookFragment.newInstance());
        fragmentMap.put(R.id.aab,AttachmentListFragment.newInstance());
        fragmentMap.put(R.id.abp,SigninFragment.newInstance());
        fragmentMap.put(R.id.ab0,IntegralExchangeFragment.newInstance());
        fragmentMap.put(R.id.ne,ExchangeListFragment.newInstance());
        fragmentMap.put(R.id.aar,RedemptionRulesFragment.newInstance());
        fragmentMap.put(R.id.a1u, SettingFragment.newInstance());
        fragmentMap.put(R.id.aaz, HelpCenterFragment.newInstance());
        fragmentMap.put(R.id.abs, KeyStorageFragment.newInstance());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3453, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa);

        initFragmentMap();

        // -1 is the default when the extra is absent, and it skips the transaction block.
        final int id = getIntent().getIntExtra(FRAGMENT_ID, -1);
        BaseTitleFragment baseTitleFragment;
        if (id != -1) {
            Log.d(TAG, "onCreate: " + id);

            FragmentManager fm = getSupportFragmentManager();
            // After a configuration change, the FragmentManager has already put the earlier
            // fragment back into the container. Adding the new instance as well would stack a
            // second fragment. Instead, the restored fragment replaces the map entry, so the
            // listener below is set on the fragment actually on screen.
            Fragment restored = fm.findFragmentById(R.id.hg);
            if (restored != null) {
                fragmentMap.put(id, restored);
            } else {
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.add(R.id.hg, fragmentMap.get(id));
                fragmentTransaction.commit();
            }
        }
        // The cast requires every mapped fragment to extend BaseTitleFragment.
        baseTitleFragment = (BaseTitleFragment) fragmentMap.get(id);
        // The fragment's interaction callback closes this activity.
        baseTitleFragment.setOnFragmentInteractionListener(() -> {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3456, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            finish();
        });
    }
}
