/*
 * Base for the SDK's Android services: onCreate sets a per-subclass log tag and logs the start,
 * subclasses report readiness through isReady, and ServiceBinder hands bound clients the service
 * instance.
 */
package com.tl.tlbandlib.sdk;

import android.app.Service;
import android.os.Binder;

import com.tl.tlbandlib.util.LogTool;

public abstract class BaseService extends Service {
    protected String logTag;

    @Override
    public void onCreate() {
        // Set in onCreate, so logTag is null until the service has been created.
        this.logTag = "TLSDK TAG->"+this.getClass().getSimpleName();
        super.onCreate();
        LogTool.LogE_DEBUG(logTag,"onCreate--->");
    }

    protected abstract boolean isReady();

    public class ServiceBinder extends Binder {
        /**
         * Supplied by the subclass when it builds the binder and returned unchanged by getService.
         */
        private BaseService service;
        protected ServiceBinder(BaseService service){
            this.service = service;
        }
        public BaseService getService(){
            return this.service;
        }
    }
}
