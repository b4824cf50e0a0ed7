package com.tencent.webnet;

/**
 * Stand-in for the QQ SMS billing SDK's listener.
 */
public interface WebNetEvent {
	boolean SendSMSCB(int type, String billingIndex);

	boolean SyncMicBlogCB(int type, String contents);
}
