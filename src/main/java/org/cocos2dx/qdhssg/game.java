/*
 * Runs the cocos2d-x game as its activity and links native game code to Android services and the
 * login and payment SDK. onCreate keeps the screen on and locks landscape. It then stacks an empty
 * web-view container and a white logo layer over the game view, reads the asset config and sets up
 * the SDK; closeLogo later fades the logo out. Static entry points reach the activity through
 * actInstance, which onCreate sets, so none of them may run before onCreate. UI work is posted
 * with runOnUiThread, while SDK results go back to native code on the GL thread through onLoginRet
 * and onLogoutRet.
 */
package org.cocos2dx.qdhssg;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.LoginInfo;
import com.downjoy.LogoutListener;
import com.talbedex.sgmj.downjoy.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.cocos2dx.extensions.NotifyAlarm;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class game extends Cocos2dxActivity{
    
	/**
	 * Holds the first line of the sourceid.dat asset and is returned by getSDKCode. It stays empty
	 * if the asset can't be opened, and becomes null if the file has no lines.
	 */
	private static String m_fromid = "";
	/**
	 * Set by setServerAeraID to the decimal text of the id.
	 */
	private static String m_serverid = "";	
    private LinearLayout m_loading;
    private LinearLayout m_webLayout;
    private WebView m_webView;
    /**
     * Callback kept from openFileChooser until onActivityResult hands it the chosen file, or null,
     * and clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Text of the toast shown on the first back press, read from the exit_text entry of
     * gameconf.txt.
     */
    private String m_exittext = "";
    /**
     * Request code of the image chooser; onActivityResult acts only on results carrying it.
     */
    private int FILECHOOSER_RESULTCODE = 10028;
    /**
     * True during the two seconds after a first back press; mExitResetHandler sets it back to
     * false.
     */
    boolean isExit;
     
    /**
     * SDK instance created in initSDK; onDestroy destroys it and sets it to null, which is why the
     * lifecycle methods check for null.
     */
    public static Downjoy downjoy;	
    
    /**
     * Set in onCreate and used by every static method to reach the activity.
     */
    public static game actInstance;

    static {
        // Loads the native library named game when the class loads, before either native method
        // below can be called.
        System.loadLibrary("game");
    }
   
    @Override 
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	
        //lock power
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        //lock landscape
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
            // On Gingerbread and later, sensor landscape lets the screen turn to either landscape
            // side; older versions get fixed landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
         }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        
        actInstance = this;
        
        m_webLayout = new LinearLayout(this);
        // addContentView stacks each view above the earlier ones. Because this container is added
        // before m_loading, the logo layer covers any web view placed in it.
        actInstance.addContentView(m_webLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)); 
        
        getGameConfig();
        
    	// White logo layer that hides the game until closeLogo fades it and removes it.
    	m_loading = new LinearLayout(this); 
    	actInstance.addContentView(m_loading, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	m_loading.setBackgroundColor(Color.WHITE);
    	 
    	ImageView iv = new ImageView(this);
    	m_loading.addView(iv, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	iv.setScaleType(ScaleType.FIT_CENTER);

    	iv.setImageResource(R.drawable.logo);	
		
		NotifyAlarm.clearAll(this);
		
        initSDK(); 
    }
    
    // Read the source id and the exit text from the assets
    private void getGameConfig(){    
	    // Only the first line is read. On any exception the stack trace is printed and m_fromid
	    // keeps its previous value.
	    try {
	    	InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open("sourceid.dat"));
            BufferedReader bufReader = new BufferedReader(inputReader);
            LineNumberReader reader = new LineNumberReader(bufReader);
            String s = reader.readLine();
            m_fromid = s;
            reader.close();
            bufReader.close();     
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    
        // Each line is split on "=". For example, "exit_text=Press again" gives
        // ["exit_text","Press again"]. A value that itself contains "=" is cut there:
        // "exit_text=a=b" keeps only "a". If the key appears more than once, the last line wins.
        try {
	    	InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open("gameconf.txt"));
            BufferedReader bufReader = new BufferedReader(inputReader);
            LineNumberReader reader = new LineNumberReader(bufReader);
            String line = "";
            String[] strArray;
            while((line = reader.readLine())!=null){
            	// A line "exit_text=" with nothing after the "=" yields a one-element array, and
            	// is skipped.
            	strArray = line.split("=");

                if ("exit_text".equals(strArray[0]) && strArray.length > 1) {
                	m_exittext = strArray[1];
                }
            }
            reader.close();
            bufReader.close();     
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
    }
    
    private void initSDK() {
    	// APPID is read from the manifest meta-data here only to be logged.
    	String newappid = getMetaData("APPID");
    	Log.d("INIT","APPID=" + newappid);
    	
    	downjoy = Downjoy.getInstance();
		// A successful logout is forwarded to native code through onLogoutRet; onLogoutError does
		// nothing.
		downjoy.setLogoutListener(new LogoutListener(){
			@Override
			public void onLogoutSuccess(){
				onLogoutRet();
			}
			@Override
			public void onLogoutError(String e){
			}
		});
    }
	
	/**
	 * Returns the toString of the manifest meta-data value, or "" when the key or the whole
	 * metadata bundle is absent. Numeric entries therefore come back as decimal text, which
	 * getSDKType, getAeraLanguage and getSDKStatus parse. A NameNotFoundException for the app's
	 * own package is rethrown as a RuntimeException.
	 */
	public String getMetaData(String key) {
		Object value=null;
		PackageManager packageManager = getPackageManager();
		try {
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			
			if(applicationInfo != null && applicationInfo.metaData != null)
				value=applicationInfo.metaData.get(key);
		} 
		catch (NameNotFoundException e) {
			throw new RuntimeException(
					"Could not read the name in the manifest file.", e);
		}
		if(value==null)
			value="";
		return value.toString();
	}
    
    /**
     * Returns "" when the version name is null or empty, or when the lookup throws; the exception
     * is logged.
     */
    public String getAppVersionName() {
        String versionName = "";
        try {
                // ---get the package info---
                PackageManager pm = getPackageManager();
                PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
                versionName = pi.versionName;
                if (versionName == null || versionName.length() <= 0) {
                        return "";
                }
        } catch (Exception e) {
                Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
    
    /**
     * Every back-key event is consumed. Only an ACTION_DOWN with repeat count 0 calls exit, so key
     * repeats and the ACTION_UP do not count as further presses. All other keys go to the
     * superclass.
     */
    @Override 
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean res = false;
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)           
        {
                if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount()== 0)
                       exit();
                res = true;
        }
		else 
			res = super.dispatchKeyEvent(event);
		return res;
	}
    
    
    public void exit() {
        int status = getSDKStatus();   
        // Bit 0x40 of SDK_STATUS exits at once. Otherwise a second back press within 2 seconds is
        // needed, and mExitResetHandler clears isExit after 2000 ms.
        if((status&0x40) != 0)
        	exitGame();
        else {
	        if(!isExit) {
	        	isExit = true;
	        	// The first press tells native code through Cocos2dxHelper.nativeClickExit, then
	        	// shows m_exittext as a toast.
	        	Cocos2dxHelper.nativeClickExit();
	        	Toast.makeText(getApplicationContext(), m_exittext, Toast.LENGTH_SHORT).show();
	        	mExitResetHandler.sendEmptyMessageDelayed(0,2000);
	        }
	        else
	        {
	        	exitGame();
	        }
        }
	}
    
    public static void showExitPage()
    {
    	actInstance.runOnUiThread(new Runnable()
        {
			@Override
			public void run()
			{  				    				
			}
        });
    }
    
    /**
     * beforeDestory runs and then the process is killed at once. On this path onDestroy is not
     * reached, so downjoy.destroy does not run.
     */
    public static void exitGame()
    {  
    	beforeDestory();
    	android.os.Process.killProcess(android.os.Process.myPid()); 
    }
    
    public static Object getJavaActivity(){
    	return actInstance;
    }
    
   /**
    * Divides the available bytes by 1024*1024 and truncates to whole MiB. For example,
    * 1,610,612,736 bytes gives 1536.
    */
   public static int getAvailMemory() {// 获取android当前可用内存大小  
	  ActivityManager am = (ActivityManager)actInstance.getSystemService(ACTIVITY_SERVICE); 
	  MemoryInfo mi = new MemoryInfo();  
	  am.getMemoryInfo(mi);  
	  return (int)(mi.availMem / (1024 * 1024));// 将获取的内存大小规格化 
   } 
   
    /**
     * Each call builds a new WebView inside m_webLayout with margins x and y and the given size.
     * m_webView always points to the most recent one. All view work happens on the UI thread.
     */
    public void displayWebView(final int x,final int y,final int width,final int height){

    	runOnUiThread(new Runnable(){
   	        @Override
   	        public void run() 
   	        {      
   	        	m_webView = new WebView((Cocos2dxActivity) getJavaActivity());
   	        	m_webLayout.addView(m_webView);
   	        	
   	        	// After addView without explicit params, the parent LinearLayout has given the
   	        	// view LinearLayout.LayoutParams, so this cast holds.
   	        	LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_webView.getLayoutParams();
   	        	linearParams.leftMargin = x;
   	        	linearParams.topMargin = y;
   	        	linearParams.width = width;
   	        	linearParams.height = height;
   	        	m_webView.setLayoutParams(linearParams);
   	        	// A transparent background lets the game show through wherever the page itself
   	        	// draws nothing.
   	        	m_webView.setBackgroundColor(Color.TRANSPARENT);
   	        	
   	        	WebSettings cacheSettings = m_webView.getSettings();
   	        	// Caching is turned off so every load fetches fresh content.
   	        	cacheSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
  	        	cacheSettings.setAppCacheEnabled(false);
   	        	
  	        	m_webView.getSettings().setJavaScriptEnabled(true);      	 	        	
  		        m_webView.requestFocus();
  		        m_webView.setWebViewClient(new WebViewClient());
  		        // For a file input on the page, the callback is saved and an image chooser is
  		        // started. The answer arrives in onActivityResult under FILECHOOSER_RESULTCODE.
  		        m_webView.setWebChromeClient(new WebChromeClient() {
  		        	@Override
  		    		public void openFileChooser(ValueCallback<Uri> uploadMsg,String acceptType, String capture)
  		    		{
  		    			mUploadMessage = uploadMsg;
  		    			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
  		    			intent.addCategory(Intent.CATEGORY_OPENABLE);
  		    			intent.setType("image/*");
  		    			actInstance.startActivityForResult(Intent.createChooser(intent, "完成操作需要使用"), FILECHOOSER_RESULTCODE);
  		    		}
  		        });
   	        }});
    }
    
    /**
     * m_webView is null until displayWebView's runnable has run. Both methods post to the same UI
     * queue, so calling displayWebView first is enough.
     */
    public void updateURL(final String url){
    	runOnUiThread(new Runnable(){
   	        @Override
   	        public void run() 
   	        {
   	        	m_webView.loadUrl(url);
   	        }});
    }
       
    /**
     * Removes and destroys the current web view; does nothing if displayWebView was never called.
     */
    public void removeWebView(){
    	runOnUiThread(new Runnable(){
      	@Override
       	public void run() 
       	{
       		if(m_webView!=null){
       			m_webLayout.removeView(m_webView);
       		    m_webView.destroy();
       		}
       	}});
    }
    
    //login logic
    public static void showLoginView()
    {
    	actInstance.runOnUiThread(new Runnable()
        {
			@Override
			public void run()
			{ 
				
				downjoy.openLoginDialog(actInstance, new CallbackListener<LoginInfo>() {
					@Override
					public void callback(int status, LoginInfo data) {
						// Only status 2000 with non-null data is forwarded. The umid, user name
						// and token go to native code as uid, code and sign, with an empty
						// timestamp; any other status is dropped.
						if(status == 2000 && data != null) {
							// 取得当前登录的UMID
							String uid = data.getUmid();
							String code = data.getUserName();
							data.getNickName();
							String sign = data.getToken();
							data.getCheckTokenUrl(); 
							onLoginRet(uid, code, sign, "");
						}
					}
				});
			}
        });
    }
    
    //show user center
    public static void showUserCenter()
    {
    	// The member center dialog is opened on the UI thread.
    	actInstance.runOnUiThread(new Runnable()
        {
			@Override
			public void run()
			{  
				downjoy.openMemberCenterDialog(actInstance);
			}
        });
    }
    
    public static void gameLogout() {
    	// Runs on the caller's thread, unlike the dialog methods, which post to the UI thread.
    	downjoy.logout(actInstance);
    }

    //switch login account
    public static void switchLoginView() {
    	// Logout and the new login dialog run in one UI-thread runnable, in that order.
    	actInstance.runOnUiThread(new Runnable() {
    		public void run() {
    			gameLogout();
    			showLoginView();
    		}
    	});
    }
    
    public static String makeSerial()
    {
    	UUID guid = UUID.randomUUID();
    	String text = guid.toString();  
    	// Strips the hyphens, so the 36-character UUID text becomes 32 hex characters.
    	return text.replace("-", "");
    }
    
    //show recharge view
    public static void showPayView(final String areaId, final String areaName, final String roleId, final String callbackInfo, final String cpRechargeText, final float money)
    {
    	// Copies the arguments so the runnable can open the payment dialog on the UI thread. The
    	// dialog gets the amount, a fixed currency label, cpRechargeText, and an extra string
    	// areaId-callbackInfo-sdkType. For example, areaId "3", callbackInfo "r42" and SDK_TYPE
    	// "6" give "3-r42-10006". The payment result callback does nothing.
    	class PayRunnable implements Runnable {
    	    protected String areaId;
    	    protected String areaName;
    	    protected String roleId;
    	    protected String callbackInfo;
    	    protected String cpRechargeText;
    	    protected float money;
    	    protected String exInfo;
    	    protected String exInfo2;
    	    protected String exInfo3;

    	    
    	    public PayRunnable(String areaId,String areaName,String roleId,String callbackInfo,String cpRechargeText,float money)
    	    {
    	    	this.areaId = areaId;
    	    	this.areaName = areaName;
    	    	this.roleId= roleId;
    	    	this.callbackInfo=callbackInfo;
    	    	this.cpRechargeText =cpRechargeText;
    	        exInfo = areaId + " " + callbackInfo + " " + getSDKType();
    	        exInfo2 = areaId + "|" + callbackInfo + "|"+ getSDKType();
    	        exInfo3 = areaId + "-" + callbackInfo + "-"+ getSDKType();
    	        this.money =money;
    	    }

    	    public void run() {
				downjoy.openPaymentDialog(actInstance, money, "元宝", cpRechargeText, areaId + "-" + callbackInfo + "-"+ getSDKType(), "", "",new CallbackListener<String>() {
					@Override
					public void callback(int status, String data) {
					}
				});
    	        
    	    }
    	    
    	}
    	actInstance.runOnUiThread(new PayRunnable(areaId, areaName, roleId, callbackInfo, cpRechargeText, money));
    }
    
    //getpaycode
    public static String getSDKCode() 
    {
    	return m_fromid;
    }
    
    //getsdktype
    public static int getSDKType() 
    {
    	// An empty or "0" SDK_TYPE maps to androidNone, which is 0. Any other value is parsed and
    	// 10000 is added, so "6" gives 10006, the code of androidDJ. A non-numeric value throws
    	// NumberFormatException.
    	String type = actInstance.getMetaData("SDK_TYPE");
    	
    	return (("".equals(type)||"0".equals(type)) ? TargetSDK.androidNone.value(): (Integer.parseInt(type)+10000));
    }
    
    public static int getAeraLanguage() 
    {
    	// Defaults to 1 when SDK_LANGUAGE is absent; otherwise the value is parsed as an int.
    	String lang = actInstance.getMetaData("SDK_LANGUAGE");
    	
    	return ("".equals(lang) ? 1 : Integer.parseInt(lang));
    }
    
    //setlocalnotification
    public static void setLocalNotification(int i,String msg,boolean bPlaySound)   
    { 
    	// Scales i by 1000 in long arithmetic, from seconds to milliseconds, so large values can't
    	// overflow an int. For example, 3600 gives 3,600,000.
    	NotifyAlarm.setNotifyAlarm(actInstance,i*1000l,msg,bPlaySound);
    }
    
    public static void userCoinCenter() { 
    }

    public static void setAccessToken(String tk,String accountId,String timefrom) { }

    public static void setServerAeraID(int serverAeraId) 
    { 
    	// The id is stored and logged as text; the runnable posted below is empty.
    	String sid = "" + serverAeraId;
    	m_serverid = sid;
    	Log.d("LOGINFO","serverid=" + sid);
    	actInstance.runOnUiThread(new Runnable(){
		@Override
		public void run(){    				    		
		}
    	});
    }
     
    public static void setRoleInfo(String roleId, String roleName, String roleGrade, String roleBalance, String vipLv, String partyName, String serverId){
    }
     
    public void closeLogo()
    {
        if(m_loading!=null)
        {
        	// Fades the logo from fully opaque to transparent over 300 ms. After the same delay it
        	// removes the children, hides the layer and sets m_loading to null, so later calls
        	// skip the null check and do nothing. The Handler is created inside the UI-thread
        	// runnable, so the delayed step also runs on the UI thread.
        	runOnUiThread(new Runnable(){
	    		@Override
	    		public void run()
	    		{
	    	        final int fadetime = 300; 
	    	    	AlphaAnimation alphaAnimation = new AlphaAnimation(1,0);
	            	alphaAnimation.setDuration(fadetime);//设置动画持续时间 
	            	m_loading.startAnimation(alphaAnimation);
	   	        	new Handler().postDelayed(new Runnable(){ 
	   	        		@Override
	   	        		public void run() 
	   	        		{
	   	        			m_loading.removeAllViews(); 
	   	        			m_loading.setVisibility(View.GONE);
	   	        			m_loading = null;
	   	        		}
	   	        	}, fadetime);

	    		}
        	});
        }
    }

    public static void beforeDestory()
    { 
    }
    
    public static void onLoginRet(final String uid, final String code, final String sign, final String timestamp)
    {
    	// Results go to native code on the GL thread through the shared Cocos2dxActivity instance,
    	// not on the SDK's calling thread.
    	Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.singleAcitivy;
    	
    	activity.runOnGLThread(new Runnable(){
    		@Override 
    		public void run(){
    			game.nativeLoginRet(uid, code, sign, timestamp);
    		} 
    	} );
    }
     
    public static void onLogoutRet()
    {
    	Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.singleAcitivy;
    	
    	activity.runOnGLThread(new Runnable(){
    		@Override 
    		public void run(){
    			game.nativeLogoutRet();
    		} 
    	} );
    }

    /**
     * Codes equal 10000 plus SDK_TYPE, matching getSDKType. androidNone is the only constant that
     * getSDKType returns directly.
     */
    static enum TargetSDK {
        android3K(10001),
        androidDJ(10006),
        androidMP(10016),
        androidZD(10018),
        androidJD(10021),
        androidJF(10030),
        androidLY(10034),
        androidE7(10037),
        androidYX(10040),
        android3G(10042),
        androidCG(10045),
        androidNone(0x00);
        private int value = 0;
        TargetSDK(int val) 
        {
            this.value = val;
        }
        public int value() 
        {
            return this.value;
        }
    }

	@Override
	protected void onStop() {
		super.onStop();
		
	}
	
	@Override
	protected void onResume() {
		// resume and pause are forwarded to the SDK when it exists; the null check covers the time
		// after onDestroy.
		super.onResume();
		if(downjoy != null){
			downjoy.resume(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(downjoy != null){
			downjoy.pause();
		}
	}
	
    /**
     * An absent SDK_STATUS gives 0; otherwise it is parsed as an int. exit tests bit 0x40, so a
     * value of 64 or 65 makes the back key exit at once.
     */
    public static int getSDKStatus() {   
    	String info = actInstance.getMetaData("SDK_STATUS");
    	
    	return ("".equals(info) ? 0 : Integer.parseInt(info));
	}
	
    public static String getSDKChargeExtra() 
    {    	
    	// Returns the raw SDK_CHARGE_EXTRA string, or "" when it is absent.
    	return actInstance.getMetaData("SDK_CHARGE_EXTRA");
    }
    
    /**
     * Hex-encodes the MD5 digest. Each signed byte is moved into 0..255 and padded to two digits,
     * so the result is always 32 lowercase hex characters. For example, byte -1 becomes 255,
     * giving "ff", and byte 10 gives "0a". getBytes uses the platform default charset, so the
     * digest of non-ASCII input depends on it.
     */
    public static String getMd5Value(String sSecret) {
        try {
            MessageDigest bmd5 = MessageDigest.getInstance("MD5");
            bmd5.update(sSecret.getBytes());
            StringBuffer buf = new StringBuffer();
            byte[] b = bmd5.digest();
            for(int offset=0; offset<b.length; offset++) {
                int i = b[offset];
                if(i<0)
                    i+=256;
                if(i<16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
    
    public static void userRegisterRet(String username,String password)
    {
    	
    }
    
    public static String staticGetPackageName() {
    	return actInstance.getPackageName();
    }
    
    /**
     * Returns the app label that the package manager reports for this package.
     */
    public static String getApplicationName() {
        
        String applicationName = "";
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
           packageManager = actInstance.getApplicationContext().getPackageManager();
           applicationInfo = packageManager.getApplicationInfo(actInstance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
           applicationInfo = null;
        }
        applicationName =
           (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
     }

    /**
     * Implemented in the native library loaded above. In this code they are called only from
     * runnables posted to the GL thread.
     */
    private static native void nativeLoginRet(String uid, String code,String sign, String timestamp);
    private static native void nativeLogoutRet();

	public void onDestroy(){
		super.onDestroy();
		// Destroys the SDK and sets the static field to null, so onResume and onPause skip it
		// afterwards.
		if(downjoy != null) {
			downjoy.destroy();
			downjoy = null;
		}
	}
	
	public void onStart() {
		super.onStart();
	}
	
	public void onRestart() {
		super.onRestart();
	}

	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	 /**
	  * Posted with a 2000 ms delay by the first back press. It clears isExit, so a later press
	  * starts a new two-press cycle, and calls NotifyAlarm.clearAll.
	  */
	 Handler mExitResetHandler = new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				isExit = false;
				NotifyAlarm.clearAll(actInstance);
			}
	 };	
	 
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only the image chooser's request code is handled. A cancelled result or missing data
    	// gives null, which is still passed on so the pending callback gets an answer. The field
    	// is then cleared for the next chooser.
    	if (requestCode == FILECHOOSER_RESULTCODE) {
	    	if (null == mUploadMessage) {
	            return;
	        }
	        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
	        mUploadMessage.onReceiveValue(result);
	        mUploadMessage = null;
    	}
    }
}
