/*
 * Serializable record tying an item_id and so_id to a total price, a freight amount and a finish
 * time stored as a String.
 */
package com.elsazo.shop.andr.model;

import java.io.Serializable;

public class Balance_SoPay_Item_Info implements Serializable {

	/**
	 * id
	 */
	private Long id;
	/**
	 * item_id
	 */
	private Long item_id;
	/**
	 * so_id
	 */
	private Long so_id;
	/**
	 * 总金额
	 */
	private Double total_price;
	/**
	 * 配送费用
	 */
	private Double freight;
	/**
	 * 完成时间
	 */
	private String finish_at;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getItem_id() {
		return item_id;
	}

	public void setItem_id(Long item_id) {
		this.item_id = item_id;
	}

	public Long getSo_id() {
		return so_id;
	}

	public void setSo_id(Long so_id) {
		this.so_id = so_id;
	}

	/**
	 * total_price and freight are stored separately; nothing here adds one to the other, and both
	 * stay null until set.
	 */
	public Double getTotal_price() {
		return total_price;
	}

	public void setTotal_price(Double total_price) {
		this.total_price = total_price;
	}

	public Double getFreight() {
		return freight;
	}

	public void setFreight(Double freight) {
		this.freight = freight;
	}

	public String getFinish_at() {
		return finish_at;
	}

	public void setFinish_at(String finish_at) {
		this.finish_at = finish_at;
	}

	
}
