// Stands in for the app's server: its data in memory (seeded from stubs/server/seed.json) and the work behind every path.
package wineserver;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Store {
	static final String PICS = "http://203.0.113.12:8086/pics/";

	static class User {
		int id, city_id;
		String nickname = "", password = "", mobile = "", email = "", email_type = "0", avatar = "", sign = "", sex = "";
	}

	static class Region {
		int region_id, parent, grade;
		String local_name;
	}

	static class Taste {
		int taste_id;
		String taste_name, taste_pic;
	}

	static class Wine {
		String name, name_en, grape;
		int region_id, taste_id;
		List<String> pics = new ArrayList<>();
		List<Vintage> vintages = new ArrayList<>();
	}

	static class Vintage {
		int goods_id;
		String year, price, deadline;
		List<String> awards = new ArrayList<>();
		List<Expert> experts = new ArrayList<>();
	}

	static class Expert {
		String experts;
		int score;
	}

	static class Badge {
		int badge_id;
		String badge_name, badge_desc, badge_pic;
	}

	static class UserBadge {
		int user_id, badge_id;
		String create_time;
	}

	static class Review {
		int tid, uid, goods_id;
		String content = "", grade = "0", price = "0", addrs = "", title = "", created_at;
		List<String> pics = new ArrayList<>();
		List<Integer> praises = new ArrayList<>();
		List<Comment> comments = new ArrayList<>();
	}

	static class Comment {
		int uid;
		String content, created_at;
	}

	static class Feedback {
		int user_id;
		String content, created_at;
	}

	List<User> users = new ArrayList<>();
	List<int[]> follows = new ArrayList<>(); // [uid, follow_uid]
	List<Region> regions = new ArrayList<>();
	List<Taste> tastes = new ArrayList<>();
	List<Wine> wines = new ArrayList<>();
	List<Badge> badges = new ArrayList<>();
	List<UserBadge> user_badges = new ArrayList<>();
	List<int[]> collects = new ArrayList<>(); // [user_id, goods_id]
	List<Review> reviews = new ArrayList<>();
	List<Feedback> feedback = new ArrayList<>();
	Map<String, String> codes = new HashMap<>(); // last verification code per phone/email
	transient Map<String, byte[]> uploads = new HashMap<>(); // uploaded pictures by name
	transient Random random = new Random();

	/** The answer to one request (path after /v1/), or null when the path or the thing asked for is unknown. */
	Object answer(String path, Map<String, String> p, Map<String, byte[]> files) {
		switch (path) {
		case "user/getcode": return getcode(s(p, "phone"));
		case "user/check_code": {
			String account = s(p, "phone").isEmpty() ? s(p, "ep") : s(p, "phone");
			return codeOk(account, s(p, "code")) ? st(1, "验证成功") : st(0, "验证码错误");
		}
		case "user/regphone": return register(s(p, "phone"), "", s(p, "password"), s(p, "nickname"));
		case "user/regemail": return register("", s(p, "email"), s(p, "password"), "");
		case "user/login": return login(s(p, "ep"), s(p, "password"));
		case "user/getpasscode": {
			if (account(s(p, "ep")) == null) return st(0, "该帐号未注册");
			code(s(p, "ep"));
			return st(1, "验证码已发送");
		}
		case "user/updatepass": return updatepass(s(p, "ep"), s(p, "code"), s(p, "password"));
		case "user/userinfo": return userinfo(i(p, "uid"), i(p, "fuid") != 0 ? i(p, "fuid") : i(p, "uid"));
		case "user/alteruserinfo": return alterinfo(user(i(p, "uid")), i(p, "type"), s(p, "content"));
		case "user/alterpassword": return alterpassword(user(i(p, "uid")), s(p, "old_pwd"), s(p, "NEW_pwd"));
		case "user/fileavatar": return avatar(user(i(p, "uid")), files.get("file"));
		case "user/address": return address(user(i(p, "uid")), region(i(p, "city_id")));
		case "user/alteremailverify": return emailverify(user(i(p, "i")), s(p, "e"));
		case "user/altermobile": return altermobile(user(i(p, "uid")), s(p, "mobile"));
		case "user/addflolow": return follow(i(p, "uid"), i(p, "follow_uid"), true);
		case "user/deleteflolow": return follow(i(p, "uid"), i(p, "follow_uid"), false);
		case "user/flolowlist": return people(p, true);
		case "user/fanslist": return people(p, false);
		case "user/usersearch": return usersearch(i(p, "uid"), s(p, "username"));
		case "forum/moments": return moments(p);
		case "forum/momentsinfo": return momentsinfo(review(i(p, "tid")));
		case "forum/addmagazinecomment": return addcomment(user(i(p, "uid")), review(i(p, "tid")), dec(s(p, "content")));
		case "forum/addpost": return addpost(p, files.get("file"));
		case "goods/view": return goodsview(vintage(i(p, "goods_id")), review(i(p, "tid")), i(p, "uid"));
		case "goods/getforum": return getforum(p);
		case "goods/formcomment": return formcomment(p);
		case "goods/search": return search(s(p, "goods_name"));
		case "experts-score/list": return expertlist(p);
		case "experts-score/avglist": return avglist(p);
		case "collect/collect": return collect(user(i(p, "user_id")), vintage(i(p, "goods_id")));
		case "collect/collectlist": return collectlist(p);
		case "taste/list": return tastelist(p);
		case "taste/reviews": return tastereviews(p);
		case "user-badge/list": return badgelist(p);
		case "regions/regions": return regionlist(i(p, "region_id"), i(p, "grade"));
		case "feedback/save": return feedback(i(p, "user_id"), s(p, "content"));
		default: return null;
		}
	}

	// ---- accounts

	private Object getcode(String phone) {
		if (phone.isEmpty()) return st(0, "请输入手机号");
		if (account(phone) != null) return st(0, "该手机号已注册");
		code(phone);
		return st(1, "验证码已发送");
	}

	private Object register(String mobile, String email, String password, String nickname) {
		String account = mobile + email;
		if (account.isEmpty() || password.isEmpty()) return st(0, "帐号和密码不能为空");
		if (!email.isEmpty() && !email.contains("@")) return st(0, "邮箱格式不正确");
		if (account(account) != null) return st(0, mobile.isEmpty() ? "该邮箱已注册" : "该手机号已注册");
		User u = new User();
		u.id = users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
		u.mobile = mobile;
		u.email = email;
		u.password = password;
		u.nickname = nickname.isEmpty() ? "酒友" + u.id : nickname;
		users.add(u);
		return m("status", 1, "msg", "注册成功", "uid", u.id);
	}

	private Object login(String ep, String password) {
		User u = account(ep);
		if (u == null) return st(0, "帐号不存在");
		if (!u.password.equals(password)) return st(0, "密码错误");
		return m("status", 1, "msg", "登录成功", "uid", u.id, "username", u.nickname);
	}

	private Object updatepass(String ep, String code, String password) {
		User u = account(ep);
		if (u == null) return st(0, "该帐号未注册");
		if (!codeOk(ep, code)) return st(0, "验证码错误");
		if (password.isEmpty()) return st(0, "请输入新密码");
		u.password = password;
		codes.remove(ep);
		return st(1, "密码已重置，请登录");
	}

	private Object userinfo(int viewer, int id) {
		User u = user(id);
		if (u == null) return st(0, "用户不存在");
		return m("status", 1, "uid", u.id, "avatar", pic(u.avatar), "username", u.nickname, "city_name", city(u),
				"sex", u.sex, "email", u.email, "email_type", u.email_type, "mobile", u.mobile, "sign", u.sign,
				"concern_type", follows(viewer, id) ? "1" : "2",
				"thread_num", "" + reviews.stream().filter(r -> r.uid == id).count(),
				"fans_num", "" + follows.stream().filter(f -> f[1] == id).count(),
				"concern_num", "" + follows.stream().filter(f -> f[0] == id).count(),
				"badge_num", "" + user_badges.stream().filter(b -> b.user_id == id).count(),
				"collect_num", "" + collects.stream().filter(c -> c[0] == id).count());
	}

	private Object alterinfo(User u, int type, String content) {
		if (u == null) return se(0, "用户不存在");
		if (type == 1) {
			if (content.trim().isEmpty()) return se(0, "昵称不能为空");
			u.nickname = content.trim();
		} else if (type == 2) {
			if (!content.equals("1") && !content.equals("2")) return se(0, "性别不正确");
			u.sex = content;
		} else if (type == 3) {
			u.sign = content;
		} else {
			return se(0, "未知的修改类型");
		}
		return se(1, "修改成功");
	}

	private Object alterpassword(User u, String old, String password) {
		if (u == null) return se(0, "用户不存在");
		if (!u.password.equals(old)) return se(0, "原密码错误");
		if (password.isEmpty()) return se(0, "请输入新密码");
		u.password = password;
		return se(1, "密码修改成功");
	}

	private Object avatar(User u, byte[] file) {
		if (u == null) return se(0, "用户不存在");
		if (file == null || file.length == 0) return se(0, "没有收到图片");
		u.avatar = upload("avatar" + u.id, file);
		Map<String, Object> a = se(1, "头像上传成功");
		a.put("avatar", pic(u.avatar));
		return a;
	}

	private Object address(User u, Region city) {
		if (u == null) return se(0, "用户不存在");
		if (city == null) return se(0, "地区不存在");
		u.city_id = city.region_id;
		return se(1, "地区修改成功");
	}

	private Object emailverify(User u, String email) {
		if (u == null) return se(0, "用户不存在");
		if (!email.contains("@")) return se(0, "邮箱格式不正确");
		if (account(email) != null) return se(0, "该邮箱已被注册");
		u.email = email;
		u.email_type = "0";
		code(email);
		return se(1, "验证邮件已发送到" + email);
	}

	private Object altermobile(User u, String mobile) {
		if (u == null) return se(0, "用户不存在");
		if (mobile.isEmpty()) return se(0, "请输入手机号");
		User other = account(mobile);
		if (other != null && other != u) return se(0, "该手机号已被使用");
		u.mobile = mobile;
		return se(1, "手机号修改成功");
	}

	// ---- follows

	private Object follow(int uid, int fuid, boolean add) {
		if (user(uid) == null) return st(0, "请先登录");
		if (user(fuid) == null) return st(0, "用户不存在");
		if (uid == fuid) return st(0, "不能关注自己");
		boolean now = follows(uid, fuid);
		if (add && now) return st(0, "已经关注过了");
		if (!add && !now) return st(0, "还没有关注该用户");
		if (add) {
			follows.add(new int[] { uid, fuid });
		} else {
			follows.removeIf(f -> f[0] == uid && f[1] == fuid);
		}
		return st(1, add ? "关注成功" : "已取消关注");
	}

	/** Whom view_uid follows (or who follows view_uid), each with is_follow as seen from uid. */
	private Object people(Map<String, String> p, boolean followed) {
		int uid = i(p, "uid"), view = i(p, "view_uid") != 0 ? i(p, "view_uid") : uid;
		if (user(view) == null) return st(0, "用户不存在");
		List<Object> list = new ArrayList<>();
		for (int[] f : follows) {
			if (f[followed ? 0 : 1] == view) list.add(person(user(f[followed ? 1 : 0]), uid));
		}
		return m("status", 1, "msg", "ok", "list", page(list, p));
	}

	private Object usersearch(int uid, String name) {
		List<Object> list = new ArrayList<>();
		for (User u : users) {
			if (u.id != uid && !name.isEmpty() && (u.nickname.contains(name) || name.equals(u.mobile) || name.equals(u.email))) {
				list.add(person(u, uid));
			}
		}
		return list.isEmpty() ? st(0, "没有找到该用户") : m("status", 1, "msg", "ok", "list", list);
	}

	private Map<String, Object> person(User u, int viewer) {
		return m("user_id", u.id, "username", u.nickname, "nickname", u.nickname, "avatar", pic(u.avatar), "sign", u.sign,
				"city", city(u), "is_follow", follows(viewer, u.id) ? 1 : 0);
	}

	// ---- reviews

	/** type 1: the reviews of uid, type 2: all; tid > 0: only older ones; fid 1: only praised ones; newest first. */
	private Object moments(Map<String, String> p) {
		int uid = i(p, "uid"), tid = i(p, "tid"), size = i(p, "pageSize") > 0 ? i(p, "pageSize") : 10;
		List<Object> list = new ArrayList<>();
		for (Review r : newest(reviews)) {
			if ((i(p, "type") != 1 || r.uid == uid) && (tid <= 0 || r.tid < tid) && (i(p, "fid") != 1 || !r.praises.isEmpty())
					&& list.size() < size) {
				list.add(ping(r));
			}
		}
		return list;
	}

	private Map<String, Object> ping(Review r) {
		return m("tid", "" + r.tid, "goods_id", "" + r.goods_id, "goods_name", wine(r.goods_id).name, "content", enc(r.content),
				"grade", r.grade, "price", r.price, "addrs", r.addrs, "created_at", r.created_at,
				"praise", "" + r.praises.size(), "commentnum", "" + r.comments.size(), "user", author(user(r.uid)),
				"image", m("original_pic", r.pics.isEmpty() ? "" : pic(r.pics.get(0))));
	}

	private Object momentsinfo(Review r) {
		if (r == null) return null;
		Map<String, Object> a = ping(r);
		List<Object> comments = new ArrayList<>();
		for (Comment c : r.comments) {
			comments.add(m("user", author(user(c.uid)), "content", enc(c.content), "created_at", c.created_at));
		}
		a.put("comments", comments);
		return a;
	}

	private Map<String, Object> author(User u) {
		return m("nickname", u == null ? "" : u.nickname, "avatar_md", u == null ? "" : pic(u.avatar));
	}

	private Object addcomment(User u, Review r, String content) {
		if (u == null) return st(0, "请先登录");
		if (r == null) return st(0, "酒评不存在");
		if (content.trim().isEmpty()) return st(0, "评论内容不能为空");
		Comment c = new Comment();
		c.uid = u.id;
		c.content = content.trim();
		c.created_at = now();
		r.comments.add(c);
		return st(1, "评论成功");
	}

	private Object addpost(Map<String, String> p, byte[] file) {
		if (user(i(p, "uid")) == null) return se(0, "请先登录");
		if (vintage(i(p, "goods_id")) == null) return se(0, "酒款不存在");
		String content = dec(s(p, "msg")).trim();
		if (content.isEmpty()) return se(0, "请输入您的评论");
		float grade;
		try {
			grade = Float.parseFloat(s(p, "grade"));
		} catch (NumberFormatException e) {
			grade = -1;
		}
		if (grade < 0 || grade > 5) return se(0, "评分不正确");
		Review r = new Review();
		r.tid = reviews.stream().mapToInt(x -> x.tid).max().orElse(0) + 1;
		r.uid = i(p, "uid");
		r.goods_id = i(p, "goods_id");
		r.content = content;
		r.grade = fmt(grade);
		r.price = s(p, "price").isEmpty() ? "0" : s(p, "price");
		r.addrs = s(p, "addrs");
		r.title = s(p, "title");
		r.created_at = now();
		if (file != null && file.length > 0) r.pics.add(upload("review" + r.tid, file));
		reviews.add(r);
		Map<String, Object> a = se(1, "发表成功");
		a.put("tid", r.tid);
		return a;
	}

	// ---- wines

	private Object goodsview(Vintage v, Review thread, int uid) {
		if (v == null) return null;
		Wine w = wine(v.goods_id);
		List<Object> awards = new ArrayList<>(), pics = new ArrayList<>();
		v.awards.forEach(a -> awards.add(m("award_info", a)));
		w.pics.forEach(n -> pics.add(m("picture", pic(n))));
		double star = reviewsOf(v.goods_id).stream().mapToDouble(r -> Double.parseDouble(r.grade)).average().orElse(0);
		return m("goods_info", m("goods_id", v.goods_id, "goods_name", w.name, "goods_name_en", w.name_en, "year", v.year,
				"forumThreadimage", thread != null && thread.goods_id == v.goods_id && !thread.pics.isEmpty() ? pic(thread.pics.get(0)) : "",
				"collect_status", collected(uid, v.goods_id) ? 1 : 0, "star", Math.round(star * 10) / 10.0, "price", v.price,
				"address", place(w.region_id), "title", w.grape, "score", (int) Math.round(expert(v)), "deadline", v.deadline,
				"award_list", awards), "pic_list", pics);
	}

	private Object getforum(Map<String, String> p) {
		List<Object> list = new ArrayList<>();
		for (Review r : reviewsOf(i(p, "goods_id"))) {
			list.add(m("nickname", user(r.uid).nickname, "grade", r.grade, "price", r.price));
		}
		return page(list, p);
	}

	/** grade 0: all user scores of the wine, grade n: those shown with n stars (n-1 < grade <= n). */
	private Object formcomment(Map<String, String> p) {
		int stars = i(p, "grade");
		List<Object> list = new ArrayList<>();
		for (Review r : reviewsOf(i(p, "goods_id"))) {
			float g = Float.parseFloat(r.grade);
			if (stars == 0 || (int) Math.ceil(g) == stars) {
				User u = user(r.uid);
				list.add(m("tid", r.tid, "avatar", pic(u.avatar), "nickname", u.nickname, "message", enc(r.content),
						"dateline", r.created_at, "grade", g));
			}
		}
		return m("list", page(list, p));
	}

	/** One row per wine whose Chinese or English name holds the text: its newest vintage. */
	private Object search(String name) {
		List<Object> list = new ArrayList<>();
		for (Wine w : wines) {
			if (w.name.contains(name) || w.name_en.toLowerCase().contains(name.toLowerCase())) {
				Vintage v = w.vintages.stream().max(Comparator.comparing(x -> x.year)).get();
				list.add(m("goods_id", v.goods_id, "region_id", w.region_id, "goods_name", w.name, "goods_name_en", w.name_en,
						"region_name", region(w.region_id).local_name, "goods_pic", pic(w.pics.get(0))));
			}
		}
		return m("state", list.isEmpty() ? 0 : 1, "msg", list.isEmpty() ? "没有找到相关酒款" : "找到" + list.size() + "款酒", "list", list);
	}

	private Object expertlist(Map<String, String> p) {
		Vintage v = vintage(i(p, "content_id"));
		List<Object> list = new ArrayList<>();
		if (v != null) v.experts.forEach(e -> list.add(m("experts", e.experts, "score", "" + e.score)));
		List<Object> shown = page(list, p);
		return m("state", shown.isEmpty() ? 0 : 1, "msg", shown.isEmpty() ? "没有更多专家评分了" : "ok", "list", shown);
	}

	/** The vintages of the wine named goods_name (in region_id unless 0), newest first, with their expert average. */
	private Object avglist(Map<String, String> p) {
		int region = i(p, "region_id");
		List<Object> list = new ArrayList<>();
		for (Wine w : wines) {
			if (w.name.equals(s(p, "goods_name")) && (region == 0 || w.region_id == region)) {
				List<Vintage> vs = new ArrayList<>(w.vintages);
				vs.sort(Comparator.comparing((Vintage x) -> x.year).reversed());
				vs.forEach(v -> list.add(m("content_id", v.goods_id, "year", v.year, "avg_score", fmt(expert(v)))));
			}
		}
		List<Object> shown = page(list, p);
		return m("state", shown.isEmpty() ? 0 : 1, "avglist", shown);
	}

	// ---- personal lists

	private Object collect(User u, Vintage v) {
		if (u == null) return m("state", 0, "msg", "请先登录");
		if (v == null) return m("state", 0, "msg", "酒款不存在");
		if (collected(u.id, v.goods_id)) {
			collects.removeIf(c -> c[0] == u.id && c[1] == v.goods_id);
			return m("state", 0, "msg", "已取消收藏");
		}
		collects.add(new int[] { u.id, v.goods_id });
		return m("state", 1, "msg", "收藏成功");
	}

	private Object collectlist(Map<String, String> p) {
		List<Object> list = new ArrayList<>();
		for (int n = collects.size() - 1; n >= 0; n--) {
			int[] c = collects.get(n);
			if (c[0] != i(p, "user_id")) continue;
			Vintage v = vintage(c[1]);
			Wine w = wine(c[1]);
			list.add(m("goods_id", v.goods_id, "goods_name", w.name, "goods_name_en", w.name_en, "goods_pic", pic(w.pics.get(0)),
					"goods_grade", fmt(expert(v)), "price", v.price));
		}
		List<Object> shown = page(list, p);
		return m("state", shown.isEmpty() ? 0 : 1, "msg", shown.isEmpty() ? "没有数据了" : "ok", "collectList", shown);
	}

	/** A user's tastings are their reviews, grouped by the taste of the wine. */
	private Object tastelist(Map<String, String> p) {
		int uid = i(p, "user_id");
		if (user(uid) == null) return m("state", 0, "msg", "用户不存在");
		List<Object> list = new ArrayList<>();
		for (Taste t : tastes) {
			Set<Integer> goods = new LinkedHashSet<>();
			for (Review r : reviews) {
				if (r.uid == uid && wine(r.goods_id).taste_id == t.taste_id) goods.add(r.goods_id);
			}
			if (!goods.isEmpty()) {
				list.add(m("taste_id", t.taste_id, "taste_name", t.taste_name, "taste_pic", pic(t.taste_pic), "goods_num", goods.size()));
			}
		}
		return m("state", 1, "msg", "ok", "pageNum", pages(list, p), "taste_list", page(list, p));
	}

	private Object tastereviews(Map<String, String> p) {
		int uid = i(p, "user_id"), taste = i(p, "taste_id");
		if (user(uid) == null) return m("state", 0, "msg", "用户不存在");
		List<Object> list = new ArrayList<>();
		for (Review r : newest(reviews)) {
			Wine w = wine(r.goods_id);
			if (r.uid == uid && (taste == 0 || w.taste_id == taste)) {
				Vintage v = vintage(r.goods_id);
				list.add(m("goods_id", r.goods_id, "goods_name", w.name, "goods_pic", pic(w.pics.get(0)),
						"region_name", region(w.region_id).local_name, "price", r.price.equals("0") ? v.price : r.price,
						"score", fmt(expert(v)), "grade", Float.parseFloat(r.grade), "create_time", r.created_at));
			}
		}
		return m("state", 1, "msg", "ok", "pageNum", pages(list, p), "goods_list", page(list, p));
	}

	private Object badgelist(Map<String, String> p) {
		int uid = i(p, "user_id");
		if (user(uid) == null) return m("state", 0, "msg", "用户不存在");
		List<Object> list = new ArrayList<>();
		for (UserBadge ub : user_badges) {
			if (ub.user_id != uid) continue;
			Badge b = badges.stream().filter(x -> x.badge_id == ub.badge_id).findFirst().get();
			list.add(m("badge_name", b.badge_name, "badge_desc", b.badge_desc, "badge_pic", pic(b.badge_pic), "create_time", ub.create_time));
		}
		return m("state", 1, "msg", "ok", "totalCount", list.size(), "badge_list", page(list, p));
	}

	private Object regionlist(int parent, int grade) {
		List<Object> list = new ArrayList<>();
		for (Region r : regions) {
			if (r.parent == parent && (grade == 0 || r.grade == grade)) list.add(m("region_id", r.region_id, "local_name", r.local_name));
		}
		return list;
	}

	private Object feedback(int uid, String content) {
		if (content.trim().isEmpty()) return m("state", 0, "msg", "请输入反馈内容");
		Feedback f = new Feedback();
		f.user_id = uid;
		f.content = content.trim();
		f.created_at = now();
		feedback.add(f);
		return m("state", 1, "msg", "感谢您的反馈");
	}

	// ---- lookups and helpers

	User user(int id) {
		return users.stream().filter(u -> u.id == id).findFirst().orElse(null);
	}

	/** The user whose phone or email is this account. */
	User account(String ep) {
		return ep.isEmpty() ? null : users.stream().filter(u -> ep.equals(u.mobile) || ep.equals(u.email)).findFirst().orElse(null);
	}

	Region region(int id) {
		return regions.stream().filter(r -> r.region_id == id).findFirst().orElse(null);
	}

	Review review(int tid) {
		return reviews.stream().filter(r -> r.tid == tid).findFirst().orElse(null);
	}

	Wine wine(int goodsId) {
		return wines.stream().filter(w -> w.vintages.stream().anyMatch(v -> v.goods_id == goodsId)).findFirst().orElse(null);
	}

	Vintage vintage(int goodsId) {
		Wine w = wine(goodsId);
		return w == null ? null : w.vintages.stream().filter(v -> v.goods_id == goodsId).findFirst().get();
	}

	private List<Review> reviewsOf(int goodsId) {
		List<Review> list = newest(reviews);
		list.removeIf(r -> r.goods_id != goodsId);
		return list;
	}

	private static List<Review> newest(List<Review> reviews) {
		List<Review> list = new ArrayList<>(reviews);
		list.sort(Comparator.comparingInt((Review r) -> r.tid).reversed());
		return list;
	}

	private boolean follows(int uid, int fuid) {
		return follows.stream().anyMatch(f -> f[0] == uid && f[1] == fuid);
	}

	private boolean collected(int uid, int goodsId) {
		return collects.stream().anyMatch(c -> c[0] == uid && c[1] == goodsId);
	}

	private static double expert(Vintage v) {
		return v.experts.stream().mapToInt(e -> e.score).average().orElse(0);
	}

	private String city(User u) {
		Region r = region(u.city_id);
		return r == null ? "" : r.local_name;
	}

	/** A region with its parents, e.g. "法国 波尔多 波雅克". */
	private String place(int id) {
		Region r = region(id);
		return r == null ? "" : r.parent == 0 ? r.local_name : place(r.parent) + " " + r.local_name;
	}

	String code(String account) {
		String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		codes.put(account, code);
		System.out.println("[wine server] verification code for " + account + ": " + code);
		return code;
	}

	private boolean codeOk(String account, String code) {
		return !code.isEmpty() && code.equals(codes.get(account));
	}

	private String upload(String prefix, byte[] png) {
		String name = prefix + "_" + (uploads.size() + 1);
		uploads.put(name, png);
		return name;
	}

	static String pic(String name) {
		return name == null || name.isEmpty() ? "" : PICS + name + ".png";
	}

	/** The page asked for by page/pageSize (10 a page), or the whole list when neither is given. */
	static List<Object> page(List<Object> list, Map<String, String> p) {
		if (!p.containsKey("page") && !p.containsKey("pageSize")) return list;
		int size = i(p, "pageSize") > 0 ? i(p, "pageSize") : 10, from = (Math.max(1, i(p, "page")) - 1) * size;
		return list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
	}

	static int pages(List<Object> list, Map<String, String> p) {
		int size = i(p, "pageSize") > 0 ? i(p, "pageSize") : 10;
		return Math.max(1, (list.size() + size - 1) / size);
	}

	static String s(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	static int i(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(s(p, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String fmt(double d) {
		return d == Math.rint(d) ? "" + (long) d : String.format(Locale.ROOT, "%.1f", d);
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int n = 0; n < kv.length; n += 2) m.put((String) kv[n], kv[n + 1]);
		return m;
	}

	/** An answer read as status/msg. */
	static Map<String, Object> st(int status, String msg) {
		return m("status", status, "msg", msg);
	}

	/** An answer read as state/errormess. */
	static Map<String, Object> se(int state, String msg) {
		return m("state", state, "errormess", msg);
	}
}
