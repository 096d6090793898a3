/*
 * Sends requests to the server and turns the JSON replies into Android Handler messages or
 * returned ResultBean values. Each method builds form parameters, posts them or issues a GET
 * through HttpUtil, then reads a reply whose "head" object carries a numeric code and a text
 * message and whose "content" carries the data. Some methods parse the reply here and others pass
 * the stream to ResponseParser. Many methods read the company code and user id that PrefUtil holds
 * under "ecode" and "userId"; registerCompany writes those keys. Until they exist, requests carry
 * empty or default ids.
 */
package com.zl.daka.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zl.daka.PageBean;
import com.zl.daka.ResultBean;
import com.zl.daka.model.Attendance;
import com.zl.daka.model.Event;
import com.zl.daka.model.Habit;
import com.zl.daka.model.Member;
import com.zl.daka.model.Place;
import com.zl.daka.model.Points;
import com.zl.daka.model.Progress;
import com.zl.daka.model.Statistic;
import com.zl.daka.util.DebugLog;
import com.zl.daka.util.PrefUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
	/**
	 * Shared instance for callers. The class keeps no per-instance request state, so calls share
	 * only what PrefUtil holds and the lock that punch takes on this object.
	 */
	public static ApiClient INSTANCE = new ApiClient();

	/**
	 * Tag passed to DebugLog.log by the methods that log before sending a request.
	 */
	private static String LOG_TAG = "ClientTool";

	/** Rows in one page of the server's paged lists. */
	private static final int PAGE_SIZE = 10;

	/**
	 * Sends what 403 with the "msg" text to the handler when the given object's "code" is 403, and
	 * returns true so the caller skips its normal reply handling. getPunchInitInfo passes the
	 * reply's head object here. A missing "code" throws JSONException to the caller.
	 */
	private boolean handleForbidden(JSONObject jsonObject, Handler handler)
			throws JSONException {
		if (jsonObject.getInt("code") == 403) {
			Message msg = handler.obtainMessage();
			msg.what = 403;
			msg.obj = jsonObject.getString("msg");
			handler.sendMessage(msg);
			return true;
		}
		return false;
	}

	/**
	 * Turns a parameter map into a list of BasicNameValuePair for a form post. A null value is
	 * sent as an empty string. Any other value goes through toString, so an Integer 5 becomes "5"
	 * and a Double 39.9 becomes "39.9". Keys must be Strings or the cast fails. A HashMap is
	 * iterated in its own order, so the pairs need not follow the order of the put calls.
	 */
	private List toNameValuePairs(Map params) {
		List nvps = new ArrayList();
		for (Object key : params.keySet()) {
			Object value = params.get(key);
			if (value == null)
				value = "";

			nvps.add(new BasicNameValuePair((String) key, value.toString()));
		}
		return nvps;
	}

	/**
	 * <p>
	 * 用户登陆
	 * </p>
	 * <p>
	 * 方法名称：login();
	 * </p>
	 * <p>
	 * 参数返回： void
	 * </p>
	 * 
	 * @param company
	 * @param userCode
	 * @param password
	 * @throws IOException
	 * @throws JSONException
	 */
	public void login(String company, String userCode, String password,
			String phoneMac, String token, int tokenFlag, Handler handler)
			throws IOException, JSONException {
		// The list is built directly, so these three fields go out in this order.
		List nvps = new ArrayList();
		nvps.add(new BasicNameValuePair("user.ecode", company));
		nvps.add(new BasicNameValuePair("user.workNumber", userCode));
		nvps.add(new BasicNameValuePair("user.password", password));
		// The device id is stored before the request is made, so it stays saved even if the post
		// or the parsing below throws.
		PrefUtil.putString("phoneMac", phoneMac);
		// ResponseParser.parseLogin reads the reply and decides which messages reach the handler.
		// IOException and JSONException thrown on the way propagate to the caller.
		ResponseParser.parseLogin(HttpUtil.readString(HttpUtil.openPost("userLoginMobile", nvps)), handler);
	}

	/**
	 * <p>
	 * 注销
	 * </p>
	 * <p>
	 * 方法名称：logout();
	 * </p>
	 * <p>
	 * 参数返回： void
	 * </p>
	 * 
	 * @param ecode
	 * @param userId
	 * @param token
	 * @param tokenFlag
	 */
	public void logout(String ecode, String userId, String token,
			int tokenFlag) {
		// Sends only the company code and user id. The stream returned by openPost is not read
		// here, and no handler is told of the result.
		DebugLog.log(LOG_TAG, "注销");

		String url = "logoutMobile";
		List nvps = new ArrayList();
		nvps.add(new BasicNameValuePair("user.ecode", ecode));
		nvps.add(new BasicNameValuePair("user.id", userId));
		HttpUtil.openPost(url, nvps);
	}

	/**
	 * <p>
	 * 检查签到状态信息
	 * </p>
	 * <p>
	 * 方法名称：initPunchStatus();
	 * </p>
	 * <p>
	 * 参数返回： void
	 * </p>
	 * 
	 * @throws IOException
	 * @throws JSONException
	 */
	public void initPunchStatus(Handler handler) throws IOException,
			JSONException {
		DebugLog.log(LOG_TAG, "初始化打卡状态");
		// Both ids come from PrefUtil and are URL-encoded into the query string. Missing values
		// default to the empty string and are sent as empty parameters.
		InputStream inputStream = HttpUtil
				.openGet("prInit?punchRecords.userId="
						+ encode(PrefUtil.getString("userId", ""))
						+ "&punchRecords.ecode="
						+ encode(PrefUtil.getString("ecode", "")));
		String tempString = HttpUtil.readString(inputStream);
		parsePunchStatus(tempString, handler);
	}

	/**
	 * Reports the punch state only when the head code is 1. It sends what 5 with the five ints
	 * from "content" in the message data bundle. Any other code sends nothing, so the handler has
	 * to treat silence as failure. A missing key throws JSONException out of initPunchStatus.
	 */
	private void parsePunchStatus(String tempString, Handler handler)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(tempString);
		JSONObject head = jsonObject.getJSONObject("head");
		Message msg = handler.obtainMessage();
		if (head.getInt("code") == 1) {
			JSONObject content = jsonObject.getJSONObject("content");
			Bundle data = new Bundle();
			data.putInt("sign", content.getInt("sign"));
			data.putInt("toSign", content.getInt("toSign"));
			data.putInt("offSign", content.getInt("offSign"));
			data.putInt("toMood", content.getInt("toMood"));
			data.putInt("offMood", content.getInt("offMood"));
			msg.setData(data);
			msg.what = 5;
			handler.sendMessage(msg);
		}
	}

	/**
	 * <p>
	 * 打卡
	 * </p>
	 * <p>
	 * 方法名称：punch();
	 * </p>
	 * <p>
	 * 参数返回： void
	 * </p>
	 * 
	 * @param longitude
	 * @param latitude
	 * @param address
	 * @param toMood
	 * @param phoneMac
	 * @param sign
	 * @param madeOnLocation
	 * @param handler
	 * @throws IOException
	 * @throws JSONException
	 */
	public synchronized void punch(double longitude, double latitude,
			String address, int toMood, String phoneMac, int toOff,
			int outsign, Handler handler) throws IOException,
			JSONException {
		// Synchronized on the shared instance, so two punches made through INSTANCE run one after
		// the other and their replies cannot interleave.
		DebugLog.log(LOG_TAG, "打卡");
		// Values are put as numbers where given as numbers. toNameValuePairs stringifies them, so
		// a longitude of 116.3 is posted as "116.3". The user id falls back to "0" when none is
		// stored.
		Map nvps = new HashMap();
		nvps.put("punchRecords.toMood", toMood);
		nvps.put("phoneMac", phoneMac);
		nvps.put("punchRecords.lon", longitude);
		nvps.put("punchRecords.lat", latitude);
		nvps.put("punchRecords.userId", PrefUtil.getString("userId", "0"));
		nvps.put("punchRecords.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("punchRecords.toOff", toOff);
		nvps.put("punchRecords.outsign", outsign);
		nvps.put("punchRecords.address", address);

		String data = HttpUtil.readString(HttpUtil.openPost("prAdd",
				toNameValuePairs(nvps)));
		// The outsign flag, address and coordinates are passed on with the reply so the parser can
		// report them alongside the server's result.
		ResponseParser.parseSignResult(data, handler, outsign, address,
				longitude, latitude);
	}

	/**
	 * <p>
	 * 修改密码
	 * </p>
	 * <p>
	 * 方法名称：changePassword();
	 * </p>
	 * <p>
	 * 参数返回： void
	 * </p>
	 * 
	 * @param userId
	 * @param company
	 * @param oldPassword
	 * @param newPassword
	 * @param handler
	 * @throws IOException
	 * @throws JSONException
	 */
	public void changePassword(String userId, String company,
			String oldPassword, String newPassword, Handler handler)
			throws IOException, JSONException {
		DebugLog.log(LOG_TAG, "修改密码");
		List nvps = new ArrayList();
		nvps.add(new BasicNameValuePair("user.id", userId));
		nvps.add(new BasicNameValuePair("user.ecode", company));
		nvps.add(new BasicNameValuePair("user.password", oldPassword));
		nvps.add(new BasicNameValuePair("user.newPwd", newPassword));
		String data = HttpUtil.readString(HttpUtil.openPost("pwdMobile", nvps));

		// The reply's head code picks the message. 1 sends what 1 with no payload. Any other code
		// sends what 2 with the head "msg" text as obj.
		JSONObject jsonObject = new JSONObject(data);
		JSONObject head = jsonObject.getJSONObject("head");
		Message msg = handler.obtainMessage();
		if (head.getInt("code") == 1) {
			msg.what = 1;
		} else {
			msg.what = 2;
			msg.obj = head.getString("msg");
		}
		handler.sendMessage(msg);

	}

	/**
	 * 检查ecode
	 */
	public void checkCompanyCode(String ecode, Handler handler) {
		// Every outcome reaches the handler. A parsed reply is sent as what 11 with the whole JSON
		// object, and its head code is not checked here. A null stream, an IOException or a
		// JSONException sends what 2.
		try {
			InputStream inputStream = HttpUtil.openGet("ecodeCheckMobile?company.ecodeName="
					+ encode(ecode));
			if (inputStream != null) {
				String tempString = HttpUtil.readString(inputStream);
				JSONObject jsonObject = new JSONObject(tempString);
				handler.obtainMessage(11, jsonObject).sendToTarget();
			} else {
				handler.sendEmptyMessage(2);
			}
		} catch (IOException e) {
			handler.sendEmptyMessage(2);
			e.printStackTrace();
		} catch (JSONException e) {
			handler.sendEmptyMessage(2);
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * 注册公司
	 * </p>
	 * <p>
	 * 方法名称：registerCompany();
	 * </p>
	 * <p>
	 * 参数返回： void
	 * </p>
	 * 
	 * @param workNumber
	 * @param name
	 * @param password
	 * @param company
	 * @param phone
	 * @param phoneMac
	 * @param token
	 * @param handler
	 */
	public void registerCompany(String workNumber, String name, String password,
			String company, String phone, String phoneMac, String token,
			Handler handler) {

		// Registration is posted with fixed values: user.type 1 and user.isHead -1.
		Map nvps = new HashMap();
		nvps.put("company.ecodeName", company);
		nvps.put("user.type", 1);
		nvps.put("user.workNumber", workNumber);
		nvps.put("user.password", password);
		nvps.put("user.userName", name);
		nvps.put("user.isHead", -1);
		nvps.put("company.phone", phone);

		InputStream inputStream = HttpUtil.openPost("registMobile",
				toNameValuePairs(nvps));
		try {
			String tempString = HttpUtil.readString(inputStream);
			// Any failure to read or parse the reply ends in the catch blocks below, which send
			// what -1.
			JSONObject jsonObject = new JSONObject(tempString);
			JSONObject head = jsonObject.getJSONObject("head");
			Message msg = handler.obtainMessage();
			int code = head.getInt("code");
			// The head "msg" text travels with both outcomes, so the handler can show it on
			// success as well as on refusal.
			msg.obj = head.getString("msg");

			// Only a code of 0 counts as refusal and sends what 4. Every other code is taken as
			// success, so that branch requires a "content" object.
			if (code == 0) {
				msg.what = 4;
			} else {
				// Stores the new account in PrefUtil. The "name" key holds the server's userName
				// and the "userName" key holds its workNumber. isLogin is set to 1. A missing
				// field throws JSONException partway through, after some keys are already written,
				// and the handler then gets what -1.
				JSONObject data = jsonObject.getJSONObject("content");
				PrefUtil.putString("sign", data.getString("sign"));
				PrefUtil.putString("ecode", data.getString("ecode"));
				PrefUtil.putInt("isHead", data.getInt("isHead"));
				PrefUtil.putString("ecodeName",
						data.getString("ecodeName"));
				PrefUtil.putString("userId", data.getString("id"));
				PrefUtil.putString("name", data.getString("userName"));
				PrefUtil.putString("userName",
						data.getString("workNumber"));
				PrefUtil.putInt("isLogin", 1);
				PrefUtil.putString("phoneMac", phoneMac);
				msg.what = 5;
			}
			handler.sendMessage(msg);
		} catch (IOException e) {
			handler.sendEmptyMessage(-1);
			e.printStackTrace();
		} catch (JSONException e) {
			handler.sendEmptyMessage(-1);
			e.printStackTrace();
		}
	}

	public void getUserPunchRecords(String userId, String ecode, int listHeight,
			String leftTime, String rightTime, int pageSize, int pageIndex,
			Handler handler) throws IOException, ParseException, JSONException {

		// Both time bounds and the page settings are sent as given. The list height goes out as
		// "cheight" and is not interpreted here.
		Map nvps = new HashMap();
		nvps.put("punchRecords.ecode", ecode);
		nvps.put("punchRecords.userId", userId);
		nvps.put("punchRecords.toTime", leftTime);
		nvps.put("punchRecords.offTime", rightTime);
		nvps.put("pageSize", pageSize);
		nvps.put("page", pageIndex);
		nvps.put("cheight", listHeight);
		
		String data = HttpUtil.readString(HttpUtil.openPost("prUser",
				toNameValuePairs(nvps)));
		// The page index is passed to the parser as well, so the parser knows which page the rows
		// belong to.
		ResponseParser.parseAttendance(data, pageIndex, handler);
	}
	
	/**
	 * 获取公司默认考勤设置
	 */
	public void getSettings(String ecode, Handler handler) {
		// Any Throwable, checked or not, is rethrown unchanged through rethrowUnchecked. Network
		// and JSON failures therefore reach the caller even though the method declares no
		// exceptions.
		try {
			List params = new ArrayList();
			params.add(new BasicNameValuePair("dt.ecode", ecode));

			InputStream inputStream = HttpUtil.openPost("getSet", params);

			String data = HttpUtil.readString(inputStream);
			JSONObject response = new JSONObject(data);

			Message msg = handler.obtainMessage();
			JSONObject responseHead = response.getJSONObject("head");
			Bundle bundle = new Bundle();
			// A head code of 0 sends what 4 with the head "msg" under "error" in the data bundle.
			// Any other code is read as success and sends what 2.
			if (responseHead.getInt("code") == 0) {
				msg.what = 4;
				bundle.putString("error", responseHead.getString("msg"));
				msg.setData(bundle);
				handler.sendMessage(msg);

			} else {
				JSONObject content = response.getJSONObject("content");

				// 考勤时间
				String checktime = content.getString("checktime");
				// The value is split on commas. "09:00,18:00" gives am "09:00" and pm "18:00". A
				// value with no comma has one part, so check[1] throws
				// ArrayIndexOutOfBoundsException, which the catch below rethrows.
				String[] check = checktime.split(",");
				bundle.putString("am", check[0]);
				bundle.putString("pm", check[1]);

				// 提醒时间
				String remindtime = content.getString("remindtime");
				// Same two-part rule as the check times. "08:50,17:50" gives alterAM "08:50" and
				// alterPM "17:50".
				String[] remind = remindtime.split(",");
				bundle.putString("alterAM", remind[0]);
				bundle.putString("alterPM", remind[1]);

				// 考勤范围
				if (!"".equals(content.getString("position"))) {
					String position = content.getString("position");
					String[] addresses = position.split(",");
					bundle.putString("longitude", addresses[0]);
					bundle.putString("latitude", addresses[1]);
					bundle.putString("radius", addresses[2]);
				}

				msg.what = 2;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

		} catch (Throwable throwable) {
			throw rethrowUnchecked(throwable);
		}
	}

	/**
	 * 获取个人设置
	 * 
	 * @param ecode
	 * @param handler
	 */
	public void getUserSettings(String ecode, String userId, Handler handler) {
		// Same endpoint and rethrow rule as getSettings. The added user id makes the server return
		// the personal settings, which include "pushenable" and are read without a position block.
		try {
			List params = new ArrayList();
			params.add(new BasicNameValuePair("dt.ecode", ecode));
			params.add(new BasicNameValuePair("user.id", userId));

			InputStream inputStream = HttpUtil.openPost("getSet", params);

			String data = HttpUtil.readString(inputStream);
			JSONObject response = new JSONObject(data);

			Message msg = handler.obtainMessage();
			JSONObject responseHead = response.getJSONObject("head");
			Bundle bundle = new Bundle();
			// Code 0 sends what 4 with the error text. Any other code sends what 2 with both time
			// pairs and the pushenable int.
			if (responseHead.getInt("code") == 0) {
				msg.what = 4;
				bundle.putString("error", responseHead.getString("msg"));
				msg.setData(bundle);
				handler.sendMessage(msg);

			} else {
				JSONObject content = response.getJSONObject("content");

				// 考勤时间
				String checktime = content.getString("checktime");
				String[] check = checktime.split(",");
				bundle.putString("am", check[0]);
				bundle.putString("pm", check[1]);

				// 提醒时间
				String remindtime = content.getString("remindtime");
				String[] remind = remindtime.split(",");
				bundle.putString("alterAM", remind[0]);
				bundle.putString("alterPM", remind[1]);

				bundle.putInt("pushenable", content.getInt("pushenable"));

				msg.what = 2;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

		} catch (Throwable throwable) {
			throw rethrowUnchecked(throwable);
		}
	}

	/**
	 * 设置考勤时间范围
	 * 
	 * @param ecode
	 * @param longitude
	 * @param latitude
	 * @param radius
	 * @param handler
	 */
	public void updateSettings(String ecode, String am, String pm,
			String longitude, String latitude, int radius, String alterAM,
			String alterPM, Handler handler) {
		// Failures are rethrown unchanged through rethrowUnchecked, the same way getSettings
		// handles them.
		try {
			List params = new ArrayList();
			params.add(new BasicNameValuePair("dt.ecode", ecode));
			// Packs all settings into one pipe-separated string. For example, longitude "116.3",
			// latitude "39.9", radius 200, am "09:00", pm "18:00", alterAM "08:50" and alterPM
			// "17:50" give "position|116.3,39.9,200|checktime|09:00,18:00|remindtime|08:50,17:50".
			// The values are joined as they are, so a value that contains ',' or '|' changes how
			// the string splits.
			params.add(new BasicNameValuePair("dt.content", "position|"
					+ longitude + "," + latitude + "," + radius + "|checktime|"
					+ am + "," + pm + "|remindtime|" + alterAM + "," + alterPM));

			InputStream inputStream = HttpUtil.openPost("updateSet", params);

			String data = HttpUtil.readString(inputStream);
			JSONObject response = new JSONObject(data);

			Message msg = handler.obtainMessage();
			JSONObject responseHead = response.getJSONObject("head");
			Bundle bundle = new Bundle();
			// Code 0 sends what 4 with the error text. Any other code sends what 3 with an empty
			// data bundle.
			if (responseHead.getInt("code") == 0) {
				msg.what = 4;
				bundle.putString("error", responseHead.getString("msg"));
				msg.setData(bundle);
				handler.sendMessage(msg);

			} else {
				msg.what = 3;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

		} catch (Throwable throwable) {
			throw rethrowUnchecked(throwable);
		}
	}

	/**
	 * 设置个人推送
	 * 
	 * @param ecode
	 * 
	 * @param handler
	 */
	public void updatePushEnabled(String ecode, String userId, int enable,
			Handler handler) {
		try {
			List params = new ArrayList();
			params.add(new BasicNameValuePair("dt.ecode", ecode));
			params.add(new BasicNameValuePair("user.id", userId));
			// The content string is the key and the int joined by '|', so enable 1 is sent as
			// "pushenable|1".
			params.add(new BasicNameValuePair("dt.content", "pushenable|"
					+ enable));

			InputStream inputStream = HttpUtil.openPost("updateSet", params);

			String data = HttpUtil.readString(inputStream);
			JSONObject response = new JSONObject(data);

			Message msg = handler.obtainMessage();
			JSONObject responseHead = response.getJSONObject("head");
			Bundle bundle = new Bundle();
			// Same reply handling as updateSettings: what 4 with "error" on code 0, otherwise what
			// 3.
			if (responseHead.getInt("code") == 0) {
				msg.what = 4;
				bundle.putString("error", responseHead.getString("msg"));
				msg.setData(bundle);
				handler.sendMessage(msg);

			} else {
				msg.what = 3;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

		} catch (Throwable throwable) {
			throw rethrowUnchecked(throwable);
		}
	}

	/**
	 * 签到成功的列表
	 * 
	 * @param ecode
	 * @param userName
	 * @param toOff
	 * @param createTime
	 * @param remark
	 * @param order
	 * @param page
	 */
	public void getPunchList(String ecode, String userName, int toOff,
			String createTime, String remark, String order, int page,
			Handler handler) {
		// The filter values go through toNameValuePairs, so a null userName, remark or order is
		// sent as an empty string.
		Map nvps = new HashMap();
		nvps.put("punchRecords.ecode", ecode);
		nvps.put("punchRecords.userName", userName);
		nvps.put("punchRecords.toOff", toOff);
		nvps.put("punchRecords.createTime", createTime);
		nvps.put("punchRecords.remark", remark);
		nvps.put("punchRecords.order", order);
		nvps.put("page", page);

		// The raw stream goes to ResponseParser.parseStaffList, which reads the reply and notifies
		// the handler.
		ResponseParser.parseStaffList(
				HttpUtil.openPost("punchList", toNameValuePairs(nvps)), handler);
	}

	/**
	 * 获取外勤打卡信息
	 * 
	 * @param ecode
	 * @param userId
	 * @param createTime
	 * 
	 */
	public void getOutPunch(String ecode, String userId, String createTime,
			Handler handler) {
		try {
			List params = new ArrayList();
			params.add(new BasicNameValuePair("punchRecords.ecode", ecode));
			params.add(new BasicNameValuePair("punchRecords.userId", userId));
			params.add(new BasicNameValuePair("punchRecords.createTime",
					createTime));

			InputStream inputStream = HttpUtil.openPost("outPunch", params);

			String data = HttpUtil.readString(inputStream);
			JSONObject response = new JSONObject(data);

			JSONObject responseHead = response.getJSONObject("head");
			// Code 0 sends what 0 with the head "msg" text. Any other code is read as success and
			// requires a "content" array.
			if (responseHead.getInt("code") == 0) {
				Message msg = handler.obtainMessage();
				msg.obj = responseHead.getString("msg");
				msg.what = 0;
				handler.sendMessage(msg);
			} else {
				JSONArray jsonArray = response.getJSONArray("content");
				int size = jsonArray.length();
				// An empty array leaves places null rather than an empty list, so the handler
				// receives obj null for "no entries".
				List places = null;
				if (size > 0) {
					places = new ArrayList();
					for (int i = 0; i < size; i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						Place place = new Place();
						place.setId(jsonObject.getInt("id"));// id
						place.setAddress(jsonObject.getString("address"));// address
						place.setLongitude(jsonObject.getDouble("lon"));// lon
						place.setLatitude(jsonObject.getDouble("lat"));// lat
						// Date and time arrive as separate fields and are joined with one space.
						// "date" "2020-01-02" and "time" "08:30" would give "2020-01-02 08:30".
						place.setDateTime(jsonObject.getString("date") + " "
								+ jsonObject.getString("time"));// date+time
						place.setPlanId(jsonObject.getString("pid"));// pid
						places.add(place);
					}
				}

				Message msg = handler.obtainMessage();
				msg.obj = places;
				msg.what = 20;
				handler.sendMessage(msg);
			}

		} catch (Throwable throwable) {
			throw rethrowUnchecked(throwable);
		}
	}

	/**
	 * 获取打卡产品
	 * 
	 * @param handler
	 */
	public void getProducts(Handler handler) throws IOException, JSONException {
		// 获取产品，促销，类型等信息
		String result = HttpUtil.readString(HttpUtil.openGet("products?t="));
		// Unlike most methods, this one lets IOException and JSONException propagate to the caller
		// rather than turning them into a message.
		JSONObject response = new JSONObject(result);
		JSONObject head = response.getJSONObject("head");
		// Code 0 sends what 0 with the head "msg" text. Any other code is parsed as the product
		// data: base fee, tiers and offers.
		if (head.getInt("code") == 0) {
			Message msg = handler.obtainMessage();
			msg.obj = head.getString("msg");
			msg.what = 0;
			handler.sendMessage(msg);
		} else {
			JSONObject content = response.getJSONObject("content");
			JSONObject base = content.getJSONObject("base");// 基本参数

			Points baseFee = new Points();
			baseFee.setMaxNum(base.getInt("maxNum"));
			baseFee.setTariff(base.getDouble("tariff"));

			// Each "type" entry becomes a Statistic holding a count range and an extra amount,
			// kept in the server's order.
			JSONArray type = content.getJSONArray("type");
			ArrayList stats = new ArrayList();
			for (int j = 0; j < type.length(); j++) {
				JSONObject jsonObject = type.getJSONObject(j);
				Statistic tier = new Statistic();
				tier.setMinNum(jsonObject.getInt("minNum"));
				tier.setMaxNum(jsonObject.getInt("maxNum"));
				tier.setExtra(jsonObject.getDouble("extra"));
				stats.add(tier);
			}

			// 促销方案
			JSONArray prefer = content.getJSONArray("prefer");
			ArrayList progresses = new ArrayList();
			for (int k = 0; k < prefer.length(); k++) {
				JSONObject jsonObject = prefer.getJSONObject(k);
				Progress progress = new Progress();
				progress.setName(jsonObject.getString("name"));
				progress.setNumber(jsonObject.getInt("number"));
				progress.setId(jsonObject.getInt("id"));
				progress.setDiscount(jsonObject.getDouble("discount"));
				progresses.add(progress);
			}

			// The three results travel as one Bundle in msg.obj, not through setData, so the
			// handler must read obj to get them.
			Bundle data = new Bundle();
			data.putSerializable("base", baseFee);
			data.putSerializable("type", stats);
			data.putSerializable("prefer", progresses);

			Message msg = handler.obtainMessage();
			msg.obj = data;
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 获取打卡订单记录
	 * 
	 * @param ecode
	 * @param handler
	 */
	public void getOrders(String ecode, Handler handler) {
		// Only the company code is sent. ResponseParser.parseOrderList reads the reply and
		// notifies the handler.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("ecode", ecode));

		ResponseParser.parseOrderList(HttpUtil.openPost("orders", params),
				handler);
	}

	/**
	 * 生成订单
	 * 
	 * @param ecode
	 * @param orderId
	 * @param maxNum
	 * @param prefer
	 * @param handler
	 * @throws JSONException
	 * @throws IOException
	 */
	public void addOrder(String ecode, String orderId, int maxNum,
			int prefer, Handler handler) throws IOException, JSONException {

		Map nvps = new HashMap();
		nvps.put("ecode", ecode);
		nvps.put("orderId", orderId);
		nvps.put("maxNum", maxNum);
		nvps.put("prefer", prefer);

		// Read and parse errors propagate to the caller, as the throws clause declares.
		InputStream inputStream = HttpUtil.openPost("addOrder",
				toNameValuePairs(nvps));
		String result = HttpUtil.readString(inputStream);

		JSONObject response = new JSONObject(result);
		Message msg = handler.obtainMessage();
		// Code 1 sends what 2 with the "content" JSON object as obj. Otherwise what 0 carries the
		// head "message" key, not "msg" as in the methods above.
		if (response.getJSONObject("head").getInt("code") == 1) {
			msg.obj = response.getJSONObject("content");
			msg.what = 2;
		} else {
			msg.obj = response.getJSONObject("head").getString("message");
			msg.what = 0;
		}
		handler.sendMessage(msg);
	}

	/**
	 * 计算总额
	 * 
	 * @param prefer
	 * @param maxNum
	 * @param handler
	 */
	public void calcOrder(int prefer, int maxNum, Handler handler) {

		// Failures are rethrown unchanged through rethrowUnchecked.
		try {
			List params = new ArrayList();
			params.add(new BasicNameValuePair("prefer", prefer + ""));
			params.add(new BasicNameValuePair("maxNum", maxNum + ""));

			InputStream inputStream = HttpUtil.openPost("calcOrder", params);
			String result = HttpUtil.readString(inputStream);
			JSONObject response = new JSONObject(result);
			Message msg = handler.obtainMessage();
			// Code 1 sends what 3 with the "content" object. Any other code sends what 0 with the
			// head "message" text.
			if (response.getJSONObject("head").getInt("code") == 1) {
				msg.obj = response.getJSONObject("content");
				msg.what = 3;
			} else {
				msg.obj = response.getJSONObject("head").getString("message");
				msg.what = 0;
			}
			handler.sendMessage(msg);

		} catch (Throwable throwable) {
			throw rethrowUnchecked(throwable);
		}
	}

	/**
	 * 打卡支付
	 * 
	 * @param ecode
	 * @param merOrderNo
	 * @param handler
	 */
	public void payOrder(String ecode, String merOrderNo, Handler handler) {

		try {
			List params = new ArrayList();
			params.add(new BasicNameValuePair("ecode", ecode));
			params.add(new BasicNameValuePair("orderId", merOrderNo));

			InputStream inputStream = HttpUtil.openPost("payOrder", params);

			String result = HttpUtil.readString(inputStream);

			JSONObject response = new JSONObject(result);
			Message msg = handler.obtainMessage();
			// The server's head code itself becomes msg.what, so the handler must switch on the
			// server's own codes. The head "message" text goes in obj.
			msg.what = response.getJSONObject("head").getInt("code");
			String message = response.getJSONObject("head").getString(
					"message");
			msg.obj = message;
			handler.sendMessage(msg);

		} catch (Throwable throwable) {
			throw rethrowUnchecked(throwable);
		}
	}

	/**
	 * 初始化公司信息
	 * 
	 * @param ecode
	 * @param handler
	 */
	public void getCompanyInit(String ecode, Handler handler) {

		// Only the company code is sent. ResponseParser.parseCompanyInfo reads the reply.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("company.ecode", ecode));

		ResponseParser.parseCompanyInfo(HttpUtil.openPost("companyInit", params),
				handler);
	}

	/**
	 * 获取系统消息列表
	 * 
	 * @param handler
	 * @param pageIndex
	 */
	public void getNoticeList(int pageIndex, Handler handler) {
		// Both ids come from PrefUtil. A missing user id is sent as "0" and a missing company code
		// as an empty string.
		Map nvps = new HashMap();
		nvps.put("user.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("user.id", PrefUtil.getString("userId", "0"));
		nvps.put("page", pageIndex);

		InputStream inputStream = HttpUtil.openPost("noticeList",
				toNameValuePairs(nvps));
		// The message is obtained before parsing, but only the success or failure path fills and
		// sends it. An exception sends a fresh empty message instead.
		Message msg = handler.obtainMessage();
		try {
			String result = HttpUtil.readString(inputStream);
			JSONObject jsonObject = new JSONObject(result);
			// Code 1 sends what 17 with a Bundle in obj that holds "total" from the top-level
			// "count" and "list" as the parsed Habit entries. Any other code sends what -12 with
			// the head "msg".
			if (jsonObject.getJSONObject("head").getInt("code") == 1) {
				JSONArray jList = jsonObject.getJSONArray("content");
				ArrayList datas = new ArrayList();
				for (int i = 0; i < jList.length(); i++) {
					Habit data = new Habit();
					JSONObject dataJson = jList.getJSONObject(i);
					data.setTitle(dataJson.getString("title"));
					data.setContent(dataJson.getString("content"));
					data.setLevel(dataJson.getInt("level"));
					data.setTime(dataJson.getString("time"));
					data.setFrom(dataJson.getString("from"));
					datas.add(data);
				}

				Bundle bundle = new Bundle();
				bundle.putInt("total", jsonObject.getInt("count"));
				bundle.putSerializable("list", datas);

				msg.obj = bundle;
				msg.what = 17;
			} else {
				msg.what = -12;
				msg.obj = jsonObject.getJSONObject("head").getString("msg");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			// Any exception during reading or parsing is reported as what -12, the same value as a
			// refused request but with no text.
			handler.sendEmptyMessage(-12);
		}
	}

	/**
	 * 添加系统消息
	 * 
	 * @param data
	 * @param handler
	 */
	public void addNotice(Habit data, Handler handler) {
		// The notice's fields are copied from the caller's object. Its level and type go through
		// toString, and null values are sent as empty strings.
		Map nvps = new HashMap();
		nvps.put("notice.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("notice.userId", PrefUtil.getString("userId", ""));
		nvps.put("notice.title", data.getTitle());
		nvps.put("notice.content", data.getContent());
		nvps.put("notice.level", data.getLevel());
		nvps.put("notice.type", data.getType());
		nvps.put("owner.from", data.getFrom());

		InputStream inputStream = HttpUtil.openPost("addNotice",
				toNameValuePairs(nvps));
		try {
			// add a notification
			String result = HttpUtil.readString(inputStream);

			JSONObject jsonObject = new JSONObject(result);
			// Code 1 sends what 1 with no payload. Any other code sends what 0 with the head
			// "msg". An exception sends what -1.
			if (jsonObject.getJSONObject("head").getInt("code") == 1) {
				handler.sendEmptyMessage(1);
			} else {
				Message msg = handler.obtainMessage();
				msg.obj = jsonObject.getJSONObject("head").getString("msg");
				msg.what = 0;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(-1);
			e.printStackTrace();
		}
	}

	/**
	 * 添加投诉与建议
	 * 
	 * @param opinion
	 * @param handler
	 */
	public void addOpinion(String opinion, Handler handler) {
		// The company name is read from PrefUtil under "ecodeName", which registerCompany stores.
		Map nvps = new HashMap();
		nvps.put("opinion.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("opinion.ename", PrefUtil.getString("ecodeName", ""));
		nvps.put("opinion.content", opinion);

		InputStream inputStream = HttpUtil.openPost("addOpinion",
				toNameValuePairs(nvps));
		String result;
		try {
			result = HttpUtil.readString(inputStream);

			JSONObject jsonObject = new JSONObject(result);
			Message msg = handler.obtainMessage();
			// The server's head code is passed straight through as what, with its "msg" text. A
			// read or parse failure sends what -1.
			msg.what = jsonObject.getJSONObject("head").getInt("code");
			msg.obj = jsonObject.getJSONObject("head").getString("msg");
			handler.sendMessage(msg);
		} catch (Exception e) {
			handler.sendEmptyMessage(-1);
			e.printStackTrace();
		}
	}

	/**
	 * 根据用户图表统计
	 * 
	 * @param userName
	 * @param leftTime
	 * @param rightTime
	 * @param handler
	 */
	public void getCountByUser(String userName, String leftTime,
			String rightTime, int pageIndex, Handler handler) {

		// The company code comes from PrefUtil. The user name, date range and page come from the
		// caller.
		Map nvps = new HashMap();
		nvps.put("punchRecords.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("punchRecords.userName", userName);
		nvps.put("punchRecords.toTime", leftTime);
		nvps.put("punchRecords.offTime", rightTime);
		nvps.put("page", pageIndex);

		InputStream inputStream = HttpUtil.openPost("getCountByUser",
				toNameValuePairs(nvps));
		String result;
		try {
			result = HttpUtil.readString(inputStream);
			JSONObject jsonObject = new JSONObject(result);
			Message msg = handler.obtainMessage();
			// Code 1 sends what 1 with a list of one Bundle per user and the top-level "count" in
			// arg1. Any other code sends what 0 with the head "msg".
			if (jsonObject.getJSONObject("head").getInt("code") == 1) {
				JSONArray array = jsonObject.getJSONArray("content");
				List statics = new ArrayList();
				for (int i = 0; i < array.length(); i++) {
					Bundle data = new Bundle();
					JSONObject json = array.getJSONObject(i);
					data.putString("userName", json.getString("userName"));
					data.putInt("late", json.getInt("late"));
					data.putInt("leaveearly", json.getInt("leaveearly"));
					data.putInt("outsign", json.getInt("outsign"));
					data.putString("userId", json.getString("userId"));
					// Whole numbers drop the decimal part and others keep it: 2.0 becomes "2" and
					// 1.5 becomes "1.5". The check casts to int, so a value beyond the int range
					// never counts as whole.
					double absence = json.getDouble("absence");
					if (absence == (int) absence) {
						data.putString("absence", (int) absence + "");
					} else {
						data.putString("absence", absence + "");
					}
					statics.add(data);
				}
				msg.obj = statics;
				msg.arg1 = jsonObject.getInt("count");
				msg.what = 1;
			} else {
				msg.obj = jsonObject.getJSONObject("head").getString("msg");
				msg.what = 0;
			}
			handler.sendMessage(msg);

		} catch (Exception e) {
			// Any failure, whether a missing key, a read error or bad JSON, sends what -1.
			handler.sendEmptyMessage(-1);
			e.printStackTrace();
		}
	}

	/**
	 * 获取详情 type:304 外勤
	 * 
	 * @param userName
	 * @param leftTime
	 * @param rightTime
	 * @param handler
	 */
	public void getPunchDetail(String userName, String leftTime,
			String rightTime, int type, Handler handler) {

		String url = "prmdetail";
		Map nvps = new HashMap();
		nvps.put("punchRecords.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("punchRecords.toTime", leftTime);
		nvps.put("punchRecords.offTime", rightTime);

		// The type chooses the filter. 301 adds toMood 2, 302 adds offMood 2 and 303 adds absence
		// 1. Any other type except 304 sends only the user name. For 304 the userName argument is
		// sent as a user id and a different endpoint is used.
		if (type != 304) {
			nvps.put("punchRecords.userName", userName);
			if (type == 301) {
				nvps.put("punchRecords.toMood", 2);
			} else if (type == 302) {
				nvps.put("punchRecords.offMood", 2);
			} else if (type == 303) {
				nvps.put("punchRecords.absence", 1);
			}
		} else {
			nvps.put("punchRecords.userId", userName);
			url = "outprmdetail";
		}
		
		// The type is passed on as well, so the parser knows which query produced the rows.
		ResponseParser.parseRecords(HttpUtil.openPost(url,
				toNameValuePairs(nvps)), type, handler);
	}

	/**
	 * 添加日程
	 * 
	 * @param data
	 * @param handler
	 */
	public void addPlan(Event data, Handler handler) {
		Map nvps = new HashMap();
		nvps.put("plan.id", data.getId());
		nvps.put("plan.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("plan.opId", data.getOpId());
		nvps.put("plan.userId", PrefUtil.getString("userId", ""));
		nvps.put("plan.planDate", data.getPlanDate());
		nvps.put("plan.remindTime", data.getRemindTime());
		nvps.put("plan.modifyTime", data.getModifyTime());
		nvps.put("plan.state", data.getStatus());
		nvps.put("plan.city", data.getCity());
		nvps.put("plan.company", data.getCompany());
		nvps.put("plan.address", data.getAddress());
		// Coordinates are sent with a trailing "d", so 39.9 goes out as "39.9d".
		nvps.put("plan.latitude", data.getLatitude() + "d");
		nvps.put("plan.longitude", data.getLongitude() + "d");
		nvps.put("plan.charger", data.getCharger());
		nvps.put("plan.phone", data.getPhone());
		nvps.put("plan.remark", data.getRemark());

		InputStream inputStream = HttpUtil.openPost("planAdd",
				toNameValuePairs(nvps));
		String result;
		try {
			result = HttpUtil.readString(inputStream);
			JSONObject jsonObject = new JSONObject(result);
			Message msg = handler.obtainMessage();
			// The server's head code becomes what and its "message" text becomes obj.
			msg.what = jsonObject.getJSONObject("head").getInt("code");
			msg.obj = jsonObject.getJSONObject("head").getString("message");
			// 新计划的ID: 外勤打卡的备注保存后, 外勤打卡列表显示这个计划
			if (jsonObject.has("content"))
				data.setId(jsonObject.getJSONObject("content").getString("id"));
			// The new id is written into the caller's Event before the message is sent, so the
			// handler already sees it. If "content" exists but holds no "id", the exception path
			// sends what -1 instead.
			handler.sendMessage(msg);
		} catch (Exception e) {
			handler.sendEmptyMessage(-1);
			e.printStackTrace();
		}
	}

	/**
	 * 删除日程
	 * 
	 * @param planId
	 * @param handler
	 */
	public void deletePlan(String planId, Handler handler) {
		Map nvps = new HashMap();
		nvps.put("plan.id", planId);
		nvps.put("plan.ecode", PrefUtil.getString("ecode", ""));

		InputStream inputStream = HttpUtil.openPost("planDel",
				toNameValuePairs(nvps));
		String result;
		try {
			result = HttpUtil.readString(inputStream);
			JSONObject jsonObject = new JSONObject(result);
			Message msg = handler.obtainMessage();
			// Code 1 sends what 13 and any other code sends what 0. The head "message" goes out in
			// both cases.
			if (jsonObject.getJSONObject("head").getInt("code") == 1) {
				msg.what = 13;
			} else {
				msg.what = 0;
			}
			msg.obj = jsonObject.getJSONObject("head").getString("message");
			handler.sendMessage(msg);
		} catch (Exception e) {
			handler.sendEmptyMessage(-1);
			e.printStackTrace();
		}
	}

	/**
	 * @param data
	 * @param pageIndex
	 * @param handler
	 */
	public void getMyPlans(Event data, int pageIndex, Handler handler) {
		// Only the status is read from the Event. The company code and user come from PrefUtil.
		Map nvps = new HashMap();
		nvps.put("plan.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("plan.userId", PrefUtil.getString("userId", ""));
		nvps.put("plan.state", data.getStatus());
		nvps.put("page", pageIndex);

		// ResponseParser.parsePlanList reads the reply. The page index is sent to the server but
		// not passed to the parser.
		ResponseParser.parsePlanList(
				HttpUtil.openPost("planMine", toNameValuePairs(nvps)), handler);
	}

	/**
	 * 编辑日程
	 * 
	 * @param data
	 * @param handler
	 */
	public void editPlan(Event data, Handler handler) {
		Map nvps = new HashMap();
		nvps.put("plan.id", data.getId());
		nvps.put("plan.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("plan.userId", PrefUtil.getString("userId", ""));
		nvps.put("plan.planDate", data.getPlanDate());
		nvps.put("plan.remindTime", data.getRemindTime());
		nvps.put("plan.state", data.getStatus());
		nvps.put("plan.city", data.getCity());
		nvps.put("plan.company", data.getCompany());
		nvps.put("plan.address", data.getAddress());
		// The coordinates get the same trailing "d" as in addPlan. Unlike addPlan, no opId or
		// modifyTime is sent.
		nvps.put("plan.latitude", data.getLatitude() + "d");
		nvps.put("plan.longitude", data.getLongitude() + "d");
		nvps.put("plan.charger", data.getCharger());
		nvps.put("plan.phone", data.getPhone());
		nvps.put("plan.remark", data.getRemark());

		InputStream inputStream = HttpUtil.openPost("planEdit",
				toNameValuePairs(nvps));
		String result;
		try {
			result = HttpUtil.readString(inputStream);
			JSONObject jsonObject = new JSONObject(result);
			Message msg = handler.obtainMessage();
			// Code 1 sends what 1, otherwise what 0. Both carry the head "message".
			if (jsonObject.getJSONObject("head").getInt("code") == 1) {
				msg.what = 1;
			} else {
				msg.what = 0;
			}
			msg.obj = jsonObject.getJSONObject("head").getString("message");
			handler.sendMessage(msg);
		} catch (Exception e) {
			handler.sendEmptyMessage(-1);
			e.printStackTrace();
		}
	}

	/**
	 * 更改日程状态
	 * 
	 * @param data
	 * @param handler
	 */
	public void markPlan(Event data, Handler handler) {
		Map nvps = new HashMap();
		nvps.put("plan.id", data.getId());
		nvps.put("plan.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("plan.opId", data.getOpId());
		nvps.put("plan.userId", PrefUtil.getString("userId", ""));
		nvps.put("plan.state", data.getStatus());
		nvps.put("plan.modifyTime", data.getModifyTime());

		InputStream inputStream = HttpUtil.openPost("planMark",
				toNameValuePairs(nvps));
		String result;
		try {
			result = HttpUtil.readString(inputStream);
			JSONObject jsonObject = new JSONObject(result);
			Message msg = handler.obtainMessage();
			// Code 1 sends what 23, otherwise what 0. Both carry the head "message".
			if (jsonObject.getJSONObject("head").getInt("code") == 1) {
				msg.what = 23;
			} else {
				msg.what = 0;
			}
			msg.obj = jsonObject.getJSONObject("head").getString("message");
			handler.sendMessage(msg);
		} catch (Exception e) {
			handler.sendEmptyMessage(-1);
			e.printStackTrace();
		}
	}

	/**
	 * 根据日程ID获取该日程详情。
	 * 
	 * @param planId
	 * @param handler
	 */
	public void getPlanById(String planId, Handler handler) {
		Map nvps = new HashMap();
		nvps.put("plan.id", planId);
		nvps.put("plan.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("plan.userId", PrefUtil.getString("userId", ""));

		// The plan id and both stored ids are sent. ResponseParser.parsePlanDetail reads the
		// reply.
		ResponseParser.parsePlanDetail(
				HttpUtil.openPost("planById", toNameValuePairs(nvps)), handler);
	}

	/**
	 * @param name
	 * @param handler
	 */
	public void addGroup(String name, Handler handler) {
		Map nvps = new HashMap();
		nvps.put("group.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("group.groupName", name);
		// The current user id is sent under both group.usrId and group.userId.
		nvps.put("group.usrId", PrefUtil.getString("userId", ""));
		nvps.put("group.userId", PrefUtil.getString("userId", ""));

		InputStream inputStream = HttpUtil.openPost("addGroup",
				toNameValuePairs(nvps));
		String result;
		try {
			result = HttpUtil.readString(inputStream);
			JSONObject jsonObject = new JSONObject(result);
			Message msg = handler.obtainMessage();
			// Code 1 sends what 310 with an Attendance that holds the "groupId" returned in
			// content and the name sent in the request. Otherwise what 0 carries the head
			// "message".
			if (jsonObject.getJSONObject("head").getInt("code") == 1) {
				msg.what = 310;
				Attendance data = new Attendance();
				data.setGroupId(jsonObject.getJSONObject("content").getLong(
						"groupId"));
				data.setGroupName(name);
				msg.obj = data;
			} else {
				msg.what = 0;
				msg.obj = jsonObject.getJSONObject("head").getString("message");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			handler.sendEmptyMessage(-1);
			e.printStackTrace();
		}
	}

	/**
	 * @param groupId
	 * @param handler
	 */
	public void deleteGroup(long groupId, Handler handler) {
		Map nvps = new HashMap();
		nvps.put("group.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("group.userId", PrefUtil.getString("userId", ""));
		nvps.put("group.groupId", groupId);

		InputStream inputStream = HttpUtil.openPost("delGroup",
				toNameValuePairs(nvps));
		String result;
		try {
			result = HttpUtil.readString(inputStream);
			JSONObject jsonObject = new JSONObject(result);
			Message msg = handler.obtainMessage();
			// Code 1 sends what 147, otherwise what 0. Both carry the head "message".
			if (jsonObject.getJSONObject("head").getInt("code") == 1) {
				msg.what = 147;
			} else {
				msg.what = 0;
			}
			msg.obj = jsonObject.getJSONObject("head").getString("message");
			handler.sendMessage(msg);
		} catch (Exception e) {
			handler.sendEmptyMessage(-1);
			e.printStackTrace();
		}
	}

	/**
	 * 获取我的分组
	 * 
	 * @param handler
	 */
	public void getMyGroups(Handler handler) {
		Map nvps = new HashMap();
		nvps.put("group.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("group.usrId", PrefUtil.getString("userId", ""));
		nvps.put("group.userId", PrefUtil.getString("userId", ""));

		// The int passed to parseGroupUsers differs per caller: 1 here, 5, 17 and 789 in the
		// methods below. It is handed to the parser unchanged.
		ResponseParser.parseGroupUsers(
				HttpUtil.openPost("myGroup", toNameValuePairs(nvps)), 1, handler);
	}

	/**
	 * @param name
	 * @param handler
	 */
	public void searchGroups(String name, Handler handler) {

		Map nvps = new HashMap();
		nvps.put("group.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("group.groupName", name);
		nvps.put("group.usrId", PrefUtil.getString("userId", ""));
		nvps.put("group.userId", PrefUtil.getString("userId", ""));

		ResponseParser.parseGroupUsers(
				HttpUtil.openPost("searchGroup", toNameValuePairs(nvps)), 5,
				handler);
	}

	/**
	 * @param groupId
	 * @param handler
	 */
	public void getGroupUsers(long groupId, Handler handler) {

		Map nvps = new HashMap();
		nvps.put("group.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("group.userId", PrefUtil.getString("userId", ""));
		nvps.put("group.groupId", groupId);

		ResponseParser.parseGroupUsers(
				HttpUtil.openPost("groupUsers", toNameValuePairs(nvps)), 17,
				handler);
	}

	/**
	 * 设置分组状态
	 * 
	 * @param groupId
	 * @param state
	 * @param handler
	 */
	public void setGroupState(long groupId, int state, String ids,
			Handler handler) {
		Map nvps = new HashMap();
		nvps.put("group.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("group.userId", PrefUtil.getString("userId", ""));
		nvps.put("group.groupId", groupId);
		nvps.put("group.state", state);
		nvps.put("ids", ids);

		InputStream inputStream = HttpUtil.openPost("groupState",
				toNameValuePairs(nvps));
		String result;
		try {
			result = HttpUtil.readString(inputStream);
			JSONObject jsonObject = new JSONObject(result);
			Message msg = handler.obtainMessage();
			if (jsonObject.getJSONObject("head").getInt("code") == 1) {
				// On success the requested state itself becomes what. Failure sends 0, and an
				// exception sends -2 rather than the -1 used elsewhere.
				msg.what = state;
			} else {
				msg.what = 0;
			}
			msg.obj = jsonObject.getJSONObject("head").getString("message");
			handler.sendMessage(msg);
		} catch (Exception e) {
			handler.sendEmptyMessage(-2);
			e.printStackTrace();
		}
	}

	/**
	 * @param groupId
	 * @param usrId
	 * @param handler
	 */
	public void deleteGroupUser(long groupId, long usrId, Handler handler) {
		Map nvps = new HashMap();
		nvps.put("group.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("group.userId", PrefUtil.getString("userId", ""));
		nvps.put("group.groupId", groupId);
		nvps.put("group.usrId", usrId);

		InputStream inputStream = HttpUtil.openPost("delGroupUsr",
				toNameValuePairs(nvps));
		String result;
		try {
			result = HttpUtil.readString(inputStream);
			JSONObject jsonObject = new JSONObject(result);
			Message msg = handler.obtainMessage();
			// Code 1 sends what 1, otherwise what 0. Both carry the head "message".
			if (jsonObject.getJSONObject("head").getInt("code") == 1) {
				msg.what = 1;
			} else {
				msg.what = 0;
			}
			msg.obj = jsonObject.getJSONObject("head").getString("message");
			handler.sendMessage(msg);
		} catch (Exception e) {
			handler.sendEmptyMessage(-1);
			e.printStackTrace();
		}
	}

	/**
	 * 申请与邀请列表
	 * 
	 * @param handler
	 */
	public void applyAndInvite(Handler handler) {
		Map nvps = new HashMap();
		nvps.put("group.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("group.usrId", PrefUtil.getString("userId", ""));
		nvps.put("group.userId", PrefUtil.getString("userId", ""));

		ResponseParser.parseGroupUsers(
				HttpUtil.openPost("applyandinvite", toNameValuePairs(nvps)),
				789, handler);
	}

	/**
	 * @param groupId
	 * @param name
	 * @param handler
	 */
	public void getUsers(long groupId, String name, Handler handler) {

		Map nvps = new HashMap();
		nvps.put("group.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("user.id", PrefUtil.getString("userId", ""));
		nvps.put("group.userName", name);
		nvps.put("group.groupId", groupId);

		InputStream inputStream = HttpUtil.openPost("users",
				toNameValuePairs(nvps));
		String result;
		try {
			result = HttpUtil.readString(inputStream);
			JSONObject jsonObject = new JSONObject(result);
			Message msg = handler.obtainMessage();
			// Code 1 sends what 1 with a list of Member objects that carry the server's "id" and
			// "name" as member id and nickname. Otherwise what 0 carries the head "message".
			if (jsonObject.getJSONObject("head").getInt("code") == 1) {
				JSONArray jList = jsonObject.getJSONArray("content");
				List users = new ArrayList();
				for (int i = 0; i < jList.length(); i++) {
					JSONObject dataJson = jList.getJSONObject(i);
					Member user = new Member();
					user.setMemberId(dataJson.getString("id"));
					user.setNickname(dataJson.getString("name"));
					users.add(user);
				}
				msg.what = 1;
				msg.obj = users;
			} else {
				msg.what = 0;
				msg.obj = jsonObject.getJSONObject("head").getString("message");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		}
	}

	/**
	 * 移动到次组
	 * 
	 * @param groupId
	 * @param id
	 * @param handler
	 */
	public void addToSecondGroup(long groupId, long id, Handler handler) {
		Map nvps = new HashMap();
		nvps.put("group.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("group.groupId", groupId);
		nvps.put("group.usrId", id);
		nvps.put("group.userId", PrefUtil.getString("userId", ""));

		InputStream inputStream = HttpUtil.openPost("group2nd",
				toNameValuePairs(nvps));
		String result;
		try {
			result = HttpUtil.readString(inputStream);
			JSONObject jsonObject = new JSONObject(result);
			Message msg = handler.obtainMessage();
			// Code 1 sends what 1 with no text. Otherwise what 0 carries the head "message".
			if (jsonObject.getJSONObject("head").getInt("code") == 1) {
				msg.what = 1;
			} else {
				msg.what = 0;
				msg.obj = jsonObject.getJSONObject("head").getString("message");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			handler.sendEmptyMessage(-1);
			e.printStackTrace();
		}
	}

	/**
	 * 修改分组名
	 * 
	 * @param groupId
	 * @param name
	 * @param handler
	 */
	public void renameGroup(long groupId, String name, Handler handler) {
		Map nvps = new HashMap();
		nvps.put("group.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("group.userId", PrefUtil.getString("userId", ""));
		nvps.put("group.groupId", groupId);
		nvps.put("group.groupName", name);

		InputStream inputStream = HttpUtil.openPost("editGroupName",
				toNameValuePairs(nvps));
		String result;
		try {
			result = HttpUtil.readString(inputStream);
			JSONObject jsonObject = new JSONObject(result);
			Message msg = handler.obtainMessage();
			// Code 1 sends what 2 with no text. Otherwise what 0 carries the head "message".
			if (jsonObject.getJSONObject("head").getInt("code") == 1) {
				msg.what = 2;
			} else {
				msg.what = 0;
				msg.obj = jsonObject.getJSONObject("head").getString("message");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			handler.sendEmptyMessage(-1);
			e.printStackTrace();
		}
	}

	/**
	 * 获取打卡首页是否开启，及当前打卡时间，提醒时间，打开状态。
	 * 
	 */
	public void getPunchInitInfo(Handler handler) {

		Map nvps = new HashMap();
		nvps.put("punchRecords.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("punchRecords.userId", PrefUtil.getString("userId", ""));
		InputStream inputStream = HttpUtil.openPost("prInit2",
				toNameValuePairs(nvps));
		String result;
		try {
			// Read and parse failures are only printed here, and the handler receives no message
			// in that case.
			result = HttpUtil.readString(inputStream);
			JSONObject jsonObject = new JSONObject(result);
			Message msg = handler.obtainMessage();
			JSONObject head = jsonObject.getJSONObject("head");
			// The head object is checked for code 403 first. If handleForbidden has already sent
			// its message, nothing else is sent.
			if (!handleForbidden(head, handler)) {
				// Only code 1 produces a message. Any other code, apart from 403, sends nothing.
				if (head.getInt("code") == 1) {
					Bundle data = new Bundle();
					// "msgcount" is read from the top level of the reply, not from content.
					data.putInt("msgcount", jsonObject.getInt("msgcount"));
					JSONObject content = jsonObject.getJSONObject("content");
					data.putInt("sign", content.getInt("sign"));
					data.putLong("time", content.getLong("time"));
					// The four punch-time fields are read only when "sign" is non-zero. When it is
					// zero, the handler finds only msgcount, sign and time in the bundle.
					if (content.getInt("sign") != 0) {// 已开启
						data.putString("toTime", content.getString("toTime"));
						data.putString("offTime", content.getString("offTime"));
						data.putInt("toSign", content.getInt("toSign"));
						data.putInt("offSign", content.getInt("offSign"));
					}
					msg.what = 111;
					// arg1 carries the head's "isChief" int, so that field must be present for the
					// message to be sent at all.
					msg.arg1 = head.getInt("isChief");
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取员工列表，分页
	 * 
	 * @param name
	 * @param pageIndex
	 * @param handler
	 */
	public void getUserList(String name, int pageIndex, Handler handler) {
		Map nvps = new HashMap();
		nvps.put("user.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("user.userId", PrefUtil.getString("userId", ""));
		nvps.put("user.userName", name);
		nvps.put("page", pageIndex);

		InputStream inputStream = HttpUtil.openPost("userListMobile",
				toNameValuePairs(nvps));
		String result;
		try {
			result = HttpUtil.readString(inputStream);
			JSONObject jsonObject = new JSONObject(result);
			Message msg = handler.obtainMessage();
			JSONObject head = jsonObject.getJSONObject("head");
			if (head.getInt("code") == 1) {
				JSONArray array = jsonObject.getJSONArray("content");
				List datas = new ArrayList();
				for (int i = 0; i < array.length(); i++) {
					Member member = new Member();
					JSONObject data = array.getJSONObject(i);
					// The server's "userName" is stored through setAvatar. addUser reads the work
					// number back from getAvatar, so these two methods depend on that pairing.
					member.setMemberId(data.getString("id"));
					member.setAvatar(data.getString("userName"));
					datas.add(member);
				}
				// Success sends what 1 with the member list and the top-level "count" in arg1.
				// Refusal sends what 10 with the head "msg", and an exception sends what -1.
				msg.what = 1;
				msg.arg1 = jsonObject.getInt("count");
				msg.obj = datas;
			} else {
				msg.obj = head.getString("msg");
				msg.what = 10;
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			handler.sendEmptyMessage(-1);
		}
	}

	/**
	 * 添加员工
	 * 
	 * @param data
	 * @param handler
	 */
	public void addUser(Member data, Handler handler) {
		Map nvps = new HashMap();
		nvps.put("user.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("user.userId", PrefUtil.getString("userId", ""));
		// The work number is taken from getAvatar and the display name from getNickname, matching
		// how getUserList fills Member.
		nvps.put("user.workNumber", data.getAvatar());
		nvps.put("user.userName", data.getNickname());
		nvps.put("user.password", data.getPassword());

		InputStream inputStream = HttpUtil.openPost("userAdd",
				toNameValuePairs(nvps));
		String result;
		try {
			result = HttpUtil.readString(inputStream);
			JSONObject jsonObject = new JSONObject(result);
			Message msg = handler.obtainMessage();
			// Code 1 sends what 1. Otherwise what 0 carries the head "message". Exceptions send
			// what -1 and are not printed.
			if (jsonObject.getJSONObject("head").getInt("code") == 1) {
				msg.what = 1;
			} else {
				msg.what = 0;
				msg.obj = jsonObject.getJSONObject("head").getString("message");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			handler.sendEmptyMessage(-1);
		}
	}

	/**
	 * 删除员工
	 * 
	 * @param id
	 * @param handler
	 */
	public void deleteUser(String id, Handler handler) {
		Map nvps = new HashMap();
		nvps.put("user.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("user.userId", PrefUtil.getString("userId", ""));
		nvps.put("usrId", id);

		InputStream inputStream = HttpUtil.openPost("userDel",
				toNameValuePairs(nvps));
		String result;
		try {
			result = HttpUtil.readString(inputStream);
			JSONObject jsonObject = new JSONObject(result);
			Message msg = handler.obtainMessage();
			// Code 1 sends what 2. Otherwise what 0 carries the head "message".
			if (jsonObject.getJSONObject("head").getInt("code") == 1) {
				msg.what = 2;
			} else {
				msg.what = 0;
				msg.obj = jsonObject.getJSONObject("head").getString("message");
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			handler.sendEmptyMessage(-1);
		}
	}
	
	/**
	 * 解除绑定
	 * 
	 * @param id
	 * @param handler
	 */
	public void unbindUser(String id, Handler handler) {
		Map nvps = new HashMap();
		nvps.put("user.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("user.userId", PrefUtil.getString("userId", ""));
		nvps.put("usrId", id);

		InputStream inputStream = HttpUtil.openPost("unbound",
				toNameValuePairs(nvps));
		String result;
		try {
			result = HttpUtil.readString(inputStream);
			JSONObject jsonObject = new JSONObject(result);
			Message msg = handler.obtainMessage();
			// what is 0 whatever the head code is, so the handler can only show the returned
			// "message" text.
			msg.what = 0;
			msg.obj = jsonObject.getJSONObject("head").getString("message");
			handler.sendMessage(msg);
		} catch (Exception e) {
			handler.sendEmptyMessage(-1);
			e.printStackTrace();
		}
	}
	
	/**
	 * 重置密码
	 * 
	 * @param id
	 * @param handler
	 */
	public void resetPassword(String id, Handler handler) {
		Map nvps = new HashMap();
		nvps.put("user.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("user.userId", PrefUtil.getString("userId", ""));
		nvps.put("usrId", id);

		InputStream inputStream = HttpUtil.openPost("resetpwd",
				toNameValuePairs(nvps));
		String result;
		try {
			result = HttpUtil.readString(inputStream);
			JSONObject jsonObject = new JSONObject(result);
			Message msg = handler.obtainMessage();
			// As in unbindUser, what is 0 for every reply and only the head "message" tells the
			// outcome.
			msg.what = 0;
			msg.obj = jsonObject.getJSONObject("head").getString("message");
			handler.sendMessage(msg);
		} catch (Exception e) {
			handler.sendEmptyMessage(-1);
			e.printStackTrace();
		}
	}

	/**
	 * 企业名称列表, for the login screen's drop-down
	 * 
	 * @param handler
	 */
	public void listEcodes(Handler handler) throws IOException, JSONException {
		// Errors propagate to the caller, as the throws clause declares.
		String result = HttpUtil.readString(HttpUtil.openGet("ecodeListMobile"));
		// The whole reply object goes out as what 1 (0x001), with no check of its head code.
		handler.obtainMessage(0x001, new JSONObject(result)).sendToTarget();
	}

	/**
	 * 获取员工列表，分页; the reply is read on the caller's thread
	 */
	public ResultBean getUserList(String ecode, String name, String page)
			throws IOException, JSONException {
		// Unlike the handler variant, the company code comes from the caller and the page is a
		// String.
		Map nvps = new HashMap();
		nvps.put("user.ecode", ecode);
		nvps.put("user.userId", PrefUtil.getString("userId", ""));
		nvps.put("user.userName", name);
		nvps.put("page", page);
		JSONObject jsonObject = postForJson("userListMobile", nvps);
		// Any head code other than 1 returns a "fail" result with the head "msg" text and skips
		// the list.
		if (jsonObject.getJSONObject("head").getInt("code") != 1) {
			return new ResultBean("fail", jsonObject.getJSONObject("head").getString("msg"));
		}
		JSONArray array = jsonObject.getJSONArray("content");
		List datas = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			Member member = new Member();
			member.setMemberId(array.getJSONObject(i).getString("id"));
			member.setAvatar(array.getJSONObject(i).getString("userName"));
			datas.add(member);
		}
		// The page count rounds up: a count of 23 with PAGE_SIZE 10 gives (23 + 9) / 10 = 3, 20
		// gives 2, and 0 gives 0. page must be a decimal integer string. Otherwise
		// Integer.parseInt throws NumberFormatException after the request has already been made.
		int count = jsonObject.getInt("count");
		return new ResultBean("ok", new PageBean(Integer.parseInt(page),
				(count + PAGE_SIZE - 1) / PAGE_SIZE, datas));
	}

	/** 添加员工; the reply is read on the caller's thread */
	public ResultBean addUser(Member data) throws IOException, JSONException {
		Map nvps = new HashMap();
		nvps.put("user.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("user.userId", PrefUtil.getString("userId", ""));
		nvps.put("user.workNumber", data.getAvatar());
		nvps.put("user.userName", data.getNickname());
		nvps.put("user.password", data.getPassword());
		// Sends the same fields as the handler version of addUser. toResult turns the reply into
		// "ok" or "fail" with the head "message".
		return toResult(postForJson("userAdd", nvps));
	}

	/** 重置密码; the reply is read on the caller's thread */
	public ResultBean resetPassword(String id) throws IOException, JSONException {
		// Uses the same parameters and endpoint as the handler version. The result here reflects
		// the head code, while the handler version always sends what 0.
		return toResult(postForJson("resetpwd", userParams(id)));
	}

	/** 解除绑定; the reply is read on the caller's thread */
	public ResultBean unbindDevice(String id) throws IOException, JSONException {
		return toResult(postForJson("unbound", userParams(id)));
	}

	/**
	 * Builds the three parameters shared by resetPassword and unbindDevice: the stored company
	 * code, the stored user id and the target user's id.
	 */
	private Map userParams(String id) {
		Map nvps = new HashMap();
		nvps.put("user.ecode", PrefUtil.getString("ecode", ""));
		nvps.put("user.userId", PrefUtil.getString("userId", ""));
		nvps.put("usrId", id);
		return nvps;
	}

	/**
	 * Combines the post, the read and the parse. Any IOException or JSONException goes to the
	 * caller.
	 */
	private JSONObject postForJson(String url, Map nvps) throws IOException,
			JSONException {
		return new JSONObject(HttpUtil.readString(HttpUtil.openPost(url,
				toNameValuePairs(nvps))));
	}

	private ResultBean toResult(JSONObject jsonObject) throws JSONException {
		JSONObject head = jsonObject.getJSONObject("head");
		// Only head code 1 counts as "ok". The text comes from the "message" key, so a reply that
		// carries only "msg" throws JSONException.
		return new ResultBean(head.getInt("code") == 1 ? "ok" : "fail",
				head.getString("message"));
	}

	private static String encode(String value)
			throws UnsupportedEncodingException {
		// String.valueOf turns null into "null", so a null argument is sent as the text "null".
		// Encoding uses UTF-8 form rules, so a space becomes '+'.
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	// Rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(
			Throwable thrown) throws T {
		// The cast to the type parameter is erased at run time, so the original throwable is
		// thrown as it is, even when it is checked. Call sites let T be inferred as
		// RuntimeException, so they need no throws clause. The declared return type only lets
		// callers write "throw rethrowUnchecked(t)". The method never returns.
		throw (T) thrown;
	}
}
