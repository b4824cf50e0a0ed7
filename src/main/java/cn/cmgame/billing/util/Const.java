package cn.cmgame.billing.util;

/**
 * The game's id and key at the portal; empty where the game has none.
 */
public class Const {
	/**
	 * Static and not final, so they can be set at run time.
	 */
	public static String gameId = "";
	public static String gameKey = "";
}
