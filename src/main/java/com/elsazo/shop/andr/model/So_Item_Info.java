/*
 * Holds one line of an order: the product, its original and unit prices, quantity, note, type, sn
 * and two timestamps, with so_id linking it to an order. The accessors only store and return
 * values, and no line total is computed here. A caller needing one multiplies unit_price by
 * quantity itself; for example, 2.5 times 3 gives 7.5.
 */
package com.elsazo.shop.andr.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 订单商品明细。Its fields are nullable boxed values.
 */
public class So_Item_Info implements Serializable {

	/**
	 * id
	 */
	private Long id;
	/**
	 * so_item_id
	 */
	private Long so_item_id;
	/**
	 * 订单id
	 */
	private Long so_id;
	/**
	 * 商品id
	 */
	private Long product_id;
	/**
	 * 商品名称
	 */
	private String product_name;
	/**
	 * 原价
	 */
	private Double original_price;
	/**
	 * 单价
	 */
	private Double unit_price;
	/**
	 * 数量
	 */
	private Integer quantity;
	/**
	 * 备注
	 */
	private String note;
	/**
	 * 类型
	 */
	private Integer type;
	/**
	 * 序列号
	 */
	private String sn;
	/**
	 * 创建时间
	 */
	private Date create_at;
	/**
	 * 更新时间
	 */
	private Date update_at;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getSo_item_id() {
		return so_item_id;
	}

	public void setSo_item_id(Long so_item_id) {
		this.so_item_id = so_item_id;
	}

	/**
	 * so_id is set independently of any So_Info; nothing here checks that it matches the order
	 * holding this item.
	 */
	public Long getSo_id() {
		return so_id;
	}

	public void setSo_id(Long so_id) {
		this.so_id = so_id;
	}

	public Long getProduct_id() {
		return product_id;
	}

	public void setProduct_id(Long product_id) {
		this.product_id = product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	/**
	 * original_price and unit_price are separate Doubles; nothing here keeps unit_price at or
	 * below original_price.
	 */
	public Double getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(Double original_price) {
		this.original_price = original_price;
	}

	public Double getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(Double unit_price) {
		this.unit_price = unit_price;
	}

	/**
	 * quantity is a boxed Integer, so unboxing null throws NullPointerException, and no check
	 * rejects zero or negative counts.
	 */
	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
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
}
