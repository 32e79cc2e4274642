/*
 * One wine in the search results, with ids, names, region name and picture string; SearchFragment
 * passes goods_id, goods_name and region_id to the detail screen.
 */
package com.dormerex.wineplayer.search;

/**
 * 搜索结果里的一款酒（goods/search 的 list 条目）
 */
public class SearchModel {
	private int goods_id;
	private int region_id;
	private String goods_name;
	private String goods_name_en;
	private String region_name;// 产区
	private String goods_pic;

	public int getGoods_id() {
		return goods_id;
	}

	public int getRegion_id() {
		return region_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_name_en() {
		return goods_name_en;
	}

	public String getRegion_name() {
		return region_name;
	}

	public String getGoods_pic() {
		return goods_pic;
	}
}
