/*
 * Holds shared constants: two app identifiers, the type strings buy/seller and group/p2p, two
 * request codes and five result codes.
 */
package com.calmetra.echild;

public class AppConstants {

	public static final String wechatAppIdA = "YOUR_WECHAT_APP_ID_A";
    public static final String wechatAppIdB = "YOUR_WECHAT_APP_ID_B";

    public static final String buyType = "buy";
    public static final String sellerType = "seller";
    /**
     * The request codes 10001 and 10002 pair by name with the buy and seller type strings above.
     */
    public static final int buyRequestCode = 10001;
    public static final int sellerRequestCode = 10002;

    public static final String groupType = "group";
    public static final String p2pType = "p2p";


    /**
     * The five result codes are all distinct, lie between 10004 and 10009, and do not overlap the
     * request codes.
     */
    public static final int resultCodeA = 10004;
    public static final int resultCodeB = 10006;
    public static final int resultCodeC = 10007;
    public static final int resultCodeD = 10009;
    public static final int resultCodeE = 10008;

	
}
