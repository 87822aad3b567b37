/*
 * Serializable holder of public banner fields, such as the picture, link url, share text and
 * ordering number seqNum, which are set and read directly.
 */
package com.calderen.acl.modle;

import java.io.Serializable;

public class BannerBean implements Serializable{

	private static final long serialVersionUID = 2262403084276294131L;
	public String id;
	public String title;
	public String shareUrl;
	public int seqNum;
	public boolean isPopUp;
	public String shareContent;
	public String url;
	public String version;
	public boolean isOutSite;
	public String bannerId;
	public String picture;
}
