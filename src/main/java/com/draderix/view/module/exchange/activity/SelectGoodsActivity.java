/*
 * Lets a logged-in user pick an exchangeable goods item and a quantity, prices the order in
 * points, and moves on to the game-server step. Two text watchers reprice the order when the
 * quantity field and goods label change. When both hold text, showText multiplies quantity by the
 * item's unit points, compares the total with the balance fetched by getPointGrade, and enables
 * Next only if the balance covers it. The item comes back from GoodsListActivity through
 * onActivityResult, and Next first asks the server via checkExchangeLimited before launching
 * GameServerActivity with the computed totals. Each method first offers the call to PatchProxy and
 * returns early when the proxy result reports the call as supported.
 */
package com.draderix.view.module.exchange.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.exchange.Constant;
import com.draderix.view.module.exchange.model.Goods;
import com.draderix.view.module.exchange.model.Integral;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import unnamed.TitleBarActivity2;
import unnamed.SimpleSubscriber;
import unnamed.DialogUtils;
import unnamed.TextWatcherAdapter;

public class SelectGoodsActivity extends TitleBarActivity2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * These view fields are assigned by SelectGoodsActivity_ViewBinding and set back to null by
     * its unbind.
     */
    AppCompatTextView mTvGoodsLabel;
    AppCompatTextView mTvNumLabel;
    AppCompatTextView mTvGoodsVal;
    ConstraintLayout mClGoods;
    AppCompatEditText mEtInputNum;
    AppCompatImageView mIvClose;
    AppCompatTextView mTvNext;
    AppCompatTextView mTvIntegral;

    /**
     * Points state shared by showText, checkInput and the network callbacks; needPoints is
     * goodsNum * goodsPoints and restPoints is hasPoints - needPoints, both recomputed only in
     * showText.
     */
    private long needPoints = 0;
    private long hasPoints = 0;
    private long restPoints = 0;
    private long goodsPoints = 0;
    /**
     * The quantity watcher clears the field instead of keeping a 0 here, so zero means no usable
     * quantity.
     */
    private int goodsNum = 0;
    /**
     * Stays null until a goods result arrives in onActivityResult.
     */
    private Goods chooseGoods;
    private String gamedesc;
    private String gamename;

    /**
     * The two extras are read back in bindData under the same keys.
     */
    public static void startToMe(Context context, String gamedec, String gamename) {
        if (PatchProxy.proxy(new Object[]{context, gamedec, gamename}, null, changeQuickRedirect, true, 1348,
                new Class[]{Context.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(context, SelectGoodsActivity.class);
        intent.putExtra("gamedesc", gamedec);
        intent.putExtra("gamename", gamename);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1345,
                new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ar);
        setSwipeBackEnable(true);
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1346, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Later steps read the current user's token, so a logged-out session closes the screen
        // before any setup.
        if (AppContext.getInstance().isLoggedOut()) {
            this.finish();
            return;
        }
        gamedesc = getIntent().getStringExtra("gamedesc");
        gamename = getIntent().getStringExtra("gamename");
        mTvGoodsLabel.setText("物品");
        mTvNumLabel.setText("数量");
        mTvNext.setText("下一步");
        // Next starts disabled; only showText enables it, and only once a covered total exists.
        mTvNext.setEnabled(false);
        // The balance is requested before any choice is made; its callback reprices if both inputs
        // are already filled by then.
        getPointGrade();
        super.bindData();
        // A numeric keyboard still allows values parseInt rejects, such as more digits than an int
        // holds, which the quantity watcher handles.
        mEtInputNum.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1351, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setTitle(gamedesc);
        setLeftImage(R.drawable.iz);
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1349,
                new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only R.id.rt is handled here; the goods row, clear icon and Next button reach
        // onViewClicked through the binding instead.
        if (view.getId() == R.id.rt) {
            this.finish();
        }
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1347, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        mEtInputNum.addTextChangedListener(new TextWatcherAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (PatchProxy.proxy(new Object[]{s, start, before, count}, this, changeQuickRedirect, false, 1358,
                        new Class[]{CharSequence.class, int.class, int.class, int.class}, Void.TYPE).isSupported) {
                    return;
                }
                // An empty quantity disables Next; needPoints and restPoints keep their last
                // values, but checkInput rejects an empty field anyway.
                if (s.length() == 0) {
                    hideText();
                } else {
                    // "12" gives 12, while "99999999999" overflows an int and throws; clearing the
                    // field re-fires this watcher with empty text, which runs hideText and hides
                    // the clear icon.
                    try {
                        goodsNum = Integer.parseInt(mEtInputNum.getText().toString());
                    } catch (NumberFormatException e) {
                        mEtInputNum.setText("");
                        return;
                    }
                    // "0" or "000" parse to 0 and are cleared the same way, so goodsNum is nonzero
                    // whenever the field holds text.
                    if (goodsNum == 0) {
                        mEtInputNum.setText("");
                        return;
                    }

                    // Pricing waits until an item is chosen; the goods watcher reprices once it
                    // is.
                    if (!TextUtils.isEmpty(mTvGoodsVal.getText())) {
                        showText();
                    }
                }
                // The early returns skip this line, but the re-entrant call with empty text sets
                // the icon to GONE.
                mIvClose.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });

        mTvGoodsVal.addTextChangedListener(new TextWatcherAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (PatchProxy.proxy(new Object[]{s, start, before, count}, this, changeQuickRedirect, false, 1359,
                        new Class[]{CharSequence.class, int.class, int.class, int.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The label is emptied when a result carries no goods, which disables Next.
                if (s.length() == 0) {
                    hideText();
                } else {
                    // The quantity is re-read here because the unit price changed; the price is
                    // assigned before the label text, so showText uses the new item's points.
                    if (!TextUtils.isEmpty(mEtInputNum.getText())) {
                        goodsNum = Integer.parseInt(mEtInputNum.getText().toString().trim());
                        showText();
                    }
                }
            }
        });
    }

    /**
     * Bound to the goods row, the clear icon and the Next button by the view binding.
     */
    public void onViewClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1350,
                new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        int id = view.getId();
        switch (id) {
            case R.id.fp:
                Intent intent = new Intent(getContext(), GoodsListActivity.class);
                intent.putExtra("gamename", gamename);
                intent.putExtra("whereFrom", Constant.FROM_SELECT_GOODS);
                // The request code is what onActivityResult matches to read back the chosen
                // Goods.
                startActivityForResult(intent, Constant.REQUEST_CODE_CHOOSE_GOODS);
                break;

            case R.id.a82:
                if (checkInput()) {
                    // Next is disabled for the duration of the request so repeated taps cannot
                    // send it twice; both callbacks re-enable it.
                    mTvNext.setEnabled(false);
                    // needPoints is the total from the last showText run, which checkInput has
                    // just confirmed the balance covers.
                    checkExchangeLimited(needPoints, chooseGoods.getItemID());
                }
                break;

            case R.id.po:
                // Clearing the field fires the quantity watcher, which disables Next through
                // hideText.
                mEtInputNum.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 1354,
                new Class[]{int.class, int.class, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave the current selection untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constant.REQUEST_CODE_CHOOSE_GOODS) {
                // GoodsListActivity returns the item as parcelable "GOODS" inside a bundle under
                // "data".
                Bundle bundle = data.getBundleExtra("data");
                chooseGoods = bundle.getParcelable("GOODS");
                if (chooseGoods != null) {
                    // Assigned before setText because that call fires the goods watcher, which
                    // prices with goodsPoints immediately.
                    goodsPoints = Integer.parseInt(chooseGoods.getM_Jifen());
                    mTvGoodsVal.setText(chooseGoods.getGS_itemName());
                } else {
                    // With no item returned, the empty label makes checkInput refuse Next.
                    mTvGoodsVal.setText("");
                }
            } else if (requestCode == 19) {
                String city = data.getStringExtra("new");
                User user = AppContext.getInstance().getCurrentUser();
                user.setIdcard(city);
            }
        }
    }

    private void getPointGrade() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1352, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        User user = AppContext.getInstance().getCurrentUser();
        // The request needs the current user's token; the result arrives asynchronously in onNext.
        Http.build().getPointGrade(user.getToken()).compose(bindToLifecycle()).subscribe(new SimpleSubscriber<Integral>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onNext(Integral mIntegral) {
                if (PatchProxy.proxy(new Object[]{mIntegral}, this, changeQuickRedirect, false, 1360,
                        new Class[]{Integral.class}, Void.TYPE).isSupported) {
                    return;
                }
                // hasPoints feeds restPoints in showText and the balance text in hideText.
                hasPoints = mIntegral.getTotalap();
                mTvIntegral.setVisibility(View.VISIBLE);
                mTvIntegral.setText("当前积分：" + hasPoints);
                // The balance may arrive after the user has already filled both inputs, so the
                // total is recomputed against it here.
                if (!TextUtils.isEmpty(mEtInputNum.getText()) && !TextUtils.isEmpty(mTvGoodsVal.getText())) {
                    showText();
                }

            }
        });
    }

    /**
     * Only the token and the points total go to the server; gsitemid is just passed on to the next
     * screen.
     */
    private void checkExchangeLimited(long points, String gsitemid) {
        if (PatchProxy.proxy(new Object[]{points, gsitemid}, this, changeQuickRedirect, false, 1353,
                new Class[]{long.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        User user = AppContext.getInstance().getCurrentUser();
        Http.build().checkExchangeLimited(user.getToken(), points).compose(bindToLifecycle()).subscribe(new SimpleSubscriber<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onNext(String s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 1361,
                        new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Re-enabled so the button is active when the user returns from the next screen.
                mTvNext.setEnabled(true);
                GameServerActivity.startToMe(SelectGoodsActivity.this, gamename, gamedesc, needPoints, goodsNum, gsitemid, chooseGoods.getGS_itemName());
            }

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 1362,
                        new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Every failure re-enables Next and shows the error message in an alert, whether
                // or not it is an HttpException.
                mTvNext.setEnabled(true);
                if (e instanceof HttpException) {
                    String error = e.getMessage();
                    ((HttpException) e).getCode();
                    DialogUtils.showAlert(SelectGoodsActivity.this, error);
                } else {
                    DialogUtils.showAlert(SelectGoodsActivity.this, e.getMessage());
                }
            }
        });
    }

    /**
     * Checks run in order: item chosen, quantity filled, balance sufficient; the first failure
     * shows its alert and returns false.
     */
    private Boolean checkInput() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1357,
                new Class[0], Boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (mTvGoodsVal.getText().toString().trim().equals("")) {
            DialogUtils.showAlert(this, "请选择兑换的物品");
            return false;
        }
        if (mEtInputNum.getText().toString().trim().equals("")) {
            DialogUtils.showAlert(this, "请填写兑换的数量");
            return false;
        }
        // restPoints is whatever showText last computed.
        if (restPoints < 0) {
            DialogUtils.showAlert(this, "您的积分不足够兑换");
            return false;
        }
        return true;
    }

    /**
     * Disables Next and resets the label to the plain balance, dropping any shown total.
     */
    private void hideText() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1356, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mTvNext.setEnabled(false);
        mTvIntegral.setText("当前积分：" + hasPoints);
    }

    private void showText() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1355, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // With either factor zero nothing is recomputed, leaving the label, Next and the stored
        // totals as they were.
        if (goodsNum != 0 && goodsPoints != 0) {
            // For example, 3 items at 200 points give needPoints 600; with hasPoints 500,
            // restPoints is -100, so the insufficient-points text shows and Next stays disabled.
            needPoints = (long) (goodsNum * goodsPoints);
            restPoints = hasPoints - needPoints;
            mTvIntegral.setVisibility(View.VISIBLE);
            // A negative total is also treated as not enough points.
            if (restPoints < 0 || needPoints < 0) {
                mTvIntegral.setText("您的积分不足够兑换。");
                mTvNext.setEnabled(false);
            } else {
                mTvIntegral.setText("总共花费" + needPoints + "积分，剩余" + restPoints + "积分。");
                mTvNext.setEnabled(true);
            }
        }
    }
}
