/*
 * Builds the RxJava streams that load the stored mail accounts, log an account back in and
 * unregister a push device token. loginMail is the entry point for login: accounts flagged is2980
 * log in with their saved token through Http, addresses ending in @gmail.com first exchange a
 * saved refresh token through GmailApi, and all other accounts log in with their decoded password
 * through Login.loginOtherMail. Each method first offers its arguments to PatchProxy and returns
 * the proxy's result instead when isSupported is set.
 */
package com.draderix.view.module.mine.model;

import android.text.TextUtils;

import com.draderix.view.api.Http;
import com.draderix.view.api.gmail.GmailApi;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.model.UserInfo;
import com.draderix.view.module.reglogin.Login;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import unnamed.AddTimeStore;
import unnamed.DaoManager;
import rx.Observable;
import unnamed.Schedulers;
import unnamed.StringMap;

public class ManageAccountModel {
	/**
	 * Passed to every PatchProxy.proxy call in this class, and the only field the model has.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Hands the token straight to the Http client; unlike getAllAccounts, no scheduler step is
	 * composed here.
	 */
	private Observable<UserInfo> loginByToken(final String token) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{token}, this, changeQuickRedirect, false, 3816, new Class[]{String.class},
				Observable.class);
		if (result.isSupported) {
			return (Observable) result.result;
		}
		return Http.build().loginByToken(token);
	}

	private Observable<UserInfo> loginGmail(final User user, String refreshToken) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{user, refreshToken}, this, changeQuickRedirect, false, 3818, new Class[]{User.class, String.class},
				Observable.class);
		if (result.isSupported) {
			return (Observable) result.result;
		}
		// flatMap starts the mail login only after the refresh call emits its map, so an error
		// from the refresh goes straight to the subscriber's onError and no login is tried.
		return GmailApi.build().refreshToken(refreshToken).flatMap(ps -> {
			PatchProxyResult lambdaResult = PatchProxy.proxy(new Object[]{user, ps}, null, changeQuickRedirect, true, 3821, new Class[]{User.class, StringMap.class},
					Observable.class);
			if (lambdaResult.isSupported) {
				return (Observable) lambdaResult.result;
			}
			String accessToken;
			// A null map, or a missing or empty access_token, falls back to the account's decoded
			// password; if decoding throws, the trace is printed and the null or empty token is
			// still passed on.
			if (ps != null) {
				accessToken = (String) ps.get("access_token");
			} else {
				accessToken = "";
			}
			if (TextUtils.isEmpty(accessToken)) {
				try {
					accessToken = user.getDecodePassword();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The same account and token are used as both the incoming and the SMTP credentials,
			// next to the two hosts and SSL flags.
			return Login.loginOtherMail(user.getAccount(), accessToken, user.getAccount(), accessToken,
					user.getHost(), user.getSmtpHost(), user.isSSL(), user.isSmtpSSL(), false);
		});
	}

	/**
	 * Overload for an already decoded password, reached from the one-argument overload for
	 * non-Gmail accounts.
	 */
	private Observable<UserInfo> loginOtherMail(User user, String pwd) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{user, pwd}, this, changeQuickRedirect, false, 3817, new Class[]{User.class, String.class},
				Observable.class);
		if (result.isSupported) {
			return (Observable) result.result;
		}
		return Login.loginOtherMail(user.getAccount(), pwd, user.getAccount(), pwd, user.getHost(), user.getSmtpHost(),
				user.isSSL(), user.isSmtpSSL(), false);
	}

	public Observable<List<User>> getAllAccounts() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3814, new Class[0],
				Observable.class);
		if (result.isSupported) {
			return (Observable) result.result;
		}
		// Observable.just takes an already loaded list, so the DAO read happens when
		// getAllAccounts is called, not on subscription; compose only applies the shared scheduler
		// setup to the delivery.
		return Observable.just(DaoManager.getInstance().loadUsersSorted()).compose(Schedulers.applySchedulers());
	}

	public Observable<UserInfo> loginMail(User user) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{user}, this, changeQuickRedirect, false, 3820, new Class[]{User.class},
				Observable.class);
		if (result.isSupported) {
			return (Observable) result.result;
		}
		// is2980 accounts log in with their saved token; every other account goes through the
		// mail-server path.
		if (user.is2980()) {
			return loginByToken(user.getToken());
		}
		return loginOtherMail(user);
	}

	public Observable<String> removeDeviceToken(String token, String deviceId, String account) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{token, deviceId, account}, this, changeQuickRedirect, false, 3815, new Class[]{String.class, String.class, String.class},
				Observable.class);
		if (result.isSupported) {
			return (Observable) result.result;
		}
		// account may be a single address or the comma-separated list that the presenter's
		// exitCurrentAccount builds.
		return Http.build().removeDeviceToken(token, deviceId, account);
	}

	private Observable<UserInfo> loginOtherMail(User user) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{user}, this, changeQuickRedirect, false, 3819, new Class[]{User.class},
				Observable.class);
		if (result.isSupported) {
			return (Observable) result.result;
		}
		// endsWith is case-sensitive, so only addresses ending in exactly "@gmail.com" take the
		// refresh-token route.
		if (user.getAccount().endsWith("@gmail.com")) {
			// The refresh token is looked up by account in an AddTimeStore named refresh_tokens,
			// created anew on each call.
			return loginGmail(user, new AddTimeStore(AppContext.getInstance(), "refresh_tokens").get(user.getAccount()));
		}
		String pwd = "";
		// If decoding fails, the trace is printed and the login goes ahead with an empty password
		// instead of failing here.
		try {
			pwd = user.getDecodePassword();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginOtherMail(user, pwd);
	}
}
