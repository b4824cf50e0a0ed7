package com.brilevan.SanguoHeros;

public class NativeMethod {
    //游戏执行native回调方法
	
	public static native void nativeGameOver();
	public static native void nativeExitGameToMainMenu();
	
	//购买方法
	public static native void nativeBuyUnlockHeroResult(boolean isSuccess);
	public static native void nativeBuyUnlockArmsResult(boolean isSuccess);
	public static native void nativeBuyDoubleMoneyResult(boolean isSuccess);
	public static native void nativeBuyColdTimeHalvedResult(boolean isSuccess);
	public static native void nativeBuyUnlockSlotResult(boolean isSuccess);


	public static native void nativeBuyLevelResult(boolean isSuccess);

}
