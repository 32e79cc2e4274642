/*
 * Parsed taste list page holding state, msg, the total page count and taste_list. Each taste
 * carries an id, a name, a picture and the number of wines tasted under it.
 */
package com.dormerex.wineplayer.personal;

import java.util.List;

/**
 * 口味列表 taste/list
 */
public class TasteModel {
	private int state;// 1成功
	private String msg;
	/**
	 * Counts pages, not items; a caller compares its page number with it to stop paging.
	 */
	private int pageNum;// 总页数
	private List<ItemTaste> taste_list;

	public int getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public int getPageNum() {
		return pageNum;
	}

	public List<ItemTaste> getTaste_list() {
		return taste_list;
	}

	public static class ItemTaste {
		private int taste_id;
		private String taste_name;
		private String taste_pic;
		private int goods_num;// 该口味品过的酒款数

		public int getTaste_id() {
			return taste_id;
		}

		public String getTaste_name() {
			return taste_name;
		}

		public String getTaste_pic() {
			return taste_pic;
		}

		public int getGoods_num() {
			return goods_num;
		}
	}
}
