/*
 * Base for request callbacks. It holds a main-looper Handler that tasks post results to, start and
 * progress hooks that do nothing by default, and a default parser that turns UTF-8 JSON bytes into
 * T with Gson. Null or empty bytes parse to null.
 */
package com.tl.tlbandlib.module.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.tl.tlbandlib.module.network.error.ApiException;

import java.lang.reflect.ParameterizedType;
import java.nio.charset.Charset;

public abstract class ResponseCallback<T> {
    protected Handler handler = null;
    protected String tag = "TLSDK TAG->" + this.getClass().getSimpleName();

    public ResponseCallback() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void onStartRequest(int byteCount) {
    }

    public void onProgress(int progress) {
    }

    public T onParseResponse(byte[] bytes) throws ApiException {
        T result = null;
        if (bytes != null && bytes.length > 0) {
            String json = new String(bytes, Charset.forName("UTF-8"));
            // T is read from the generic superclass, so this works only when the concrete class
            // extends ResponseCallback<X> directly with X a plain class, as an anonymous new
            // ResponseCallback<Foo>(){} does.
            Class<T> clazz = (Class<T>) ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            result = new Gson().fromJson(json, clazz);
        }
        return result;
    }
    public abstract void onResponse(T result);
    public abstract void onError(ApiException e);
}
