/*
 * Groups the string and int constants that travel with the app's internal broadcasts. NOTIFY_KEY
 * names a notification, NOTIFY_TYPE says what kind of change it reports, and BUNDLE_KEY names the
 * extras carried in a Bundle. For example, NetworkState sends NOTIFY_NETWORK_CHANGED with
 * TYPE_OPERATION_UPDATE. Values must stay distinct within each group so that receivers can tell
 * them apart.
 */
package com.android.quanxin.common;

public class Const {

	/**
	 * Each key's value is the same as its constant name, so a key seen in a log points straight to
	 * the constant that produced it.
	 */
	public static class NOTIFY_KEY {

		public static final String KEY_SYNC = "KEY_SYNC";
		

		public static final String NOTIFY_UPDATE_USER_INFO = "NOTIFY_UPDATE_USER_INFO";
		public static final String NOTIFY_UPDATE_USER_INFO_PWD = "NOTIFY_UPDATE_USER_INFO_PWD";
		
		public static final String NOTIFY_LOGON = "NOTIFY_LOGON";
		public static final String NOTIFY_MESSAGE_NOTIFY = "NOTIFY_MESSAGE_NOTIFY";
		public static final String NOTIFY_SYSTEM_MESSAGE = "NOTIFY_SYSTEM_MESSAGE";
		public static final String NOTIFY_FORM_SUBMIT = "NOTIFY_FORM_SUBMIT";
		public static final String NOTIFY_REGISTER = "NOTIFY_REGISTER";

		public static final String NOTIFY_NETWORK_CHANGED = "NOTIFY_NETWORK_CHANGED";
		
		//特殊处理申请加盟的通知
		public static final String NOTIFY_FORM_SUBMIT_FOR_XINRUI = "NOTIFY_FORM_SUBMIT_FOR_XINRUI";
	}

	/**
	 * Senders and receivers must use the same constant here, because a Bundle lookup with a
	 * mismatched string quietly returns its default instead of failing.
	 */
	public static class BUNDLE_KEY {
		public static final String STATUS = "status";
		public static final String ADDRESS = "address";
		public static final String FROM = "from";
		public static final String CONTENT = "content";
		public static final String IS_COMPLETE = "is_complete";
		public static final String TARGET_URI = "target_uri";
		public static final String USER_ID = "user_id";
		public static final String GROUP_ID = "group_id";
		public static final String MESSAGE_ID = "message_id";
		public static final String KEY = "KEY";
		public static final String NOTIFY_UNREAD_COUNT = "notify_unread_count";
		public static final String SDP = "sdp";
		public static final String IP = "ip";
		public static final String PORT = "port";
		public static final String IS_FORMAT = "is_format";
		public static final String FETION_ID = "fetion_id";
		public static final String TOKEN = "token";
		public static final String FILE_SIZE = "file_size";
		public static final String PATH = "path";
		public static final String APPLICATION_MODEL = "application_model";
		public static final String SESSION_ID = "session_id";
		/**
		 * Unlike its neighbours, this value is a dotted, package-style name rather than a short
		 * lowercase key, so it must be referenced through the constant rather than retyped.
		 */
		public static final String KEY_GROUP_URI_ACTION_PAGE_GROUP_CONVERSATION = "cn.com.fetion.logic.BaseMessageLogic.CONVERSATION_TARGET";
		public static final String FORWARD_MODE = "forward_mode";
		public static final String POOL = "pool";
		public static final String RELOAD = "reload";
		public static final String CALLLOG_GROUP = "calllog_group";
		public static final String CALL_TYPE = "call_type";
		public static final String PHONE_NUMBER = "phone_number";
		public static final String NAME = "name";
		public static final String USER_PHONE_NUM = "user_phoen_num";
		public static final String UNREAD_COUNT = "unread_count";
		public static final String TOTAL_COUNT = "total_count";
		public static final String INDEX = "index";
		public static final String APP_SCREEN_PREVIEW_START = "app_screen_preview_start";
		public static final String EMAIL = "email";
		public static final String SHORT_CUT_ACTIVITY_NAV_ACTION = "short_cut_activity_nav_action";
		public static final String LONGITUDE = "longitude";
		public static final String LATITUDE = "latitude";
		public static final String TYPE = "type";

		public static final String IS_WRITE_CONTENT = "is_write_content";
		/**
		 * This value contains a space. It still works as a Bundle key, since a Bundle accepts any
		 * string as a key.
		 */
		public static final String PROGRESS_RATE = "progress rate";
	}

	/** 广播发送类型 */
	public static class NOTIFY_TYPE {
		/**
		 * The eight values run from 0x100000 to 0x100007, and ADD, not UPDATE, holds the lowest
		 * one. Each value is distinct, so a receiver can switch on them; a new type needs a number
		 * not already used in this range.
		 */
		public static final int TYPE_OPERATION_UPDATE = 0x100001; // 修改通知
		public static final int TYPE_OPERATION_ADD = 0x100000; // 新增通知
		public static final int TYPE_OPERATION_DELETE = 0x100002; // 删除通知
		public static final int TYPE_OPERATION_SUCCEED = 0x100003; // 操作成功通知
		public static final int TYPE_OPERATION_FAILED = 0x100004; // 操作失败通知
		public static final int TYPE_OPERATION_DEFAULT = 0x100005; // 默认通知
		public static final int TYPE_OPERATION_CREATE = 0x100006; // 创建成功通知
		public static final int TYPE_OPERATION_UPGRADE = 0x100007; // 更新联系人分组通知

	}

}
