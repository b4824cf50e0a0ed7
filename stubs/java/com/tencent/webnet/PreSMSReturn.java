package com.tencent.webnet;

/**
 * Stand-in for the QQ SMS billing SDK's pre-billing answer.
 */
public class PreSMSReturn {
	public boolean m_bSuccess;
	public String m_contents;
}
