package cn.cmgame.billing.auth;

/**
 * A request that needs the SDK's signature names.
 */
public interface AuthRequest {
	void onError(String message);

	/**
	 * Receives the signature names through AuthInfo.submit.
	 */
	void onSubmit(AuthInfo info);
}
