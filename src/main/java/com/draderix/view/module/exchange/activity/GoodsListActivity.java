/*
 * Lets the user pick one goods item or one game server for a given game and hands the choice back
 * to the calling screen. The "whereFrom" intent extra picks the mode: bindData builds the matching
 * list and adapter and starts the network load, and setListener registers handlers for that mode.
 * So findView must run before bindData, and bindData before setListener. choosePosition is the
 * single shared selection index into goodsList or servers; the main list and, in server mode, the
 * search overlay (which filters servers by name) both update it. callFinish packs the chosen item
 * into a bundle and returns it with RESULT_OK.
 */
package com.draderix.view.module.exchange.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.exchange.Constant;
import com.draderix.view.module.exchange.model.Goods;
import com.draderix.view.module.exchange.model.GoodsAdapter;
import com.draderix.view.module.exchange.model.Server;
import com.draderix.view.module.exchange.model.ServerAdapter;
import com.draderix.view.view.BlankHeadListView;
import com.draderix.view.view.ReloadView;
import com.draderix.view.view.SearchLayout;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import unnamed.SimpleSubscriber;
import unnamed.TitleBarActivity2;

public class GoodsListActivity extends TitleBarActivity2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    private ReloadView noInternetView;
    private BlankHeadListView goodsLv;
    private SearchLayout searchLayout;
    private ListView searchLv;
    private View noDataTip;
    private GoodsAdapter adapter;
    private ArrayList<Goods> goodsList;
    private ServerAdapter serverAdapter;
    private ArrayList<Server> servers;
    private ServerAdapter searchAdapter;
    private ArrayList<Server> searchServers;
    private String gamename;
    /**
     * -1 means nothing chosen; otherwise it indexes goodsList in goods mode or servers in server
     * mode, never searchServers.
     */
    private int choosePosition = -1;
    /**
     * Set by bindData to -1 when the extra is missing; in that case neither list nor adapter is
     * built.
     */
    private int whereFrom;

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1265, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        gamename = getIntent().getStringExtra("gamename");
        whereFrom = getIntent().getIntExtra("whereFrom", -1);
        // Goods mode; only the server branch below reveals the search bar and hides its right
        // button.
        if (whereFrom == Constant.FROM_SELECT_GOODS) {
            goodsList = new ArrayList<>();
            adapter = new GoodsAdapter(this, goodsList, R.layout.f_);
            goodsLv.setAdapter(adapter);
            getGoodsListFromNet();
            goodsLv.updateHeaderVisibility(false, false);
        } else if (whereFrom == Constant.FROM_SELECT_SERVER) {
            servers = new ArrayList<>();
            serverAdapter = new ServerAdapter(this, servers, R.layout.f_);
            goodsLv.setAdapter(serverAdapter);
            // The load starts after the adapter is attached, so the async callback can fill
            // servers and notify serverAdapter.
            getGameServerFromNet();
            ((View) searchLayout.getParent()).setVisibility(View.VISIBLE);
            searchLayout.setRightBtnVisible(false);
        }
        super.bindData();
    }

    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1264, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.findView();
        goodsLv = findViewById(R.id.m7);
        searchLayout = findViewById(R.id.a1a);
        searchLv = findViewById(R.id.a0z);
        noDataTip = findViewById(R.id.a11);
        noInternetView = findViewById(R.id.wu);
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1271, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (whereFrom == Constant.FROM_SELECT_GOODS) {
            this.setTitle("选择物品");
        } else {
            this.setTitle("选择服务器");
        }
        this.setLeftImage(R.drawable.iz);
        this.setRightText("完成");
        // The done button starts disabled and is enabled by the first tap on any list row.
        this.setRightEnable(false);
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1275, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // While the search bar is editing, back closes the search instead of leaving the screen.
        if (searchLayout.isEditing()) {
            searchLayout.clickRightButtonIfEditing();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1270, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (v.getId()) {
            case R.id.rt:
                // Finishing here sets no result, so the caller receives the default cancelled
                // result; the other id goes through callFinish and returns the selection.
                this.finish();
                break;
            case R.id.zj:
                callFinish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1263, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.as);
        this.setSwipeBackEnable(true);
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1266, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        goodsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Primitives are boxed into Integer and Long so they can travel in the Object[] to
                // a registered replacement.
                if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 1276, new Class[]{AdapterView.class, View.class, int.class, long.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Enabled on every row tap, including a repeat tap on the already chosen row.
                setRightEnable(true);
                if (whereFrom == Constant.FROM_SELECT_GOODS && goodsList != null) {
                    Goods goods = goodsList.get(position);

                    // Tapping the chosen row again leaves it chosen; tapping another one moves the
                    // flag. For example, with choosePosition 2, a tap on row 5 clears goods 2,
                    // flags goods 5 and sets choosePosition to 5.
                    if (choosePosition != position) {
                        if (choosePosition != -1) {
                            goodsList.get(choosePosition).setIsChoose(false);
                        }
                        goods.setIsChoose(true);
                        choosePosition = position;
                        adapter.notifyDataSetChanged();
                    }
                } else if (servers != null) {
                    //下标-1是去除了headview所导致的
                    position = position - 1;
                    // The comparison uses the shifted index, so row 1 of the list maps to servers
                    // index 0 and is stored as such in choosePosition.
                    if (choosePosition != position) {
                        if (choosePosition != -1) {
                            servers.get(choosePosition).setIsChoose(false);
                        }
                        servers.get(position).setIsChoose(true);
                        choosePosition = position;

                        serverAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // In goods mode searchLv gets no listeners, and bindData never shows the search bar.
        if (whereFrom == Constant.FROM_SELECT_SERVER) {
            searchLayout.setOnSearchingListener(new SearchLayout.SearchListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onInputBoxClick() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1278, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    showSearchView();
                }

                @Override
                public void onInputChanged(CharSequence text) {
                    if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 1279, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    searchList(text);
                }

                @Override
                public void onRightBtnClicked() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1277, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // The right-button label doubles as state: the search overlay sets it to "完成"
                    // once a server is chosen and "取消" otherwise, so the same button either
                    // returns the selection or closes the overlay.
                    if ("完成".equals(searchLayout.getRightText())) {
                        callFinish();
                    } else {
                        hideSearchView();
                    }
                }
            });
            searchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 1280, new Class[]{AdapterView.class, View.class, int.class, long.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        // position is an index into searchServers, the filtered list, not into
                        // servers.
                        Server server = searchServers.get(position);
                        // Tapping a chosen result unchooses it and clears choosePosition.
                        if (server.getIsChoose()) {
                            server.setIsChoose(false);
                            choosePosition = -1;
                        } else {
                            server.setIsChoose(true);
                            //取消之前服务器的选择状态
                            if (choosePosition > -1)
                                servers.get(choosePosition).setIsChoose(false);
                            // searchServers holds the same Server elements taken from servers, so
                            // indexOf gives the index in the full list. For example, if servers[3]
                            // was chosen and the search shows servers[7] at position 0, a tap
                            // flags servers[7], clears servers[3] and sets choosePosition to 7.
                            choosePosition = servers.indexOf(server);
                        }
                        // Both adapters refresh because the choose flags live on objects shared by
                        // both lists.
                        searchAdapter.notifyDataSetChanged();
                        serverAdapter.notifyDataSetChanged();
                        if (choosePosition != -1) {
                            searchLayout.setRightText("完成");
                        } else {
                            searchLayout.setRightText("取消");
                        }
                    } catch (Exception e) {

                    }

                }
            });
            searchLv.setOnTouchListener(new View.OnTouchListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 1281, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }
                    // A touch on the overlay while the keyword is empty closes the search and
                    // consumes the event; with a keyword present the event passes on to the result
                    // rows.
                    if (event.getAction() == MotionEvent.ACTION_DOWN && TextUtils.isEmpty(searchLayout.getKeyword())) {
                        searchLayout.clickRightButtonIfEditing();
                        return true;
                    }
                    return false;
                }
            });
        }
        noInternetView.setOnLoadBtnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1282, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Retries whichever load matches the current mode; with whereFrom at -1 nothing is
                // reloaded.
                if (whereFrom == Constant.FROM_SELECT_SERVER) {
                    getGameServerFromNet();
                } else if (whereFrom == Constant.FROM_SELECT_GOODS) {
                    getGoodsListFromNet();
                }
            }
        });

    }

    private void searchList(CharSequence text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 1267, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
            return;
        }
        // An empty query turns the overlay into a semi-transparent dark layer over the list, with
        // no results and no empty tip.
        if (text.length() == 0) {
            searchLv.setBackgroundColor(Color.parseColor("#99000000"));
            noDataTip.setVisibility(View.GONE);
            // searchAdapter is only created by the first non-empty query, so before that there is
            // nothing to clear.
            if (searchAdapter != null) {
                searchServers.clear();
                searchAdapter.notifyDataSetChanged();
            }
            return;
        } else {
            searchLv.setBackgroundColor(Color.WHITE);
        }
        List<Server> tmp = new ArrayList<>();
        for (Server server : servers) {
            // Matching is a substring test of the typed text against each server name; servers is
            // scanned in order, so results keep the full list's order.
            if (server.getServerName().contains(text)) {
                tmp.add(server);
            }
        }
        // Created once and reused; later queries only replace its contents.
        if (searchServers == null) {
            searchServers = new ArrayList<Server>();
            searchAdapter = new ServerAdapter(this, searchServers, R.layout.f_);
            searchLv.setAdapter(searchAdapter);

        }
        // No match shows the empty tip and an empty list rather than leaving the previous results
        // visible.
        if (tmp.isEmpty()) {
            noDataTip.setVisibility(View.VISIBLE);
            searchServers.clear();
            searchAdapter.notifyDataSetChanged();
        } else {
            searchServers.clear();
            searchServers.addAll(tmp);
            noDataTip.setVisibility(View.GONE);
            searchAdapter.notifyDataSetChanged();
        }
    }

    private void showSearchView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1269, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The title bar slides out and the list's head view hides while the overlay is up;
        // hideSearchView reverses all three steps.
        searchLayout.slideViewsOut(titlebar);
        this.goodsLv.setHeadViewVisible(false);
        this.searchLv.setVisibility(View.VISIBLE);

    }

    private void hideSearchView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1268, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        searchLayout.slideViewsIn(titlebar);
        goodsLv.setHeadViewVisible(true);
        searchLv.setVisibility(View.GONE);
    }

    private void callFinish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1274, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The bundle stays empty when nothing was chosen, yet RESULT_OK is still sent, so the
        // caller must check for the "GOODS" or "SERVER" key under "data".
        if (whereFrom == Constant.FROM_SELECT_GOODS) {
            if (goodsList != null && choosePosition != -1)
                bundle.putParcelable("GOODS", goodsList.get(choosePosition));
        } else {
            if (servers != null && choosePosition != -1)
                bundle.putParcelable("SERVER", servers.get(choosePosition));
        }
        intent.putExtra("data", bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 获取游戏服务器列表
     */
    private void getGameServerFromNet() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1273, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Needs a signed-in user; its token and gamename are passed to the server-list request.
        User user = AppContext.getInstance().getCurrentUser();
        // bindToLifecycle ties the subscription to this activity's lifecycle, so callbacks stop
        // once it ends.
        Http.build()
                .getGameServers(user.getToken(), gamename)
                .compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<List<Server>>(true) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 1286, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(e);
                        // Any failure shows the reload view, unlike the goods load, which does so
                        // only for network errors.
                        noInternetView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(List<Server> serverList) {
                        if (PatchProxy.proxy(new Object[]{serverList}, this, changeQuickRedirect, false, 1285, new Class[]{List.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // A null or empty reply leaves the current list and the reload view as
                        // they were.
                        if (serverList != null && serverList.size() > 0) {
                            for (Server server : serverList) {
                                // Flags are reset so no server arrives already marked as chosen.
                                server.setIsChoose(false);
                            }

                            noInternetView.setVisibility(View.GONE);
                            servers.clear();
                            servers.addAll(serverList);
                            serverAdapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    private void getGoodsListFromNet() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1272, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        User user = AppContext.getInstance().getCurrentUser();
        // The numeric arguments are fixed; only the token and gamename vary between calls.
        Http.build()
                .getItemList(user.getToken(), 1, gamename, 1, 100)
                .compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<List<Goods>>(true) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 1284, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(e);
                        // Only an HttpException that reports a network error shows the reload
                        // view; other failures get only what super.onError does.
                        if (e instanceof HttpException) {
                            boolean netError = ((HttpException) e).isNetError();
                            if (netError) {
                                noInternetView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onNext(List<Goods> goods) {
                        if (PatchProxy.proxy(new Object[]{goods}, this, changeQuickRedirect, false, 1283, new Class[]{List.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Unlike the server load, items are taken as received, with no reset of
                        // their choose flags.
                        if (goods != null && goods.size() > 0) {
                            noInternetView.setVisibility(View.GONE);
                            goodsList.clear();
                            goodsList.addAll(goods);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
