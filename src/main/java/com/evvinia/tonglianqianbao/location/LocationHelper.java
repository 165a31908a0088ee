/*
 * Wraps a Baidu LocationClient in one shared helper that takes a single high-accuracy fix, with
 * address, in bd09ll coordinates, and passes it to a LocationCallback. Callers get the instance,
 * call init, set a callback and then call start. stop tears the client down, so init must run
 * again before the next start.
 */
package com.evvinia.tonglianqianbao.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位辅助类
 *
 */
public class LocationHelper {
	/**
	 * Created on the first getInstance call; later calls return the same object and ignore the
	 * context they pass.
	 */
	private static LocationHelper instance = null;
	protected Context appContext = null;
	private LocationClient locationClient = null;
	private BDLocationListener locationListener = new LocationReceiver();
	private LocationCallback callback = null;
	private LocationHelper(Context context) {
		// Only the application context is kept, so the helper holds no reference to the caller's
		// context.
		appContext = context
				.getApplicationContext();
	}

	/** 服务对外的接口 */
	public static LocationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LocationHelper(context);
		}
		return instance;
	}


	/**
	 * 初始化
	 */
	public void init() {
		LocationClientOption option = new LocationClientOption();
		// 打开GPS
		option.setOpenGps(true);

		option.setAddrType("all");

		// 返回的定位结果是百度经纬度
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll");
		// A scan span of 0 asks for one fix per start rather than repeated updates.
		option.setScanSpan(0); // 单次定位

		// 返回的定位结果包含地址信息
		option.setIsNeedAddress(true);

		option.setIgnoreKillProcess(false);

		// 注册LocationListener监听器
		locationClient = new LocationClient(appContext);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(locationListener);
	}
	
	
	public void setCallback(LocationCallback callback) {
		this.callback = callback;
	}
	

	/**
	 * 开始定位
	 */
	public void start() {
		// Does nothing before init or while the client is already started.
		if (locationClient != null && !locationClient.isStarted()) {
			locationClient.start();
			locationClient.requestLocation();
		}
	}

	/**
	 * 停止定位并取消监听
	 */
	public void stop() {
		// 停止定位
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
			locationClient.unRegisterLocationListener(locationListener);
			// Nulling the client makes start a no-op until init builds a new one.
			locationClient = null;
		}
	}

	/**
	 * 监听
	 * 
	 */
	public class LocationReceiver implements BDLocationListener {
		/**
		 * 判断获取后是否有数据
		 */
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// 判断获取后是否有数据 调用方法
			if (bdLocation == null) {
				// A null location is reported through onError rather than onLocation.
				onError();
				return;
			} else {
				onLocation(bdLocation);
			}
		}
	}
	

	
	protected void onLocation(BDLocation bdLocation) {
		// With no callback set, the result is dropped.
		if(callback!=null)
		callback.onLocation(bdLocation);
	}
	
	protected void onError() {
		if(callback!=null)
		callback.onError();
	}
	
	
	public interface LocationCallback {
		public void onLocation(BDLocation bdLocation);
		public void onError();
	}
	
}
