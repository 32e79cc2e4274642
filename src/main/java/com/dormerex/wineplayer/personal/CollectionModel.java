/*
 * Parsed favourites reply. A state of 1 means collectList holds items, and each item carries the
 * goods id, Chinese and English names, picture, grade and price.
 */
package com.dormerex.wineplayer.personal;

import java.util.List;

/**
 * 收藏列表 collect/collectlist
 */
public class CollectionModel {
	private int state;// 1有数据
	/**
	 * Filled from the key collectList; the camel case must match the JSON.
	 */
	private List<ItemCollection> collectList;

	public int getState() {
		return state;
	}

	public List<ItemCollection> getCollectList() {
		return collectList;
	}

	public static class ItemCollection {
		private int goods_id;
		private String goods_name;
		private String goods_name_en;
		private String goods_pic;
		/**
		 * Grade and price are kept as strings, so callers format or parse them themselves.
		 */
		private String goods_grade;
		private String price;

		public int getGoods_id() {
			return goods_id;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public String getGoods_name_en() {
			return goods_name_en;
		}

		public String getGoods_pic() {
			return goods_pic;
		}

		public String getGoods_grade() {
			return goods_grade;
		}

		public String getPrice() {
			return price;
		}
	}
}
