/*
 * Serializable summary of a settlement list: order count, product count, total amount and a
 * creation time held as a String. All fields are boxed and start as null.
 */
package com.elsazo.shop.andr.model;

import java.io.Serializable;

public class Balance_List_Info implements Serializable {

	/**
	 * id
	 */
	private Long id;
	/**
	 * 结算id
	 */
	private Long balance_List_id;
	/**
	 * 订单总数
	 */
	private Integer so_quantity; 
	/**
	 * 商品总数
	 */
	private Integer product_quantity;
	/**
	 * 结算总金额
	 */
	private Double total_price; // --double
	/**
	 * 生成结算单时间
	 */
	private String today; //--string
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getBalance_List_id() {
		return balance_List_id;
	}

	public void setBalance_List_id(Long balance_List_id) {
		this.balance_List_id = balance_List_id;
	}
	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}

	/**
	 * Counts are Integer and the total is Double; the setters accept any value, including null or
	 * negatives, without checks.
	 */
	public Integer getSo_quantity() {
		return so_quantity;
	}

	public void setSo_quantity(Integer so_quantity) {
		this.so_quantity = so_quantity;
	}
	
	public Integer getProduct_quantity() {
		return product_quantity;
	}

	public void setProduct_quantity(Integer product_quantity) {
		this.product_quantity = product_quantity;
	}

	public Double getTotal_price() {
		return total_price;
	}

	public void setTotal_price(Double total_price) {
		this.total_price = total_price;
	}

}
