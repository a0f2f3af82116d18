package com.cylelin.android.menufeup.model;

/**
 * A row of the menus table: one day's menu of an institution. The name is the weekday caption with
 * the date, the description its HTML, and the date that day's midnight in milliseconds.
 */
public class Menu {
	private long id;
	private String name;
	private String description;
	private long date;
	private long institutionId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getInstitutionId() {
		return institutionId;
	}

	public void setInstitutionId(long institutionId) {
		this.institutionId = institutionId;
	}
}
