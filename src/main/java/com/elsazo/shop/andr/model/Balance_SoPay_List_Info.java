/*
 * Carries one settlement period's figures as plain fields: two date strings, an order count and a
 * total amount, each read and written by its own getter and setter with no checking.
 */
package com.elsazo.shop.andr.model;

import java.io.Serializable;

/**
 * 结算周期。Its fields are nullable boxed values.
 */
public class Balance_SoPay_List_Info implements Serializable {

	/**
	 * id
	 */
	private Long id;
	/**
	 * 结算id
	 */
	private Long balance_id;
	/**
	 * 开始日期
	 */
	private String start_at;
	/**
	 * 结束日期
	 */
	private String end_at;
	/**
	 * 订单数
	 */
	private Integer so_count;
	/**
	 * 总金额
	 */
	private Double total_price;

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

	/**
	 * The dates stay strings exactly as set; nothing parses or checks their format, so comparing
	 * periods needs the caller to parse them.
	 */
	public String getStart_at() {
		return start_at;
	}

	public void setStart_at(String start_at) {
		this.start_at = start_at;
	}

	public String getEnd_at() {
		return end_at;
	}

	public void setEnd_at(String end_at) {
		this.end_at = end_at;
	}

	public Integer getSo_count() {
		return so_count;
	}

	public void setSo_count(Integer so_count) {
		this.so_count = so_count;
	}

	public Double getTotal_price() {
		return total_price;
	}

	public void setTotal_price(Double total_price) {
		this.total_price = total_price;
	}
}
