package com.calderen.acl.modle;

/**
 * All fields are private and have no accessors, so only reflection reaches them.
 */
public class UserData {
	/**成交的项目**/
	private String name;
	/**成交金额**/
	private String money;
	/**投资时间**/
	private long investTime;
	/**标的结束时间**/
	private long endTime;
}
