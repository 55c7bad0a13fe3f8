/*
 * Collects the request parameter key strings used when building HTTP requests. Shared keys sit at
 * the top level, and nested interfaces group the keys for each request kind. Several nested keys
 * (MARK_ID, M_ID, MAKER_ID, EVENT_ID) hold the same string "mid".
 */
package com.android.quanxin.imagecache;

/**
 * @brief 具体请求参数定义
 * 
 */
public class HttpParam implements BaseHttpParam {
	// http请求关键字定义
	public static final String USER_ID = "userid"; // 空间拥有人ID
	public static final String KEYWORD = "keyword"; // 关键字
	public static final String ID = "id"; // 唯一标识id
	public static final String NAME = "name"; // 对应号码为MSISDN
	public static final String STATUS = "status";

	public static final String API_VERSION = "av"; 	// 服务器API版本号 
	public static final String APP_ID = "appid";	  		// 用户标识Id
	public static final String APP_TOKEN = "apptoken";  	// 应用标识码, 服务端提供
	public static final String APP_SIGNTURE = "sig";		// 签名
	/**
	 * Has the same value as CKEY, which HttpParam also inherits from BaseHttpParam.
	 */
	public static final String APP_CKEY = "ckey"; 		// 消息校验参数
	
	public static final String MIME_IMAGE = "image/jpeg"; // 图片类型
	public static final String MIME_VIDEO = "video/mp4"; // 视频类型

	/**
	 * The nested interfaces' fields are implicitly public static final, so they are read as, for
	 * example, HttpParam.Mark_One_Broadcast.BROADCAST_ID.
	 */
	public interface Mark_One_Broadcast {
		String MARK_ID = "mid"; 				// 持标记者ID
		String BROADCAST_ID = "bid"; 				// 广播ID，唯一标识一条广播   	
	}
	
	public interface Mark_List {
		String MARK_ID = "mid"; 				// 持标记者ID
	}
	
	public interface Broadcast_List {
		String CONTENT = "content"; 				// 广播内容
		String TYPE = "type"; 						// 广播类型
		String M_ID = "mid"; 						// 持标记者ID
		String LATITUDE = "lat"; 					// 纬度
		String LONGITUDE = "longt";				// 经度
		String STATUS = "status";					// 是否创建成功，则返回broadcast的SN
	}
	
	public interface Broadcast_Comment_List {
		String CONTENT = "content"; 				// 广播内容
		String MAKER_ID = "mid";		// 持标记者ID
		String BROADCAST_ID = "bid";		// 广播ID，唯一标识一条广播   	
		String STATUS = "status";		
	}
	
	public interface Group_List {
		String LOGICPOOL = "logicpool";				// 逻辑池名称
		String GROUP_PORTAIT = "pcrc";				// 头像crc校验码
		String GROUP_ID = "groupid";				// 群ID
	}
	
	public interface Event_Pull {
		/**
		 * This event key is sent under the same name "mid" as the marker id keys above.
		 */
		String EVENT_ID = "mid";	// 事件ID，唯一标识一个事件 
	}
}
