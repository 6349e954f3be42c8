/*
 * Binds Mail items into list rows and handles the row actions for deleting a mail and setting or
 * clearing its reminder. onBind shows the sender, or the recipient for drafts and sent mail, along
 * with the subject, summary, date, icons and up to two tags. It also shrinks the name's maximum
 * width by the space that the date and icons on the right need. onBindViewHolder attaches the item
 * click and long-click listeners with the adapter position captured, then delegates to onBind.
 * Delete and more buttons carry their Mail in the view tag and route to onClick. Deletion goes
 * either through deleteMail, which moves the mail to a deleted folder, or through deleteMailEver
 * after confirmation; both finish in deleteCell, which updates mDatas and notifies the list.
 */
package com.draderix.view.module.mail.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.Tag;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.mail.activity.MailListActivity;
import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.utils.third.ImapMailUtils;
import com.draderix.view.view.HeadStrokeImageView;
import com.draderix.view.view.picker.TimePickerPopup;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import unnamed.AvatarLoader;
import unnamed.BaseActivity;
import unnamed.BaseRecyclerAdapter;
import unnamed.ClientState;
import unnamed.DaoManager;
import unnamed.DateFormatter;
import unnamed.DialogUtils;
import unnamed.FileSizeFormatter;
import rx.Observable;
import unnamed.RecyclerViewHolder;
import unnamed.SimpleSubscriber;
import unnamed.AppLogger;

/**
 * The adapter is itself the click listener for every row's delete and more buttons, and it finds
 * the row's Mail through the tag that onBind sets on each button.
 */
public class MailAdapter extends BaseRecyclerAdapter<Mail> implements View.OnClickListener{
	/**
	 * Read only while a row binds, so rows already on screen keep their old edit layout until they
	 * are rebound.
	 */
	public boolean isedit = false;
	/**
	 * Holds the latest confirm dialog so that its own OK handler can dismiss it.
	 */
	DialogFragment clearTipsDialog = null;
	/**
	 * The name field's maximum width is this width minus the per-row dateWidth computed in onBind.
	 */
	private int screenWidth = ScreenUtil.getMinScreenSize();
	private int iconWidth = ScreenUtil.dpToPxSigned(25);			//星标，附件大小
	private int leftCheckWidth = ScreenUtil.dpToPxSigned(38);	//编辑状态,头像宽度，左侧勾选框宽度
	/**
	 * Base reserve for the date column; onBind copies it into a local and adds the checkbox and
	 * icon widths to that copy.
	 */
	private int dateWidth = ScreenUtil.dpToPxSigned(110);
	/**
	 * Read once at construction; updateUserHeadDisplay rereads the setting and rebinds every row.
	 */
	private boolean showUserHead = ClientState.getBoolean("show_user_head", true, false);			//是否显示用户头像
	private PopupWindow morePw;
	private TimePickerPopup datePickerWindow;

	public MailAdapter(List<Mail> datas, int layoutId) {
		super(datas, layoutId);
	}
	                   
	private class MyListener implements View.OnClickListener{
		Mail mail;
		View cell ;
		public MyListener(Mail mail, View cell){
			this.mail = mail;
			this.cell = cell;
		}
		@Override
		public void onClick(View v) {
			User user = AppContext.getInstance().getCurrentUser();
			switch(v.getId()){
			
			}
		
		}
	}
	
	/**
	 * 删除一条邮件
	 * @param cell 移除视图
	 * @param target  数据源
	 */
	private void deleteCell(View cell,Mail target){
		// The index must be taken before removal, because indexOf no longer finds the mail
		// afterward; it is offset by the header rows, so index 3 with one header notifies position
		// 4.
		int  index = mDatas.indexOf(target);
		mDatas.remove(target);
		// When the last mail is removed, the hosting activity is told to refresh as well as the
		// adapter.
		if(mDatas.isEmpty()){
			if(mContext instanceof MainActivity){
				((MainActivity)mContext).updateMailList(-1, null);
			}else if(mContext instanceof MailListActivity){
				((MailListActivity)mContext).notifyDataSetChanged();
			}
		}
		notifyItemRemoved(index+getHeadNum());
		// Rebinds every data row from the first one onward, because the item click listeners keep
		// the position from their last bind and rows after the removed one have shifted.
		notifyItemRangeChanged(getHeadNum(), mDatas.size());
	}

	/**
	 * 删除一封邮件
	 * @param cell
	 * @param mail
	 */
	private  void deleteMail(final View cell,final Mail mail){
		User user = AppContext.getInstance().getCurrentUser();
		// Both branches change the mail's folder before the request finishes, so the original is
		// kept for onError to put back.
		final String originalFolder = mail.getFolder();
		Observable request;
		// For these users the server delete call receives the previous folder, and the local
		// folder becomes the fixed deleted-folder name.
		if(user.is2980()){
			String revertFolder = mail.getFolder();				//恢复的文件夹
			mail.setFolder("已删除");
			request = Http.build().deleteMails(user.getToken(), mail.getMailId(), revertFolder);
		}else{
			// Other accounts look up the user's folder of type 3, falling back to the fixed name
			// when none is stored; the folder change inside flatMap happens only once the request
			// is subscribed.
			request = Observable.just(user).flatMap(it -> {
				Folder to = DaoManager.getInstance().findFolder(it.getUserid(),
						3);							//移动到垃圾箱文件夹
				String deletedFolderName = "已删除";
				if(to!=null){
					deletedFolderName = to.getFolderName();
				}
				String sourceFolder = mail.getFolder();
				mail.setFolder(deletedFolderName);
				return ImapMailUtils.moveMails(new long[]{mail.getUid().intValue()}, sourceFolder, deletedFolderName,it);		//执行网络操作
			});
		}
		// Both paths are subscribed the same way; network errors show the exception's message, and
		// any other failure shows a generic failure alert.
		request.subscribe(new SimpleSubscriber<String>(){
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				mail.setFolder(originalFolder);
				if(e instanceof HttpException  && (((HttpException) e) .isNetError())){ 
					DialogUtils.showAlert((BaseActivity)mContext, e.getMessage());
				}else{
					DialogUtils.showAlert((BaseActivity)mContext, "邮件删除失败");
				}
			}

			@Override
			public void onNext(String t) {
				// On success the row goes away and the mail is saved with its new folder, so the
				// local store matches the server.
				deleteCell(cell,mail);
				DaoManager.getInstance().saveMail(mail);
			}
		});
	}
	/**
	 * 彻底删除一封邮件
	 * @param cell
	 * @param mail
	 */
	private  void deleteMailEver(final View cell,final Mail mail){
		User user = AppContext.getInstance().getCurrentUser();
		Observable request;
		if(user.is2980()){
			// Both account paths pass the same operation code 10 on the mail's current folder.
			request = Http.build().markMails(user.getToken(), 10, "", mail.getFolder(), mail.getMailId(), "");
		}else{
			request = ImapMailUtils.operateMails(10, new long[]{mail.getUid().intValue()}, mail.getFolder(), user);
		}
		request.subscribe(new SimpleSubscriber<String>(){
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				if(e instanceof HttpException  && (((HttpException) e) .isNetError())){ 
					DialogUtils.showAlert((BaseActivity)mContext, e.getMessage());
				}else{
					DialogUtils.showAlert((BaseActivity)mContext, "邮件删除失败");
				}
			}
			@Override
			public void onNext(String t) {
				deleteCell(cell,mail);
				// Unlike deleteMail, the local record is deleted by mailId instead of being saved.
				DaoManager.getInstance().deleteMailsByMailId(mail.getMailId());
			}
		});
	}

	public void updateUserHeadDisplay(){
		showUserHead = ClientState.getBoolean(ClientState.KEY_SHOW_USER_HEAD,true,false);
		notifyDataSetChanged();
	}
	@Override
	public void onBind(RecyclerViewHolder holder, Mail mail, int position) {
		// Every view touched here is set in each branch because view holders are recycled and
		// would otherwise keep the state of another mail.
		holder.setVisible(R.id.tb, isedit);
		HeadStrokeImageView headView = holder.getView(R.id.t6);

		if(showUserHead){
			headView.setVisibility(isedit?View.GONE:View.VISIBLE);
		}else{
			headView.setVisibility(View.GONE);
		}
		holder.setVisible(R.id.tf, false);

		// A local copy keeps the per-row additions out of the field; in edit mode with a star and
		// attachments it reaches 110 + 38 + 25 + 25 = 198 dp.
		int dateWidth = this.dateWidth;
		if(isedit){
			dateWidth += leftCheckWidth;

			if(mail.isSelected()){
				holder.setImageResource(R.id.tb, R.drawable.pc);
				holder.setVisible(R.id.tf, true);
			}else{
				holder.setImageResource(R.id.tb, R.drawable.pf);
				holder.setVisible(R.id.tf, false);
			}
		}else{
			if(showUserHead){
				// Drafts and sent mail show the recipient's avatar, and a draft with no recipient
				// name gets the placeholder name "无".
				if(ImapMailUtils.isDraftsFolder(mail.getFolder())||ImapMailUtils.isSentFolder(mail.getFolder())){
					if(ImapMailUtils.isDraftsFolder(mail.getFolder())&&TextUtils.isEmpty(mail.getMailToName())){
						AvatarLoader.load("无", mail.getMailToAddr(), headView);
					}else{
						AvatarLoader.load(mail.getMailToName(), mail.getMailToAddr(), headView);
					}
				}else{
					AvatarLoader.load(mail.getMailFromName(), mail.getMailFromAddr(), headView);
				}
			}
		}
		Boolean hasStar = mail.getIsStar();
		// An alarm time of 0 means no reminder, which is the value showClearTipsDialog stores.
		Boolean hasTips = mail.getAlarmTime()>0;
		Boolean hasAttrs = mail.getHasAttrs();

		if(hasStar)
			dateWidth += iconWidth;
		if(hasTips)
			dateWidth += iconWidth;
		if(hasAttrs)
			dateWidth += iconWidth;

		// The unread marker is placed before the name only for unread mail; passing null clears it
		// on a recycled row.
		Drawable unreadDrawable = mContext.getResources().getDrawable(R.drawable.f3);
		((TextView)holder.getView(R.id.sz))
		 .setCompoundDrawablesRelativeWithIntrinsicBounds(!mail.getUnread()?null:unreadDrawable, null, null, null);

		holder.setVisible(R.id.t0, hasAttrs);
		holder.setVisible(R.id.t1, hasStar);
		holder.setVisible(R.id.ta, hasTips);

		if(ImapMailUtils.isDraftsFolder(mail.getFolder())||ImapMailUtils.isSentFolder(mail.getFolder())){
			if(ImapMailUtils.isDraftsFolder(mail.getFolder())&&TextUtils.isEmpty(mail.getMailToName())){
				holder.setText(R.id.sz,  "(无收件人)");
			}else{
				holder.setText(R.id.sz,  mail.getMailToName());
			}
		}else{
			holder.setText(R.id.sz,  mail.getMailFromName());
		}
		((TextView)holder.getView(R.id.sz)).setMaxWidth(screenWidth-dateWidth);

		if(TextUtils.isEmpty(mail.getMailSubject()))
			holder.setText(R.id.tc, "(无主题)");
		else
			holder.setText(R.id.tc, mail.getMailSubject());
		holder.setText(R.id.t4, DateFormatter.format(mail.getSendDate()));
		// A body that is empty or only whitespace shows the placeholder; otherwise the trimmed
		// text is shown.
		if(TextUtils.isEmpty(mail.getBodyText())||TextUtils.isEmpty(mail.getBodyText().trim())){
			holder.setText(R.id.t2, "(无摘要)");
		}else{
			holder.setText(R.id.t2, mail.getBodyText().trim());
		}
		/**
		 *显示前两个标签
		 */
		List<Tag> tags = mail.getTags();
		
		// Shows at most the first two tags, each coloured through Tag.colorMap by its colour key,
		// and hides both tag views when the mail has no tags.
		if(tags!=null && tags.size()>0){
			holder.setText(R.id.td, tags.get(0).getTagName());
			holder.setBackgroundColor(R.id.td,  Tag.colorMap.get(tags.get(0).getTagColor()));
			if(tags.size()>1){
				holder.setBackgroundColor(R.id.te,  Tag.colorMap.get(tags.get(1).getTagColor()));
				holder.setText(R.id.te, tags.get(1).getTagName());
				holder.setVisible(R.id.te, true);
			}else{
				holder.setVisible(R.id.te, false);
			}
			holder.setVisible(R.id.td, true);
		}else{
			holder.setVisible(R.id.td, false);
			holder.setVisible(R.id.te, false);
		}
		TextView more = holder.getView(R.id.t8);
		TextView del = holder.getView(R.id.t5);
		// The tags set at the end of onBind let onClick recover the Mail without a position
		// lookup.
		more.setOnClickListener(this);
		del.setOnClickListener(this);
		
		// Drafts hide the more button, so no popup actions are offered for them.
		if(ImapMailUtils.isDraftsFolder(mail.getFolder())){
			more.setVisibility(View.GONE);
		}else{
			more.setVisibility(View.VISIBLE);
		}
		more.setTag(mail);
		del.setTag(mail);
	}
	private void showPreTips(Mail mail){
		
	}
	private void initMorePw(){
		// The window is full width with its height wrapping the content, and it closes on an
		// outside touch or back; on dismiss the activity's setBackgroundAlpha is called.
		morePw = new PopupWindow(-1, -2);
		morePw.setBackgroundDrawable(new BitmapDrawable());
		morePw.setOutsideTouchable(true);
		morePw.setFocusable(true);
		morePw.setAnimationStyle(R.style.sy);
		morePw.setOnDismissListener(() -> ((BaseActivity)mContext).setBackgroundAlpha(0.6f,1,(short)250));
	}
	/**
	 * 初始化多功能 PopupWindow
	 * @param mail
	 * @param cell
	 */
	private void showMoreDialog(final Mail mail, final View cell){
		// Created lazily on first use and reused afterward.
		if(morePw==null){
			initMorePw();
		}
	}
	@SuppressLint("InlinedApi")
	/**
	 * 邮件提醒对话框
	 */
	private void showTipsDialog(final Mail mail){
		// An existing reminder preselects its time in the picker; otherwise the picker gets null.
		if(mail.getAlarmTime()>0){
			Long date = (mail.getAlarmTime());
			datePickerWindow = new TimePickerPopup(mContext, date);
		}else{
			datePickerWindow = new TimePickerPopup(mContext, null);
		}
		datePickerWindow.setOnTimeSelectedListener(new TimePickerPopup.OnTimeSelectedListener() {
			@Override
			public void onTimeSelected(String datestr, String timeStart, String timeEnd) {
				AppLogger.debug2("", "dev--选择时间"+datestr+" "+timeStart+" "+timeEnd);
				Calendar c = new GregorianCalendar();
				Calendar now = new GregorianCalendar();
				int year = DateFormatter.getCurrentYear();
				// The date string is parsed as month before "月" and day before "日", so "3月15日"
				// gives month 3, day 15; a date earlier than today rolls to next year, for example
				// choosing "1月5日" on December 20.
				int month = Integer.parseInt(datestr.substring(0,datestr.indexOf("月")));
				int day = Integer.parseInt(datestr.substring(datestr.indexOf("月")+1, datestr.indexOf("日")));
				if(month<DateFormatter.getCurrentMonth()||(month==DateFormatter.getCurrentMonth()&&day<DateFormatter.getCurrentDay()))
					year++;
				// The two picker values become the hour and minute, and the month is lowered by
				// one because Calendar months start at 0.
				int start = FileSizeFormatter.toInt(timeStart);
				int end = FileSizeFormatter.toInt(timeEnd);
				c.set(year, month - 1, day,start, end, 0);
				long time = c.getTimeInMillis();
				
				// A time in the past leaves the mail unchanged and only shows an alert.
				if(time<now.getTimeInMillis()){
					DialogUtils.showAlert((BaseActivity)mContext, "提醒时间不能小于当前时间");
					return;
				}
				// The new time is stored, persisted, scheduled on the mail, and added to the
				// static alarm list before all rows are rebound to show the reminder icon.
				mail.setAlarmTime(time);
				DaoManager.getInstance().updateMail(mail);
				/**
				 * 更新闹钟
				 */
				mail.setAlarm();
				Mail.putAnAlarmMail(mail);
				notifyDataSetChanged();
				AppLogger.info2("", "dev--选择时间： "+c.getTime()+" "+time);
			}
			public void onCancelTips() {
			}
		});
		datePickerWindow.showAtLocation(new TextView(mContext), Gravity.BOTTOM, 0, 0);
	}

	private void showClearTipsDialog(final Mail mail){
		clearTipsDialog = DialogUtils.showOkCancelDialog((BaseActivity)mContext,
			"提示", "是否确认清除该封邮件的闹钟提醒？",
			new DialogUtils.EmptyOkCancelListener() {

				@Override
				public void onOkClick() {
					// Clearing reverses showTipsDialog: cancel the alarm, reset the time to 0,
					// drop the mail from the static list, persist it, and rebind.
					if(clearTipsDialog!=null){
						clearTipsDialog.dismiss();
					}
					if(morePw!=null){
						morePw.dismiss();
					}
					mail.cancelAlarm();
					mail.setAlarmTime(0L);
					Mail.removeAnAlarmMail(mail.getMailId());
					DaoManager.getInstance().updateMail(mail);
					notifyDataSetChanged();
				}
		});
	}
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		Mail m;
		switch (vid) {
		case R.id.t8:
			 // The button's parent is passed as the cell for the popup.
			 m = (Mail) v.getTag();
			showMoreDialog(m, (View) v.getParent());
			break;
		case R.id.t5:		//删除
			 Mail mail = (Mail) v.getTag();
			 // The grandparent of the delete button is passed on as the row cell.
			 View cell = (View) v.getParent().getParent();
			// Mail already in drafts, junk or deleted is removed permanently after confirmation;
			// any other mail is moved to the deleted folder without asking.
			if(ImapMailUtils.isDraftsFolder(mail.getFolder())||ImapMailUtils.isJunkFolder(mail.getFolder())||ImapMailUtils.isDeletedFolder(mail.getFolder())){
				DialogUtils.showOkCancelDialog((BaseActivity)mContext, "提示", "删除之后将无法恢复，确定删除么？",
						new DialogUtils.EmptyOkCancelListener(){
							@Override
							public void onOkClick() {
								deleteMailEver(cell, mail);
							}
				});
			}else{
				deleteMail(cell, mail);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// The anonymous listeners keep the position through setPosition because an anonymous class
		// cannot take constructor arguments; the value stays fixed until the row is bound again.
		RecyclerViewHolder dq = (RecyclerViewHolder) holder;
		if(mListener!=null){
			View v = dq.getView(R.id.t3);
			// A row without this view returns before its data is bound.
			if(v==null) return;
			v.setOnClickListener(new View.OnClickListener() {
				int position;
				@Override
				public void onClick(View v) {
					mListener.onItemClick(MailAdapter.this, v, position);
				}
				View.OnClickListener setPosition(int position) {
					this.position = position;
					return this;
				}
			}.setPosition(position));
		}
		if(mLongClickListener!=null){
			View v = dq.getView(R.id.t3);
			if(v==null) return;
			v.setOnLongClickListener(new View.OnLongClickListener() {
				int position;
				@Override
				public boolean onLongClick(View v) {
					return mLongClickListener.onItemLongClick(MailAdapter.this, v, position);
				}
				View.OnLongClickListener setPosition(int position) {
					this.position = position;
					return this;
				}
			}.setPosition(position));
		}
		int headNum = getHeadNum();
		// Header and trailing rows fall outside this range and get no mail data; with one header,
		// position 1 binds mDatas[0].
		if(position>=headNum && position<mDatas.size() + headNum)
		onBind(dq, mDatas.get(position - headNum),position);
	}
}
