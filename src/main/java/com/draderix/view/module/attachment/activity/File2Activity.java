/*
 * Downloads one attachment of a mail over IMAP into the app's attachment directory and switches
 * the download screen to an "open" state when it finishes. start packs the attachment, mail ids,
 * origin and Mail into one "data" bundle, and bindData reads the Mail back from it. downloadFile
 * builds and checks the target path, then runs the IMAP fetch on an Rx chain bound to the
 * activity's DESTROY event. Progress callbacks either update the screen or, once
 * requestSubscription is unsubscribed, close the folder and delete the partial file. On success
 * the model is flagged as downloaded and saved to the DB through Schedulers.execute.
 */
package com.draderix.view.module.attachment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.User;
import com.draderix.view.utils.third.MailConnector;
import com.draderix.view.utils.third.MailParser;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import java.io.File;
import java.io.IOException;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Store;

import unnamed.Action;
import unnamed.AppLogger;
import unnamed.DialogUtils;
import unnamed.FileExtUtils;
import unnamed.FileSizeFormatter;
import rx.functions.Func1;
import com.trello.rxlifecycle.android.ActivityEvent;
import rx.Observable;
import unnamed.Schedulers;
import unnamed.SimpleSubscriber;
import unnamed.StorageUtils;

/**
 * 描述: 附件下载操作页 从一个邮件里点开一个附件进来,
 * 在还没有下载下来之前, 显然需要下载它
 */
public class File2Activity extends FileActivity {
	private Mail mail;

	/**
	 * Every argument goes into a single bundle under the "data" extra; of its keys, this class
	 * reads back only "mail".
	 */
	public static void start(Context context, DownloadAttachFileModel attachment, Mail mail, String mailId, String mailidEncode, int from) {
		Intent intent = new Intent(context, File2Activity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("attachment", attachment);
		bundle.putString("mailidEncode", mailidEncode);
		bundle.putString("mailId", mailId);
		bundle.putInt("wherefrom", from);
		bundle.putSerializable("mail", mail);
		intent.putExtra("data", bundle);
		context.startActivity(intent);
	}

	@Override
	public void bindData() {
		super.bindData();
		Bundle bundle = getIntent().getBundleExtra("data");
		if(bundle == null) {
			finish();
			return;
		}
		mail = (Mail) bundle.getSerializable("mail");
		// The screen stays open only when there is a Mail to download from or the file model
		// already reports a finished download.
		if(mail == null && (fileModel == null || !fileModel.isDownload())) {
			finish();
		}
	}

	@Override
	public void downloadFile() {
		User currentUser = AppContext.getInstance().getCurrentUser();
		if(fileModel != null) {
			File attachmentDir = StorageUtils.getAttachmentDir();
			// Taking getName() of the attachment name keeps only its last path segment, so
			// "a/b/report.pdf" is stored as "report.pdf" directly under the attachment directory.
			String absolutePath = attachmentDir.getAbsolutePath() + File.separator + new File(fileModel.getName()).getName();
			absolutePath = FileExtUtils.resolvePath(absolutePath);
			// If the resolved path canonicalises to somewhere outside the attachment directory,
			// the failure alert is shown and no download starts.
			if(!isInsideDir(attachmentDir, absolutePath)) {
				DialogUtils.showAlert(File2Activity.this, "附件下载失败");
				return;
			}
			fileModel.setAbsolutePath(absolutePath);
			// The chain starts from the current user so that all blocking IMAP work runs inside
			// flatMap, on the schedulers chosen by applySchedulers.
			requestSubscription = Observable
					.just(currentUser)
					.flatMap(new Func1<User, Observable<File>>() {
						@Override
						public Observable<File> call(User mailUser) {
							Folder opened = null;
							try {
								Store store = MailConnector.getSharedStore(mailUser.getHost(), mailUser.getMailAddress(), mailUser.getDecodePassword(), mailUser.isSSL());
								final IMAPFolder folder = (IMAPFolder) store.getFolder(mail.getFolder());
								folder.open(Folder.READ_ONLY);
								opened = folder;
								// The message is looked up by the mail's UID inside the folder the
								// mail records.
								IMAPMessage iMessage = (IMAPMessage) folder.getMessageByUID(mail.getUid().intValue());
								// saveAttachmentWithProgress runs to completion here, before just
								// wraps its File, so the finally block below closes the folder
								// only after the save returns.
								return Observable
										.just(MailParser.saveAttachmentWithProgress(iMessage, fileModel.getName(), StorageUtils.getAttachmentDir().getAbsolutePath(),
										                                         FileExtUtils.getFileName(fileModel.getAbsolutePath()), new MailParser.ProgressListener() {
													@Override
													public void onProgress(long biteRead, long totalSize) {
														long _total = totalSize;
														// When the server reports no total, the model's
														// stored size is used instead; for example, 512 of
														// 2048 bytes gives 25%, and a total still at 0 gives
														// 0 rather than dividing by zero.
														if(totalSize <= 0) {
															_total = fileModel.getAttachFileSize();
														}
														// 当前Subscribe wasUnsubscribed, 强制关闭文件夹, 不再下载
														if(File2Activity.this.requestSubscription != null && File2Activity.this.requestSubscription.isUnsubscribed()) {
															try {
																folder.close();
															} catch(MessagingException e) {
																AppLogger.log("DownloadListener", "force close folder failure");
															}
															File file = new File(fileModel.getAbsolutePath());
															if(file.exists()) {
																file.delete();
															}
															AppLogger.log("DownloadListener", "force stop download and delete the partial file");
														} else {
															updateProgress(biteRead, _total, _total > 0 ? (int) (biteRead * 100 / _total) : 0);
														}
													}
												}
										));
							} catch(Exception e) {
								// Any failure, including a failed cast or connection, is emitted
								// as an error, so onError handles it instead of the exception
								// being thrown.
								return Observable.error(e);
							} finally {
								// The store is the shared one from getSharedStore, so only the folder is closed.
								if(opened != null && opened.isOpen()) {
									try {
										opened.close(false);
									} catch(MessagingException e) {
										AppLogger.log("DownloadListener", "close folder failure");
									}
								}
							}
						}
					})
					.compose(Schedulers.applySchedulers())
					.compose(this.bindUntilEvent(ActivityEvent.DESTROY))
					.subscribe(new SimpleSubscriber<File>() {
						@Override
						public void onError(Throwable e) {
							// The alert is skipped while backDialog is visible.
							if(backDialog == null || !backDialog.isVisible()) {
								DialogUtils.showAlert(File2Activity.this, "附件下载失败");
							}
							if(fileModel != null) {
								operateTv.setText("开始下载");
								progress_lv.setVisibility(View.GONE);
								sizeTv.setText(FileSizeFormatter.format(fileModel.getAttachFileSize()));
								// Restores the start-download label and the model's size text, and
								// sets OPERATE_METHOD back to 0.
								OPERATE_METHOD = 0;
							}
						}

						@Override
						public void onNext(File file) {
							if(fileModel != null) {
								downloadTime = System.currentTimeMillis();
								progress_lv.setVisibility(View.GONE);
								sizeTv.setText(FileSizeFormatter.format(fileModel.getAttachFileSize()));
								// Only .eml and .apk names get the plain "打开" label; every other
								// type gets the choose-an-app label.
								if(fileModel.getName().endsWith(".eml") || fileModel.getName().endsWith(".apk")) {
									operateTv.setText("打开");
								} else {
									operateTv.setText("选择应用打开");
								}
								OPERATE_METHOD = 2;
								// download finish
								path = fileModel.getAbsolutePath();
								if(backDialog == null || !backDialog.isVisible()) {
									DialogUtils.showTip(File2Activity.this, "附件下载成功");
								}
								fileModel.setIsDownload(true);
								// The DB save is handed to Schedulers.execute as an Action instead
								// of running inside onNext.
								Schedulers.execute(new Action() {
									@Override
									public void call() {
										saveDownModelInDB(fileModel);
									}
								});
							}
						}
					});
		}
	}

	/**
	 * The separator is appended so that a sibling such as ".../attach2" does not pass the prefix
	 * test for ".../attach"; the directory itself also fails, and any IOException counts as
	 * outside.
	 */
	private static boolean isInsideDir(File dir, String path) {
		try {
			String base = dir.getCanonicalPath();
			if(!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(base);
		} catch(IOException e) {
			return false;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The Mail is put under the same "mail" key that bindData reads, before the parent stores
		// its own state.
		outState.putSerializable("mail", mail);
		super.onSaveInstanceState(outState);
	}
}
