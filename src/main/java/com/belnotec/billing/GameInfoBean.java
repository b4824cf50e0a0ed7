package com.belnotec.billing;

/**
 * 游戏信息：游戏名、公司名、客服电话，以及联通计费的 cpid 和 appid
 */
public class GameInfoBean {
	private String gameName;
	private String companyName;
	private String cpServiceTel;
	private String chinaunicom_cpid;
	private String chinaunicom_appid;

	/**
	 * All five values are kept as given, nulls included. With no setters, they never change after
	 * construction.
	 */
	public GameInfoBean(String gameName, String companyName, String cpServiceTel,
			String chinaunicom_cpid, String chinaunicom_appid) {
		this.gameName = gameName;
		this.companyName = companyName;
		this.cpServiceTel = cpServiceTel;
		this.chinaunicom_cpid = chinaunicom_cpid;
		this.chinaunicom_appid = chinaunicom_appid;
	}

	public String getGameName() {
		return gameName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCpServiceTel() {
		return cpServiceTel;
	}

	public String getChinaunicom_cpid() {
		return chinaunicom_cpid;
	}

	public String getChinaunicom_appid() {
		return chinaunicom_appid;
	}
}
