/*
 * Pairs one ProjectItem with a list of InvestRecordItem through public fields. InvestRecordItem is
 * a non-static inner class, so each one needs an enclosing ProjectDetailBean, and serializing it
 * writes that enclosing bean too.
 */
package com.calderen.acl.modle;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 项目详情（model层）
 */
public class ProjectDetailBean implements Serializable {

	private static final long serialVersionUID = 7615878260084037995L;

	public ProjectItem loan;
	public List<InvestRecordItem> invests;

	public class InvestRecordItem implements Serializable {

		private static final long serialVersionUID = -2776806632020676695L;

		public String id;
		public String userId;
		public String userName;
		public String realName;
		public int money;
		public String status;
		public boolean isAutoInvest;
		public String time;
		public String investMoney;
		public float rate;

	}

}
