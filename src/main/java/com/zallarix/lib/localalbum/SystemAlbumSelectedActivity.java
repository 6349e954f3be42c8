/*
 * Lets the user pick images from one media-store bucket shown in a grid, keeping the picks in a
 * selection list held by the application object so they are shared with the large-image preview.
 * bindData reads the launch extras, then restarts a CursorLoader filtered by bucket id, and the
 * loaded cursor goes to the adapter and the application object. Taps toggle selection against
 * maxCount, or pick one image and confirm at once when maxCount is not positive. Confirming either
 * returns paths and entries as an OK result or, in crop mode, forwards the first image to
 * PhotoCutActivity and relays its result.
 */
package com.zallarix.lib.localalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.res.AnimRes;
import com.zallarix.res.DrawableRes;
import com.zallarix.res.LayoutRes;
import com.zallarix.res.ViewIds;
import com.zallarix.lib.base.BaseApplication;
import com.zallarix.lib.base.TitleBarActivity;
import com.zallarix.lib.showlargeimage.showimage.DensityUtil;
import com.zallarix.lib.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 从相册中选择图片
 */
public class SystemAlbumSelectedActivity extends TitleBarActivity implements LoaderCallbacks<Cursor> {

	private GridView gridView;
	private AlbumAdapter adapter;
	private String bucketId;
	/**
	 * Columns requested from the media store by onCreateLoader.
	 */
	public static final String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.ImageColumns.SIZE,
			MediaStore.Images.ImageColumns.DISPLAY_NAME };

	private boolean multiSelected = true;

	private String[] selectionArgs;
	// 最多能选择的图片数量
	private int maxCount;

	View sourceLayout;
	private TextView confirmView;
	/**
	 * Size of the shared selection when this page opened; markOriginalSelected only touches
	 * entries from this index on, so images picked earlier keep their own original flag.
	 */
	private int initialSelectedCount;
	TextView srcTextView;
	boolean changed = false;
	/**
	 * 启动选择页面
	 */
	public static void launch(Context context, boolean multiSelected, int maxCount, int switchFromPage, AlbumModel albumModel, boolean isOkCancled) {
		Intent intent = new Intent(context, SystemAlbumSelectedActivity.class);
		intent.putExtra("isMultiSelected", multiSelected);
		intent.putExtra("maxcount", maxCount);
		intent.putExtra("switchFromPage", switchFromPage);
		intent.putExtra("model", albumModel);
		intent.putExtra("isOkCancled", isOkCancled);
		((Activity) context).startActivityForResult(intent, 2);
	}

	/**
	 * 打开预览
	 */
	private void openBrowser(View view, int position) {
		int sumCount = 0;
		ArrayList<AlbumCursorUtils> tempSelectedImages = BaseApplication.getInstance().getSelectedImages();
		if(tempSelectedImages != null) {
			sumCount = tempSelectedImages.size();
		}
		// Passes the current selection count so the preview can apply the same maxCount; its
		// result returns under request code 12 in onActivityResult.
		BrowserAlbumLargeImagesActivity.start(SystemAlbumSelectedActivity
				.this, position, maxCount, sumCount, 12);

	}

	private int switchFromPage = 0;
	/**
	 * 返回已选择的图片，并按需关闭当前页面
	 * 
	 * @param doFinish 是否关闭页面
	 */
	private void finishWithSelection(boolean doFinish) {
		Intent data = new Intent();
		ArrayList<AlbumCursorUtils> tempSelectedImages = BaseApplication.getInstance().getSelectedImages();
		if (tempSelectedImages != null) {
				data.putExtra("selectedImages", tempSelectedImages);
		}
		setResult(Activity.RESULT_CANCELED, data);

		if (doFinish) {
			finish();
		}
	}

	/**
	 * 选择和取消选择图片
	 */
	final void toggleSelection(View view) {
		// 从选择的数组中找是否已经存在
		BaseApplication app = BaseApplication.getInstance();
		Cursor cursor = adapter.getAlbumCursor();
		// The item view's tag holds its cursor position, which the application maps to a file
		// path; that path is the key for removing or reusing a selected entry.
		String path = app.getImagePath( (Integer) view.getTag());
		ImageView mImageView = (ImageView) view.findViewById(ViewIds.iv_sign_select);

		if (maxCount > 0) {

			if (mImageView.isSelected()) {
				mImageView.setSelected(false);
				mImageView.setImageResource(DrawableRes.sign_photo_unselected);
				// 从数组中删除
				app.removeSelectedImage(path);
			} else {

				ArrayList<AlbumCursorUtils> tempSelectedImages = app.getSelectedImages();
				// When the list already holds maxCount entries, for example 9 of 9, a toast shows
				// the limit and the tap is ignored, so the checkmark stays off.
				if (tempSelectedImages != null && tempSelectedImages.size() >= maxCount) {
					ToastUtil.show("\u672c\u6b21\u9009\u62e9\uff0c\u6700\u591a\u9009\u62e9" + maxCount + "\u5f20\u56fe\u7247");
					return;
				}
				mImageView.setSelected(true);
				mImageView.setImageResource(DrawableRes.sign_photo_selected);

				// 不在选择的数组中，从cursor中构造数据并添加到已选择的数组中
				AlbumCursorUtils albumCursorUtils = app.getSelectedImage(path);
				// Reuses an entry the application still holds for this path, otherwise builds a
				// new one from the adapter's cursor.
				if (null == albumCursorUtils) {
					albumCursorUtils = AlbumCursorUtils.fromCursor(cursor);
				}
				// Stamps the entry with the current original-image toggle as 1 or 0.
				albumCursorUtils.original = sourceLayout.isSelected() ? 1 : 0;
				app.addSelectedImage(albumCursorUtils);

			}

			// With the original toggle on, the label gets the total selected size appended;
			// otherwise, or when the size is empty, the plain label is shown.
			if(sourceLayout.isSelected()) {
				String size = getSelectedSize();
				if(TextUtils.isEmpty(size)) {
					srcTextView.setText("\u539f\u56fe");
				} else {
					srcTextView.setText("\u539f\u56fe\uff08" + size + "\uff09");
				}
			} else {
				srcTextView.setText("\u539f\u56fe");
			}

		} else {
			// A maxCount of zero or less means single pick: the tapped image is added and
			// confirmed at once, with no checkmark shown.
			app.addSelectedImage(AlbumCursorUtils.fromCursor(cursor));
			confirmSelection();
		}
	}

	/**
	 * Sums the size field of every entry and formats it in megabytes with two decimals, returning
	 * an empty string for a null or empty list. Example: 1,048,576 plus 524,288 bytes is
	 * 1,572,864; integer division by 1024 gives 1536, then 1536 / 1024.0 is 1.5, shown as "1.50M".
	 */
	final String getSelectedSize() {
		ArrayList<AlbumCursorUtils> tempSelectedImages = BaseApplication.getInstance().getSelectedImages();
		String selectedSize = "";
		if(tempSelectedImages != null && tempSelectedImages.size() != 0) {
			int count = tempSelectedImages.size();
			long sumSize = 0;
			for (int i = 0; i < count; i++) {
				sumSize += tempSelectedImages.get(i).size;
			}
			selectedSize = String.format("%.2f", sumSize / 1024L / 1024.0) + "M";
		}
		return selectedSize;
	}

	 /**
	  * When true the page acts as a portrait picker: the confirm and original controls are hidden
	  * and confirmSelection opens the crop screen.
	  */
	 boolean okCancelled = false;
	/**
	 * 确认选择
	 */
	final void confirmSelection() {
		ArrayList<AlbumCursorUtils> tempSelectedImages = BaseApplication.getInstance().getSelectedImages();
		// Crop mode sends the first selected path under request 8 and empties the shared list;
		// this branch needs a non-null list with at least one entry.
		if(okCancelled) {
			String protraitPath = tempSelectedImages.get(0).getPath();
			Intent intent = new Intent(this, PhotoCutActivity.class);
			intent.putExtra("protraitPath", protraitPath);
			startActivityForResult(intent, 8);
			tempSelectedImages.clear();
			return;
		}
		if (tempSelectedImages == null) {
			finish();
			return;
		}
		Intent data = new Intent();
		int size = tempSelectedImages.size();
		ArrayList<String> selectedPaths = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			selectedPaths.add( tempSelectedImages.get(i).getPath());
		}
		// Returns both the path strings and the full entries, plus whether the original toggle is
		// on.
		data.putExtra("selectedPaths", selectedPaths);
		data.putExtra("src", sourceLayout.isSelected());
		data.putExtra("selectedImages", tempSelectedImages);
		setResult(Activity.RESULT_OK, data);
		// Makes finish() play the slide-out-to-bottom exit, only on this confirmed path.
		exitAnimation = 1;
		finish();
	}


	/**
	 * 将本页新选择的图片标记为是否发送原图
	 */
	final void markOriginalSelected() {
		ArrayList<AlbumCursorUtils> tempSelectedImages = BaseApplication.getInstance().getSelectedImages();
		if(tempSelectedImages != null) {
			int count = tempSelectedImages.size();
			for (int i = initialSelectedCount; i < count; i++) {
				AlbumCursorUtils albumCursorUtils = tempSelectedImages.get(i);
				albumCursorUtils.original = sourceLayout.isSelected() ? 1 : 0;
			}
		}
	}

	@Override
	protected void onBackClick() {
		finishWithSelection(true);
	}

	private int exitAnimation = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(LayoutRes.activity_album_photo_multiply);

	}

	/**
	 * onLoadFinished delegates here; the same cursor is stored on the application object as well
	 * as given to the adapter.
	 */
	public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
		adapter.updateCursor(cursor);
		BaseApplication.getInstance().setAlbumCursor(cursor);
	}

	@Override
	public void bindData() {
		Bundle bundle = getIntent().getExtras();
		AlbumModel albumModel = null;
		if (bundle != null) {
			albumModel = (AlbumModel) bundle.getSerializable("model");
			if(BaseApplication.getInstance().getSelectedImages() != null) {
				initialSelectedCount = BaseApplication.getInstance().getSelectedImages().size();
			}
			// With extras present the model extra is required, since bucketId is read from it
			// without a null check.
			bucketId = albumModel.bucketId;
			// Single argument for the "bucket_id=?" selection, so it must be set before
			// restartLoader runs below.
			selectionArgs = new String[] { bucketId };
			multiSelected = bundle.getBoolean("isMultiSelected");
			maxCount = bundle.getInt("maxcount");
			switchFromPage = bundle.getInt("switchFromPage");
			okCancelled = bundle.getBoolean("isOkCancled");
		}

		if (albumModel != null) {
			// A model that asks to finish closes the page right away; otherwise only the result is
			// preset, so a later exit still returns the selection.
			finishWithSelection(albumModel.finishImmediately);
		}

		View bottomView = findViewById(ViewIds.bottom_view);

		if (!multiSelected) {
			bottomView.setVisibility(View.GONE);
		} else {
			bottomView.setVisibility(View.VISIBLE);
		}

		// The adapter starts without a cursor and receives one in onLoadFinished.
		getGridView().setAdapter(adapter = new AlbumAdapter(this, null, true,multiSelected));

		// restartLoader runs a fresh query with the current selectionArgs each time bindData runs.
		getSupportLoaderManager().restartLoader(0, null, this);

		if(okCancelled) {
			//不显示选择原图，完成按钮
			confirmView.setVisibility(View.GONE);
			srcTextView.setVisibility(View.GONE);
		}
	}

	public GridView getGridView() {
		return gridView;
	}

	@Override
	protected void findView() {
		super.findView();
		gridView = (GridView) findViewById(ViewIds.gv_photo);
		gridView.setVerticalScrollBarEnabled(true);
		gridView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Grid spacing is 6 dp converted to pixels.
		int space = DensityUtil.dip2px(6);
		gridView.setVerticalSpacing(space);
		gridView.setHorizontalSpacing(space);

		sourceLayout = findViewById(ViewIds.ly_src);
		confirmView = (TextView) findViewById(ViewIds.tv_confirm);
		srcTextView = (TextView) findViewById(ViewIds.src_textview);
	}

	@Override
	protected void setListener() {
		sourceLayout.setOnClickListener(new SourceClickListener(this));
		//确定按钮事件
		confirmView.setOnClickListener(new ConfirmClickListener(this));


		// The adapter is created in bindData, so this needs bindData to have run first or the call
		// throws.
		adapter.setOnPhotoClickListener(new PhotoClickListener(this));

	}

	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition takes effect only when called right after super.finish().
		if (exitAnimation == 1) {
			overridePendingTransition(0, AnimRes.slide_out_to_bottom);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {

		// Each visible child is compared with every selected path: entries that differ set the
		// mark off, and the first match sets it on and stops. Example: with 3 entries and a match
		// at entry 2, entries 0 and 1 clear the mark, then entry 2 sets it and breaks.
		if(requestCode == 12) {
			if (resultCode == RESULT_OK) {
				// 预览页返回后，刷新可见项的选中状态
				ArrayList<AlbumCursorUtils> tempSelectedImages = BaseApplication.getInstance().getSelectedImages();
				if(tempSelectedImages != null) {
					int count = gridView.getChildCount();
					int sumCount = tempSelectedImages.size();
					for (int i = 0; i < count; i++) {
						View v = gridView.getChildAt(i);
						for (int j = 0; j < sumCount; j++) {
							AlbumCursorUtils albumCursorUtils = tempSelectedImages.get(j);
							int index = (Integer) v.getTag();
							String imageFile = BaseApplication.getInstance().getImagePath(index);

							// Child index 1 of the item view is the selection mark.
							ImageView mImageView = (ImageView) ((PhotoItemView)v).getChildAt(1);
							if (imageFile.equals(albumCursorUtils.imagePath)) {
								mImageView.setSelected(true);
								mImageView.setImageResource(DrawableRes.sign_photo_selected);
								break;
							} else {
								mImageView.setSelected(false);
								mImageView.setImageResource( DrawableRes.sign_photo_unselected);
								continue;
							}

						}
					}
					String selectedSize = getSelectedSize();
					if(sourceLayout.isSelected()) {
						if(TextUtils.isEmpty(selectedSize)) {
							srcTextView.setText("\u539f\u56fe");
						} else {
							srcTextView.setText("\u539f\u56fe\uff08" + selectedSize + "\uff09");
						}
					} else {
						srcTextView.setText("\u539f\u56fe");
					}
					// The preview can ask to confirm directly through its "finish" extra.
					boolean isFinish = data.getBooleanExtra("finish", false);
					if(isFinish) {
						confirmSelection();
					}
				}
				
			}
		} else if(requestCode == 8 && resultCode == Activity.RESULT_OK) {
			if(data != null) {
				// Relays the cropped portrait path as this page's OK result and closes.
				String protraitPath = data.getStringExtra("protraitPath");
				Intent intent3 = new Intent();
				intent3.putExtra("protraitPath", protraitPath);
				setResult(Activity.RESULT_OK, intent3);
				finish();

			}
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		// Only images in the chosen bucket, newest added first, ties ordered by modification time.
		return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "bucket_id=?", selectionArgs,
				MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media.DATE_MODIFIED + " DESC");
	}

	@Override
	public void onDestroy() {
		// Closes the adapter's cursor before releasing the adapter.
		if(adapter!=null&& adapter.getAlbumCursor()!=null) {
			adapter.getAlbumCursor().close();
		}
		if(adapter!=null) {
			adapter.release();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back key behaves like the title-bar back: returns the selection, finishes and
			// consumes the event.
			finishWithSelection(true);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		onCursorLoaded(loader, cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The loader's data is about to become unavailable, so the adapter drops its cursor.
		adapter.updateCursor(null);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
