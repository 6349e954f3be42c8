package com.draderix.view.module.exchange;

import com.draderix.view.AppRig;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.draderix.view.R;
import com.draderix.view.module.exchange.activity.GameServerActivity;
import com.draderix.view.module.exchange.activity.GoodsListActivity;
import com.draderix.view.module.exchange.activity.SelectGoodsActivity;
import com.draderix.view.module.setting.SettingsRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P3: exchange points for an item of a game on one of its servers; the balance drops. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

    /** Picks the first row of the list screen opened from parent and hands its result back. */
    private static void pickFirst(Activity parent) {
        GoodsListActivity list = AppRig.next(parent, GoodsListActivity.class);
        ListView lv = list.findViewById(R.id.m7);
        SettingsRig.until("the list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        shadowOf(lv).performItemClick(lv.getHeaderViewsCount());
        SettingsRig.settle();
        if (!list.isFinishing()) {
            list.findViewById(R.id.zj).performClick();
        }
        shadowOf(parent).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        SettingsRig.settle();
    }

    @Test
    public void exchangePointsForAnItem() throws Exception {
        SettingsRig.loggedIn();
        SettingsRig.state.addGame("g1", "Game One", "第一款游戏", "");
        SettingsRig.state.addGameServer("Game One", 7, "S7");
        SettingsRig.state.addGoods("Game One", "it1", "Sword", "", 100);
        SettingsRig.state.addPoints(SettingsRig.ACCOUNT, 500, "sign");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectGoodsActivity.class);
        intent.putExtra("gamedesc", "第一款游戏");
        intent.putExtra("gamename", "Game One");
        SelectGoodsActivity goods = Robolectric.buildActivity(SelectGoodsActivity.class, intent).setup().get();
        SettingsRig.until("the balance", () -> AppRig.texts(goods).contains("当前积分：500"));

        goods.findViewById(R.id.fp).performClick();
        pickFirst(goods);
        assertTrue(AppRig.texts(goods), AppRig.texts(goods).contains("Sword"));
        ((EditText) goods.findViewById(R.id.jf)).setText("2");
        goods.findViewById(R.id.a82).performClick();
        SettingsRig.until("the limit check", () -> shadowOf(goods).peekNextStartedActivity() != null);
        GameServerActivity server = AppRig.next(goods, GameServerActivity.class);

        server.findViewById(R.id.fp).performClick();
        pickFirst(server);
        ((EditText) server.findViewById(R.id.jf)).setText("12345");
        server.findViewById(R.id.a82).performClick();
        SettingsRig.until("the exchange", () -> !SettingsRig.state.exchanges.isEmpty());
        assertEquals(300, SettingsRig.state.points(SettingsRig.ACCOUNT));
        String made = SettingsRig.state.exchanges.get(0).toString();
        assertTrue(made, made.contains("12345") && made.contains("it1"));
    }
}
