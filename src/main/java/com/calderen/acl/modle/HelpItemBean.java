/*
 * Plain holder of public fields for one help article, including title, description, thumbnail and
 * ordering number.
 */
package com.calderen.acl.modle;

public class HelpItemBean {

	public String keywords;
	public String language;
	public int seqNum;
	public String title;
	public String status;
	public String updateTime;
	public String createTime;
	public String id;
	public String thumb;
	public String description;
	public String subtitle;
}
