/*
 * Parsed badge list reply holding state, msg, totalCount and badge_list. Gson fills it by field
 * name, so field names must match the JSON keys exactly. Class names such as ItemBadege play no
 * part in parsing.
 */
package com.dormerex.wineplayer.personal;

import java.util.List;

/**
 * 勋章列表 user-badge/list
 */
public class BadgeModel {
	private int state;// 1成功
	private String msg;
	/**
	 * Reported by the server; it can differ from the size of badge_list.
	 */
	private int totalCount;
	private List<ItemBadege> badge_list;

	public int getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<ItemBadege> getBadge_list() {
		return badge_list;
	}

	/**
	 * One badge; all of its values are strings as parsed, including create_time.
	 */
	public static class ItemBadege {
		private String badge_name;
		private String badge_desc;
		private String badge_pic;
		private String create_time;

		public String getBadge_name() {
			return badge_name;
		}

		public String getBadge_desc() {
			return badge_desc;
		}

		public String getBadge_pic() {
			return badge_pic;
		}

		public String getCreate_time() {
			return create_time;
		}
	}
}
