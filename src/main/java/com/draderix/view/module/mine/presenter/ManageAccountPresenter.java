/*
 * Connects the account-management screen to ManageAccountModel: each action starts a model
 * Observable, adds its subscription to one CompositeSubscription and reports the outcome to the
 * View. checkLogin is the shared login path, used both for a switch the user asks for and for
 * choosing a replacement after the current account is removed. removeAccount and
 * exitCurrentAccount also unregister push device tokens in the background, with no handling of the
 * result. unSubscribe cancels everything held in the CompositeSubscription.
 */
package com.draderix.view.module.mine.presenter;

import android.text.TextUtils;

import com.draderix.view.api.result.HttpException;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.model.UserInfo;
import com.draderix.view.module.mine.ManageAccountContract;
import com.draderix.view.module.mine.model.ManageAccountModel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import rx.subscriptions.CompositeSubscription;
import unnamed.DaoManager;
import unnamed.NetworkUtils;
import unnamed.SimpleSubscriber;

public class ManageAccountPresenter implements ManageAccountContract.Presenter {
	public static ChangeQuickRedirect changeQuickRedirect;
	private ManageAccountContract.View mView;
	private ManageAccountModel mManageAccountModel;

	private CompositeSubscription mSubscription;

	/**
	 * The view gets this presenter before mSubscription and mManageAccountModel are created;
	 * neither is reassigned later.
	 */
	public ManageAccountPresenter(ManageAccountContract.View view) {
		mView = view;
		mView.setPresenter(this);
		mSubscription = new CompositeSubscription();
		mManageAccountModel = new ManageAccountModel();
	}

	/**
	 * isSwitch separates a switch the user asked for, which shows progress and detailed errors,
	 * from a replacement login after removal, where any failure goes to
	 * loginFailedAfterRemoveAccount; on success both call switchSuccessful.
	 */
	private void checkLogin(final User user, final boolean isSwitch) {
		if (PatchProxy.proxy(new Object[]{user, new Byte(isSwitch ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3827, new Class[]{User.class, Boolean.TYPE},
				Void.TYPE).isSupported) {
			return;
		}
		// With no network no login is tried and no subscription is added.
		if (!NetworkUtils.isNetworkAvailable()) {
			mView.showErrorMsg("网络连接错误，请检查网络");
		} else {
			if (isSwitch) {
				mView.onSwitchStart();
			}
			mSubscription.add(mManageAccountModel.loginMail(user).subscribe(new SimpleSubscriber<UserInfo>() {
				public static ChangeQuickRedirect changeQuickRedirect;

				public void onError(Throwable e) {
					if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3832, new Class[]{Throwable.class},
							Void.TYPE).isSupported) {
						return;
					}
					if (isSwitch) {
						mView.onSwitchCompleted();
						// onSwitchCompleted has already run by this point. Only an HttpException
						// whose getType is -1 gets its own handling: a login-verify flag opens
						// verification, otherwise its message is shown. Any other error shows a
						// general switch-failed message.
						if (e instanceof HttpException) {
							HttpException httpException = (HttpException) e;
							if (httpException.getType() == -1) {
								if (httpException.isLoginVerify()) {
									mView.toLoginVerify(user);
									return;
								}
								mView.showErrorMsg(e.getMessage());
								return;
							}
						}
						mView.showErrorMsg("切换帐号失败");
						return;
					}
					mView.loginFailedAfterRemoveAccount(user);
				}

				public void onNext(UserInfo userInfo) {
					if (PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 3831, new Class[]{UserInfo.class},
							Void.TYPE).isSupported) {
						return;
					}
					mView.switchSuccessful(userInfo);
				}
			}));
		}
	}

	public void exitCurrentAccount() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3824, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		String sourceToken = "";
		StringBuilder accounts = new StringBuilder();
		List<User> users = DaoManager.getInstance().loadUsersSorted();
		// Collects every is2980 account into a list where each name ends in a comma, e.g. accounts
		// a and b give "a,b,", and keeps the first such account's token.
		if (!(users == null || users.size() <= 0)) {
			for (int i = 0; i < users.size(); i++) {
				User u = users.get(i);
				if (u.is2980()) {
					if (TextUtils.isEmpty(sourceToken)) {
						sourceToken = u.getToken();
					}
					accounts.append(u.getAccount());
					accounts.append(',');
				}
			}
		}
		User mUser = AppContext.getInstance().getCurrentUser();
		// If the current user is an is2980 account, its token is sent instead. With no such
		// accounts, both the token and the list stay empty strings.
		if (mUser.is2980() && !sourceToken.equals(mUser.getToken())) {
			sourceToken = mUser.getToken();
		}
		// The removal is fire-and-forget: the view exits right away without waiting for the
		// request.
		mSubscription.add(mManageAccountModel.removeDeviceToken(sourceToken, AppContext.getInstance().getPushDeviceId(), accounts.toString()).subscribe(new SimpleSubscriber()));
		mView.exitCurrentAccount();
	}

	public void getAllAccounts() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3822, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		mSubscription.add(mManageAccountModel.getAllAccounts().subscribe(new SimpleSubscriber<List<User>>() {
			public static ChangeQuickRedirect changeQuickRedirect;

			public void onNext(List<User> users) {
				if (PatchProxy.proxy(new Object[]{users}, this, changeQuickRedirect, false, 3830, new Class[]{List.class},
						Void.TYPE).isSupported) {
					return;
				}
				// The base subscriber runs first, then the loaded list goes to the view.
				super.onNext(users);
				mView.setAccounts(users);
			}
		}));
	}

	public void removeAccount(User user) {
		if (PatchProxy.proxy(new Object[]{user}, this, changeQuickRedirect, false, 3825, new Class[]{User.class}, Void.TYPE).isSupported) {
			return;
		}
		int drop = 0;
		// Device-token removal is queued first, whether or not the account list then loads.
		removeDeviceToken(user);
		// The list is loaded before the delete, so drop is the removed account's position in the
		// old order and the neighbour is taken from that same list.
		List<User> users = DaoManager.getInstance().loadUsersSorted();
		if (users != null) {
			drop = users.indexOf(user);
			DaoManager.getInstance().deleteUserByUserid(user.getUserid());
			// A list of one or fewer means the removed account was the last one, so the view
			// quits.
			if (users.size() <= 1) {
				mView.quit();
			} else if (user.getUserid().equals(AppContext.getInstance().getCurrentUser().getUserid())) {
				// Removing the current account logs in the next account in sorted order, or the
				// previous one when it was the last, e.g. removing index 2 of 3 picks index 1 and
				// removing index 0 picks index 1.
				if (users.size() > drop + 1) {
					checkLogin(users.get(drop + 1), false);
				} else {
					checkLogin(users.get(drop - 1), false);
				}
			} else {
				mView.removeNonCurrentAccountSuccessful();
			}
		}
	}

	public void removeDeviceToken(User user) {
		if (PatchProxy.proxy(new Object[]{user}, this, changeQuickRedirect, false, 3823, new Class[]{User.class}, Void.TYPE).isSupported) {
			return;
		}
		// Only is2980 accounts have a device token to remove; null users and all other accounts
		// are skipped.
		if (user != null && user.is2980()) {
			mSubscription.add(mManageAccountModel.removeDeviceToken(user.getToken(), AppContext.getInstance().getPushDeviceId(), user.getAccount()).subscribe(new SimpleSubscriber()));
		}
	}

	public void start() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3828, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		getAllAccounts();
	}

	public void switchAccount(User user) {
		if (PatchProxy.proxy(new Object[]{user}, this, changeQuickRedirect, false, 3826, new Class[]{User.class}, Void.TYPE).isSupported) {
			return;
		}
		checkLogin(user, true);
	}

	public void unSubscribe() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3829, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// An unsubscribed CompositeSubscription at once unsubscribes anything added later, so
		// actions after this call deliver no callbacks.
		mSubscription.unsubscribe();
	}
}
