/*
 * Lets the user browse external storage from its root, select files in any number of folders and
 * return their absolute paths as a "files" string list with RESULT_OK. files is the list the
 * adapter shows, and updateDir refills it for each folder. checkedFiles keeps the selection across
 * folders and re-marks entries when a folder is listed again. Opening a folder pushes the current
 * scroll offset onto scrollStack. The header row leads back to the parent folder and pops that
 * offset, so the view returns to roughly where the user left it.
 */
package com.draderix.view.module.attachment.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.draderix.view.R;
import com.draderix.view.module.attachment.adapter.FileAdapter;
import com.draderix.view.module.attachment.model.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import unnamed.TitleBarActivity2;

public class FileExplorerActivity extends TitleBarActivity2 {

	private ListView filesLv;
	private TextView sendTv;
	private View header;
	private List<FileBean> files;
	private FileAdapter adapter;
	private List<FileBean> checkedFiles;

	private Stack<Integer> scrollStack;

	// 设置根目录为sd卡
	public static final File ROOT_DIR = Environment.getExternalStorageDirectory();
	private File parent = null;

	/**
	 * Waits 50 ms for the parent's rows to lay out, then scrolls by the gap between the saved
	 * offset and the new estimated offset.
	 */
	private void backParent() {
		checkDir(parent);
		filesLv.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!scrollStack.isEmpty()) {
					int lastY = scrollStack.pop();
					filesLv.smoothScrollBy(lastY - getScrollY(), 0);
				}
			}
		}, 50);
	}

	@Override
	public void bindData() {
		super.bindData();
		// Both lists must exist before updateDir, because it fills files and reads checkedFiles.
		files = new ArrayList<>();
		checkedFiles = new ArrayList<>();
		try {
			updateDir(ROOT_DIR);
		} catch (Exception e) {
			// no permission
			this.finish();
			return;
		}
		// The adapter wraps the same list instance, so the clear and add calls in updateDir
		// followed by notifyDataSetChanged are enough to refresh the view.
		adapter = new FileAdapter(this, files);
		filesLv.setAdapter(adapter);
		// 用于存放每次的位置, 第一次进去的时候肯定是(0,0)
		scrollStack = new Stack<>();
	}

	@Override
	public void findView() {
		super.findView();
		filesLv = findViewById(R.id.l7);
		sendTv = findViewById(R.id.kv);
	}

	@Override
	public void finish() {
		super.finish();
		backToBottomAnim();
	}

	@Override
	public void initTitle() {
		setTitle(ROOT_DIR.getName());
		setLeftText(R.string.ew);
	}

	private void checkDir(File parent) {
		// The parent is recorded before listing, because the header label and backParent both use
		// it.
		this.parent = parent.getParentFile();
		if (parent.compareTo(ROOT_DIR) != 0) {
			// 非根目录
			if (header == null) {
				header = LayoutInflater.from(this).inflate(R.layout.g0, filesLv, false);
			}
			// 如果没有添加过头, 默认添加
			if (filesLv.getHeaderViewsCount() == 0) {
				// The adapter is detached while the header is added and then set again, so the
				// list is rebuilt with the header row.
				filesLv.setAdapter(null);
				filesLv.addHeaderView(header);
				filesLv.setAdapter(adapter);
			}
			TextView headTextTv = header.findViewById(R.id.nv);
			headTextTv.setText("返回" + this.parent.getName());
		} else {
			// At the root there is no parent to return to, so the header is removed and position 0
			// is a file again.
			filesLv.removeHeaderView(header);
		}
		setTitle(parent.getName());

		updateDir(parent);
		adapter.notifyDataSetChanged();
	}

	private int getScrollY() {
		View firstRow = filesLv.getChildAt(0); //this is the first visible row
		if (firstRow == null) {
			return 0;
		}
		// Assumes all rows share one height; for example, first visible position 3, row height 100
		// and a top of -40 give 340.
		int scrollY = -firstRow.getTop();
		scrollY += filesLv.getFirstVisiblePosition() * firstRow.getHeight();
		return scrollY;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rt:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.kv:
				Intent intent = new Intent();
				ArrayList<String> fs = new ArrayList<>();
				for (FileBean f : checkedFiles) {
					fs.add(f.file.getAbsolutePath());
				}
				intent.putStringArrayListExtra("files", fs);
				setResult(RESULT_OK, intent);
				finish();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at);
		openFromBottomAnim();
	}

	@Override
	public void setListener() {
		super.setListener();
		sendTv.setOnClickListener(this);
		filesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reading the item through the AdapterView's adapter means the header position
				// returns a non-FileBean, which is routed to backParent.
				Object obj = parent.getAdapter().getItem(position);
				if (obj != null && obj instanceof FileBean) {
					FileBean item = (FileBean) obj;
					if (item.file.isDirectory()) {
						// The offset is saved before the folder's contents replace the list, so
						// backParent can restore it.
						Integer saveY = scrollStack.push(getScrollY());
						Log.e("FILE", saveY.toString());
						checkDir(item.file);
					} else {
						checkFile(view, item);
					}
				} else {
					backParent();
				}
			}
		});
	}

	private void checkFile(View view, FileBean item) {
		// Toggling updates the row background and the selection list together, and isChecked is
		// flipped after both.
		if (item.isChecked) {
			view.setBackgroundColor(Color.WHITE);
			checkedFiles.remove(item);
		} else {
			view.setBackgroundColor(Color.parseColor("#ECF6FF"));
			checkedFiles.add(item);
		}
		item.isChecked = !item.isChecked;

		int size = checkedFiles.size();
		if (size > 0) {
			// The label shows the count, for example 3 selections give "添加到邮件（3）"; with none, the
			// button is disabled and greyed.
			sendTv.setText(String.format(Locale.getDefault(), "添加到邮件（%d）", checkedFiles.size()));
			sendTv.setTextColor(Color.WHITE);
			sendTv.setBackgroundColor(getColorByResId(R.color.ht));
			sendTv.setEnabled(true);
		} else {
			sendTv.setEnabled(false);
			sendTv.setTextColor(getColorByResId(R.color.hn));
			sendTv.setBackgroundColor(Color.parseColor("#E8E8E8"));
			sendTv.setText("添加到邮件");
		}
	}

	private void updateDir(File dir) {
		files.clear();
		// listFiles returns null for an unreadable path; in that case the explorer goes back to
		// the parent instead of showing an empty list.
		File[] listed = dir.listFiles();// 列出所有文件
		if (listed == null) {
			// access denied
			backParent();
			return;
		}
		for (File file : listed) {
			FileBean bean = new FileBean(file);
			// The match uses FileBean's equality, so a fresh bean for a file chosen earlier shows
			// as checked.
			if (checkedFiles.contains(bean)) {
				bean.isChecked = true;
			}
			this.files.add(bean);
		}
		Collections.sort(files);
	}
}
