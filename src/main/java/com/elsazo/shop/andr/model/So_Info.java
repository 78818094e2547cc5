/*
 * Holds one order as fields: customer and address ids, money amounts, coupon, payment and status
 * codes, times, receiver and courier contacts, a receipt code, a refusal reason and the list of
 * order items. The getters and setters pass values straight through. compareTo orders by create_at
 * alone, latest first, with undated orders after all dated ones. Collections.sort on a list of
 * these therefore puts the newest order at the top, and because that sort is stable, orders with
 * equal times keep their previous relative order.
 */
package com.elsazo.shop.andr.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 订单。Its fields are nullable boxed values; orders sort newest first.
 */
public class So_Info implements Serializable, Comparable<So_Info> {

	/**
	 * id
	 */
	private Long id;
	/**
	 * 订单id
	 */
	private Long so_id;
	/**
	 * 订单号
	 */
	private String so_number;
	/**
	 * 用户id
	 */
	private Long user_id;
	/**
	 * 用户名
	 */
	private String user_name;
	/**
	 * 地址id
	 */
	private Integer address_id;
	/**
	 * 区id
	 */
	private Integer region_id;
	/**
	 * 市id
	 */
	private Integer city_id;
	/**
	 * 省id
	 */
	private Integer province_id;
	/**
	 * 地址名称
	 */
	private String address_name;
	/**
	 * 详细地址
	 */
	private String address_detail;
	/**
	 * 总金额
	 */
	private Double total_price;
	/**
	 * 优惠金额
	 */
	private Double discount_amount;
	/**
	 * 结算金额
	 */
	private Double balance_price;
	/**
	 * 优惠券id
	 */
	private Long coupon_no_id;
	/**
	 * 优惠券号
	 */
	private String coupon_no;
	/**
	 * 优惠券金额
	 */
	private Double coupon_amount;
	/**
	 * 运费
	 */
	private Double freight;
	/**
	 * 支付方式 1在线 2货到付款
	 */
	private Integer payment;
	/**
	 * 订单状态
	 */
	private Integer status;
	/**
	 * 下单时间
	 */
	private Date create_at;
	/**
	 * 更新时间
	 */
	private Date update_at;
	/**
	 * 备注
	 */
	private String so_note;
	/**
	 * 商家id
	 */
	private Long shop_id;
	/**
	 * 收货人
	 */
	private String receiver;
	/**
	 * 收货人电话
	 */
	private Long receiver_phone;
	/**
	 * 配送员id
	 */
	private Long express_id;
	/**
	 * 配送员
	 */
	private String express_name;
	/**
	 * 配送员电话
	 */
	private Long express_mobile;
	/**
	 * 收货码
	 */
	private String code;
	/**
	 * 拒绝原因
	 */
	private String refuse_reason;
	/**
	 * 订单商品
	 */
	private List<So_Item_Info> soItems;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getSo_id() {
		return so_id;
	}

	public void setSo_id(Long so_id) {
		this.so_id = so_id;
	}

	public String getSo_number() {
		return so_number;
	}

	public void setSo_number(String so_number) {
		this.so_number = so_number;
	}

	public Long getUser_id() {
		return user_id;
	}

	public void setUser_id(Long user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public Integer getAddress_id() {
		return address_id;
	}

	public void setAddress_id(Integer address_id) {
		this.address_id = address_id;
	}

	public Integer getRegion_id() {
		return region_id;
	}

	public void setRegion_id(Integer region_id) {
		this.region_id = region_id;
	}

	public Integer getCity_id() {
		return city_id;
	}

	public void setCity_id(Integer city_id) {
		this.city_id = city_id;
	}

	public Integer getProvince_id() {
		return province_id;
	}

	public void setProvince_id(Integer province_id) {
		this.province_id = province_id;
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

	/**
	 * total_price, discount_amount, balance_price, coupon_amount and freight are independent
	 * Doubles; no method here derives one from the others, so their sums are whatever the setters
	 * received.
	 */
	public Double getTotal_price() {
		return total_price;
	}

	public void setTotal_price(Double total_price) {
		this.total_price = total_price;
	}

	public Double getDiscount_amount() {
		return discount_amount;
	}

	public void setDiscount_amount(Double discount_amount) {
		this.discount_amount = discount_amount;
	}

	public Double getBalance_price() {
		return balance_price;
	}

	public void setBalance_price(Double balance_price) {
		this.balance_price = balance_price;
	}

	public Long getCoupon_no_id() {
		return coupon_no_id;
	}

	public void setCoupon_no_id(Long coupon_no_id) {
		this.coupon_no_id = coupon_no_id;
	}

	public String getCoupon_no() {
		return coupon_no;
	}

	public void setCoupon_no(String coupon_no) {
		this.coupon_no = coupon_no;
	}

	public Double getCoupon_amount() {
		return coupon_amount;
	}

	public void setCoupon_amount(Double coupon_amount) {
		this.coupon_amount = coupon_amount;
	}

	public Double getFreight() {
		return freight;
	}

	public void setFreight(Double freight) {
		this.freight = freight;
	}

	public Integer getPayment() {
		return payment;
	}

	public void setPayment(Integer payment) {
		this.payment = payment;
	}

	/**
	 * status is an unvalidated Integer; any value, or null, is accepted.
	 */
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * compareTo reads this field directly, so changing create_at on an order already in a sorted
	 * list leaves that list out of order until it is sorted again.
	 */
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

	public String getSo_note() {
		return so_note;
	}

	public void setSo_note(String so_note) {
		this.so_note = so_note;
	}

	public Long getShop_id() {
		return shop_id;
	}

	public void setShop_id(Long shop_id) {
		this.shop_id = shop_id;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	/**
	 * Phone numbers are stored as Long, so a leading zero or a plus sign cannot be kept.
	 */
	public Long getReceiver_phone() {
		return receiver_phone;
	}

	public void setReceiver_phone(Long receiver_phone) {
		this.receiver_phone = receiver_phone;
	}

	public Long getExpress_id() {
		return express_id;
	}

	public void setExpress_id(Long express_id) {
		this.express_id = express_id;
	}

	public String getExpress_name() {
		return express_name;
	}

	public void setExpress_name(String express_name) {
		this.express_name = express_name;
	}

	/**
	 * Uses the same Long form as receiver_phone; turning it into text for display gives digits
	 * only, with no leading zeros.
	 */
	public Long getExpress_mobile() {
		return express_mobile;
	}

	public void setExpress_mobile(Long express_mobile) {
		this.express_mobile = express_mobile;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getRefuse_reason() {
		return refuse_reason;
	}

	public void setRefuse_reason(String refuse_reason) {
		this.refuse_reason = refuse_reason;
	}

	/**
	 * Returns the list object itself, which may be null, so adding to it changes this order's
	 * items directly.
	 */
	public List<So_Item_Info> getSoItems() {
		return soItems;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show up
	 * here.
	 */
	public void setSoItems(List<So_Item_Info> soItems) {
		this.soItems = soItems;
	}

	/**
	 * 新订单在前：按下单时间倒序，没有时间的排在最后
	 */
	@Override
	public int compareTo(So_Info another) {
		// Null handling comes first so Date.compareTo never sees null: both null gives 0, only
		// this one null gives 1 (this sorts after), and only the other null gives -1 (this sorts
		// before).
		if (create_at == null || another.create_at == null)
			return create_at == null ? (another.create_at == null ? 0 : 1) : -1;
		// The operands are swapped to sort descending: if this order was created at 10:00 and
		// another at 9:00, another.compareTo(this) is negative, so this order comes first.
		return another.create_at.compareTo(create_at);
	}
}
