/*
 * Contract for one request's execution, which can run synchronously or through a callback and can
 * be cancelled. Factory creates calls from requests.
 */
package unnamed;

import java.io.IOException;

public interface Call extends Cloneable {//约定呼叫

    //创建
    interface Factory {
        Call newCall(Request request);
    }

    //执行
    Response execute() throws IOException;

    //执行回应回调
    void enqueue(ResponseCallback responseCallback);

    //取消
    void cancel();

}
