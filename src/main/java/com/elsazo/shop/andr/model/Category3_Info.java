/*
 * Holds one category row: a first-level and second-level category pair with their names, a sort
 * value and two product counts. Each accessor only stores or returns its field, so null counts and
 * names reach callers unchanged.
 */
package com.elsazo.shop.andr.model;

import java.io.Serializable;

/**
 * 商品品类及其商品数。Its fields are nullable boxed values.
 */
public class Category3_Info implements Serializable {

	/**
	 * 本地库主键（Category3_DataManager 按 id 排序、更新），存入时生成
	 */
	private Long id;
	/**
	 * 一级品类id
	 */
	private Long category1_id;
	/**
	 * 一级品类名称
	 */
	private String category1_name;
	/**
	 * 二级品类id
	 */
	private Long category2_id;
	/**
	 * 二级品类名称
	 */
	private String category2_name;
	/**
	 * 排序
	 */
	private Integer sort;
	/**
	 * 商品总数
	 */
	private Integer product_all_count;
	/**
	 * 上架商品数
	 */
	private Integer product_online_count;

	public Long getCategory1_id() {
		return category1_id;
	}

	public void setCategory1_id(Long category1_id) {
		this.category1_id = category1_id;
	}

	public String getCategory1_name() {
		return category1_name;
	}

	public void setCategory1_name(String category1_name) {
		this.category1_name = category1_name;
	}

	public Long getCategory2_id() {
		return category2_id;
	}

	public void setCategory2_id(Long category2_id) {
		this.category2_id = category2_id;
	}

	public String getCategory2_name() {
		return category2_name;
	}

	public void setCategory2_name(String category2_name) {
		this.category2_name = category2_name;
	}

	/**
	 * sort is only stored here; nothing in this class orders rows by it.
	 */
	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public Integer getProduct_all_count() {
		return product_all_count;
	}

	public void setProduct_all_count(Integer product_all_count) {
		this.product_all_count = product_all_count;
	}

	/**
	 * Nothing ties the online count to the total count; a value above product_all_count is
	 * accepted as set.
	 */
	public Integer getProduct_online_count() {
		return product_online_count;
	}

	public void setProduct_online_count(Integer product_online_count) {
		this.product_online_count = product_online_count;
	}
}
