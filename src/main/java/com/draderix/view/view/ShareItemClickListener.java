package com.draderix.view.view;

import android.view.View;

import unnamed.ShareTargetAdapter;

/**
 * A tap on a target in ShareDialog's grid opens or shares the files with it.
 */
public class ShareItemClickListener implements ShareTargetAdapter.OnItemClickListener {
    final ShareDialog dialog;

    ShareItemClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(View view, int position) {
        ShareDialog.dispatchItemClick(dialog, position);
    }
}
