/*
 * Loads one mail's detail through a lazily created shared instance and decides whether the mail
 * can be translated. readMail builds two sources: a network one that parses the JSON reply, sets
 * the translate flag, saves the detail and records any attachments not yet stored, and a local one
 * that reads the stored detail and its attachments. For the drafts box the network is tried first
 * with errors dropped, falling back to storage; otherwise storage is tried first. The first
 * emitted result wins, and its flag is false for network results and true for stored ones.
 */
package com.draderix.view.api;

import android.text.TextUtils;

import com.draderix.view.api.result.TypeResult;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.MailDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.DaoManager;
import unnamed.FileSizeFormatter;
import rx.Observable;
import rx.functions.Func1;

/**
 *Json方式的请求
 */

public class JsonAPi {

    private static final String TAG = "JsonAPiRequest";
    /**
     * Created on the first call to build and returned by every later call.
     */
    private static JsonAPi API;
    private IRequest request;

    private JsonAPi() {
        request = HttpModule.provideRetrofit(false, true).create(IRequest.class);
    }

    public static JsonAPi build() {
        if (API == null) {
            API = new JsonAPi();
        }
        return API;
    }

    /**
     * Prefers the HTML body and falls back to plain text; with neither, the mail is marked as not
     * translatable.
     */
    private void setCanTrans(MailDetail mail) {
        String text = mail.getBodyHtmlText();
        if (TextUtils.isEmpty(text)) text = mail.getBodyText();
        if (TextUtils.isEmpty(text)) {
            mail.setCanTrans(false);
            return;
        }

        AppLogger.d(TAG, "mail detail with html : " + text);
        String check = FileSizeFormatter.getPlainText(text);
        // Size per character scaled by ten; for example a size of 2 over 5 characters gives 2 /
        // 0.1 / 5 = 4, which just reaches the threshold.
        float ratio = FileSizeFormatter.getSize(check) / 0.1f / check.length();
        mail.setCanTrans(ratio >= 4f);
    }

    public Observable<TypeResult<MailDetail>> readMail(String token, final String userId, final String mailId, String mailboxId) {
        Observable<TypeResult<MailDetail>> http = request.readMail(token, mailId, mailboxId).map(new Func1<String, TypeResult<MailDetail>>() {
            @Override
            public TypeResult<MailDetail> call(String s) {
                MailDetail mailDetail = null;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    mailDetail = new MailDetail(jsonObject);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                // A body that fails to parse is passed on as an error by the catch above.
                if (mailDetail == null) {
                    return new TypeResult<>(null, false);
                }
                // The flag is set before saving so the stored record carries it.
                setCanTrans(mailDetail);
                DaoManager.getInstance().saveMailDetail(mailDetail);
                List<DownloadAttachFileModel> list = new ArrayList<>();
                for (int i = 0; i < mailDetail.getAttachments().size(); i++) {
                    // Attachment records are keyed by mail id plus file name, e.g. "M1" and
                    // "a.pdf" give "M1a.pdf"; only names with no record are added, so existing
                    // download state is kept.
                    DownloadAttachFileModel DownloadAttachFileModel = DaoManager.getInstance().findAttachmentByAttachmentId(mailDetail.getMailId() + mailDetail.getAttachments().get(i).getName());
                    if (DownloadAttachFileModel == null) {
                        DownloadAttachFileModel = new DownloadAttachFileModel();
                        DownloadAttachFileModel attachFileModel = mailDetail.getAttachments().get(i);
                        //先写入到数据库中
                        DownloadAttachFileModel.setName(attachFileModel.getName());
                        DownloadAttachFileModel.setAttachFileSize(attachFileModel.getAttachFileSize());
                        DownloadAttachFileModel.setAttachmentId(mailDetail.getMailId() + attachFileModel.getName());
                        DownloadAttachFileModel.setMailId(mailDetail.getMailId());
                        DownloadAttachFileModel.setUserId(userId);
                        DownloadAttachFileModel.setSubject(mailDetail.getMailSubject());
                        DownloadAttachFileModel.setPicIdEncode(mailDetail.getAttachments().get(i).getPicIdEncode());
                        // Text after the last dot, so "report.pdf" gives "pdf"; a name without a
                        // dot gives -1 + 1 = 0 and keeps the whole name.
                        DownloadAttachFileModel.setType(
                                attachFileModel.getName().substring(
                                        attachFileModel.getName().lastIndexOf('.') + 1));
                        DownloadAttachFileModel.setIsDownload(false);

                        if (mailboxId.equals("草稿箱")) {
                            DownloadAttachFileModel.setUpload(true);
                        }
                        list.add(DownloadAttachFileModel);
                    }
                }
                // New records are saved in one batch, and only when there are any.
                if (!list.isEmpty()) {
                    DaoManager.getInstance().saveAttachments(list);
                }
                return new TypeResult<>(mailDetail, false);
            }
        });
        // Wrapping the id in just and flatMap defers the lookup until subscription.
        Observable<TypeResult<MailDetail>> db = Observable.just(mailId).flatMap(new Func1<String, Observable<TypeResult<MailDetail>>>() {
            @Override
            public Observable<TypeResult<MailDetail>> call(String mailid) {
                MailDetail mailDetail = DaoManager.getInstance().findMailDetailByMailId(mailid);
                if (mailDetail == null) {
                    // Emitting nothing lets concat move on to the next source.
                    return Observable.empty();
                }
                // Records stored without the flag get it computed once and written back.
                if (mailDetail.isCanTrans() == null) {
                    setCanTrans(mailDetail);//计算大小比例覆盖
                    DaoManager.getInstance().getDaoSession().getMailDetailDao().insertOrReplace(mailDetail);

                }
                //获取附件列表
                List<DownloadAttachFileModel> list = DaoManager.getInstance().findAttachmentsByMailId(mailid);
                if (list != null && !list.isEmpty()) {
                    // Stored attachment records replace the parsed list so download state shows.
                    mailDetail.setAttachments(list);
                }
                return Observable.just(new TypeResult<>(mailDetail, true));
            }
        });
        // Network errors become an empty stream so the stored copy is used instead.
        if (TextUtils.equals(mailboxId, "草稿箱")) {
            return Observable.concat(http.onErrorResumeNext(new Func1<Throwable, Observable<TypeResult<MailDetail>>>() {
                @Override
                public Observable<TypeResult<MailDetail>> call(Throwable throwable) {
                    return Observable.empty();
                }
            }), db).first().compose(Http.handleResult());
        }
        // concat subscribes to the network only after the lookup completes empty, so a stored
        // detail skips the request; if neither emits, first signals an error.
        return Observable.concat(db, http).first().compose(Http.handleResult());
    }
}
