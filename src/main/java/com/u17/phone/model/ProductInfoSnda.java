/*
 * Holds the 28 string fields of a payment order request: header, sender and seller, buyer, order,
 * product, two extension slots and the signature. Every field is a String with a plain getter and
 * setter, so amounts, counts and times keep exactly the text they were given. No field is computed
 * here or checked against another, and the signature is not checked against the rest.
 */
package com.u17.phone.model;

/**
 * 盛付通下单信息，字段名与服务端返回的JSON一致
 */
public class ProductInfoSnda {

	private String version;
	private String serviceCode;
	private String senderId;
	/**
	 * sendTime and orderTime are strings, so no date parsing or time-zone handling happens in this
	 * class.
	 */
	private String sendTime;
	private String sellerId;
	private String buyerId;
	private String buyerName;
	private String buyerContact;
	/**
	 * buyerIp is plain text, and nothing checks that it is a valid address.
	 */
	private String buyerIp;
	private String orderNo;
	private String orderTime;
	/**
	 * orderAmount is text and no arithmetic is done on it, so its decimal form passes through
	 * unchanged.
	 */
	private String orderAmount;
	private String currency;
	private String charset;
	/**
	 * payType and payChannel are free strings rather than enums, so any value is accepted.
	 */
	private String payType;
	private String payChannel;
	/**
	 * pageUrl and notifyUrl are kept as raw strings; neither is parsed or validated.
	 */
	private String pageUrl;
	private String notifyUrl;
	private String productId;
	private String productName;
	/**
	 * productNum and unitPrice are also strings, so nothing here checks that orderAmount equals
	 * their product.
	 */
	private String productNum;
	private String productUrl;
	private String productDesc;
	private String unitPrice;
	/**
	 * ext1 and ext2 are free slots with no meaning assigned in this class.
	 */
	private String ext1;
	private String ext2;
	private String signType;
	/**
	 * signMsg is stored beside signType with no link between them. Changing any other field leaves
	 * it as it was.
	 */
	private String signMsg;

	public String getVersion() {
		return version;
	}

	/**
	 * Each setter stores its argument unchanged, with no null, trim or format check, so a null or
	 * malformed value is kept exactly as given.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public String getBuyerId() {
		return buyerId;
	}

	public void setBuyerId(String buyerId) {
		this.buyerId = buyerId;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public String getBuyerContact() {
		return buyerContact;
	}

	public void setBuyerContact(String buyerContact) {
		this.buyerContact = buyerContact;
	}

	public String getBuyerIp() {
		return buyerIp;
	}

	public void setBuyerIp(String buyerIp) {
		this.buyerIp = buyerIp;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductNum() {
		return productNum;
	}

	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}

	public String getProductUrl() {
		return productUrl;
	}

	public void setProductUrl(String productUrl) {
		this.productUrl = productUrl;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getSignMsg() {
		return signMsg;
	}

	public void setSignMsg(String signMsg) {
		this.signMsg = signMsg;
	}

}
