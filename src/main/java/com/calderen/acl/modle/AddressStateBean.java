/*
 * Read-only holder of one shipment's state: the goods name, the receiver's contact and address,
 * and the order's status, delivery time, carrier and order id, all kept as strings. Unlike
 * AddressBean it is not Serializable.
 */
package com.calderen.acl.modle;

/**
 * 双收计划 发货状态
 */
public class AddressStateBean {

	private String goodsName;
	private String receiver;
	private String phone;
	private String areaAdr;
	private String address;
	private String orderStatus; // 未发货...
	private String deliveryTime;
	private String logisticalCompany;
	private String orderId;

	public String getGoodsName() {
		return goodsName;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getPhone() {
		return phone;
	}

	public String getAreaAdr() {
		return areaAdr;
	}

	public String getAddress() {
		return address;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public String getLogisticalCompany() {
		return logisticalCompany;
	}

	public String getOrderId() {
		return orderId;
	}
}
