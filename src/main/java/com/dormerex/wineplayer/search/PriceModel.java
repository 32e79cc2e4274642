/*
 * Read-only data holders: one rating and price row, and the expert-score response with its state,
 * message and list of expert and score pairs. Score, grade and price are strings and are shown as
 * they arrive.
 */
package com.dormerex.wineplayer.search;

import java.util.List;

/**
 * 评分和价格列表的一条（goods/getforum 应答是这种条目的数组）
 */
public class PriceModel {
	private String nickname;
	private String grade;// 评分
	private String price;

	public String getNickname() {
		return nickname;
	}

	public String getGrade() {
		return grade;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * 专家评分列表（experts-score/list 的应答）
	 */
	public static class ExpertScoreModel {
		private int state;
		private String msg;
		private List<ItemExpertScore> list;

		public int getState() {
			return state;
		}

		public String getMsg() {
			return msg;
		}

		public List<ItemExpertScore> getList() {
			return list;
		}

		public static class ItemExpertScore {
			private String experts;// 评酒师
			private String score;

			public String getExperts() {
				return experts;
			}

			public String getScore() {
				return score;
			}
		}
	}
}
