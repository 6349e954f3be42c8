/*
 * Shows a month calendar above the notes for a selected day, with an input bar for writing a new
 * note. The fragment is the View side of CalendarNotesContract: taps on month arrows, calendar
 * days, week-strip days, row swipe buttons and the submit area go to the presenter, which calls
 * back into updateCalendar, showDayNotes, changeFooterState and the enable setters. mData is the
 * adapter's backing list and is refilled in place. findView must run before bindData, because
 * initAdapter needs mNotesRv and noNoteView, and bindData must run before setListener, which
 * registers listeners on the mAdapter that bindData creates.
 */
package com.draderix.view.module.notebook.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.model.dao.NoteCategory;
import com.draderix.view.model.dao.Notebook;
import com.draderix.view.module.notebook.CalendarNotesContract;
import com.draderix.view.module.notebook.adapter.NewNoteAdapter;
import com.draderix.view.module.notebook.p.CalendarNotesPresenter;
import com.draderix.view.view.DividerItemDecoration;
import com.draderix.view.view.EmptyRecyclerView;
import com.draderix.view.view.picker.DayItem;
import com.draderix.view.view.picker.MarkCalendar;
import com.draderix.view.view.picker.WeekdayView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.BaseActivity;
import com.draderix.view.base.BaseFragment2980;
import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.BroadcastUtils;
import unnamed.DateFormatter;
import unnamed.DialogUtils;
import unnamed.KeyboardUtils;
import unnamed.RecyclerTouchListener;
import unnamed.TextWatcherAdapter;
import unnamed.ToastUtil;

/**
 * Description: 日历日记
 */
public class CalendarNotesFragment extends BaseFragment2980 implements CalendarNotesContract.View, View.OnClickListener {

	/**
	 * Request codes that onActivityResult switches on to decide how to handle a returned Intent.
	 */
	private static final int REQUEST_NOTE_NEW = 3;
	private static final int REQUEST_NOTE_DETAIL = 2;
	private static final int REQUEST_CLASSIFY_NOTE = 1;

	private EmptyRecyclerView mNotesRv;
	private NewNoteAdapter mAdapter;
	/**
	 * Handed to the adapter by reference in initAdapter, so showDayNotes clears and refills this
	 * same list instead of replacing it.
	 */
	private List<Notebook> mData = new ArrayList<>();
	private RecyclerTouchListener mRecyclerTouchListener;
	private MarkCalendar mCalendar;
	private ImageView mNextIv;
	private ImageView mPreIv;
	private TextView mYearTv;
	private TextView monthTv;

	ConstraintLayout mClNewNote;
	AppCompatEditText mEtInputNote;
	AppCompatTextView mTvComplete;
	AppCompatImageView mIvWriteNote;
	AppCompatImageView mIvComplete;
	LinearLayout mLLRight;
	private View noNoteView;
	private View rootLayout;
	private WeekdayView mWeekdayView;

	/**
	 * Either injected through setPresenter or created lazily in initData; set to null in onDestroy
	 * after unsubscribing.
	 */
	private CalendarNotesContract.Presenter mPresenter;
	private BroadcastReceiver mReceiver;
	private ProgressBar bottomProgress;
	private TextView bottomHintTextView;

	/**
	 * Builds the load-more footer row. Its hint text doubles as the state flag: a tap reaches the
	 * presenter only in state 1, whose text is "加载更多", so taps while loading (state 0) or after
	 * the end (state 2) do nothing.
	 */
	private View buildFootView() {
		View footView = LayoutInflater.from(getActivity()).inflate(R.layout.jt, mNotesRv, false);
		bottomProgress = footView.findViewById(R.id.dw);
		bottomHintTextView = footView.findViewById(R.id.dx);
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomHintTextView.getText().toString().equals("加载更多")) {
					changeFooterState(0);
					mPresenter.loadMoreNotes();
				}
			}
		});
		footView.setVisibility(View.INVISIBLE);
		// Must come after the two findViewById calls above, since changeFooterState writes into
		// bottomProgress and bottomHintTextView.
		changeFooterState(2);
		return footView;
	}

	/**
	 * Depends on findView having set mNotesRv and noNoteView.
	 */
	private void initAdapter() {
		mNotesRv.setLayoutManager(new LinearLayoutManager(getContext()));
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), R.drawable.fe, 1);
		dividerItemDecoration.setLeftPadding(ScreenUtil.dpToPxSigned(16.0F));
		mNotesRv.addItemDecoration(dividerItemDecoration);
		mAdapter = new NewNoteAdapter(R.layout.g9, mData, false);
		mAdapter.addFooterView(buildFootView());
		// The footer view is a child of the adapter's footer layout, so this overrides the
		// INVISIBLE set in buildFootView; state 2 still hides the text, leaving a blank row.
		setFooterVisible(true);
		mNotesRv.setAdapter(mAdapter);
		// noNoteView is shown instead of the list whenever mData is empty.
		mNotesRv.setEmptyView(noNoteView);
	}

	public static CalendarNotesFragment newInstance() {
		return new CalendarNotesFragment();
	}

	@Override
	public void bindData() {
		initAdapter();
		initData();
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				initData();
			}
		};
		BroadcastUtils.registerReceiver(getContext(), mReceiver, "com.draderix.view.broadcast.ACTION_UPDATE_NOTES");
		if (mEtInputNote.getText() == null) {
			mTvComplete.setEnabled(false);
		} else if (TextUtils.isEmpty(mEtInputNote.getText().toString()) || TextUtils.isEmpty(mEtInputNote.getText().toString().trim())) {
			mTvComplete.setEnabled(false);
		} else {
			mTvComplete.setEnabled(true);
		}
		// A color state list, so the text color follows the enabled flag set above.
		mTvComplete.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.ac));
	}

	/**
	 * The first two arguments are View visibility constants; colorId is passed straight to
	 * setBackgroundColor, so it is a color value such as Color.WHITE, applied to the hint text's
	 * parent.
	 */
	private void setFooter(int isProgressVisible, int isTextVisible, int colorId, String text) {
		bottomProgress.setVisibility(isProgressVisible);//加载图标
		bottomHintTextView.setText(text);//加载文字提示
		bottomHintTextView.setVisibility(isTextVisible);//显示加载文字
		((View) bottomHintTextView.getParent()).setBackgroundColor(colorId);//背景色
	}


	@Override
	public void changeFooterState(int state) {
		switch (state) {
			case 2:
				setFooter(View.GONE, View.INVISIBLE, Color.TRANSPARENT, "没有更多了");
				break;
			case 1:
				setFooter(View.GONE, View.VISIBLE, Color.WHITE, "加载更多");
				break;
			case 0:
				setFooter(View.VISIBLE, View.VISIBLE, Color.WHITE, "正在加载...");//加载数据
				break;

			default:
				break;
		}
	}


	@Override
	public void findView(View view) {

		mNotesRv = view.findViewById(R.id.a02);
		mCalendar = view.findViewById(R.id.ro);
		mWeekdayView = view.findViewById(R.id.acc);
		mYearTv = view.findViewById(R.id.dl);
		monthTv = view.findViewById(R.id.dh);
		mNextIv = view.findViewById(R.id.di);
		mPreIv = view.findViewById(R.id.dj);
		noNoteView = view.findViewById(R.id.wz);
		noNoteView.setVisibility(View.INVISIBLE);
		// Delayed by 50 ms so both views have been measured; for example, a 1200 px parent with a
		// 700 px calendar gives the empty view a height of 500 px.
		mCalendar.postDelayed(new Runnable() {
			@Override
			public void run() {
				ViewGroup parent = (ViewGroup) mCalendar.getParent();
				ViewGroup.LayoutParams layoutParams = noNoteView.getLayoutParams();
				layoutParams.height = parent.getHeight() - mCalendar.getHeight();
				noNoteView.setLayoutParams(layoutParams);
			}
		}, 50);
	}


	/**
	 * Called from bindData and again on every update broadcast; the presenter is created only
	 * once, and each call restarts it and resets the calendar's vertical offset to 0.
	 */
	void initData() {
		if (mPresenter == null) {
			mPresenter = new CalendarNotesPresenter(this);
		}
		mPresenter.start();
		mCalendar.setTranslationY(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootLayout = inflater.inflate(R.layout.ez, container, false);
		return rootLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Removing before adding keeps the listener from being registered twice, because
		// setListener already adds it and only onPause takes it off.
		if (mNotesRv != null && mRecyclerTouchListener != null) {
			mNotesRv.removeOnItemTouchListener(mRecyclerTouchListener);
			mNotesRv.addOnItemTouchListener(mRecyclerTouchListener);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mNotesRv != null && mRecyclerTouchListener != null)
			mNotesRv.removeOnItemTouchListener(mRecyclerTouchListener);
	}

	@Override
	public void setListener() {

		mNextIv.setOnClickListener(this);
		mPreIv.setOnClickListener(this);
		mRecyclerTouchListener = new RecyclerTouchListener(mNotesRv);
		mRecyclerTouchListener.setViewIds(R.id.g6, R.id.fs, R.id.g4);
		mRecyclerTouchListener.setSwipeable(true);
		mNotesRv.addOnItemTouchListener(mRecyclerTouchListener);
		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// A tap is ignored while a row's swipe menu is open, so closing the menu doesn't
				// also open the note.
				if (!mRecyclerTouchListener.isOpen()) {
					Intent intent = new Intent(getActivity(), NoteDetailActivity.class);
					intent.putExtra("from", 0);
					intent.putExtra("position", position);
					intent.putExtra("date", mPresenter.getToday());
					startActivityForResult(intent, REQUEST_NOTE_DETAIL);
				}
			}
		});

		mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
				switch (view.getId()) {
					// Each branch closes the open swipe menu first. Delete runs only after the
					// user confirms, using the position captured when the button was tapped.
					case R.id.fm://delete
						mRecyclerTouchListener.close();
						DialogUtils.showOkCancelDialog((BaseActivity) getActivity(), "提示", "删除之后将无法恢复，确定删除么？", new DialogUtils.EmptyOkCancelListener() {
							@Override
							public void onOkClick() {
								mPresenter.deleteNote(position);
							}
						});

						break;
					case R.id.fs://star
						mRecyclerTouchListener.close();
						mPresenter.starNote(position);
						break;
					case R.id.fi://classify
						mRecyclerTouchListener.close();
						mPresenter.classifyNote(position);
						break;
				}
			}
		});
		mCalendar.setOnCalendarClickListener(new MarkCalendar.OnCalendarClickListener() {
			@Override
			public void onCalendarClick(int row, int col, String dateFormat, boolean black) {
				AppLogger.debug2("Calendar", "click date is " + dateFormat);
				// black decides whether the day is loaded; dateFormat is split on "-" into year,
				// month and day integers. Otherwise the list is emptied and the footer set to the
				// no-more state without asking the presenter.
				if (black) {
					String[] split = dateFormat.split("-");
					mPresenter.getDayNotes(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
				} else {
					showDayNotes(null);
					changeFooterState(2);
				}
			}
		});

		mEtInputNote.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				// Unlike the check in bindData, this tests only for empty text, so whitespace-only
				// input enables the button.
				mIvComplete.setImageResource(TextUtils.isEmpty(s) ? R.drawable.l9 : R.drawable.jq);
				mTvComplete.setEnabled(!TextUtils.isEmpty(s));
				mIvWriteNote.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
			}
		});

		// Detects the soft keyboard by comparing the visible window frame with the root's bottom
		// and lifts the input bar by setting its bottom margin. Example: with a root bottom of
		// 1800 and a frame bottom of 1900, diff is 100, so max becomes 1900; when the keyboard
		// opens the frame bottom is 1100, diff is -700 and max becomes 800, so the margin is set
		// to 800 and max is reset. Later passes with the keyboard still open drive max negative
		// and leave the margin alone; a diff of 0 or more clears the margin.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			Rect r = new Rect();
			int max = 0;

			@Override
			public void onGlobalLayout() {
				// The listener can fire before the input bar view exists; skip until then.
				if (mClNewNote == null) return;
				rootLayout.getWindowVisibleDisplayFrame(r);
				int diffPixel = r.bottom - rootLayout.getBottom();
				if (diffPixel > 0) max = r.bottom;
				else max -= r.bottom;

				if (diffPixel < 0) {//弹出键盘
					if (max > 0) {
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mClNewNote.getLayoutParams();
						layoutParams.bottomMargin = max;
						mClNewNote.setLayoutParams(layoutParams);
						max = 0;
					}
				} else {//关闭键盘
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mClNewNote.getLayoutParams();
					if (layoutParams.bottomMargin != 0) {
						layoutParams.bottomMargin = 0;
						mClNewNote.setLayoutParams(layoutParams);
					}
				}
			}
		});

		mWeekdayView.setListener(new WeekdayView.OnVisibleChangeListener() {
			@Override
			public void onVisibleChanged(boolean visible) {
				// The presenter decides whether the month arrows stay enabled and answers through
				// setNextEnable and setPreviousEnable.
				mPresenter.checkMonthBtnEnable(visible);
			}
		});

		mWeekdayView.setOnDayClickListener(new WeekdayView.OnDayClickListener() {
			@Override
			public void onDayClicked(DayItem dayItem) {
				// Keeps the calendar's checked day in step with the week strip by mapping the
				// tapped day to its index.
				mCalendar.setWeekdayChecked(mWeekdayView.indexOfDay(dayItem));
			}
		});

		//创建新日记
		mLLRight.setOnClickListener((v) -> {
			// Only null text is rejected here; empty or blank text is passed to the presenter as
			// it is.
			if (mEtInputNote.getText() == null) return;
			mPresenter.newNote(mEtInputNote.getText().toString());
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		AppLogger.debug2("Note", "CalendarNotesFragment onHidden " + hidden);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		AppLogger.debug2("Note", "CalendarNotesFragment setUserVisibleHint " + isVisibleToUser);
	}

	@Override
	public void onClick(View v) {
		// Month changes go through the presenter, which answers with updateCalendar and the enable
		// setters.
		switch (v.getId()) {
			case R.id.di:
				mPresenter.nextMonth();
				break;
			case R.id.dj:
				mPresenter.previousMonth();
				break;
		}
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered before super.onDestroy; the presenter is unsubscribed and
		// cleared after it.
		if (mReceiver != null) {
			BroadcastUtils.unregisterReceiver(getContext(), mReceiver);
		}
		super.onDestroy();
		if (mPresenter != null) {
			mPresenter.unSubscribe();
			mPresenter = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled results are ignored. A detail result only redraws the list from mData, with no
		// reload; classify and new-note results are handed to the presenter.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CLASSIFY_NOTE:
					mPresenter.handleClassifyResult(data.getStringExtra("id"), data.getStringExtra("cid"),
							data.getStringExtra("cName"), (List<NoteCategory>) data.getSerializableExtra("categories"));
					break;
				case REQUEST_NOTE_DETAIL:
					mAdapter.notifyDataSetChanged();
					break;
				case REQUEST_NOTE_NEW:
					Notebook newNote = (Notebook) data.getSerializableExtra("note");
					mPresenter.handleNewNote(newNote);
					break;
			}
		}
	}

	@Override
	public void setPresenter(CalendarNotesContract.Presenter presenter) {
		mPresenter = presenter;
	}

	@Override
	public void updateCalendar(int year, int month, List<Integer> markDates, int shift) {
		// Dates are marked even when shift is 0; 0 only skips switching the shown month.
		if (markDates != null && !markDates.isEmpty()) {
			for (Integer date : markDates) {
				// Each entry in markDates is a day of the given month, turned into a date string
				// by DateFormatter before marking.
				mCalendar.markDate(DateFormatter.getDateFormatString(year, month, date), 1);
			}
		}
		if (shift != 0) {
			mCalendar.showMonth(year, month, shift);
		}
		mYearTv.setText(String.valueOf(year));
		monthTv.setText(month + "月");
	}

	@Override
	public void setNextEnable(boolean enable) {
		mNextIv.setEnabled(enable);
	}


	@Override
	public void setPreviousEnable(boolean enable) {
		mPreIv.setEnabled(enable);
	}

	@Override
	public void unfoldCalendar() {
		//模拟下滑手势展开日历
		long downTime = SystemClock.uptimeMillis();
		MotionEvent downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 0, 0, 0);
		mNotesRv.onTouchEvent(downEvent);
		ArrayList<MotionEvent> movements = new ArrayList<>();
		long eventTime = downTime;
		int distanceY = 0;
		// Time and distance grow cumulatively: after move i the offsets are 5·i(i+1)/2 ms and
		// 20·i(i+1)/2 px, so the tenth move lands at 275 ms and 1100 px, and the up event follows
		// at 280 ms.
		for (int i = 1; i <= 10; i++) {
			eventTime += i * 5;
			distanceY += i * 20;
			// distanceY is passed as the y argument of obtain(downTime, eventTime, action, x, y,
			// metaState), which makes this a vertical swipe.
			MotionEvent event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, 0, distanceY, 0);
			mNotesRv.onTouchEvent(event);
			movements.add(event);
		}
		MotionEvent upEvent = MotionEvent.obtain(downTime, eventTime + 5, MotionEvent.ACTION_UP, 0, distanceY, 0);
		mNotesRv.onTouchEvent(upEvent);
		// MotionEvent.obtain takes events from a shared pool, so every event created here is
		// recycled once it has been dispatched.
		downEvent.recycle();
		for (MotionEvent movement : movements) {
			movement.recycle();
		}
		upEvent.recycle();
	}

	@Override
	public void openClassifyNoteActivity(String id, String cid, ArrayList<NoteCategory> categories) {
		// The chosen category comes back through onActivityResult under REQUEST_CLASSIFY_NOTE.
		startActivityForResult(ClassifyNoteActivity.start(getActivity(), id, cid, categories, 0), REQUEST_CLASSIFY_NOTE);
	}

	@Override
	public void showDayNotes(List<Notebook> list) {
		// A null list is treated as empty, so the list is cleared and the empty view appears.
		if (list == null) list = new ArrayList<>();
		mData.clear();
		mData.addAll(list);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void setDate(int year, int month) {
		mYearTv.setText(String.valueOf(year));
		monthTv.setText(month + "月");
	}

	@Override
	public void onNewNoteSuccess() {
		// Clearing the text fires the text watcher, which disables the button and shows the write
		// icon again; today's date is then marked on the calendar.
		mEtInputNote.setText("");
		KeyboardUtils.hideSoftInputDelayed(mEtInputNote);
		mCalendar.markDate(DateFormatter.getDateFormatString(DateFormatter.getCurYear(), DateFormatter.getCurMonth(), DateFormatter.getCurDay()), 1);
	}

	/**
	 * Toggles each child of the adapter's footer layout; does nothing if the adapter has no footer
	 * layout.
	 */
	private void setFooterVisible(boolean isVisible) {
		LinearLayout lLayoutFooter = mAdapter.getFooterLayout();
		if (lLayoutFooter == null) {
			return;
		}
		int childCount = lLayoutFooter.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childAt = lLayoutFooter.getChildAt(i);
			childAt.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private void setHeaderVisible(boolean isVisible) {
		// Same as setFooterVisible, applied to the adapter's header layout.
		LinearLayout lLayoutHeader = mAdapter.getHeaderLayout();
		if (lLayoutHeader == null) {
			return;
		}
		int childCount = lLayoutHeader.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childAt = lLayoutHeader.getChildAt(i);
			childAt.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void onNewNoteError(Throwable e) {
		// An HttpException produces a toast only when its type is -2; other HttpException types
		// are not shown, while any other throwable shows its message.
		if (e instanceof HttpException) {
			int status = ((HttpException) e).getType();
			if (status == -2) {
				ToastUtil.show("请求服务器出现异常，请稍后再试。");
			}
		} else {
			ToastUtil.show(e.getMessage());
		}
	}

	@Override
	public void removeDateMark(String date) {
		mCalendar.unmarkDate(date, false);
	}

	@Override
	public void updateCalendar() {
		// Unlike the four-argument overload, this one only moves the calendar to today.
		mCalendar.goToToday();
	}
}
