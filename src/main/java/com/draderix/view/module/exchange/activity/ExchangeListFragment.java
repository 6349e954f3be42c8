/*
 * Shows the games that can be exchanged for points and opens goods selection for the tapped game.
 * bindData creates the games list, then waits 150 ms on the main thread before requesting the list
 * with the current user's token. A non-empty response replaces the list contents and installs a
 * fresh GameAdapter over it. A failed request shows the reload view only while nothing has been
 * loaded, and the reload button repeats the same request. Item clicks read from the same list that
 * backs the adapter.
 */
package com.draderix.view.module.exchange.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Game;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.exchange.model.GameAdapter;
import com.draderix.view.view.ReloadView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.BaseTitleFragment;
import rx.Observable;
import unnamed.SimpleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ExchangeListFragment extends BaseTitleFragment implements
        View.OnClickListener {

    private ListView gameLv;
    private GameAdapter adapter;
    private String gameName, gameDesc;
    private ArrayList<Game> games;
    private ReloadView noInternetView;

    public ExchangeListFragment() {
        // Required empty public constructor
    }

    public static ExchangeListFragment newInstance() {
        return new ExchangeListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.eq, container, false);
    }

    @Override
    public void findView(View v) {
        super.findView(v);
        gameLv = v.findViewById(R.id.jv);
        noInternetView = v.findViewById(R.id.wu);
    }

    @Override
    public void setListener() {
        super.setListener();
        gameLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // position indexes games directly because the adapter is built over this same
                // list. The description is passed before the name to startToMe.
                gameName = games.get(position).getGamename();
                gameDesc = games.get(position).getDesc();
                SelectGoodsActivity.startToMe(getActivity(), gameDesc, gameName);
            }
        });

        noInternetView.setOnLoadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGameListFromNet();
            }
        });
    }

    @Override
    public void initTitle() {
        setTitle("积分兑换");
        setLeftImage(R.drawable.iz);
    }

    @Override
    public void bindData() {
        super.bindData();
        // Created here, before the delayed request is started, so the request callbacks have a
        // list to clear, fill or measure.
        games = new ArrayList<>();
        // 延迟150毫秒后再加载游戏列表
        Observable.timer(150, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .forEach(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        getGameListFromNet();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.rt) {
            // listener comes from the base class and may be unset, in which case the tap does
            // nothing.
            if (listener != null) {
                listener.onFragmentInteraction();
            }
        }
    }

    // 获取可兑换的游戏列表
    private void getGameListFromNet() {
        User current = AppContext.getInstance().getCurrentUser();
        Http.build().getGames(current.getToken()).compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<List<Game>>() {
                    @Override
                    public void onNext(List<Game> gameName) {
                        // A null or empty response keeps whatever list and reload-view state is
                        // already on screen.
                        if (gameName == null || gameName.size() <= 0) {
                            return;
                        }
                        games.clear();
                        games.addAll(gameName);
                        noInternetView.setVisibility(View.GONE);
                        // A new adapter is built on each successful load rather than refreshing
                        // the old one. Glide is tied to this fragment so image loads follow its
                        // lifecycle.
                        adapter = new GameAdapter(getActivity(), games,
                                R.layout.eg);
                        adapter.setGlide(Glide.with(ExchangeListFragment.this));
                        gameLv.setAdapter(adapter);
                    }
                    @Override
                    public void onError(Throwable t) {
                        // A failure after an earlier successful load leaves that list visible. The
                        // reload view appears only when nothing has been shown yet.
                        if (games==null || games.size()<=0){
                            noInternetView.setVisibility(View.VISIBLE);
                        }
                    }

                });
    }

}
