package com.dormerex.wineplayer.personal;

import java.util.List;

/**
 * 关注列表 user/flolowlist
 */
public class AttentionModel {
	private int status;// 1成功
	private String msg;
	private List<ItemAttention> list;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public List<ItemAttention> getList() {
		return list;
	}

	public static class ItemAttention {
		private int user_id;
		private String username;
		private String nickname;
		private String avatar;
		private String sign;
		private String city;
		private int is_follow;// 1已关注 0未关注

		public int getUser_id() {
			return user_id;
		}

		public String getUsername() {
			return username;
		}

		public String getNickname() {
			return nickname;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getSign() {
			return sign;
		}

		public String getCity() {
			return city;
		}

		public int getIs_follow() {
			return is_follow;
		}

		public void setIs_follow(int is_follow) {
			this.is_follow = is_follow;
		}
	}
}
