/*
 * Sends requests to one HTTP service and routes the replies. Each public method builds a JSON body
 * or raw bytes. A private execute then posts a Runnable to a single background HandlerThread, so
 * requests run one at a time in the order they were queued, and all callbacks run on that thread
 * rather than the caller's. JSON bodies are merged with common parameters, Base64-encoded and
 * POSTed to the command path. A 200 reply is read and handed to parse, which splits the
 * code/message/data/t envelope into onSucceed or onFailed. Many built-in callbacks then write to
 * the user database, update settings and send broadcasts that other code listens for.
 */
package com.android.quanxin.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.android.api.utils.FinLog;
import com.android.api.utils.android.ToastUtils;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.database.dao.ActivateDao;
import com.android.quanxin.database.dao.SystemMessageDao;
import com.android.quanxin.http.HttpCallBack;
import com.android.quanxin.model.ActivateItem;
import com.android.quanxin.model.SystemMessageItem;
import com.android.quanxin.model.UserAccount;
import com.android.quanxin.receiver.FinAlarmReceiver;
import com.android.quanxin.util.MsgNotificationManager;
import com.obvalin.greentea.task.Task;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose only instance is created when the class is first used, which also starts its
 * worker thread.
 */
public class ServiceApi {

	public static int HTTP_GET = 0;
    public static int HTTP_POST = 1;
    
    /**
     * Command paths are appended to the server base address by makeUri, so COMMAND_LOGON gives the
     * base followed by "/login.fa".
     */
    public static String COMMAND_KEEPALIVE = "/keepalive.fa";
    public static String COMMAND_PUT_DATA = "/IPutData";
    public static String COMMAND_FILE = "/Ifile";
    public static String  COMMAND_LOGON = "/login.fa";
    public static String  COMMAND_REGISTER = "/reg.fa";
    public static String  COMMAND_GET_CODE = "/getsmscode.fa";
    public static String  COMMAND_CHECK_CODE = "/checksmscode.fa";
    public static String  COMMAND_UPDATE_PERFILE = "/update.fa";
    public static String  COMMAND_GET_PERFILE = "/getinfo.fa";
    public static String  COMMAND_NEWS_LIST = "/newslist.fa";  //资讯列表
    public static String  COMMAND_QUREY_BUSINESS = "/querybusiness.fa";  //营业网点查询
    public static String  COMMAND_QUREY_DELAY = "/querydelay.fa";  //查询晚点
    public static String  COMMAND_NEWS_DETAIL = "/newsdetail";  //资讯详情
    public static String  COMMAND_QUERYBYS = "/querystation.fa";  //站站查询
    public static String  COMMAND_QUERYBYL = "/queryline.fa";  //车次查询
    public static String  COMMAND_BANLANCE = "/querybanlance";  //余额查询
    public static String  COMMAND_FORM_SUBMIT = "/formsubmit.fa";  //表单提交
    public static String  COMMAND_QUERYSETMEAL = "/querysetmeal.fa";  //套餐查询
    public static String  COMMAND_MESSAGE_LIST = "/messagelist.fa";  //批量消息状态请求
    public static String  COMMAND_START = "/start.fa";  //start接口
    
    /**
     * Fixed page size sent as "n" by getNewsList.
     */
    private static final int NewsListCont = 20;
    
    
    /**
     * Worker thread and its handler; every request runs on this looper, so a slow request delays
     * all later ones.
     */
    private HandlerThread handlerThread = null;
    private Handler mHander = null;
    
    private static ServiceApi instance = new ServiceApi();
    
    /**
     * The constructor is private, so getInstance is the only entry point. The thread is started
     * before the Handler is built because getLooper needs a running thread.
     */
    private ServiceApi(){
    	handlerThread = new HandlerThread("ServiceApi");
		handlerThread.start();
		mHander = new Handler(handlerThread.getLooper());
    }

    public static ServiceApi getInstance(){
    	return instance;
    }
    
    /**
     * Sends the bytes as the raw request body, with no Base64 and no common parameters, because
     * execute type 1 skips the JSON path.
     */
    public void putFile(byte[] data,HttpCallBack call) {
    	executeByteArray(ServiceApi.COMMAND_FILE, data, call);
    }
    
    /**
     * Uses execute with no data, so the body carries only the common parameters.
     */
    public void queryOrderFood(HttpCallBack callBack)
    {
    	try {
			execute(COMMAND_QUERYSETMEAL, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * The result is ignored; execute adds the "devtype" and "version" fields to the common
     * parameters only for this command.
     */
    public void getStart()
    {
    	execute(COMMAND_START, new HttpCallBack() {
			@Override
			public void onSucceed(int code, String content, long t) {
			}
			
			@Override
			public void onFailed(int code, String message) {
			}
			
			@Override
			public void connectError() {
			}
		});
    }
    
    /**
     * 请求指定消息的回复，并保存到数据库。
     */
    public void getMessageList(int[] ids)
    {
    	// Ids are joined with commas, so {3, 7, 9} becomes "3,7,9"; with an empty array st stays
    	// null.
    	JSONObject jsonObject = new JSONObject();
    	String st = null;
    	for(int i=0;i<ids.length;i++)
    	{
    		int id = ids[i];
    		if(i==0)
    			st = String.valueOf(id);
    		else
    			st += "," + id;
    	}
    	try {
			jsonObject.put("ids", st);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
    	try {
			executeObject(COMMAND_MESSAGE_LIST, jsonObject, new HttpCallBack() {
				@Override
				public void onSucceed(int code, String data, long t) {
					// Each returned entry with a non-empty "reply" updates the stored message with
					// the same id and writes it back. Ids not in the database are skipped.
					try {
						JSONObject jsonObject = new JSONObject(data);
						JSONArray array = jsonObject.getJSONArray("data");
						for(int i=0;i<array.length();i++)
						{
							JSONObject object = array.getJSONObject(i);
							int id = object.getInt("id");
							String st = null;
							if(object.has("reply"))
								st = object.getString("reply");
							if(!TextUtils.isEmpty(st))
							{
								SystemMessageItem item = SystemMessageDao.getItem(MyContext.getInstance().mDBPool.userDB, id);
								if(item!=null)
								{
									item.reply = st;
									SystemMessageDao.insert(MyContext.getInstance().mDBPool.userDB, item);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The broadcast is sent after the catch, so listeners get success even when
					// the reply JSON could not be parsed part-way through.
					MyContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_MESSAGE_NOTIFY", Const.NOTIFY_TYPE.TYPE_OPERATION_SUCCEED);
				}
				
				@Override
				public void onFailed(int code, String message) {
					MyContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_MESSAGE_NOTIFY", Const.NOTIFY_TYPE.TYPE_OPERATION_FAILED);
				}
				
				@Override
				public void connectError() {
					MyContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_MESSAGE_NOTIFY", Const.NOTIFY_TYPE.TYPE_OPERATION_FAILED);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Polls the server for pushed items. Every outcome reschedules the next alarm, which keeps the
     * polling cycle going.
     */
    public void keepAlive(){
    	try {
    		execute(COMMAND_KEEPALIVE, new HttpCallBack() {
        		@Override
    			public void onSucceed(int code, String data,long t) {
        			try {
    					JSONObject jsonObject = new JSONObject(data);
    					JSONArray array = jsonObject.getJSONArray("data");
    					// Any non-empty batch records the server time t as the data version.
    					if(array.length()>0)
    						MyContext.getInstance().mCommonSetting.setDataVersion(t);
    					for(int i=0;i<array.length();i++)
    					{
    						JSONObject object = array.getJSONObject(i);
    						// An entry without "type" keeps 0 and matches no branch. "id" is read
    						// unconditionally, so an entry without it throws JSONException and
    						// ends the loop for the rest of the batch.
    						int type  = 0;
    						String content = null;
    						if(object.has("type"))
    							type = object.getInt("type");
    						int msgId = object.getInt("id");
    						if(object.has("content"))
    							content = object.getString("content");
    						// Type 1 shows a notification only for a message id not yet stored,
    						// with the url placed in reply; this branch shows the item but does
    						// not insert it.
    						if(type == 1)
    						{
    							String url = object.getString("url");
    							SystemMessageItem item = SystemMessageDao.getItem(MyContext.getInstance().mDBPool.userDB, msgId);
    							if(item==null)
    							{
    								SystemMessageItem messageItem = new SystemMessageItem();
    								messageItem.id = msgId;
									messageItem.type = type;
									messageItem.content = content;
									messageItem.reply = url;
									messageItem.time = t;
									MsgNotificationManager.showNotification(MyContext.getInstance().getContext(), messageItem);
    							}
    						}
    						else if(type == 2)
    						{
    							// Type 2 stores a new train message with type 10 and the train
    							// number in reply. It then tells system-message listeners to
    							// refresh and shows a notification.
    							String trainNo = object.getString("trainNo");
    							
    							SystemMessageItem item = SystemMessageDao.getItem(MyContext.getInstance().mDBPool.userDB, msgId);
    							if(item==null)
    							{
    								item = new SystemMessageItem();
    								item.id = msgId;
    								item.type = 10;
    								item.content = content;
    								item.reply = trainNo;
    								item.time = t;
    								SystemMessageDao.insert(MyContext.getInstance().mDBPool.userDB, item);
    								
    								MyContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_SYSTEM_MESSAGE", Const.NOTIFY_TYPE.TYPE_OPERATION_UPDATE);
    								
    								MsgNotificationManager.showNotification(MyContext.getInstance().getContext(), item);
    							}
    						}
    						else if(type == 3)
    						{
    							// Type 3 stores an activation record with its active and expire
    							// times and queues it as a data-fetch task. Unlike types 1 and 2,
    							// it is written without first checking whether the id exists.
    							String url = object.getString("url");
    							
    							long activeTime = object.getLong("activeTime");
    							long expireTime = object.getLong("expireTime");
    							ActivateItem activateItem = new ActivateItem();
    							activateItem.id = msgId;
    							activateItem.activeTime = activeTime;
    							activateItem.expireTime = expireTime;
    							activateItem.url = url;
    							ActivateDao.insert(MyContext.getInstance().mDBPool.userDB, activateItem);
    							
    							Task<ActivateItem> task = new Task<ActivateItem>(Task.TASK_TYPE_GET_DATA, activateItem);
								MyContext.getInstance().mTaskQueue.addTask(task, true);
    						}
    					}
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    			// Placed after the catch so that a malformed reply still schedules the next
    			// keepalive.
    			FinAlarmReceiver.setNextFinAlarm(MyContext.getInstance().getContext());
    		}

    		@Override
    		public void onFailed(int code, String message) {
    			FinAlarmReceiver.setNextFinAlarm(MyContext.getInstance().getContext());
    		}

    		@Override
    		public void connectError() {
    			FinAlarmReceiver.setNextFinAlarm(MyContext.getInstance().getContext());
    		}
    	});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Sends the mobile number and password. The returned HttpCommand is the one whose id the
     * callback is bound to inside execute.
     */
    public HttpCommand logon(String phone,final String password){
    	JSONObject jsonObject = new JSONObject();
    	try {
			jsonObject.put("mobile", phone);
			jsonObject.put("pwd", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return executeObject(COMMAND_LOGON, jsonObject, new HttpCallBack() {
			@Override
			public void onSucceed(int code, String data,long t) {
				// The parsed account gets the entered password before it is saved, so the stored
				// account carries the password used to log in.
				UserAccount user = JSON.parseObject(data, UserAccount.class);
				user.pwd = password;
				MyContext.getInstance().mCommonSetting.setUserAccount(user);
				MyContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_LOGON", Const.NOTIFY_TYPE.TYPE_OPERATION_SUCCEED);
			}
			@Override
			public void onFailed(int code, String message) {
				// Failures broadcast the server message in a Bundle under "msg" and also toast it.
				// parse has already toasted 4xx/5xx messages, so those failures toast twice.
				Bundle bundle = new Bundle();
				bundle.putString("msg", message);
				ToastUtils.showShortToast(MyContext.getInstance().getContext(), message);
				MyContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_LOGON", Const.NOTIFY_TYPE.TYPE_OPERATION_FAILED,bundle);
			}

			@Override
			public void connectError() {
				// connectError fires after any exception from the HTTP call; execute then also
				// shows its own no-response toast.
				ToastUtils.showShortToast(MyContext.getInstance().getContext(), "请检查网络");
				MyContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_LOGON", Const.NOTIFY_TYPE.TYPE_OPERATION_FAILED);
			}
		});
    }
    
    /**
     * Serializes the whole account with fastjson. If that text can't be read back as an org.json
     * object, jsonObject stays null and the request goes out with no "data" field.
     */
    public void register(UserAccount user){
    	JSONObject jsonObject = null;
    	try {
    		jsonObject =new JSONObject(JSON.toJSONString(user));
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	executeObject(COMMAND_REGISTER,jsonObject, new HttpCallBack(){
			@Override
			public void onSucceed(int code, String content,long t) {
	            MyContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_REGISTER", Const.NOTIFY_TYPE.TYPE_OPERATION_SUCCEED);
			}

			@Override
			public void onFailed(int code, String message) {
	            MyContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_REGISTER", Const.NOTIFY_TYPE.TYPE_OPERATION_FAILED);
			}

			@Override
			public void connectError() {
	            MyContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_REGISTER", Const.NOTIFY_TYPE.TYPE_OPERATION_FAILED);
			}});
    }
    
    /**
     * Only builds the body; the outcome goes to the caller's callback alone.
     */
    public HttpCommand checkCode(String phone,String code,HttpCallBack call){
    	JSONObject jsonObject = new JSONObject();
    	try {
			jsonObject.put("mobile", phone);
			jsonObject.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return executeObject(COMMAND_CHECK_CODE, jsonObject, call);
    }
    
    public HttpCommand getCode(String phone, String source,HttpCallBack call){
    	JSONObject jsonObject = new JSONObject();
    	try {
			jsonObject.put("mobile", phone);
			// "type" carries the caller's source string unchanged.
			jsonObject.put("type", source);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return executeObject(COMMAND_GET_CODE, jsonObject, call);
    }
    
    /**
     * Convenience overload that reports the outcome only with a toast.
     */
    public void getCode(String phone, String source){
        getCode(phone, source, new HttpCallBack(){

			@Override
			public void onSucceed(int code, String content,long t) {
			    ToastUtils.showShortToast(MyContext.getInstance().getContext(), "验证码请求成功");
			}

			@Override
			public void onFailed(int code, String message) {
				ToastUtils.showShortToast(MyContext.getInstance().getContext(), "验证码请求失败");
			}

			@Override
			public void connectError() {
				ToastUtils.showShortToast(MyContext.getInstance().getContext(), "验证码请求失败");
			}});
    }
    
    /**
     * Sends the phone number and new password through the profile update command. On success it
     * only broadcasts and leaves stored settings unchanged.
     */
    public void findPassword(String phone, String newPwd,final UserAccount userAccount){
    	JSONObject jsonObject = new JSONObject();
    	try {
			jsonObject.put("mobile",phone);
			jsonObject.put("pwd", newPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	executeObject(COMMAND_UPDATE_PERFILE, jsonObject, new HttpCallBack() {
			@Override
			public void onSucceed(int code, String data,long t) {
				UserAccount user = JSON.parseObject(data, UserAccount.class);
				// userAccount is dereferenced here, so it must be non-null whenever the reply
				// succeeds.
				user.oldPwd = userAccount.pwd;
				if(!TextUtils.isEmpty(newPwd))
					user.pwd = newPwd;
				MyContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_UPDATE_USER_INFO_PWD", Const.NOTIFY_TYPE.TYPE_OPERATION_SUCCEED);
			}

			@Override
			public void onFailed(int code, String message) {
				MyContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_UPDATE_USER_INFO_PWD", Const.NOTIFY_TYPE.TYPE_OPERATION_FAILED);
			}

			@Override
			public void connectError() {
	            MyContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_UPDATE_USER_INFO_PWD", Const.NOTIFY_TYPE.TYPE_OPERATION_FAILED);
			}
		});
    }
    
    /**
     * Sends the full account. On success the server's copy replaces the stored one, with oldPwd
     * taken from the account sent and pwd replaced by newPwd when that is non-empty. Results are
     * broadcast under the caller's notifyKey.
     */
    public void updatePerfile(final UserAccount userAccount, final String newPwd, final String notifyKey){
    	JSONObject jsonObject = null;
    	try {
    	    jsonObject = new JSONObject(JSON.toJSONString(userAccount));

		} catch (JSONException e) {
			e.printStackTrace();
		}
    	executeObject(COMMAND_UPDATE_PERFILE, jsonObject, new HttpCallBack() {
			@Override
			public void onSucceed(int code, String data,long t) {
				UserAccount user = JSON.parseObject(data, UserAccount.class);
				user.oldPwd = userAccount.pwd;
				if(!TextUtils.isEmpty(newPwd))
				    user.pwd = newPwd;
				MyContext.getInstance().mCommonSetting.setUserAccount(user);
	            MyContext.getInstance().getBroadcast().sendBroadcast(notifyKey, Const.NOTIFY_TYPE.TYPE_OPERATION_SUCCEED);
			}

			@Override
			public void onFailed(int code, String message) {
	            MyContext.getInstance().getBroadcast().sendBroadcast(notifyKey, Const.NOTIFY_TYPE.TYPE_OPERATION_FAILED);
			}

			@Override
			public void connectError() {
	            MyContext.getInstance().getBroadcast().sendBroadcast(notifyKey, Const.NOTIFY_TYPE.TYPE_OPERATION_FAILED);
			}
		});
    }

    @Deprecated
    public void getInfo(String mobile){
    	execute(COMMAND_GET_PERFILE, new HttpCallBack() {
			@Override
			public void onSucceed(int code, String data,long t) {
				UserAccount user = JSON.parseObject(data, UserAccount.class);
			}

			@Override
			public void onFailed(int code, String message) {
			}

			@Override
			public void connectError() {
			}
		});
    }

    /**
     * Requests page "p" of category "ctype" with NewsListCont (20) items per page.
     */
    public HttpCommand getNewsList(int type,int page,HttpCallBack callback){
    	JSONObject jsonObject = new JSONObject();
    	try {
    		jsonObject.put("ctype", type);
	    	jsonObject.put("p", page);//页数
			jsonObject.put("n",NewsListCont);//条数
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return executeObject(COMMAND_NEWS_LIST, jsonObject, callback);
    }

	/**
	 * On success, the reply's "id" becomes the id of a stored system message of type ftype whose
	 * content is the submitted JSON text.
	 */
	public HttpCommand formSubmit(final JSONObject objectdata,final String action,final int ftype){
    	return executeObject(COMMAND_FORM_SUBMIT, objectdata, new HttpCallBack(){
			@Override
			public void onSucceed(int code, String content,long t) {
				int id = 0;
				try {
					JSONObject jsonObject = new JSONObject(content);
					id = jsonObject.getInt("id");
					
					SystemMessageItem item = new SystemMessageItem();
					item.id = id;
					item.type = ftype;
					item.content = objectdata.toString();
					item.time = t;
					SystemMessageDao.insert(MyContext.getInstance().mDBPool.userDB, item);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	            // The success broadcast and toast happen even if "id" was missing and nothing was
	            // stored.
	            MyContext.getInstance().getBroadcast().sendBroadcast(action, Const.NOTIFY_TYPE.TYPE_OPERATION_SUCCEED);
	            ToastUtils.showShortToast(MyContext.getInstance().getContext(), "提交成功");
			}

			@Override
			public void onFailed(int code, String message) {
	            MyContext.getInstance().getBroadcast().sendBroadcast(action, Const.NOTIFY_TYPE.TYPE_OPERATION_FAILED);
	            ToastUtils.showShortToast(MyContext.getInstance().getContext(), message);
			}

			@Override
			public void connectError() {
	            MyContext.getInstance().getBroadcast().sendBroadcast(action, Const.NOTIFY_TYPE.TYPE_OPERATION_FAILED);
	            ToastUtils.showShortToast(MyContext.getInstance().getContext(), "连接错误!");
			}});
    }
	/**
	 * Overload that broadcasts under "NOTIFY_FORM_SUBMIT".
	 */
	public void formSubmit(JSONObject objectdata,final int ftype){
		formSubmit(objectdata, "NOTIFY_FORM_SUBMIT",ftype);
    }
    
    /**
     * Paging values are passed straight through as "p" and "n".
     */
    public void queryBusiness(int page,int cont,HttpCallBack call){
    	JSONObject jsonObject = new JSONObject();
    	try {
			jsonObject.put("p", page);//页数
			jsonObject.put("n",cont);//条数
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	executeObject(COMMAND_QUREY_BUSINESS, jsonObject, call);
    }
    
    public void queryDelay(String line,HttpCallBack callback){
    	JSONObject jsonObject = new JSONObject();
    	try {
			jsonObject.put("trainNo", line);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	executeObject(COMMAND_QUREY_DELAY, jsonObject, callback);
    }
    
    /**
     * Always asks for the first page of up to 200 results.
     */
    public HttpCommand querybys(String start,String end, HttpCallBack callback){
    	JSONObject jsonObject = new JSONObject();
    	try {
			jsonObject.put("start", start);
			jsonObject.put("end", end);
			jsonObject.put("p", 1);
			jsonObject.put("n",200);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return executeObject(COMMAND_QUERYBYS, jsonObject, callback);
    }
    
    public HttpCommand querybyl(String start,HttpCallBack callback){
    	JSONObject jsonObject = new JSONObject();
    	try {
			jsonObject.put("trainNo", start);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return executeObject(COMMAND_QUERYBYL, jsonObject, callback);
    }
    
    public void querybanlance(String account,String cardid){
    	JSONObject jsonObject = new JSONObject();
    	try {
			// The account and card id travel under the "start" and "end" keys.
			jsonObject.put("start", account);
			jsonObject.put("end", cardid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	executeObject(COMMAND_BANLANCE, jsonObject, new HttpCallBack(){
			@Override
			public void onSucceed(int code, String content,long t) {
				try {
					JSONArray jsonArray = new JSONArray(content);
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(int code, String message) {}

			@Override
			public void connectError() {}});
    }
    
    public void customService(){
    }
    
    /**
     * JSON values use their own toString, and anything else falls back to Object.toString. execute
     * calls this only with non-null data.
     */
    public String ObjectToString(Object data){
    	if(data instanceof String){
    		return (String)data;
    	}else if(data instanceof JSONArray){
    		return ((JSONArray)data).toString();
    	}else if(data instanceof JSONObject){
    		return ((JSONObject)data).toString();
    	}else{
    		return data.toString();
    	}
    }
    
    /**
     * The overloads choose execute's mode: no data; data as a string inside "data"; data as a
     * nested JSON value; or raw bytes as the whole body.
     */
    public HttpCommand execute(String command, HttpCallBack callBack){
    	return execute(command, null, 0, 0, callBack);
    }

    public HttpCommand executeString(String command,Object data,HttpCallBack callBack){
    	return execute(command, data, 0, 0, callBack);
    }
    
    public HttpCommand executeObject(String command,Object data,HttpCallBack callBack){
    	return execute(command, data, 0, 1, callBack);
    }
    
    public HttpCommand executeByteArray(String command,byte[] data,HttpCallBack callBack){
    	return execute(command, data, 1, 0, callBack);
    }

    /**
     * type 0 builds a Base64 JSON body and type 1 sends data as a byte[]; dataType 0 stringifies
     * data and 1 nests it. The method returns at once and the request runs later on the worker
     * thread. The returned command's id is what the callback is checked against.
     */
    private HttpCommand execute(final String command,final Object data,final int type,final int dataType,final HttpCallBack callBack){
    	final HttpCommand httpCommand = new HttpCommand();
    	mHander.post(new Runnable() {
			public void run() {
				DefaultHttpClient httpClient = new DefaultHttpClient();
		    	HttpEntity entity = null;
		    	// Binds the callback to this request's id. The later id checks deliver results
		    	// only while callBack.mHttpCommand still carries that id.
		    	if(callBack!=null)
		    		callBack.setHttpCommand(httpCommand.id);
		    	FinLog.d("ServiceApi", "execute >> command : "+command);
		    	
    	    	if(type == 0){
		    		JSONObject json;
					try {
						// If the common parameters can't be built, the Runnable returns here and
						// the callback never gets an answer.
						json = Configure.getCommonParams(MyContext.getInstance().getContext());
						if(command.equals(COMMAND_START)) {
							json.put("devtype", "ADR");
							json.put("version", "1.0");
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						return;
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
		            
		            if(data!=null){
		            	try {
		            		// With data {"a":1}, dataType 0 stores the string "{\"a\":1}", while
		            		// dataType 1 stores the object itself so the server sees nested JSON.
		            		if(dataType == 0)
		            			json.put("data", ObjectToString(data));
		            		else if(dataType == 1)
		            			json.put("data", data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
		            }
		            
		    		try {
		    			// The full JSON text, common fields plus "data", is Base64-encoded without
		    			// line breaks and sent as the body, even though the header declares a form
		    			// content type.
		    			String st = new String(Base64.encode(json.toString().getBytes(),Base64.NO_WRAP),"UTF-8");
						entity=new StringEntity(st, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else if(type == 1){
					entity = new ByteArrayEntity((byte[])data);
				}
		    
				HttpPost httpPost = new HttpPost(makeUri(command));
		    	
				httpPost.setEntity(entity);
				httpPost.setHeader("content-type", "application/x-www-form-urlencoded");
		    	
		    	HttpResponse response = null;
		    	try {
		    		// Any failure here calls connectError and leaves response null, which also
		    		// triggers the no-network toast below.
		    		response = httpClient.execute(httpPost);
		    	} catch (ClientProtocolException e) {
		    		e.printStackTrace();
		    		if(callBack!=null && callBack.mHttpCommand.id==httpCommand.id)
		    			callBack.connectError();
		    	} catch (IOException e) {
		    		e.printStackTrace();
		    		if(callBack!=null && callBack.mHttpCommand.id==httpCommand.id)
		    			callBack.connectError();
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    		if(callBack!=null && callBack.mHttpCommand.id==httpCommand.id)
		    			callBack.connectError();
				}

		    	if(response!=null){
		    		// Only HTTP 200 reaches parse; the app-level code inside the body then decides
		    		// success.
		    		if(response.getStatusLine().getStatusCode() == 200){
		    			byte[] dataArray = null;
		    			HttpEntity responseEntity = response.getEntity();
		    			String content = null;
		    			try {
		    				InputStream is = responseEntity.getContent();
		    				dataArray = input2byte(is);
		    				content = new String(dataArray,"UTF-8");
		    				FinLog.d("ServiceApi", "Parse content data:" + content);
		    				if(callBack!=null && callBack.mHttpCommand.id==httpCommand.id)
		    					parse(content, callBack);
		    			} catch (IllegalStateException e) {
		    				e.printStackTrace();
		    				// Read errors call connectError without the id check used elsewhere.
		    				if(callBack!=null)
		    					callBack.connectError();
		    			} catch (IOException e) {
		    				e.printStackTrace();
		    				if(callBack!=null)
		    					callBack.connectError();
		    			}
		            }else{
		            	// Any other HTTP status shows a toast and reports the status code through
		            	// onFailed.
		            	if(callBack!=null && callBack.mHttpCommand.id==httpCommand.id) {
		            		ToastUtils.showLongToast(MyContext.getInstance().getContext(), "网络异常,请稍候再试");
		            		callBack.onFailed(response.getStatusLine().getStatusCode(), "网络异常,请稍候再试");
		            	}
		            }
		    	}else{
		    		// Keepalive polls run in the background, so they skip the no-network toast.
		    		if(!command.equals(COMMAND_KEEPALIVE))
		    			ToastUtils.showLongToast(MyContext.getInstance().getContext(), "请检查网络");
		    	}
		    	// Each request uses its own client, which is shut down after the response is
		    	// handled.
		    	httpClient.getConnectionManager().shutdown();
			}
    	});
    	return httpCommand;
	}
    
    /**
     * Reads the stream in 100-byte chunks until read returns 0 or less, then closes both streams,
     * so the caller must not reuse the input stream.
     */
    public static final byte[] input2byte(InputStream inStream)  
    throws IOException {  
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();  
        byte[] buff = new byte[100];  
        int rc = 0;  
        while ((rc = inStream.read(buff, 0, 100)) > 0) {  
            swapStream.write(buff, 0, rc);  
        }  
        byte[] in2b = swapStream.toByteArray();
        swapStream.close();
        inStream.close();
        return in2b;  
    }
    
    /**
     * The envelope holds "code", "message" (or "msg"), "data" as a string, and server time "t" (0
     * if absent). 2xx calls onSucceed, and 4xx/5xx calls onFailed and toasts the message. Anything
     * else, including a missing code, is reported as a parse error.
     */
    private void parse(String data,HttpCallBack callback){
    	try{
	    	int code = 0;
	    	String msg = null;
	    	JSONObject json = new JSONObject(data);
	    	if(json.has("code"))
	    		code = json.getInt("code");
	    	if(json.has("message"))
	    		msg = json.getString("message");
	    	else if(json.has("msg"))
	    		msg = json.getString("msg");
	    	String content = null;
	    	if(json.has("data"))
	    		content = json.getString("data");
	    	if(json.has("currentdataver"))
	    		json.getInt("currentdataver");
	    	long t = 0;
	    	if(json.has("t"))
	    		t = json.getLong("t");
	    	// Code 201 succeeds, 404 fails with the server message, and 302 or 0 falls to the
	    	// parse-error branch.
	    	if(code>=200 && code<300){
	    		if(callback!=null)
	    			callback.onSucceed(code,content,t);
	    	}else if(code>=400 && code<600){
	        	if(callback!=null)
	        		callback.onFailed(code,msg);
	        	ToastUtils.showLongToast(MyContext.getInstance().getContext(), msg);
	    	}else{
	    		ToastUtils.showLongToast(MyContext.getInstance().getContext(), "数据解析错误");
	    		if(callback!=null)
	    			callback.onFailed(code,"数据解析错误");
	    	}
		} catch (JSONException e) {
			ToastUtils.showLongToast(MyContext.getInstance().getContext(), "数据解析错误 JSONException");
			e.printStackTrace();
			if(callback!=null)
				callback.onFailed(0,"数据解析错误");
		} catch(Exception e){
			// Any other exception, including one thrown inside onSucceed or onFailed, only shows a
			// toast, and the callback is not told.
			ToastUtils.showLongToast(MyContext.getInstance().getContext(), "数据解析错误 Exception");
			e.printStackTrace();
		}
    }
    
    private URI makeUri(String uriPath) {
    	// The base address comes from the "jinanwest.server" system property, with a built-in
    	// default; if the combined string is malformed, makeUri returns null.
    	final String HostAddress = System.getProperty("jinanwest.server", "http://203.0.113.10:8000/jinan_train");
		URI uri = null;
		try {
			uri = new URI(HostAddress + uriPath);
		} catch (URISyntaxException e) {
	        e.printStackTrace();
		}
		return uri;
	}
}
