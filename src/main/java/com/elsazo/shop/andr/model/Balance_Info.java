/*
 * Serializable settlement summary holding the goods total, coupon amount, balance, online and
 * offline payment, delivery cost and discount. Its creation time is kept as a String rather than a
 * date type. Every field is a boxed type, so an unset value reads as null, not 0, and unboxing it
 * into a primitive throws NullPointerException.
 */
package com.elsazo.shop.andr.model;

import java.io.Serializable;

public class Balance_Info implements Serializable {

	/**
	 * id
	 */
	private Long id;
	/**
	 * 结算id
	 */
	private Long balance_id;
	/**
	 * 结算总价-结算的商品总价
	 */
	private Double total; // --double
	/**
	 * 结算票券金额
	 */
	private Double coupon_money; // --double
	/**
	 * 结算余额
	 */
	private Double balance; // --double
	/**
	 * 线上支付金额
	 */
	private Double paymoney_online; //--double
	/**
	 * 线下现金收取
	 */
	private Double paymoney_offline; //--double
	/**
	 * 配送费用总和
	 */
	private Double express_money; //--double
	/**
	 * 优惠总和
	 */
	private Double discount_money; //--double
	/**
	 * 生成结算单时间
	 */
	private String today; //--string
	/**
	 * Accessors only copy values in and out. Nothing here computes one amount from the others or
	 * checks them, so any consistency between total, coupon, discount and payments is up to
	 * whoever fills the object.
	 */
	public Double getBalance() {
		return balance;
	}

	public void setBalance(Double balance) {
		this.balance = balance;
	}

	public Double getCoupon_money() {
		return coupon_money;
	}

	public void setCoupon_money(Double coupon_money) {
		this.coupon_money = coupon_money;
	}
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getBalance_id() {
		return balance_id;
	}

	public void setBalance_id(Long balance_id) {
		this.balance_id = balance_id;
	}
	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}
	
	
	public Double getPaymoney_online() {
		return paymoney_online;
	}

	public void setPaymoney_online(Double paymoney_online) {
		this.paymoney_online = paymoney_online;
	}

	public Double getPaymoney_offline() {
		return paymoney_offline;
	}

	public void setPaymoney_offline(Double paymoney_offline) {
		this.paymoney_offline = paymoney_offline;
	}

	public Double getExpress_money() {
		return express_money;
	}

	public void setExpress_money(Double express_money) {
		this.express_money = express_money;
	}

	public Double getDiscount_money() {
		return discount_money;
	}

	public void setDiscount_money(Double discount_money) {
		this.discount_money = discount_money;
	}
	
	
}
