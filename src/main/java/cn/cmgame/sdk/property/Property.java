package cn.cmgame.sdk.property;

/**
 * A value of a Resource that the XML parser fills.
 */
public abstract class Property {
}
