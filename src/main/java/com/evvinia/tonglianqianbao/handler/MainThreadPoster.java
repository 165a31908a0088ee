/*
 * Runs Runnables on the thread that owns the static handler by wrapping each one in a message with
 * a fixed what code, which RunnableHandler unwraps and runs. post always waits 16 ms; postDelayed
 * takes any delay.
 */
package com.evvinia.tonglianqianbao.handler;

import android.os.Handler;
import android.os.Message;

/**
 * 主线程执行Runnable<br>
 * 使用前注意，handler默认先在主线程执行。你先在子线程调用【MainThreadPoster.xx】将导致<br>
 * handler(跟随调用的线程)非主线程handler,消息发送机制将[会]异常<br>
 */
public class MainThreadPoster {

    // 消息
    private static final int WHAT_RUN = 1000;

    // 默认延时时间16ms
    public static final int DEFAULT_DELAY_MS = 16;

    // 带runnable名的消息发送器
    private static final Handler handler = new RunnableHandler();

    private MainThreadPoster() {
        throw new UnsupportedOperationException();
    }

    /**
     * 发送runnale到主线程
     *
     * @param r
     */
    public static void post(Runnable r) {
        Message m = new Message();
        m.what = WHAT_RUN;
        m.obj = r;
        // Even a plain post is delayed by DEFAULT_DELAY_MS, so the runnable never runs within the
        // calling frame.
        handler.sendMessageDelayed(m, DEFAULT_DELAY_MS);
    }

    /**
     * 发送runnale到主线程，可加延时
     *
     * @param r
     */
    public static void postDelayed(Runnable r, long delayMillis) {
        Message m = new Message();
        m.what = WHAT_RUN;
        m.obj = r;
        handler.sendMessageDelayed(m, delayMillis);
    }

    /**
     * handler处理消息
     */
    private static class RunnableHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_RUN:
                    // Messages without a Runnable are skipped, and other what codes are ignored.
                    if (null != msg.obj) {
                        ((Runnable) msg.obj).run();
                    }
                    break;
            }
        }
    }

}
