package cn.game189.sms;

/**
 * Stand-in for the telecom SMS billing SDK's listener.
 */
public interface SMSListener {
	void smsOK(String chargeName);

	void smsFail(String chargeName, int errorCode);

	void smsCancel(String chargeName, int errorCode);
}
