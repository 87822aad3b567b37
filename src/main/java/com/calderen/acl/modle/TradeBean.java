/*
 * Holds a list of money-movement records, each with amounts both as doubles and as preformatted
 * Strings, beside six int counters whose names describe paging. Nothing keeps a double in step
 * with its String twin. TradeItem is a non-static inner class, so each one is created through a
 * TradeBean instance.
 */
package com.calderen.acl.modle;

import java.io.Serializable;
import java.util.List;

public class TradeBean {

	public int maxSize;
	public int maxPage;
	public int size;
	public int limit;
	public int start;
	public int curPage;
	public List<TradeItem> data;

	public class TradeItem implements Serializable {

		private static final long serialVersionUID = -3828639718360539179L;

		public double balance;
		public String balanceStr;
		public String detail;
		public double frozenMoney;
		public String frozenMoneyStr;
		public String id;
		public double money;
		public String moneyStr;
		public int seqNum;
		public String time;
		public String type;
		public String typeInfo;
		public String rechargeWay;//充值方式
		public String rechargeEquipment;//充值设备
		
		@Override
		public String toString() {
			// Leaves out rechargeWay and rechargeEquipment.
			return "TradeItem [balance=" + balance + ", balanceStr="
					+ balanceStr + ", detail=" + detail + ", frozenMoney="
					+ frozenMoney + ", frozenMoneyStr=" + frozenMoneyStr
					+ ", id=" + id + ", money=" + money + ", moneyStr="
					+ moneyStr + ", seqNum=" + seqNum + ", time=" + time
					+ ", type=" + type + ", typeInfo=" + typeInfo + "]";
		}

		
	}

}
