/*
 * Holds the app's fixed storage paths, cache sizes and server addresses, plus one lazily created
 * shared instance that keeps user settings in memory and stores them as config.xml under the app's
 * private files directory. Each setting getter first calls readConfig, which parses the file once
 * per instance. It then uses getOrLoad to fall back to a hard-coded default when neither the file
 * nor a setter supplied a value, and caches that default in the field. Setters change memory only.
 * saveConfig writes every setting back, reading each one through its getter so unset values are
 * saved as their defaults.
 */
package com.u17.comic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;

import com.u17.core.ULog;
import com.u17.core.file.NormalFileIO;
import com.u17.core.file.SimpleNormalFileIO;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;
import com.u17.phone.model.Version;

public class Config {
	public static final int BASE_ID = 0;
    
    /**
     * These paths are relative fragments; loadConfigFile and saveConfig append CONFIG_PATH to
     * Context.getFilesDir(). Cache paths nest under CACHE_ROOT, so COVER_CACHE_PATH is
     * /u17phone/cache/cover.
     */
    public static final String APP_ROOT			     = "/u17phone";
    public static final String CACHE_ROOT			 = APP_ROOT + "/cache";
    public static final String CONFIG_PATH           = APP_ROOT + "/config/";
    public static final String COVER_CACHE_PATH      = CACHE_ROOT + "/cover";
    public static final String COMMENT_CACHE_PATH    = CACHE_ROOT + "/comment";
    public static final String IMAGE_CACHE_PATH      = CACHE_ROOT + "/image";
    public static final String COMICINFO_CACHE_PATH  = CACHE_ROOT + "/comicinfo";
    public static final String CLASSIFY_CACHE_PATH   = CACHE_ROOT + "/classify";
    public static final String HOT_TAG_CACHE_PATH    = CACHE_ROOT + "/tag";
    public static final String APP_CACHE         	 = CACHE_ROOT + "/app";                         
    
    public static final String DOWN_CHAPTER_PATH = APP_ROOT + "/download/chapter";
    public static final String DOWN_COVER_PATH   = APP_ROOT + "/download/cover";
    public static final String DOWN_COMIC_PATH   = APP_ROOT + "/download/comic";
    public static final String DOWN_IMAGE_PATH   = APP_ROOT + "/download/image";
    public static final String DOWN_TUCAO_PATH   = APP_ROOT + "/download/tucao";
    public static final String APK_TEMP_PATH     = APP_ROOT + "/apk/";
    public static final String SHARE_PATH        = APP_ROOT + "/share";
    
    //收藏、历史记录
    public static final String FAVORITE_COVER_PATH = APP_ROOT + "/favorite/cover";
    public static final String HISTORY_COVER_PATH = APP_ROOT + "/history/cover";
    
    /**
     * Item counts paired by name with the cache paths above.
     */
    public static final int TAG_CACHE_ITEM 		  = 1;   //热门标签
    public static final int COVER_CACHE_ITEM      = 300;	  //封面
    public static final int COMICINFO_CACHE_ITEM  = 100;	  //漫画详情
    public static final int CLASSIFY_CACHE_ITEM   = 100;    //漫画分类
    public static final int IMAGE_CACHE_ITEM      = 100;
    public static final int COMMENT_CHCHE_ITEM    = 300;  //评论
    
    /**
     * Mutable static shared by every caller; it is neither loaded from nor saved to config.xml.
     */
    public static int INSTALL_STATE = 0;
    /**
     * Also sets the default recommendVersion: GuideVersion - 1 = 0.
     */
    public static final int GuideVersion = 1;//引导页版本
    public static final int FAVORITE_REFRESH_VERSION = 2;//收藏数据刷新的版本号
    
    //download
    public static final int MAX_DOWN_COVER_NO = Integer.MAX_VALUE;
    
    public static final int RQF_PAY = 1;//支付标志
    public static final int RQF_INSTALL_CHECK = 2;//安装apk的安全检查
    
    //SNDA OA ID
    public static final String SNDA_OA_APP_ID = "YOUR_OA_APP_ID";
    //享乐推荐ID
    public static final String SNDA_RECOMMEND_APP_ID = "YOUR_RECOMMEND_APP_ID";
    
    // record
    public static final String SERVER_URL             = "http://app.comicapp.example/android/phone/";
    public static final String SERVER_RECORD_LIMIT    = "http://www.comicapp.example/cv/isExceedsLimitByPhone";
    public static final String SERVER_UPLOAD_URL      = "http://www.comicapp.example/cv/uploadAudioByPhone";
    /**
     * Two-by-two table of page names with query parts, indexed [row][column].
     */
    public static final String[][] SERVER_RECORDS_URL = {{"recharge_log.php?","coin_log.php?"},{"ticket_log.php?type=2","ticket_log.php?type=1"}};
    public static final String ERROR_REPORT_URL       = "http://app.comicapp.example/android/phone//error_report.php";
    public static final String SERVER_PAYINFO_URL     = "http://pay.comicapp.example/shengpay/telreq.php";
    public static final String SERVER_PAYTOALI_URL     = "http://pay.comicapp.example/api/index.php";//"支付宝"支付接口
    public static final String SERVER_PAYINFO_URL_CHAPTERS_COIN = "http://app.comicapp.example/android/phone/buy_chapter.php";
    public static final String SERVER_PAYINFO_URL_VIP_COIN        = "http://pay.comicapp.example/shengpay/vip_member_coin_req.php";
    public static final String VIPDISCOUNT_URL        = "http://app.comicapp.example/pay/ajax.php?mod=pay&act=get_recharge_discount";
    
    public static final String REQUEST_PARAM_FILE = "u17_uploadfile";
    
    public static final int FADING_TIME = 200;
    
    public static final int MAX_HISTORY_NO  = 30;
    public static final int MAX_FAVORITE_NO = 500;
    public static final int ENCRYPT_ROW_NUM = 64;
    
    public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";
    public static final String ALIPAY_SERVER_URL = "https://msp.alipay.com/x.htm";
    
    //static config
 	public static int downLoadCount=0;
 	
 	private static Config instance = null;
    
    /**
     * Creates the instance on the first call and returns that same object afterwards; the private
     * constructor prevents other code from creating more.
     */
    public static Config getInstance(){
    	if(instance == null){
    		instance = new Config();
    	}
    	return instance;
    }
    
    private Config(){}
    
    /**
     * Set true by readConfig after its first attempt. Because the field is public, setting it back
     * to false makes the next getter parse config.xml again.
     */
    public boolean isReadConfigFromFile = false;
    
    private String loginKey = null;
	/**
	 * Pattern used by the getters below: readConfig loads the file once, then getOrLoad keeps the
	 * field if it is set and otherwise returns the default, which is stored so later calls skip
	 * the fallback. Example: with no config.xml the field stays null and becomes "".
	 */
	public String getLoginKey(Context context) {
		readConfig(context);
		loginKey = (String) getOrLoad(context, loginKey, "");
		ULog.d("Config->", "getLoginKey");
		return loginKey;
	}
	/**
	 * Changes memory only, like every setter here; nothing reaches disk until saveConfig runs.
	 */
	public void setLoginKey(String kv) {
		ULog.d("Config->", "setLoginKey");
		loginKey = kv;
	}

	private String loginSite = null;
	public String getLoginSite(Context context) {
		readConfig(context);
		loginSite = (String) getOrLoad(context, loginSite, "");
		ULog.d("Config->", "getLoginSite:"+loginSite);
		return loginSite;
	}
	public void setLoginSite(String kv) {
		loginSite = kv;
		ULog.d("Config->", "setLoginSite:"+loginSite);
	}
	
	private Boolean needComicUpdate = null;
	/**
	 * The field is a boxed Boolean so that null can mean not yet loaded. Unboxing on return cannot
	 * throw, because getOrLoad replaces null with true.
	 */
	public boolean isNeedComicUpdate(Context context) {
		readConfig(context);
		needComicUpdate = (Boolean) getOrLoad(context, needComicUpdate, true);
		ULog.d("Config->", "isNeedComicUpdate:"+needComicUpdate);
		return needComicUpdate;
	}
	public void setNeedComicUpdate(boolean needComicUpdate) {
		ULog.d("Config->", "setNeedComicUpdate:"+needComicUpdate);
		this.needComicUpdate = needComicUpdate;
	}
	
	private Boolean audioUseChangePage = null;
	public boolean isAudioUseChangePage(Context context) {
		readConfig(context);
		audioUseChangePage = (Boolean) getOrLoad(context, audioUseChangePage, true);
		ULog.d("Config->", "isAudioUseChangePage:"+audioUseChangePage);
		return audioUseChangePage;
	}
	public void setAudioUseChangePage(boolean audioUseChangePage) {
		ULog.d("Config->", "setAudioUseChangePage:"+audioUseChangePage);
		this.audioUseChangePage = audioUseChangePage;
	}
	
	private Boolean tucaoVisible = null;
	public boolean isTucaoVisible(Context context) {
		readConfig(context);
		tucaoVisible = (Boolean) getOrLoad(context, tucaoVisible, true);
		ULog.d("Config->", "isTucaoVisible:"+tucaoVisible);
		return tucaoVisible;
	}
	public void setTucaoVisible(boolean tucaoVisible) {
		ULog.d("Config->", "setTucaoVisible:"+tucaoVisible);
		this.tucaoVisible = tucaoVisible;
	}
	
	private Boolean autoLight = null;
	public boolean isAutoLight(Context context) {
		readConfig(context);
		autoLight = (Boolean) getOrLoad(context, autoLight, true);
		ULog.d("Config->", "isAutoLight:"+autoLight);
		return autoLight;
	}
	
	public void setAutoLight(boolean autoLight) {
		ULog.d("Config->", "setAutoLight:"+autoLight);
		this.autoLight = autoLight;
	}
	
	private Integer readLightValue = null;
	public int getReadLightValue(Context context) {
		readConfig(context);
		// With no file and no setter call, this getter yields 500.
		readLightValue = (Integer) getOrLoad(context, readLightValue, 500);
		ULog.d("Config->", "readLightValue:"+readLightValue);
		return readLightValue;
	}
	public void setReadLightValue(int readLightValue) {
		ULog.d("Config->", "setReadLightValue:"+readLightValue);
		this.readLightValue = readLightValue;
	}
	
	private Boolean readHorizontal = null;
	public boolean isReadHorizatal(Context context) {
		readConfig(context);
		readHorizontal = (Boolean) getOrLoad(context, readHorizontal, true);
		ULog.d("Config->", "isReadHorizatal:"+readHorizontal);
		return readHorizontal;
	}
	
	public void setReadHorizatal(boolean readHorizontal) {
		ULog.d("Config->", "setReadHorizatal:"+readHorizontal);
		this.readHorizontal = readHorizontal;
	}
	
	private Boolean nextPage = null; 
	/**
	 * Stored in config.xml under the tag nextPageSet, not nextPage.
	 */
	public boolean isNextPage(Context context) {
		readConfig(context);
		nextPage = (Boolean) getOrLoad(context, nextPage, true);
		return nextPage;
	}
	public void setNextPage(boolean nextPage) {
		this.nextPage = nextPage;
		
	}
	private Boolean tucaoBarVisible = null;
	/**
	 * Unlike the other Boolean settings backed by getOrLoad here, this one defaults to false.
	 */
	public Boolean isTucaoBarVisible(Context context) {
		readConfig(context);
		tucaoBarVisible = (Boolean) getOrLoad(context, tucaoBarVisible, false);
		ULog.d("Config->", "isTucaoBarVisible:"+tucaoBarVisible);
		return tucaoBarVisible;
	}
	
	public void setTucaoBarVisible(boolean tucaoBarVisible) {
		this.tucaoBarVisible = tucaoBarVisible;
		ULog.d("Config->", "setTucaoBarVisible:"+tucaoBarVisible);
	}
	
	private Boolean firstReadComic = null;
	public Boolean isFirstReadComic(Context context) {
		readConfig(context);
		firstReadComic = (Boolean) getOrLoad(context, firstReadComic, true);
		ULog.d("Config->", "isFirstReadComic:"+firstReadComic);
		return firstReadComic;
	}
	
	public void setFirstReadComic(boolean firstReadComic) {
		ULog.d("Config->", "setFirstReadComic:"+firstReadComic);
		this.firstReadComic = firstReadComic;
	}
	
	private Integer guideVersion = null;
	public Integer getGuideVersion(Context context){
		readConfig(context);
		guideVersion = (Integer) getOrLoad(context, guideVersion, 0);
		return guideVersion;
	}
	public void setGuideVersion(int guideVersion){
		this.guideVersion = guideVersion;
	}
	
	/**
	 * Starts at 0 rather than null, so getOrLoad never substitutes its default; the value comes
	 * either from the file or from this initializer.
	 */
	private Integer favoriteRefreshVersion = 0;
	public Integer getFavoriteRefreshVersion(Context context){
		readConfig(context);
		favoriteRefreshVersion = (Integer) getOrLoad(context, favoriteRefreshVersion, 0);
		return favoriteRefreshVersion;
	}
	public void setFavoriteRefreshVersion(int newVersion){
		this.favoriteRefreshVersion = newVersion;
	}
	
	private Boolean firstUseApp = null;
	public Boolean isFirstUseApp(Context context) {
		readConfig(context);
		firstUseApp = (Boolean) getOrLoad(context, firstUseApp, true);
		ULog.d("Config->", "isFirstUseApp:"+firstUseApp);
		return firstUseApp;
	}
	
	public void setFirstUseApp(boolean firstUseApp) {
		ULog.d("Config->", "setFirstUseApp:"+firstUseApp);
		this.firstUseApp = firstUseApp;
	}
	
	/**
	 * Plain in-memory flag; it is neither read from nor written to config.xml.
	 */
	private boolean remind = false;
	public boolean isRemind() {
		return remind;
	}
	public void setRemind(boolean remind) {
		this.remind = remind;
	}
	
    /**
     * Has no initializer, so it stays null until the file or a setter fills it.
     */
    private Integer updateComicCount;
	public int getUpdateComicCount(Context context) {
		readConfig(context);
		updateComicCount = (Integer) getOrLoad(context, updateComicCount, 0);
		ULog.d("Config->", "getUpdateComicCount:"+updateComicCount);
		return updateComicCount;
	}
	public void setUpdateComicCount(int updateCount){
		ULog.d("Config->", "setUpdateComicCount:"+updateCount);
		// Negative counts are clamped, so setUpdateComicCount(-3) stores 0.
		this.updateComicCount = updateCount<0? 0:updateCount;
	}
	
	private Integer oldVersionCode = null;
	public Integer getOldVersionCode(Context context){
		readConfig(context);
		// Defaults to the installed version code, so when nothing is saved the old and current
		// codes compare equal.
		oldVersionCode = (Integer) getOrLoad(context, oldVersionCode, getVersionCode(context));
		return oldVersionCode;
	}
	public void setOldVersionCode(Integer oldVersionCode) {
		this.oldVersionCode = oldVersionCode;
	}
	
	private Integer recommendVersion = null;
	public Integer getRecommendVersion(Context context) {
		// Logs before readConfig runs, so the first call may print null.
		ULog.d("Config->", "getRecommendVersion:"+recommendVersion);
		readConfig(context);
		recommendVersion = (Integer)getOrLoad(context, recommendVersion, GuideVersion-1);
		return recommendVersion;
	}
	public void setRecommendVersion(Integer recommendVersion) {
		ULog.d("Config->", "setRecommendVersion:"+recommendVersion);
		this.recommendVersion = recommendVersion;
	}
	
	private Long checkUpdateTime = null;
	public Long getCheckUpdateTime(Context context){
		readConfig(context);
		checkUpdateTime = (Long) getOrLoad(context, checkUpdateTime, new Long(0));
		return checkUpdateTime;
	}

	public void setCheckUpdateTime(Long checkUpdateTime){
		this.checkUpdateTime = checkUpdateTime;
	}
	
	public Integer versionCode;
	public String versionName;
	/**
	 * Fills versionCode and versionName together. If the package lookup fails, the exception is
	 * swallowed and both stay null.
	 */
	private void loadVersionInfo(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
	/**
	 * Returns 0 when the lookup failed. Because the field stays null, the next call tries the
	 * lookup again.
	 */
	public int getVersionCode(Context context) {
		if (versionCode == null) {
			loadVersionInfo(context);
			if (versionCode == null)
				return 0;
		}
		return versionCode;
	}
	/**
	 * Can return null if the package lookup failed.
	 */
	public String getVersionName(Context context) {
		if (versionName == null) {
			loadVersionInfo(context);
		}
		return versionName;
	}

	private String androidId;
	/**
	 * Cached after the first call. When the platform returns no ANDROID_ID, it falls back to the
	 * decimal string of the empty string's hash code.
	 */
	public String getAndroidId(Context context) {
		if (androidId == null) {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if(androidId == null){
				androidId = String.valueOf("".hashCode());
			}
		}
		return androidId;
	}
	
	private Integer screenHeight, screenWidth;
	/**
	 * Sets both dimensions from the default display in one pass, so either getter fills the
	 * other's cache too.
	 */
	private void loadScreenSize(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
	}
	
	/**
	 * The cached values are never refreshed, so later calls keep the size measured on the first
	 * call.
	 */
	public int getScreenHeight(Context context) {
		if (screenHeight == null) {
			loadScreenSize(context);
			if (screenHeight == null)
				return 0;
		}
		return screenHeight;
	}
	
	public int getScreenWidth(Context context) {
		if (screenWidth == null) {
			loadScreenSize(context);
			if (screenWidth == null)
				return 0;
		}
		return screenWidth;
	}
	
	private boolean needDownloadTost=true;
	public boolean isNeedDownloadTost() {
		return needDownloadTost;
	}
	public void setNeedDownloadTost(boolean needDownloadTost) {
		this.needDownloadTost = needDownloadTost;
	}
	
	/**
	 * Not loaded through getOrLoad: loadConfigFile overwrites it directly, and saveConfig writes
	 * it as String.valueOf, e.g. "12.2".
	 */
	private float tucaoTextSize = 12.2f;
	public float getTucaoTextSize() {
		return tucaoTextSize;
	}
	public void setTucaoTextSize(float tucaoTextSize) {
		this.tucaoTextSize = tucaoTextSize;
	}
	
	/**
	 * Calls readConfig only when the passed value is null, but returns the original argument. A
	 * value loaded by that call is therefore not seen here; file values reach the fields through
	 * the caller's own earlier readConfig. Shares the instance lock with readConfig and
	 * saveConfig.
	 */
	private synchronized Object getOrLoad(Context context, Object member, Object def){
		if (member == null) {
			try {
				readConfig(context);
			} catch (Exception e) {				
			}
		}
		return member == null ? def : member;
	}
	
	 /**
	  * Takes the first element with this tag anywhere below the root and returns the value of its
	  * first child node. An empty element such as <loginSite/> or a missing tag yields the error
	  * value instead.
	  */
	 private synchronized String getXmlValue(Element doc,String name,String error){
	    	String ret = error;
	    	NodeList nl = doc.getElementsByTagName(name);
	    	if(nl.getLength() > 0){
    			Element el = (Element) nl.item(0);
	    		if (el.getChildNodes().getLength()!=0) {
	    			ret = el.getChildNodes().item(0).getNodeValue();
				}else {
					ret=error;
				}
	    	}
	    	return ret;
	    }
	/**
	 * When config.xml is absent nothing is assigned, so the getters fall back to their defaults. A
	 * parse error or non-numeric text (NumberFormatException) ends the load part way: fields
	 * assigned before the failure keep their file values, and later ones keep what they held.
	 */
	private void loadConfigFile(Context context) throws IOException, ParserConfigurationException, SAXException{		
    	DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
    	String dirPath  = context.getFilesDir().getAbsolutePath() + CONFIG_PATH;
    	NormalFileIO file = new SimpleNormalFileIO();
    	if (file.isExist(dirPath, "config.xml")) {
    		ULog.d("Config->", "dirPath"+ dirPath+"==fileName=>config.xml");
			FileInputStream fis = new FileInputStream(file.getFile(dirPath, "config.xml"));
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			// 不解析外部实体
			builder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Document doc = builder.parse(fis);
			Element el = doc.getDocumentElement();
				
			loginKey = getXmlValue(el, "loginKey", "");
			ULog.d("Config->", "config: loginKey loaded");
				
			loginSite = getXmlValue(el, "loginSite", "");
			ULog.d("Config->", "config: loginSite:"+loginSite);
				
			needComicUpdate = Boolean.parseBoolean(getXmlValue(el, "isNeedComicUpdate", "true"));
			audioUseChangePage = Boolean.parseBoolean(getXmlValue(el, "isAudioUseChangePage", "true"));
			tucaoVisible = Boolean.parseBoolean(getXmlValue(el, "isTucaoVisible", "true"));
			autoLight = Boolean.parseBoolean(getXmlValue(el, "isAutoLight", "true"));
			readHorizontal = Boolean.parseBoolean(getXmlValue(el, "isReadHorizatal", "true"));
			readLightValue = Integer.parseInt(getXmlValue(el, "readLightValue", "50"));
			tucaoBarVisible = Boolean.parseBoolean(getXmlValue(el, "isTucaoBarVisible", "false"));
			firstReadComic = Boolean.parseBoolean(getXmlValue(el, "isFirstReadComic", "true"));
			firstUseApp = Boolean.parseBoolean(getXmlValue(el, "isFirstUseApp", "true"));	
			updateComicCount = Integer.parseInt(getXmlValue(el, "updateComicCount", "0"));
			recommendVersion = Integer.parseInt(getXmlValue(el, "recommendVersion", "1"));
			// When the tag is missing, the current installed version code is used as the default.
			oldVersionCode = Integer.parseInt(getXmlValue(el, "oldVersionCode", String.valueOf(getVersionCode(context))));
			checkUpdateTime = Long.valueOf(getXmlValue(el, "checkUpdateTime", String.valueOf(0)));
			// Float.parseFloat accepts a trailing f suffix, so this default text parses to 12.2.
			tucaoTextSize = Float.parseFloat(getXmlValue(el, "tucaoTextSize", "12.2f"));
			needDownloadTost = Boolean.parseBoolean(getXmlValue(el, "isNeedDownloadTost", "true"));
			guideVersion = Integer.parseInt(getXmlValue(el, "guideVersion", "0"));
			nextPage = Boolean.parseBoolean(getXmlValue(el, "nextPageSet", "true"));
			favoriteRefreshVersion = Integer.parseInt(getXmlValue(el, "favoriteRefreshVersion", "0"));
							
			fis.close();
			ULog.d("Config->", "save config:"+firstReadComic);	
		}		
	}
	
	/**
	 * The flag ends true whether loading succeeded or threw, so a failed read is not retried. The
	 * first call overwrites every field found in the file, including values set earlier through
	 * setters, so a getter or readConfig should run before any setter.
	 */
	public synchronized void readConfig(Context context) {
		if (!isReadConfigFromFile) {
			try {
				loadConfigFile(context);
			}catch(Exception ex){ 
				ex.printStackTrace();
				isReadConfigFromFile = false;
			}
			isReadConfigFromFile = true;
		}
	}
	
	 /**
	  * Creates config.xml if it is missing and replaces its contents. Every value is fetched
	  * through its getter, which also fills unset fields with their defaults. Any exception is
	  * logged and the save is abandoned.
	  */
	 public synchronized void saveConfig(Context context){
		 try{
			String filePath = context.getFilesDir().getAbsolutePath() + CONFIG_PATH;
			NormalFileIO file = new SimpleNormalFileIO();
	    	if (!file.isExist(filePath, "config.xml")) {
	    		file.create(filePath, "config.xml");
	    	}
			FileOutputStream fos = new FileOutputStream(file.getFile(filePath,"config.xml"));
			OutputStreamWriter configWriter = new OutputStreamWriter(fos);
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(configWriter);
			xml.startDocument("UTF-8", true);
			// Tag names match those read in loadConfigFile. Lookup there is by name, so the order
			// of tags written here does not matter.
			xml.startTag("", "config");
			xml.startTag("","loginKey");
			xml.text(getLoginKey(context));
			xml.endTag("","loginKey");
			xml.startTag("","loginSite");
			xml.text(getLoginSite(context));
			xml.endTag("","loginSite");
			xml.startTag("", "isNeedComicUpdate");
			xml.text(String.valueOf(isNeedComicUpdate(context)));
			xml.endTag("", "isNeedComicUpdate");
			xml.startTag("", "isAudioUseChangePage");
			xml.text(String.valueOf(isAudioUseChangePage(context)));
			xml.endTag("", "isAudioUseChangePage");
			xml.startTag("", "isTucaoVisible");
			xml.text(String.valueOf(isTucaoVisible(context)));
			xml.endTag("", "isTucaoVisible");
			xml.startTag("", "isAutoLight");
			xml.text(String.valueOf(isAutoLight(context)));
			xml.endTag("", "isAutoLight");
			xml.startTag("", "isReadHorizatal");
			xml.text(String.valueOf(isReadHorizatal(context)));
			xml.endTag("", "isReadHorizatal");
			xml.startTag("", "readLightValue");
			xml.text(String.valueOf(getReadLightValue(context)));
			xml.endTag("", "readLightValue");
			xml.startTag("", "isTucaoBarVisible");
			xml.text(String.valueOf(isTucaoBarVisible(context)));
			xml.endTag("", "isTucaoBarVisible");
			xml.startTag("", "isFirstReadComic");
			xml.text(String.valueOf(isFirstReadComic(context)));
			xml.endTag("", "isFirstReadComic");
			xml.startTag("", "isFirstUseApp");
			xml.text(String.valueOf(isFirstUseApp(context)));
			xml.endTag("", "isFirstUseApp");
			xml.startTag("", "updateComicCount");
			xml.text(String.valueOf(getUpdateComicCount(context)));
			xml.endTag("", "updateComicCount");
			xml.startTag("", "recommendVersion");
			xml.text(String.valueOf(getRecommendVersion(context)));
			xml.endTag("", "recommendVersion");
			xml.startTag("", "checkUpdateTime");
			xml.text(String.valueOf(getCheckUpdateTime(context)));
			xml.endTag("", "checkUpdateTime");
			xml.startTag("", "oldVersionCode");
			xml.text(String.valueOf(getOldVersionCode(context)));
			xml.endTag("", "oldVersionCode");
			xml.startTag("", "tucaoTextSize");
			xml.text(String.valueOf(getTucaoTextSize()));
			xml.endTag("", "tucaoTextSize");
			xml.startTag("", "isNeedDownloadTost");
			xml.text(String.valueOf(isNeedDownloadTost()));
			xml.endTag("", "isNeedDownloadTost");
			xml.startTag("", "guideVersion");
			xml.text(String.valueOf(getGuideVersion(context)));
			xml.endTag("", "guideVersion");
			xml.startTag("", "nextPageSet");
			xml.text(String.valueOf(isNextPage(context)));
			xml.endTag("", "nextPageSet");
			xml.startTag("", "favoriteRefreshVersion");
			xml.text(String.valueOf(getFavoriteRefreshVersion(context)));
			xml.endTag("", "favoriteRefreshVersion");
			xml.endTag("","config");
			xml.endDocument();
			configWriter.close();
			fos.close();
		}catch(Exception e){
			e.printStackTrace();
			ULog.e("Config->", "=保存失败=>"+e.getMessage().toString());
		}
	 }

    /**
     * Static holder shared across the app; updateVersion stays null and recommendUpdateVersion
     * stays 0 until assigned.
     */
    public static class EnterUpdateInfo {
    		public static Version updateVersion = null;
    		public static Integer recommendUpdateVersion = 0;
    	}
}
