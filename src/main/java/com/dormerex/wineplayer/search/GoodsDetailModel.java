/*
 * Parsed goods detail reply holding one goods_info object and a picture list. GoodsInfo gathers
 * names, year, image, collect status, the overall star score, price, region, grape variety, expert
 * score, drinking window and an award list. Gson fills every field by its key, so any key absent
 * from the JSON leaves a null object or a zero number.
 */
package com.dormerex.wineplayer.search;

import java.util.List;

/**
 * 商品详情（goods/view 的应答）
 */
public class GoodsDetailModel {
	private GoodsInfo goods_info;
	private List<ItemPic> pic_list;

	public GoodsInfo getGoods_info() {
		return goods_info;
	}

	public List<ItemPic> getPic_list() {
		return pic_list;
	}

	public static class GoodsInfo {
		private String goods_name;
		private String goods_name_en;
		private String year;
		private String forumThreadimage;// 商品图片
		private int collect_status;// 0 未收藏
		/**
		 * A double, so a fractional overall score such as 4.5 is kept as it is.
		 */
		private double star;// 综合评分
		private String price;
		private String address;// 地区
		private String title;// 葡萄品种
		/**
		 * An int, unlike star, so any fraction sent for it would not fit this field.
		 */
		private int score;// 专家评分
		private String deadline;// 饮用期限
		/**
		 * Null when the JSON has no award_list, so callers must check before looping.
		 */
		private List<ItemAward> award_list;

		public String getGoods_name() {
			return goods_name;
		}

		public String getGoods_name_en() {
			return goods_name_en;
		}

		public String getYear() {
			return year;
		}

		public String getForumThreadimage() {
			return forumThreadimage;
		}

		public int getCollect_status() {
			return collect_status;
		}

		public double getStar() {
			return star;
		}

		public String getPrice() {
			return price;
		}

		public String getAddress() {
			return address;
		}

		public String getTitle() {
			return title;
		}

		public int getScore() {
			return score;
		}

		public String getDeadline() {
			return deadline;
		}

		public List<ItemAward> getAward_list() {
			return award_list;
		}
	}

	/**
	 * One award, holding only its text.
	 */
	public static class ItemAward {
		private String award_info;

		public String getAward_info() {
			return award_info;
		}
	}

	/**
	 * One picture entry, holding the picture string from pic_list.
	 */
	public static class ItemPic {
		private String picture;

		public String getPicture() {
			return picture;
		}
	}
}
