/*
 * Wraps the request interface from provideBaseRetrofit, with a new instance per build call.
 * getImgCode reads the response body into bytes and decodes them into a Bitmap; getGt parses the
 * reply as JSON and returns its "data" string.
 */
package com.draderix.view.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import rx.Observable;
import rx.functions.Func1;
import unnamed.Schedulers;

/**
 *原始的网络请求
 */

public class OriginalHttp {

    private IRequest mRequest;

    private OriginalHttp() {
        mRequest = HttpModule.provideBaseRetrofit(true, true, false).create(IRequest.class);
    }

    public static OriginalHttp build() {
        return new OriginalHttp();
    }

    public Observable<Bitmap> getImgCode(String sessionid, String uuidCode) {
        return mRequest.getImgCode(sessionid, uuidCode).map(new Func1<ResponseBody, Bitmap>() {
            @Override
            public Bitmap call(ResponseBody response) {
                try {
                    byte[] bytes = response.bytes();
                    // The body is closed once its bytes are read.
                    response.close();
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (Exception e) {
                    // On any failure the error is only logged and null is emitted.
                    Log.d("OriginalHttp", "get image code: " + response);
                }
                return null;
            }
        }).compose(Schedulers.applySchedulers());
    }

    public Observable<String> getGt(String signupCode, String randomStr) {
        // A reply that is not JSON or lacks "data" emits null after printing the stack trace.
        return mRequest.getGt(signupCode, 1, randomStr).map(response -> {
            try {
                JSONObject jsonObject = new JSONObject(response.string());
                return jsonObject.getString("data");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }).compose(Http.handleResult(false));
    }
}
