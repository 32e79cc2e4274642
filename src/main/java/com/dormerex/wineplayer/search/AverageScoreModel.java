/*
 * Parsed user rating list. Each entry holds the review's tid, author avatar and nickname,
 * URL-encoded message, dateline and a float grade.
 */
package com.dormerex.wineplayer.search;

import java.util.List;

/**
 * 用户评分列表（goods/formcomment 的应答）
 */
public class AverageScoreModel {
	private List<CommentList> list;

	public List<CommentList> getList() {
		return list;
	}

	public static class CommentList {
		private int tid;// 帖子id
		private String avatar;
		private String nickname;
		private String message;// URL编码的内容
		private String dateline;
		/**
		 * A float, so half grades such as 3.5 survive parsing and can feed a star rating directly.
		 */
		private float grade;

		public int getTid() {
			return tid;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getNickname() {
			return nickname;
		}

		public String getMessage() {
			return message;
		}

		public String getDateline() {
			return dateline;
		}

		public float getGrade() {
			return grade;
		}
	}
}
