/*
 * Serializable product record: ids, name, platform and shop prices, image location, and model and
 * weight, each as a name/value String pair. It also holds an online flag, shop id, status,
 * first-level category and stock quantity. Every field is boxed and null until set, and each
 * accessor only reads or writes its own field.
 */
package com.elsazo.shop.andr.model;

import java.io.Serializable;

public class Product_Info implements Serializable {

	/**
	 * id
	 */
	private Long id;
	/**
	 * product_id
	 */
	private Long product_id;
	/**
	 * 商品名称
	 */
	private String product_name;
	/**
	 * 平台价格
	 */
	private Double product_price;
	/**
	 * 商家价格
	 */
	private Double shop_price; // --double
	/**
	 * 图片地址
	 */
	private String product_img; // --string
	/**
	 * 规格名称
	 */
	private String model_name;
	/**
	 * 规格单位
	 */
	private String model_value;
	/**
	 * 上下架标识
	 */
	private Integer product_online;	
	/**
	 * 商家id
	 */	
	private Long shop_id;
	/**
	 * 商品状态
	 */	
	private Integer status; // --int
	/**
	 * 重量名称
	 */	
	private String weight_name;
	/**
	 * 重量值
	 */	
	private String weight_value;
	
	/**
	 * 一级品类id
	 */
	private Long category1_id; 
	
	/**
	 * 库存数量
	 */
	private Integer inventory_qty;
	
	
	
	/**
	 * Category and inventory accessors come first; inventory_qty is an Integer with no bound
	 * enforced, so negatives or null pass through.
	 */
	public Long getCategory1_id() {
		return category1_id;
	}

	public void setCategory1_id(Long category1_id) {
		this.category1_id = category1_id;
	}

	public Integer getInventory_qty() {
		return inventory_qty;
	}

	public void setInventory_qty(Integer inventory_qty) {
		this.inventory_qty = inventory_qty;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * id and product_id are independent fields; nothing here keeps them equal.
	 */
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
	 * product_price and shop_price are separate Doubles, and neither is derived from the other.
	 */
	public Double getProduct_price() {
		return product_price;
	}

	public void setProduct_price(Double product_price) {
		this.product_price = product_price;
	}

	public Double getShop_price() {
		return shop_price;
	}

	public void setShop_price(Double shop_price) {
		this.shop_price = shop_price;
	}

	public String getProduct_img() {
		return product_img;
	}

	public void setProduct_img(String product_img) {
		this.product_img = product_img;
	}

	public String getModel_name() {
		return model_name;
	}

	public void setModel_name(String model_name) {
		this.model_name = model_name;
	}

	public String getModel_value() {
		return model_value;
	}

	public void setModel_value(String model_value) {
		this.model_value = model_value;
	}

	/**
	 * product_online and status are plain Integers; this class defines no allowed values for them.
	 */
	public Integer getProduct_online() {
		return product_online;
	}

	public void setProduct_online(Integer product_online) {
		this.product_online = product_online;
	}

	public Long getShop_id() {
		return shop_id;
	}

	public void setShop_id(Long shop_id) {
		this.shop_id = shop_id;
	}
	
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
	
	public String getWeight_name() {
		return weight_name;
	}

	public void setWeight_name(String weight_name) {
		this.weight_name = weight_name;
	}
	

	/**
	 * Weight and model values are Strings, so any numeric use needs parsing by the caller.
	 */
	public String getWeight_value() {
		return weight_value;
	}

	public void setWeight_value(String weight_value) {
		this.weight_value = weight_value;
	}
}
