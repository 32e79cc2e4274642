/*
 * Holds the REST endpoint addresses the app calls, as public string constants that other classes
 * pass straight to their HTTP client; for example, the community list fragment posts to
 * WINE_COMMENTS_LIST. Each address is the shared service prefix, then a module and action path,
 * then an access-token query parameter that is already attached. Because every address already
 * contains a '?', any extra query value must be joined with '&'. Most constants are built from
 * BASE_URL, while others spell the same prefix out as a literal. A few end in an open parameter
 * such as user_id= or goods_id=, and the caller appends the id, e.g. BADGE_LIST + 42 ends in
 * user_id=42.
 */
package com.dormerex.wineplayer.app;

/**
 * Has no methods or instance state and is used only through its static fields.
 */
public class UrlConnector {
	/**
	 * Private, so callers only ever see complete addresses. Editing it does not change the
	 * constants further down that repeat the prefix as a literal string; those must be edited
	 * separately.
	 */
	private static final String BASE_URL = " http://203.0.113.12:8086/v1/";
	/**
	 * Like every constant here, the value is a compile-time constant string, so it can be used
	 * anywhere a constant expression is required, such as annotation values or switch labels.
	 */
	public static final String REGISTER = BASE_URL + "user/regphone?access-token=123";

    // 微信微博QQ登录接口
    public static final String WEIXIN_LOGIN = BASE_URL + "user/wxlogin?access-token=123";
    /**
     * Weibo and QQ sign-in sit in the same user module as the WeChat endpoint above and differ
     * from it only in the action name.
     */
    public static final String WEIBO_LOGIN = BASE_URL + "user/wblogin?access-token=123";
    public static final String QQ_LOGIN = BASE_URL + "user/qqlogin?access-token=123";
	
	//获取验证码
	public static final String GET_VERIFICATION_CODE = BASE_URL + "user/getcode?access-token=123";
	
	//验证码验证
	public static final String CHECK_VERIFICATION_CODE = BASE_URL + "user/check_code?access-token=123";
	
	//邮件注册
	public static final String EMAIL_REGISTER = BASE_URL + "user/regemail?access-token=123";
	
	//用户登录
	public static final String LOGIN = BASE_URL + "user/login?access-token=123";

	//忘记密码
	public static final String FORGET_PWD = BASE_URL + "user/updatepass?access-token=123";
	
	//获取忘记密码验证码
	public static final String GET_FORGET_PWD_CODE = BASE_URL + "user/getpasscode?access-token=123";
	
	//验证忘记密码验证码
	public static final String CHECK_FORGET_PWD_CODE = BASE_URL + "user/checkpasscode?access-token=123";
	//发帖
		public static final String PUBLISH_WINE_COMMENT = BASE_URL + "forum/addpost?access-token=123";

        //个人信息
    public static final String PERSONAL_INFO = BASE_URL + "user/userinfo?access-token=123";
    //修改用户信息
    public static final String ALTER_PERSONAL_INFO = BASE_URL + "user/alteruserinfo?access-token=123";

    // 修改密码
        public static final String ALTER_PWD = BASE_URL + "user/alterpassword?access-token=123";

    //上传头像
    public static final String UP_HEADER = BASE_URL+"user/fileavatar?access-token=123";

    //查询搜索用户
    public static final String USERSEARCH = BASE_URL+"user/usersearch?access-token=123";

    //发现品酒师
        public static final String RECOMMAND_LIST = BASE_URL+"user/masterylist?access-token=123";


    //添加关注
         public static final String ADD_ATTENTION = BASE_URL+"user/addflolow?access-token=123";
    //删除关注
        public static final String DELETE_ATTENTION = BASE_URL+"user/deleteflolow?access-token=123";

    //关注列表
        public static final String ATTENTION_LIST =" http://203.0.113.12:8086/v1/user/flolowlist?access-token=123";
        // 搜索关注
        public static final String ATTENTION_SEARCH =" http://203.0.113.12:8086/v1/user/flolowsearch?access-token=123";
        //粉丝列表
        public static final String FANS_LIST = " http://203.0.113.12:8086/v1/user/fanslist?access-token=123";
    //徽章列表
        public static final String  BADGE_LIST =" http://203.0.113.12:8086/v1/user-badge/list?access-token=123&user_id=";  // 注意跟上拼接
        // 分享
        public static final String  SHARE =" http://203.0.113.12:8086/v1/user/share?access-token=123";


 //编辑地址
        public static final String EDIT_ADDRESS = BASE_URL+"regions/regions?access-token=123";

    //上传地址信息
      public static final String UP_ADDRESS = BASE_URL+"user/address?access-token=123";
    //修改绑定电子邮件
      public static final String SET_EMAIL = BASE_URL+"user/alteremail?access-token=123";
    //在电子邮件是否注册过
        public static final String CHECK_EMAIL = BASE_URL+"user/alteremailverify?access-token=123";
    //修改绑定手机
    public static final String SET_MOBILE = BASE_URL+"user/altermobile?access-token=123";
    //修改酒评，晒单，赛果隐私
    public static final String WINE_COMMENTS_SHOW = BASE_URL+"user/altervisible?access-token=123";

    //品酒记录
         public static final String TASTE =" http://203.0.113.12:8086/v1/taste/list?access-token=123&user_id=";  // 注意跟上拼接
        //品酒历史
        public static final String  TASTE_HITORTY = " http://203.0.113.12:8086/v1/taste/reviews?access-token=123&user_id=";// 注意跟上拼接
        // 社区帖子
             public static final String WINE_COMMENTS_LIST = BASE_URL+"forum/moments?access-token=123";
        /**
         * Detail of a single community post. It pairs with WINE_COMMENTS_LIST, whose items carry
         * the tid and goods_id that the list screen passes on when it opens a detail screen.
         */
        public static final String WINE_COMMENTS_DETAIL = BASE_URL+"forum/momentsinfo?access-token=123";
        /**
         * Removes a whole post from the forum module. DELETE_WINE_COMMENT, further down, removes a
         * single comment instead.
         */
        public static final String DELETE_OWN_WINE_COMMENT = BASE_URL+"forum/deletethread?access-token=123";

        //关于接口
        public static final String ABOUT_APP =" http://203.0.113.12:8086/v1/user/about_us?access-token=123";
        //意见反馈接口
          public static final String FEEDBACK =" http://203.0.113.12:8086/v1/feedback/save?access-token=123&user_id=";

    // 获取评分和价格列表
        public static final String SCORE_PRICE =" http://203.0.113.12:8086/v1/goods/getforum?access-token=123&goods_id=";
        // 获取评分和平均分列表
        public static final String AVERAGE_SCORE =" http://203.0.113.12:8086/v1/goods/formcomment?access-token=123&goods_id=";
        // 搜索商品列表
        public static final String SEARCH_GOODS_LIST =" http://203.0.113.12:8086/v1/goods/search?access-token=123";
            // 添加评论
        public static final String ADD_WINE_COMMENT =" http://203.0.113.12:8086/v1/forum/addmagazinecomment?access-token=123";
        // 删除自己评论
        public static final String DELETE_WINE_COMMENT =" http://203.0.113.12:8086/v1/forum/deletecomment?access-token=123";
        // 单个专家评分列表
        public static final String SINGLE_EXPERT_SCORE_LIST =" http://203.0.113.12:8086/v1/experts-score/list?access-token=123";
        // 点赞
        public static final String PRAISE_WINE_COMMENT =" http://203.0.113.12:8086/v1/forum/praise?access-token=123";
        // 专家平均评分列表
        public static final String ALL_EXPERT_SCORE_LIST =" http://203.0.113.12:8086/v1/experts-score/avglist?access-token=123";

    //商品详情
        public static final String GOODS_DETAIL =" http://203.0.113.12:8086/v1/goods/view?access-token=123";

    //收藏列表
        public static final String COLLECTION_LIST =" http://203.0.113.12:8086/v1/collect/collectlist?access-token=123";
        //添加收藏
        public static final String ADD_COLLECTION =" http://203.0.113.12:8086/v1/collect/collect?access-token=123";

    // 删除收藏
        public static final String DELETE_COLLECTION =" http://203.0.113.12:8086/v1/collect/deletecollect?access-token=123";
    // 创建回复
        public static final String CREATE_BACK =" http://203.0.113.12:8086/v1/forum/addpostcommentcomment?access-token=123";


    }
