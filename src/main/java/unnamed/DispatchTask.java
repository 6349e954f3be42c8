/*
 * Runnable that, when run, hands its captured index, items, extras and key to the owning
 * Dispatcher's handler, together with the owner's target.
 */
package unnamed;

import java.util.List;

public final class DispatchTask implements Runnable {//分发任务

    final Dispatcher owner;//分发器
    final int index;//索引
    final List items;//项
    final List extras;//额外列表
    final String key;//键

    //构造方法
    DispatchTask(Dispatcher owner, int index, List items, List extras, String key) {
        this.owner = owner;
        this.index = index;
        this.items = items;
        this.extras = extras;
        this.key = key;
    }

    //运行
    @Override
    public final void run() {
        owner.handler.handle(owner.target, index, items, extras, key);
    }

}
