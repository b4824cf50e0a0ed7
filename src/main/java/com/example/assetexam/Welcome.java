package com.example.assetexam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Welcome extends Activity 
{
	private static String package_name = "com.brilevan.SanguoHeros";
	private static String class_name = "com.brilevan.SanguoHeros.SanguoHeros_LT_SMS_PS";
	private Boolean isStart = false;
	
	private ImageView button ;
	private Bitmap guanbi;
	private Bitmap bitmap_1 , bitmap_2;
	private Bitmap btn_1 , btn_2, btn_play;
@SuppressWarnings("deprecation")
@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        int flag_fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN; 
        getWindow().setFlags(flag_fullscreen, flag_fullscreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	private void init()
	{
		if(!isAppInstall(getPackageManager())) 
		{
			showAd();
		}
		else showWelcome();
	}
	
	public boolean copyApkFromAssets(Context context, String fileName, String path) 
	{ 
	   boolean copyIsFinish = false;
	   InputStream is = null; 
	   FileOutputStream fos = null; 
	   try { 
	       is = getResources().getAssets().open(fileName); 
	       File file = new File(path); 
	       if(file.exists())  
	           file.delete(); 
	       file.createNewFile(); 
	       fos = new FileOutputStream(file); 
	       byte [] temp = new byte [1024]; 
	       int i = 0 ; 
	       while ((i = is.read(temp)) > 0) 
	       { 
	           fos.write(temp, 0 , i); 
	       }   
	       if(i <= 0)
	       { 
	           is.close(); 
	           fos.close(); 
	           copyIsFinish = true;
	       }  
	   } catch (IOException e) 
	   { 
	       e.printStackTrace(); 
	       try { if (is != null) is.close(); } catch (IOException ignored) { }
	       try { if (fos != null) fos.close(); } catch (IOException ignored) { }
	   } 
	   return copyIsFinish;
	}

	private void installApk() 
	{
		// the app's own files folder: no other app can replace the copy before the installer reads it
		File apk = new File(getFilesDir(), "VqsPhone.apk");
		boolean copyOk =copyApkFromAssets(this, "VqsPhone.apk" , apk.getPath());
		if(copyOk)
		{
			apk.setReadable(true, false);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			startActivity(i);
		}
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void showAd()
	{
		RelativeLayout layout = new RelativeLayout(this);
		
		ImageView ads = new ImageView(this);
		ImageView close = new ImageView(this);
		
		ads.setScaleType(ImageView.ScaleType.FIT_XY);
		close.setScaleType(ImageView.ScaleType.FIT_XY);
		
		DisplayMetrics dm = new DisplayMetrics();     
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		guanbi = getImageFromAssetsFile("guanbi.png");
		close.setImageBitmap(guanbi);
		
		close.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				startGame();
			}
		});
		RelativeLayout.LayoutParams close_param = new RelativeLayout.LayoutParams(60, 60);
		close_param.addRule(RelativeLayout.ALIGN_PARENT_END);
		close_param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		int width = dm.widthPixels;
		RelativeLayout.LayoutParams parms ;
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			if(bitmap_1 == null)
				bitmap_1 = getImageFromAssetsFile("vertical_bg.png");
			ads.setImageBitmap(bitmap_1);
			parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			parms.setMargins(0, 50, 0, 100);
			parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
			parms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		else 
		{
			if(bitmap_2 == null)
				bitmap_2 = getImageFromAssetsFile("horizontal_bg.png");
			ads.setImageBitmap(bitmap_2);
			parms = new RelativeLayout.LayoutParams(width/2, RelativeLayout.LayoutParams.WRAP_CONTENT);
			parms.setMargins(0, 0, 50, 70);
			parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
			parms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		
		button = new ImageView(this);
		
		layout.addView(ads, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		layout.addView(close, close_param);
		layout.addView(button , parms);
		
		setContentView(layout);
		
		button.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				installApk();
			}
		});
		if(btn_1 == null)
		{
			btn_1 = getImageFromAssetsFile("crack_d.png");
			btn_2 = getImageFromAssetsFile("crack_p.png");
		}
		button.setImageBitmap(btn_1);
	}
	
	private void showWelcome()
	{
		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(0xfff4f4f4);
		WebView browser = null;
		LinearLayout.LayoutParams  parms;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels; 
		browser = new WebView(this);
		parms = new LinearLayout.LayoutParams(width, height - 200);
		browser.setBackgroundColor(0xfff4f4f4);
		browser.setLayoutParams(parms);
		
		WebSettings settings = browser.getSettings();
		settings.setJavaScriptEnabled(true);	
		browser.loadUrl("http://www.portal.example/gamestart/");
		layout.addView(browser); 
		
		RelativeLayout.LayoutParams parms1;
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			parms1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			parms1.setMargins(0, 0, 0, 50);
			parms1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		else 
		{
			parms1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			parms1.setMargins(0, 0, 50, 70);
			parms1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			parms1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		
		ImageView play = new ImageView(this);
		if(btn_play == null)
			btn_play = getImageFromAssetsFile("ic_play_media_pressed.png");
		play.setImageBitmap(btn_play);
		
		play.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				startGame();
			}
		});
		layout.addView(play , parms1);
		setContentView(layout);
	}
	
	private Bitmap getImageFromAssetsFile(String fileName)
	{
	Bitmap image = null;
	AssetManager am = getResources().getAssets();
	try
	{
	InputStream is = am.open(fileName);
	image = BitmapFactory.decodeStream(is);
	is.close();
	}
	catch (IOException e)
	{
	e.printStackTrace();
	}
	return image;
	}
	
	private int checktype()
	{
		int type;
		Context con;
		try 
		{
			con = createPackageContext("com.imangi.templerun2.paid", Context.CONTEXT_INCLUDE_CODE            
					|Context.CONTEXT_IGNORE_SECURITY);
			 type = con.getResources().getConfiguration().orientation;
			return type;
					
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return 0;
	}
	public boolean isAppInstall(PackageManager packageManager){
		  try {
	    	// 查询包名
	    	return queryPackageInfo(packageManager, "com.vqs.iphoneassess") != null;
		  } catch (Exception e) {
			  return false;
		  }
	}
	  // 根据包名查询包信息
	 public PackageInfo queryPackageInfo(PackageManager packageManager, String packageName) {
		  PackageInfo packageInfo = null;
		  try {
			  if (packageManager != null && !isEmpty(packageName))
				  packageInfo = packageManager.getPackageInfo(packageName
						  .trim(), 0);
		  } catch (PackageManager.NameNotFoundException e) {
		  }
		  return packageInfo;
	 }

	/**
	 * 判断某对象是否为空或为字符串"null"或字符串""，如果为空返回true
	 * 
	 */
	public boolean isEmpty(Object obj) {
		if (obj == null)
			return true;
		try {
			String str = String.valueOf(obj);
			return str.equals("null") || str.equals("");
		} catch (Exception e) {
		}
		return true;
	}
	
	@Override
	protected void onResume()
	{
		init();
		super.onResume();
	}

		
		private void startGame()
		{
			if (!isStart) 
			{
				isStart = true;
				startActivity(class_name);
			}
		}
		@SuppressLint("InlinedApi")
		private void startActivity(String class_name)
		{
			Intent intent = new Intent();
			try {
				intent.setClassName(this.getPackageName(),class_name);
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Log.e("test", "start");
				startActivity(intent);
				Log.e("test", "startOver");
				finish();
				Log.e("test", "finish");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	
}
