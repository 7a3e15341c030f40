/*
 * Singleton that records device and app details once, then formats network exceptions into a text
 * log for Umeng error reporting. The first getInstance call fixes the context; reportException
 * filters by connectivity and exception type, looks up the server IP, adds the current user id,
 * and sends the log only when U17AppCfg.enableUmeng is set.
 */
package com.u17.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.u17.configs.U17AppCfg;
import com.u17.configs.U17UserCfg;
import com.u17.models.UserEntity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class HttpExceptionHandler {

	/**
	 * The context given on first creation is held for the life of the singleton.
	 */
	private Context context;
	private int appVersionCode;
	private int androidVersion;
	private String productBrand,productRelease;
	private String productModel;
	private static HttpExceptionHandler instance;
	
	private HttpExceptionHandler(){
		
	}
	
	private HttpExceptionHandler(Context ctx){
		context = ctx;
		collectDeviceInfo();
	}
	
	/**
	 * These values are read only once, at construction. appVersionCode stays 0 if the package
	 * lookup fails.
	 */
	private void collectDeviceInfo(){
		androidVersion = Build.VERSION.SDK_INT;
		productModel = Build.MODEL;
		productBrand = Build.BRAND;
        productRelease = Build.VERSION.RELEASE;
		PackageManager pm = context.getPackageManager();
		try{
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			appVersionCode = pi.versionCode;
		}catch(PackageManager.NameNotFoundException e){;}
	}

	/**
	 * 返回唯一实例
	 * @param ctx 上下文环境
	 */
	public static HttpExceptionHandler getInstance(Context ctx){
		// Only the first call's ctx is used; later calls return the existing instance and ignore
		// their argument.
		if (null == instance){
			if (null == ctx){
				instance = new HttpExceptionHandler();
			}else{
				instance = new HttpExceptionHandler(ctx);
			}
		}
		return instance;
	}
	
	/**
	 * 主动上报异常信息
	 * @param e 异常
	 * @param code 状态码
	 * @param url URL
	 * @param timeout 耗时
	 * @param location 日期
	 */
	public void reportException(Exception e, int code, String url, long timeout, String location){
		// Nothing is reported when ContextUtil says the network is unavailable.
		if(ContextUtil.isNetworkAvailable(context)){
			// 检查异常类型
			String exClass = "";
			// The specific timeout types are tested before IOException because both are
			// IOException subclasses. Exceptions that are not IOExceptions are not reported at
			// all.
			if (e instanceof SocketTimeoutException){
				exClass = "SocketTimeoutException";
			}else if (e instanceof ConnectTimeoutException){
				exClass = "ConnectTimeoutException";
			}else if (e instanceof IOException){
				exClass = "IOException";
			}else {
				return;
			}

			// getByName performs a DNS lookup. An unresolvable host is logged as
			// "UnknownHostException"; any other failure, such as a url without a host, leaves the
			// IP empty.
			String serviceIp = "";
			try {
				URI uri = URI.create(url);
				InetAddress addr = InetAddress.getByName(uri.getHost());
				serviceIp = addr.getHostAddress();
			}catch (UnknownHostException ex){
				serviceIp = "UnknownHostException";
			}catch(Exception ex){
				// ignore
			}

			// userId stays 0 when no user is logged in.
			UserEntity userEntity = U17UserCfg.getUser();
			int userId = 0;
			if(userEntity != null){
				userId = userEntity.getUserId();
			}
			// 生成错误日志
			String log = exClass + " responseCode="+ code + "\nurl="+ url + "\nserviceIP="+ serviceIp
					+ "\nuseTime="+ timeout + "\ndate="+ location
					+ "\nappVersion="+ appVersionCode + "\nandroidVersion="+ androidVersion
					+ "\nproductBrand="+ productBrand + "\nproductId="+ productRelease
					+ "\nproductModel="+ productModel + "\nuserId="+ userId;
			// The report is sent with the application context from U17AppCfg, not the stored
			// context. The timeout argument is written as useTime, location as date and
			// productRelease as productId.
			if(U17AppCfg.enableUmeng) {
				MobclickAgent.reportError(U17AppCfg.getAppContext(), log);
			}
		}
	}
	
}
