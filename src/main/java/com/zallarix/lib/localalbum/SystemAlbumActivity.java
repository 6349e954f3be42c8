/*
 * Lists the device's image folders from the media store, one row per bucket, and hands a picked
 * result back to the caller. bindData reads its options from the launching intent, attaches the
 * adapter and starts loader 0. The loader's cursor reaches the adapter through onLoadFinished and
 * swapCursor and is cleared on reset. A result for request 2 is forwarded and the activity
 * finishes.
 */
package com.zallarix.lib.localalbum;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.zallarix.res.AnimRes;
import com.zallarix.res.LayoutRes;
import com.zallarix.res.ViewIds;
import com.zallarix.lib.base.BaseApplication;
import com.zallarix.lib.base.TitleBarActivity;
import com.zallarix.lib.utils.FileCache;

public class SystemAlbumActivity extends TitleBarActivity implements LoaderManager.LoaderCallbacks {
	private ListView listView;

	/**
	 * Defaults that bindData replaces with extras from the launching intent.
	 */
	boolean multiSelected = true;
	boolean isOkCancled = false;
	int maxCount = 0;

	int switchFromPage = 0;

	AlbumAdapter2 cursorAdapter;

	/**
	 * When grouped, the COUNT column gives each bucket's image total.
	 */
	public static final String[] PROJECTION = { MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media._ID,
			MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "COUNT(" + MediaStore.Images.Media.BUCKET_ID + ")",
			MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DATE_ADDED };

	/**
	 * Swaps in the new cursor and moves the list to savedSelection.
	 */
	public void swapCursor(Loader<Cursor> loader, Cursor data) {
		cursorAdapter.changeCursor(data);
		getListView().setSelection(savedSelection);
	}

	public ListView getListView() {
		return listView;
	}

	@Override
	protected void bindData() {
		FileCache fileCache = new FileCache(BaseApplication.getInstance(), "album");
		Intent intent = getIntent();
		multiSelected = intent.getBooleanExtra("isMultiSelected", true);
		maxCount = intent.getIntExtra("maxcount", 0);
		isOkCancled = intent.getBooleanExtra("isOkCancled", isOkCancled);
		switchFromPage = intent.getIntExtra("switchFromPage", switchFromPage);
		listView = (ListView) findViewById(ViewIds.gv_folder);
		findViewById(ViewIds.right_fl).setVisibility(View.GONE);

		this.setTitleText("手机相册");
		cursorAdapter = new AlbumAdapter2(this, null, true);
		getListView().setAdapter(cursorAdapter);
		// Loader id 0 is also the one onDestroy destroys.
		getSupportLoaderManager().initLoader(0, null, this);

		getListView().setOnItemClickListener(new AlbumItemClickListener(this, fileCache));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_system_album);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Only request 2 with RESULT_OK and non-null data sets a result. When isOkCancled is set, only
	 * protraitPath is copied into a new intent. Otherwise the whole intent is passed on.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			if (data != null) {
				if (resultCode == RESULT_OK) {
					if (!(isOkCancled)) {
						setResult(RESULT_OK, data);
						finish();
					}else{
						String protraitPath = data.getStringExtra("protraitPath");
						Intent returnData = new Intent();
						returnData.putExtra("protraitPath", protraitPath);
						setResult(RESULT_OK, returnData);
						finish();
					}
				}
			}
			break;

		default:
			break;
		}

	}

	// groups images by bucket via the selection clause
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(this, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, "1=1 )  group by  ( bucket_id",
				null, MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media.DATE_MODIFIED + " DESC");
	}

	@Override
	public void onLoaderReset(Loader loader) {
		cursorAdapter.changeCursor(null);
	}

	/**
	 * Closes the adapter's cursor and tears down loader 0 before notifying the application.
	 */
	@Override
	public void onDestroy() {
		if (cursorAdapter != null && cursorAdapter.getCursor() != null) {
			cursorAdapter.getCursor().close();
		}
		getSupportLoaderManager().destroyLoader(0);
		BaseApplication.getInstance().onAlbumClosed();
		super.onDestroy();
	}

	private int savedSelection = 0;
	private boolean initialized = false;

	/**
	 * There is no enter animation, and the leaving screen slides out to the bottom.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, AnimRes.slide_out_to_bottom);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		swapCursor(loader, (Cursor) data);
	}
}
