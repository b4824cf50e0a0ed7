package com.brilevan.SanguoHeros;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.telrelix.PaymentSdkV2.PaymentCb;
import com.telrelix.PaymentSdkV2.PaymentJoy;
import com.telrelix.PaymentSdkV2.PaymentParam;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SanguoHeros_LT_SMS_PS extends Cocos2dxActivity implements PaymentCb{

	static SanguoHeros_LT_SMS_PS singleInstance = null;
	
	static boolean bInitMusicOn;
	static boolean bShowMoreGame;
	
	//***************** Payment Interface 开始******************
	//要调用的计费接口有如下几个 并在相应按钮事件处理中添加。
	
	public static void iapActiveAllGame()
	{
		PaymentJoy.getInstance(singleInstance).
			startCharge(new PaymentParam
					(1));
	}
	
	public static void iapBuyAllArms()
	{
		PaymentJoy.getInstance(singleInstance).
			startCharge(new PaymentParam
					(2));
	}
	
	public static void iapBuyAllHeros()
	{
		PaymentJoy.getInstance(singleInstance).
			startCharge(new PaymentParam
					(3));
	}
	
	public static void iapDoubleMoney()
	{
		PaymentJoy.getInstance(singleInstance).
			startCharge(new PaymentParam
					(4));
	}
	
	public static void iapColdTimeHalved()
	{
		PaymentJoy.getInstance(singleInstance).
			startCharge(new PaymentParam
					(5));
	}
	
	public static void iapAllSlot()
	{
		PaymentJoy.getInstance(singleInstance).
			startCharge(new PaymentParam
					(6));
	}
	
	
	// 显示更多游戏接口
	public static void showMoreGame()
	{
		PaymentJoy.getInstance(singleInstance).preEntryMenu(singleInstance);
	}
	
	public static void showExitDialog()
	{
		PaymentJoy.getInstance(singleInstance).preExitGame(singleInstance);
	}
	

	// ************************* 以下是C++ 调用java方法*******************************

	// 显示android对话框  jni方式
	public static void showPrompt(String str , String confirmStr){
		singleInstance.showDialog(confirmStr , str);
	}

	// 显示android显示已经激活解锁弹框
	public static void showActiveDialog() {
		iapActiveAllGame();
	}
	
	public static void showBuyAllArmsDialog() {
		iapBuyAllArms();
	}
	
	public static void showBuyAllArmsDialog2() {
		iapBuyAllArms();
	}
	
	public static void showBuyAllHerosDialog() {
		iapBuyAllHeros();
	}
	
	public static void showBuyAllHerosDialog2() {
		iapBuyAllHeros();
	}
	
	public static void showBuyDoubleMoneyDialog() {
		iapDoubleMoney();
	}
	
	public static void showBuyDoubleMoneyDialog2() {
		iapDoubleMoney();
	}
	
	public static void showBuyColdTimeHalvedDialog() {
		iapColdTimeHalved();
	}
	
	public static void showBuyColdTimeHalvedDialog2() {
		iapColdTimeHalved();
	}
	
	public static void showBuyAllSlotDialog(){
		iapAllSlot();
	}
	
	public static void showExitGameDialog(){
		
		singleInstance.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(singleInstance);
				builder.setMessage("确认返回主菜单？");
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						NativeMethod.nativeExitGameToMainMenu();
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				//####注意顺序,这个应该是弹出窗口都在最后调用
				dialog.show();
			}
		});
	}
	// 是否多游戏状态查询
	public static boolean isShowMoreGame()
	{
		return bShowMoreGame;
	}

	public static boolean isInitMusicOn()
	{
		return bInitMusicOn;
	}

	@Override
	public void PaymentResult(int orderID, String[] msg) {
		boolean bFlag = false;
		if (orderID == 1) {
			bFlag = true;
		}
		int pid = Integer.parseInt(msg[0]);
		if (bFlag) {
			switch (pid) {
				case 1:
					NativeMethod.nativeBuyLevelResult(true);
					break;
				case 2:
					NativeMethod.nativeBuyUnlockArmsResult(true);
					break;
				case 3:
					NativeMethod.nativeBuyUnlockHeroResult(true);
					break;
				case 4:
					NativeMethod.nativeBuyDoubleMoneyResult(true);
					break;
				case 5:
					NativeMethod.nativeBuyColdTimeHalvedResult(true);
					break;
				case 6:
					NativeMethod.nativeBuyUnlockSlotResult(true);
					break;
				default:
					break;
			}
		}
	}

	// *****************系统相关处理开始*******************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		singleInstance = this;
		PaymentJoy.onCreate(this);
				
		bInitMusicOn = PaymentJoy.isMusicon();
		
		bShowMoreGame = false;
	}
	@Override
	protected void onDestroy() 
	{
		NativeMethod.nativeGameOver();
		super.onDestroy();
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	// *****************系统相关处理结束*******************

	static {
        System.loadLibrary("game"); //加载game库
    }

}
