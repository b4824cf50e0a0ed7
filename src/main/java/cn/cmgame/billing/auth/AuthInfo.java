package cn.cmgame.billing.auth;

/**
 * The names of the signature key and secret that requests are signed with.
 */
public class AuthInfo {
	private final String keyName;
	private final String secretName;

	public AuthInfo(String keyName, String secretName) {
		this.keyName = keyName;
		this.secretName = secretName;
	}

	public String getKeyName() {
		return keyName;
	}

	public String getSecretName() {
		return secretName;
	}

	/**
	 * Hands this info to the request's onSubmit on the caller's thread; onError is never called
	 * from here.
	 */
	public void submit(AuthRequest request) {
		request.onSubmit(this);
	}
}
