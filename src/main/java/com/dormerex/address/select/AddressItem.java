/*
 * A region filled from JSON by field name, holding its id and local name.
 */
package com.dormerex.address.select;

/**
 * 地区（regions/regions 的返回）
 */
public class AddressItem {
	private int region_id;
	private String local_name;

	public int getRegion_id() {
		return region_id;
	}

	public String getLocal_name() {
		return local_name;
	}
}
