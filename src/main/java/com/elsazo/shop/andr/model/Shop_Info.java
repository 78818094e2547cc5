/*
 * Holds the signed-in shop's profile and settings: identity and login fields, address and contact
 * details, payment and fee amounts, opening hours, settlement fields, map coordinates, a push id
 * and the new-order ring flag. Each field has one getter and one setter that pass values through
 * unchanged, with no defaults, ranges or cross-field checks. For example, a free_fee below
 * send_fee or an open_end before open_start is stored as given. Serializable lets the whole
 * profile be written as one object as long as every field type stays serializable.
 */
package com.elsazo.shop.andr.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 当前登录的商家，保存在本地数据库中。Its fields are nullable boxed values.
 */
public class Shop_Info implements Serializable {

	/**
	 * id
	 */
	private Long id;
	/**
	 * 商家id
	 */
	private Long shop_id;
	/**
	 * 店铺名称
	 */
	private String name;
	/**
	 * 营业状态 1营业 -1歇业
	 */
	private Integer status;
	/**
	 * 身份验证码
	 */
	private String anycode;
	/**
	 * 登录名
	 */
	private String login_name;
	/**
	 * 地址id
	 */
	private Integer address_id;
	/**
	 * 地址名称
	 */
	private String address_name;
	/**
	 * 详细地址
	 */
	private String address_detail;
	/**
	 * 联系人
	 */
	private String contact_name;
	/**
	 * 联系电话
	 */
	private String contact_phone;
	/**
	 * 投诉电话
	 */
	private String complain_phone;
	/**
	 * 支付方式
	 */
	private Integer payment;
	/**
	 * 起送金额
	 */
	private Double send_fee;
	/**
	 * 免运费金额
	 */
	private Double free_fee;
	/**
	 * 运费
	 */
	private Double freight;
	/**
	 * 营业开始
	 */
	private Date open_start;
	/**
	 * 营业结束
	 */
	private Date open_end;
	/**
	 * 结算方式
	 */
	private Integer settlement;
	/**
	 * 结算周期
	 */
	private String cycle;
	/**
	 * 经度
	 */
	private Double langitude;
	/**
	 * 纬度
	 */
	private Double latitude;
	/**
	 * 创建时间
	 */
	private Date create_at;
	/**
	 * 更新时间
	 */
	private Date update_at;
	/**
	 * 推送id
	 */
	private String push_user_id;
	/**
	 * 新订单响铃 1响铃
	 */
	private Integer ring;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getShop_id() {
		return shop_id;
	}

	public void setShop_id(Long shop_id) {
		this.shop_id = shop_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * status is not checked against the two values in its comment; any other Integer, or null, is
	 * kept.
	 */
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getAnycode() {
		return anycode;
	}

	public void setAnycode(String anycode) {
		this.anycode = anycode;
	}

	public String getLogin_name() {
		return login_name;
	}

	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}

	/**
	 * address_id is an Integer while shop_id is a Long, so the two kinds of id are not
	 * interchangeable without conversion.
	 */
	public Integer getAddress_id() {
		return address_id;
	}

	public void setAddress_id(Integer address_id) {
		this.address_id = address_id;
	}

	public String getAddress_name() {
		return address_name;
	}

	public void setAddress_name(String address_name) {
		this.address_name = address_name;
	}

	public String getAddress_detail() {
		return address_detail;
	}

	public void setAddress_detail(String address_detail) {
		this.address_detail = address_detail;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}

	public String getComplain_phone() {
		return complain_phone;
	}

	public void setComplain_phone(String complain_phone) {
		this.complain_phone = complain_phone;
	}

	public Integer getPayment() {
		return payment;
	}

	public void setPayment(Integer payment) {
		this.payment = payment;
	}

	/**
	 * The amounts are binary doubles, so a value such as 0.1 is not exact and sums of fees may
	 * need rounding before display or comparison.
	 */
	public Double getSend_fee() {
		return send_fee;
	}

	public void setSend_fee(Double send_fee) {
		this.send_fee = send_fee;
	}

	public Double getFree_fee() {
		return free_fee;
	}

	public void setFree_fee(Double free_fee) {
		this.free_fee = free_fee;
	}

	public Double getFreight() {
		return freight;
	}

	public void setFreight(Double freight) {
		this.freight = freight;
	}

	/**
	 * Returns the stored Date itself, so a caller that changes it also changes this profile's
	 * opening time.
	 */
	public Date getOpen_start() {
		return open_start;
	}

	public void setOpen_start(Date open_start) {
		this.open_start = open_start;
	}

	public Date getOpen_end() {
		return open_end;
	}

	public void setOpen_end(Date open_end) {
		this.open_end = open_end;
	}

	public Integer getSettlement() {
		return settlement;
	}

	public void setSettlement(Integer settlement) {
		this.settlement = settlement;
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	/**
	 * langitude pairs with latitude below; both are nullable and unchecked, so out-of-range
	 * degrees are stored as given.
	 */
	public Double getLangitude() {
		return langitude;
	}

	public void setLangitude(Double langitude) {
		this.langitude = langitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Date getCreate_at() {
		return create_at;
	}

	public void setCreate_at(Date create_at) {
		this.create_at = create_at;
	}

	public Date getUpdate_at() {
		return update_at;
	}

	public void setUpdate_at(Date update_at) {
		this.update_at = update_at;
	}

	/**
	 * push_user_id is kept as given, null included; nothing here registers or refreshes it.
	 */
	public String getPush_user_id() {
		return push_user_id;
	}

	public void setPush_user_id(String push_user_id) {
		this.push_user_id = push_user_id;
	}

	/**
	 * ring is an Integer flag; unboxing a null value to int throws NullPointerException, so read
	 * it with a null check.
	 */
	public Integer getRing() {
		return ring;
	}

	public void setRing(Integer ring) {
		this.ring = ring;
	}
}
