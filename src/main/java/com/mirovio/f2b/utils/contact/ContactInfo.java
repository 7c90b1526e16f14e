/*
 * Plain holder for one contact's fields, filled by ContactXmlHandler and read by
 * ContactUtils.saveContact, which skips any field left null or empty.
 */
package com.mirovio.f2b.utils.contact;

/**
 * A contact a page asks to save (JS type 16).
 */
public class ContactInfo {

	private String name;
	private String phone;
	private String email;
	private String company;
	/**
	 * Also the key of the photo file: saveContact finds the downloaded photo by this URL's cache
	 * name.
	 */
	private String photoUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
