/*
 * Parsed page of tasting records for one taste, holding state, msg, the total page count and
 * goods_list. pageNum counts pages rather than items, so a caller compares its page number with it
 * to know whether more pages remain. Each record pairs the wine's average score, kept as a string,
 * with the user's own star grade, kept as a float.
 */
package com.dormerex.wineplayer.personal;

import java.util.List;

/**
 * 某口味下的品酒记录 taste/reviews
 */
public class SingleWineTasteHistoryModel {
	private int state;// 1成功
	private String msg;
	private int pageNum;// 总页数
	private List<ItemHistory> goods_list;

	public int getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public int getPageNum() {
		return pageNum;
	}

	public List<ItemHistory> getGoods_list() {
		return goods_list;
	}

	public static class ItemHistory {
		private int goods_id;
		private String goods_name;
		private String goods_pic;
		private String region_name;
		private String price;
		private String score;// 平均分
		/**
		 * A float, so a value such as 3.5 stays fractional and can feed a star rating directly.
		 */
		private float grade;// 自己打的星
		/**
		 * Kept as a string as parsed.
		 */
		private String create_time;

		public int getGoods_id() {
			return goods_id;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public String getGoods_pic() {
			return goods_pic;
		}

		public String getRegion_name() {
			return region_name;
		}

		public String getPrice() {
			return price;
		}

		public String getScore() {
			return score;
		}

		public float getGrade() {
			return grade;
		}

		public String getCreate_time() {
			return create_time;
		}
	}
}
