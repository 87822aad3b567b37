/*
 * Stores one repayment summary as paid and unpaid pairs of principal, interest, fee, default
 * interest and period count, each behind a getter and setter with no logic. Nothing here derives a
 * total or checks that the pairs agree, so paidPeriod plus unPaidPeriod is whatever the caller
 * set. The boolean accessor is named getFeePlus rather than isFeePlus.
 */
package com.calderen.acl.modle;

import java.io.Serializable;

public class NewRepayRoadBean implements Serializable {

	/**
	 * Kept fixed so that serialized forms stay compatible after edits. ProjectItem.RepayRoadmap
	 * declares the same number, which matters only within each class.
	 */
	private static final long serialVersionUID = -8149243600857760606L;
	
	private boolean feePlus;
	private double unPaidCorpus;
	private double unPaidInterest;
	private double unPaidFee;
	/**
	 * Declared int here, whereas both nested RepayRoadmap types keep unPaidPeriod as double, so
	 * copying 2.0 from them needs a cast.
	 */
	private int unPaidPeriod;
	private double unPaidDefaultInterest;
	private double paidCorpus;
	private double paidInterest;
	private double paidFee;
	private double paidDefaultInterest;
	private int paidPeriod;
	
	
	public void setFeePlus(boolean feePlus){
		this.feePlus = feePlus;
	}
	public boolean getFeePlus(){
		return feePlus;
	}
	
	public void setUnPaidCorpus(double unPaidCorpus){
		this.unPaidCorpus = unPaidCorpus;
	}
	public double getUnPaidCorpus(){
		return unPaidCorpus;
	}
	
	public void setUnPaidInterest(double unPaidInterest){
		this.unPaidInterest = unPaidInterest;
	}
	public double getUnPaidInterest(){
		return unPaidInterest;
	}
	
	public void setUnPaidFee(double unPaidFee){
		this.unPaidFee = unPaidFee;
	}
	public double getUnPaidFee(){
		return unPaidFee;
	}
	
	public void setUnPaidPeriod(int unPaidPeriod){
		this.unPaidPeriod = unPaidPeriod;
	}
	public int getUnPaidPeriod(){
		return unPaidPeriod;
	}
	
	public void setUnPaidDefaultInterest(double unPaidDefaultInterest){
		this.unPaidDefaultInterest = unPaidDefaultInterest;
	}
	public double getUnPaidDefaultInterest(){
		return unPaidDefaultInterest;
	}
	
	public void setPaidCorpus(double paidCorpus){
		this.paidCorpus = paidCorpus;
	}
	public double getPaidCorpus(){
		return paidCorpus;
	}
	
	public void setPaidInterest(double paidInterest){
		this.paidInterest = paidInterest;
	}
	public double getPaidInterest(){
		return paidInterest;
	}
	
	public void setPaidFee(double paidFee){
		this.paidFee = paidFee;
	}
	public double getPaidFee(){
		return paidFee;
	}
	
	public void setPaidDefaultInterest(double paidDefaultInterest){
		this.paidDefaultInterest = paidDefaultInterest;
	}
	public double getPaidDefaultInterest(){
		return paidDefaultInterest;
	}
	
	public void setPaidPeriod(int paidPeriod){
		this.paidPeriod = paidPeriod;
	}
	public int getPaidPeriod(){
		return paidPeriod;
	}
}
