package com.draderix.view.module.main;

import com.draderix.view.model.dao.Mail;

import java.util.List;

import unnamed.BasePresenter;
import unnamed.BaseView;

/**
 * 邮件搜索契约接口
 */
public interface MailSearchContact {
    /**
     * 视图接口
     */
    interface View extends BaseView<MailSearchContact.Presenter> {
        //显示搜索历史
        void showHistory(List<String> list);
        //显示搜索的返回结果
        void showSearchResult(List<Mail> result);

        //显示邮件内容
        void showMailDetail(List<Mail> inbox,Mail mail);
        //打开草稿箱界面
        void openDraftActivity(Mail mail);
        //显示信息框
        void showAlert(String content);
    }
    /**
     * Presenter 接口
     */
    interface Presenter extends BasePresenter {
        //设置收件箱所有邮件
        void setInboxMails(List<Mail> mails);
        //添加搜索历史
        void addHistory(String keyword);
        // 清除搜索历史
        void clearHistory();
        // 获取搜索历史
        void getSearchHistory();
        //搜索邮件
        void  searchMail(int folderType,int searchCategory,String folderName,String keyword);
        //读取邮件
        void  readMail(Mail mail,int folderType,String folderName);
    }

}
