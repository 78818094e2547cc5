/*
 * Describes one delivery person tied to a shop: two ids, name, mobile, a status, a default flag
 * and two timestamps. Each is exposed through a plain getter and setter pair that applies no
 * validation or defaults.
 */
package com.elsazo.shop.andr.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 配送员。Its fields are nullable boxed values.
 */
public class Deliver_Info implements Serializable {

	/**
	 * id
	 */
	private Long id;
	/**
	 * 配送员id
	 */
	private Long deliver_id;
	/**
	 * 商家id
	 */
	private Long shop_id;
	/**
	 * 姓名
	 */
	private String name;
	/**
	 * 手机号
	 */
	private String mobile;
	/**
	 * 状态
	 */
	private Integer status;
	/**
	 * 是否默认 1是
	 */
	private Integer is_default;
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

	public Long getDeliver_id() {
		return deliver_id;
	}

	public void setDeliver_id(Long deliver_id) {
		this.deliver_id = deliver_id;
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
	 * The mobile number is a String, so leading zeros and symbols are kept exactly as given.
	 */
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * A null flag comes back as null; unboxing it to int throws NullPointerException.
	 */
	public Integer getIs_default() {
		return is_default;
	}

	public void setIs_default(Integer is_default) {
		this.is_default = is_default;
	}

	/**
	 * Returns the stored Date itself, so changing it changes this object.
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
}
