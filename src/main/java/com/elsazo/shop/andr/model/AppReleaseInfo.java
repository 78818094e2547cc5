/*
 * Holds one app release record as plain fields, each with a getter and setter that store or return
 * the value unchanged. Nothing is computed, checked or defaulted, so a reader always sees the last
 * value set, or null if none was. Being Serializable, the record can be written with Java object
 * serialization as long as its field types stay serializable.
 */
package com.elsazo.shop.andr.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 应用版本。Its fields are nullable boxed values.
 */
public class AppReleaseInfo implements Serializable {

	/**
	 * id
	 */
	private Long id;
	/**
	 * 版本名称
	 */
	private String version_name;
	/**
	 * 版本号
	 */
	private Integer version_code;
	/**
	 * 版本说明
	 */
	private String version_note;
	/**
	 * 下载地址
	 */
	private String update_url;
	/**
	 * 应用类型
	 */
	private Integer app_type;
	/**
	 * 创建时间
	 */
	private Date created_at;
	/**
	 * 更新时间
	 */
	private Date updated_at;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	/**
	 * version_code is a boxed Integer, so unboxing a null code in an int comparison throws
	 * NullPointerException.
	 */
	public Integer getVersion_code() {
		return version_code;
	}

	public void setVersion_code(Integer version_code) {
		this.version_code = version_code;
	}

	public String getVersion_note() {
		return version_note;
	}

	public void setVersion_note(String version_note) {
		this.version_note = version_note;
	}

	public String getUpdate_url() {
		return update_url;
	}

	public void setUpdate_url(String update_url) {
		this.update_url = update_url;
	}

	public Integer getApp_type() {
		return app_type;
	}

	public void setApp_type(Integer app_type) {
		this.app_type = app_type;
	}

	/**
	 * Returns the stored Date object itself, not a copy, so a caller that changes it changes this
	 * record too.
	 */
	public Date getCreated_at() {
		return created_at;
	}

	public void setCreated_at(Date created_at) {
		this.created_at = created_at;
	}

	public Date getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(Date updated_at) {
		this.updated_at = updated_at;
	}
}
