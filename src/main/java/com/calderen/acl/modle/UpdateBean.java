/*
 * Holds update information, with each field behind a getter and setter that store and return
 * values unchanged. force is an int and versionCode a String, and nothing here compares versions.
 */
package com.calderen.acl.modle;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the runtime derives one from the class shape, and adding or
 * removing a member changes it.
 */
public class UpdateBean implements Serializable {
	private String appUrl;
	private int force;
	private String update;
	private String version;
	private String versionCode;
	private String vistaAppUrl;
	
	public void setAppUrl(String appUrl){
		this.appUrl = appUrl;
	}
	public String getAppUrl(){
		return appUrl;
	}
	
	public void setForce(int force){
		this.force = force;
	}
	public int getForce(){
		return force;
	}
	
	public void setUpdate(String update){
		this.update = update;
	}
	public String getUpdate(){
		return update;
	}
	
	public void setVersion(String version){
		this.version = version;
	}
	public String getVersion(){
		return version;
	}
	
	public void setVersionCode(String versionCode){
		this.versionCode = versionCode;
	}
	public String getVersionCode(){
		return versionCode;
	}
	
	public void setVistaAppUrl(String vistaAppUrl){
		this.vistaAppUrl = vistaAppUrl;
	}
	public String getVistaAppUrl(){
		return vistaAppUrl;
	}
}
