package com.calmetra.echild;

public class Consts {

	/**
	 * Request codes used to tell results apart in onActivityResult; each must be distinct from the
	 * other codes here.
	 */
	public static final int IMAGEVIEWER_IMAGE_PICKER = 10006;
	public static final int IMAGEVIEWER_IMAGE_DETAIL = 10007;

	/**
	 * 买家类型常量
	 */
	public static final String USER_TYPE_BUYER = "buy";

	/**
	 * 卖家类型常量
	 */
	public static final String USER_TYPE_SELLER = "seller";

	/**
	 * Tags that tell a live-room chat from a one-to-one chat.
	 */
	public static final String TALK_TYPE_LIVEROOM = "group";
	public static final String TALK_TYPE_P2P = "p2p";
	/**
	 * 卖家类型请求code
	 */
	public static final int USER_TYPE_SELLER_CODE = 10001;

	/**
	 * 买家类型请求code
	 */
	public static final int USER_TYPE_BUYER_CODE = 10002;
	
	public static final int USER_TYPE_ADDRESS_CODE = 10004;
	
	public static final int ADD_PRODUCT = 10009;
	
	/**
	 * 登录请求code
	*/
	public static final int USER_TYPE_LOGIN_CODE = 10008;

	/**
	 * Placeholder values for the WeChat app IDs; the real IDs go here.
	 */
	public static final String APP_ID_WEIXIN_TEST = "YOUR_WEIXIN_TEST_APP_ID";
	public static final String APP_ID_WEIXIN_SIGNED = "YOUR_WEIXIN_SIGNED_APP_ID";
}
