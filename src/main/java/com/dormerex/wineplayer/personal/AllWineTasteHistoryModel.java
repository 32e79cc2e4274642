/*
 * Parsed per-year average scores for one wine. A state of 1 means avglist has data, and each row
 * links a year to that vintage's goods_id.
 */
package com.dormerex.wineplayer.personal;

import java.util.List;

/**
 * 同名酒款各年份的专家平均分 experts-score/avglist
 */
public class AllWineTasteHistoryModel {
	private int state;// 1有数据
	private List<ItemWineScore> avglist;

	public int getState() {
		return state;
	}

	public List<ItemWineScore> getAvglist() {
		return avglist;
	}

	public static class ItemWineScore {
		private int content_id;// 该年份酒款的goods_id
		private String year;
		/**
		 * Kept as a string, so any number formatting is whatever the JSON sent.
		 */
		private String avg_score;

		public int getContent_id() {
			return content_id;
		}

		public String getYear() {
			return year;
		}

		public String getAvg_score() {
			return avg_score;
		}
	}
}
