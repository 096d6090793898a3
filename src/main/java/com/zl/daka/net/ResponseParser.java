/*
 * Parses the server's JSON replies and hands each result to an Android Handler as a Message,
 * telling outcomes apart by the message's `what` code. Every parser first reads the "head"
 * object's "code" to choose between success and failure. The success payload goes into a Bundle,
 * into `obj` or into `arg1`, depending on the method. The three String-based parsers let
 * JSONException and ParseException reach the caller. Each InputStream-based parser reads its text
 * through HttpUtil.readString and catches every Exception, sending an empty message instead.
 * parsePlan is the shared row mapper behind parsePlanDetail and parsePlanList, and parseLogin also
 * stores the returned sign through PrefUtil.
 */
package com.zl.daka.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zl.daka.model.Attendance;
import com.zl.daka.model.Book;
import com.zl.daka.model.Event;
import com.zl.daka.model.Reminder;
import com.zl.daka.util.PrefUtil;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and keep no fields; the only state touched outside a Message is the
 * "sign" preference written on login.
 */
public class ResponseParser
{

    /**
     * 登录结果解析
     */
    public static boolean parseLogin(String json, Handler handler) throws JSONException
    {
        
        // The result is reported twice: as this return value and as the message `what` (1 or -1),
        // so a caller can branch on either.
        boolean flag = true;
        
        JSONObject obj = new JSONObject(json);
        JSONObject head = obj.getJSONObject("head");
        
        // Only code 1 counts as success; any other value, not just 0, takes the failure branch.
        int code = head.getInt("code");
        
        Bundle data = new Bundle();
        // obtainMessage takes a pooled Message already targeted at this handler, so sendMessage
        // delivers it on the handler's own thread.
        Message msg = handler.obtainMessage();
        
        //登录成功
        if(code == 1){
            
            // Each getXxx throws JSONException on a missing key or a wrong type; that happens
            // before sendMessage, so no message is sent, the exception reaches the caller and the
            // sign below is not saved.
            JSONObject content = obj.getJSONObject("content");
            data.putString("userId", content.getString("id"));
            data.putString("name", content.getString("userName"));
            data.putInt("isHead", content.getInt("isHead"));
            data.putString("ecode", content.getString("ecode"));
            data.putInt("signId", content.getInt("signId"));
            data.putInt("payDay", content.getInt("payDay"));
            data.putString("ecodeName", content.getString("ecodeName"));
            
            //保存sign
            String sign = content.getString("sign");
            // The sign is stored before the message goes out, so code running in the handler
            // already sees the new preference value.
            PrefUtil.putString("sign", sign);
            
            msg.setData(data);
            msg.what = 1;
            
            handler.sendMessage(msg);
            
        }else{
            
            //登录失败
            data.putString("msg", head.getString("msg"));
            msg.setData(data);
            // On failure the server text travels in the Bundle under "msg" with what -1.
            msg.what = -1;
            
            handler.sendMessage(msg);
            
            flag = false;
        
        }
        
        return flag;
        
    }
    
    
    /**
     * 签到结果解析
     */
    public static boolean parseSignResult(String json, Handler handler, int outsign , String address,double longitude, double latitude) throws JSONException
    {
        
        // Becomes false only when the server code is not 1, matching the what 0 failure message.
        boolean flag = true;
        
        JSONObject obj = new JSONObject(json);
        JSONObject head = obj.getJSONObject("head");
        
        int code = head.getInt("code");
        
        Message msg = handler.obtainMessage();
        
        //签到成功
        if(code == 1){
            
            JSONObject content = obj.getJSONObject("content");
            
            // With outsign 1 the reply echoes the caller's own address and coordinates back
            // together with the server's date, time and opId; any other outsign value takes the
            // counts-and-moods branch below.
            if(outsign == 1){
                
                Bundle data = new Bundle();
                data.putString("address", address);
                data.putDouble("latitude", latitude);
                data.putDouble("longitude", longitude);
                data.putString("date", content.getString("date"));
                data.putString("checktime", content.getString("time"));
                data.putInt("opId", content.getInt("opId"));
                
                // The "match" flag is read from head, not content, and getInt throws if head lacks
                // it.
                if(head.getInt("match") == 1){
                    
                    data.putInt("match", 1);
                    
                    //匹配时使用计划中的地址和公司
                    JSONObject plan = content.getJSONObject("plan");
                    // Bundle.putString replaces the earlier value under the same key, so on a
                    // match the caller-supplied address is overwritten by the plan's address.
                    data.putString("address", plan.getString("address"));
                    data.putString("company", plan.getString("company"));
                    
                }else{
                    data.putInt("match", 0);
                }
                
                
                // outsign 1 replies go out as what=3 and all others as what=2. The two kinds carry
                // different Bundle keys.
                msg.what = 3;
                msg.setData(data);
                
                handler.sendMessage(msg);
                
            }else{
                
                // This branch sends the sign counters, the time and the two mood values, with no
                // location data.
                Bundle theData = new Bundle();
                
                theData.putInt("sign", content.getInt("sign"));
                theData.putInt("toSign", content.getInt("toSign"));
                theData.putInt("offSign", content.getInt("offSign"));
                theData.putString("time", content.getString("time"));
                theData.putInt("toMood", content.getInt("toMood"));
                theData.putInt("offMood", content.getInt("offMood"));
                msg.setData(theData);
                
                msg.what = 2;
                handler.sendMessage(msg);
            }
            
        //签到失败
        }else{
            
            // Unlike parseLogin, the failure text goes in msg.obj as a String rather than in a
            // Bundle.
            msg.obj = head.getString("msg");
            msg.what = 0;
            handler.sendMessage(msg);
            
            flag = false;
        }
        
        return flag;
    }
    
    
    /**
     * 考勤解析
     */
    public static void parseAttendance(String json, int pageIndex, Handler handler) throws ParseException, JSONException
    {
        
        JSONObject obj = new JSONObject(json);
        JSONObject head = obj.getJSONObject("head");
        
        // Here any nonzero code is taken as success, whereas the other parsers require exactly 1.
        if(head.getInt("code") != 0){
            
            JSONArray list = obj.getJSONArray("content");
            
            Bundle theData = new Bundle();
            // "count" is read from the top-level object, not from head or content.
            theData.putInt("count", obj.getInt("count"));
            
 
            int size = list.length();
            
            // The pattern expects a yyyy-MM-dd date; text that does not parse throws
            // ParseException to the caller after earlier rows were already sent.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            
            // Each record is sent as its own what 2 message before the summary what 1 message
            // below; messages sent without a delay are handled in send order, so every row reaches
            // the handler before the summary.
            for(int i = 0; i < size; ++i){
                
                Bundle data = new Bundle();
                
                JSONObject node = list.getJSONObject(i);
                
                data.putString("date", node.getString("date"));
                
                // Date.getYear counts from 1900, hence the +1900; getDate is the day of the month,
                // and getMonth is zero-based, so January is stored as 0.
                Date theDate = df.parse(node.getString("date"));
                //year
                data.putInt("year", theDate.getYear() + 1900);
                //day
                data.putInt("day", theDate.getDate());
                //week
                Calendar c = new GregorianCalendar();
                c.setTime(theDate);
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
                data.putInt("week", c.get(Calendar.DAY_OF_WEEK));
                //month
                data.putInt("month", theDate.getMonth());
                
                data.putString("am", node.getString("am"));
                data.putInt("toSign", node.getInt("toSign"));
                
                data.putString("pm", node.getString("pm"));
                data.putInt("offSign", node.getInt("offSign"));
                data.putInt("outsign", node.getInt("outsign"));
                
                Message msg = handler.obtainMessage();
                msg.setData(data);
                msg.what = 2;
                // outsign is copied into arg1 as well, so the handler can branch without opening
                // the Bundle.
                msg.arg1 = node.getInt("outsign");
                handler.sendMessage(msg);
                
            }
            
            Message msg = handler.obtainMessage();
            msg.setData(theData);
            
            // Only page 1 carries the summary string; later pages send what 1 with obj left null.
            // The format is five comma-separated values, for example workCount 20, absence 1.5,
            // late 2, leaveearly 0 and outsign 3 give "20.0,1.5,2,0,3", because the first two are
            // concatenated as doubles.
            if(pageIndex == 1){
                msg.obj = obj.getDouble("workCount") + "," 
                        + obj.getDouble("absence") + ","
                        + obj.getInt("late") + ","
                        + obj.getInt("leaveearly") + "," + obj.getInt("outsign");
            }
            
            msg.what = 1;
            
            handler.sendMessage(msg);
            
        //获取考勤记录失败
        }else{
            
            Message msg = handler.obtainMessage();
            Bundle theData = new Bundle();
            theData.putString("msg", head.getString("msg"));
            msg.setData(theData);
            // Attendance failure uses what 3, unlike the 0 or -1 used by the other parsers.
            msg.what = 3;
            
            handler.sendMessage(msg);
        }
        
    }
    
    
    
   
    /**
     * 解析传过来的员工列表信息
     * */
    public static void parseStaffList(InputStream stream, Handler handler){
    	
    	try
        {
            // Every failure from here on, whether reading, JSON or a missing field, lands in the
            // catch and becomes an empty what -1 message.
            String json = HttpUtil.readString(stream);
            JSONObject obj = new JSONObject(json);
            
            JSONObject head = obj.getJSONObject("head");
            // "date" is read before the code check, so a reply without it fails into the catch
            // even when it is an error reply.
            String date = obj.getString("date");
            
            if(head.getInt("code") == 0){
            	Message msg = handler.obtainMessage();
            	// On failure obj is "date;msg", with the two parts joined by a semicolon.
            	msg.obj = new StringBuilder(date).append(";").append(head.getString("msg")).toString();
            	msg.what = 0;
            	handler.sendMessage(msg);
            }else{
            	
            	// The list stays null when content is empty, so a success with no rows arrives as
            	// what 1 with obj null, not as an empty list.
            	List<Reminder> list = null;
            	
            	JSONArray content = obj.getJSONArray("content");
            	int len = content.length();
            	
            	if(len > 0){
            		
            		list = new ArrayList<Reminder>();
            		
            		for(int i = 0; i < len; ++i){
            			
                        JSONObject item = content.getJSONObject(i);
                        
                        // Every row shares the reply's date.
                        Reminder r = new Reminder();
                        r.setUserName(item.getString("userName"));
                        r.setUserId(item.getInt("userId"));
                        r.setAm(item.getString("am"));
                        r.setPm(item.getString("pm"));
                        r.setOffSign(item.getInt("offSign"));
                        r.setToSign(item.getInt("toSign"));
                        r.setOutSign(item.getInt("outsign"));
                        r.setDate(date);
                        
                        list.add(r);
                    }
            	}
            	
            	Message msg = handler.obtainMessage();
            	// "count" is a top-level total passed in arg1; if it is missing, the rows already
            	// parsed are dropped and the catch sends -1.
            	msg.arg1 = obj.getInt("count");
            	msg.obj = list;
            	msg.what = 1;
            	handler.sendMessage(msg);
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            handler.sendEmptyMessage(-1);
        }
    }
    
    /*
     * 基础信息订购信息列表
     * 
     * */
    public static void parseOrderList(InputStream stream, Handler handler){
    	
    	try
        {
            String json = HttpUtil.readString(stream);
            JSONObject obj = new JSONObject(json);
            JSONObject head = obj.getJSONObject("head");
            
            if(head.getInt("code") == 0){
            	Message msg = handler.obtainMessage();
            	// This endpoint's error text is under "message", not "msg".
            	msg.obj = head.getString("message");
            	msg.what = 0;
            	handler.sendMessage(msg);
            }else{
            	
            	// As in parseStaffList, an empty content array leaves obj null in the what 1
            	// message.
            	List<Book> list = null;
            	
            	JSONArray content = obj.getJSONArray("content");
            	int len = content.length();
            	
            	if(len > 0){
            		list = new ArrayList<Book>();
            		for(int i = 0; i < len; ++i){
            			
                        JSONObject item = content.getJSONObject(i);
                        
                        Book book = new Book();
                        String detail = item.getString("detail");
                        // The detail text is split on commas: "a,b,c" gives tag "a" and category
                        // "b", while the whole string goes into author. Text with no comma yields
                        // a one-element array, so detailArr[1] throws and the catch sends -1.
                        String[] detailArr = detail.split(",");
                        book.setAuthor(detail);
                        book.setTag(detailArr[0]);
                        book.setCategory(detailArr[1]);
                        // The order fields are carried in Book setters: maxNum in wordCount,
                        // orderId in title, prefer in readCount, ordertime in content, state in
                        // pageCount and price in progress.
                        book.setWordCount(item.getInt("maxNum"));
                        book.setTitle(item.getString("orderId"));//订单号
                        book.setReadCount(item.getInt("prefer"));
                        book.setContent(item.getString("ordertime"));//订购时间
                        book.setPageCount(item.getInt("state"));
                        book.setProgress(item.getDouble("price"));       //价格
                        
                        list.add(book);
                    }
            	}
            	
            	Message msg = handler.obtainMessage();
            	msg.obj = list;
            	msg.what = 1;
            	handler.sendMessage(msg);
            	
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            handler.sendEmptyMessage(-1);
        }
    	
    }
    
    /**
     * 查询企业信息
     * */
    public static void parseCompanyInfo(InputStream stream, Handler handler){
    	
    	try
        {
            String json = HttpUtil.readString(stream);
            JSONObject obj = new JSONObject(json);
            JSONObject head = obj.getJSONObject("head");
            
            if(head.getInt("code") == 0){
            	Message msg = handler.obtainMessage();
            	msg.obj = head.getString("msg");
            	msg.what = 0;
            	handler.sendMessage(msg);
            }else{
            	JSONObject content = obj.getJSONObject("content");
            	// Builds one display string from four labelled fields separated by "<br/><br/>"
            	// tags; getString also accepts numeric JSON values and returns them as text.
            	String companyinfo = "";
            	companyinfo += "企业名称：" + content.getString("companyName")+"<br/><br/>";
            	companyinfo += "使用期至：" + content.getString("endTime") + "<br/><br/>";
            	companyinfo += "使用人数：" + content.getString("maximum")+"人<br/><br/>";
            	companyinfo += "账户余额：" + content.getString("balance")+"元";
            	Message msg = handler.obtainMessage();
            	msg.obj = companyinfo;
            	// Company info uses its own codes: 10 for success, 0 for a server error and 5 for
            	// any exception.
            	msg.what = 10;
            	handler.sendMessage(msg);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            handler.sendEmptyMessage(5);
        }
    }
    
    
    /**
     * 解析个人考勤记录
     */
    public static void parseRecords(InputStream stream, int id, Handler handler)
    {
        try
        {
            String json = HttpUtil.readString(stream);
            JSONObject obj = new JSONObject(json);
            
            // The message is obtained before the code check; when code is not 1 it is still sent,
            // with what at its default 0 and obj null.
            Message msg = handler.obtainMessage();
            
            JSONObject head = obj.getJSONObject("head");
            
            if(head.getInt("code") == 1){
                
                // The map always holds "list"; "checktime" is added only for queries other than
                // 304.
                Map<String,Object> results = new HashMap<String,Object>();
                
                List<Bundle> list = new ArrayList<Bundle>();
                
                // id 304 expects content to be an array of date and count pairs; any other id
                // expects content.records plus content.sysset.checktime.
                if(id == 304){
                    JSONArray infos = obj.getJSONArray("content");
                    for(int i=0;i<infos.length();i++)
                    {
                        Bundle data = new Bundle();
                        data.putString("date", infos.getJSONObject(i).getString("date"));
                        data.putInt("count", infos.getJSONObject(i).getInt("count"));
                        list.add(data);
                    }
                }
                else
                {
                    JSONArray records = obj.getJSONObject("content").getJSONArray("records");
                    for(int i=0;i<records.length();i++){
                        
                        Bundle data = new Bundle();

                        JSONObject r = records.getJSONObject(i);
                        
                        data.putString("date", r.getString("date"));
                        data.putString("totime", r.getString("totime"));
                        data.putString("offtime", r.getString("offtime"));
                        data.putDouble("absence", r.getDouble("absence"));
                        
                        list.add(data);
                        
                    }
                    
                    results.put("checktime", obj.getJSONObject("content").getJSONObject("sysset").getString("checktime"));
                }
                
                results.put("list", list);
                
                // `what` echoes the query id, so the handler can tell which request this reply
                // answers.
                msg.what = id;
                msg.obj = results;
                
            }
            
            handler.sendMessage(msg);
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            handler.sendEmptyMessage(-1);
        }
    }

	/**
	 * 解析路线信息
	 * */
    private static Event parsePlan(JSONObject item) throws JSONException{
    	
    	// Every field is required; a missing key throws JSONException, which the callers catch,
    	// turning the whole reply into -1. The JSON key "state" maps to status.
    	Event event = new Event();
        event.setId(item.getString("id"));//路线id
        event.setOpId(item.getInt("opId"));
        event.setPlanDate(item.getString("planDate"));
        event.setRemindTime(item.getString("remindTime"));//提醒时间
        event.setModifyDate(item.getString("modifyDate"));
        event.setModifyTime(item.getString("modifyTime"));
        event.setCity(item.getString("city"));
        event.setCompany(item.getString("company"));
        event.setAddress(item.getString("address"));//地址
        event.setLatitude(item.getDouble("latitude"));
        event.setLongitude(item.getDouble("longitude"));
        event.setStatus(item.getInt("state"));
        event.setCharger(item.getString("charger"));//联系人
        event.setPhone(item.getString("phone"));//联系电话
        event.setRemark(item.getString("remark"));
        
        return event;
    }
    
    /**
     * 获取路线详细信息
     * */
    public static void parsePlanDetail(InputStream stream, Handler handler){
    	
    	try
        {
            String json = HttpUtil.readString(stream);
            JSONObject obj = new JSONObject(json);
            Message msg = handler.obtainMessage();
            
            if(obj.getJSONObject("head").getInt("code") == 1){
            	
            	msg.what = 1;
            	msg.obj = parsePlan(obj.getJSONObject("content"));
            	
            }else{
            	msg.what = 0;
            	// The error text is read from head "message", in contrast with parseLogin's "msg".
            	msg.obj = obj.getJSONObject("head").getString("message"); 
            }
            
            handler.sendMessage(msg);

        }
        catch (Exception e)
        {
        	// No stack trace is printed here, unlike the sibling parsers.
        	handler.sendEmptyMessage(-1);
        }
    }
    
    /**解析路线列表*/
    public static void parsePlanList(InputStream stream, Handler handler){
    	
    	try
        {
            String json = HttpUtil.readString(stream);
            JSONObject obj = new JSONObject(json);
            
            if(obj.getJSONObject("head").getInt("code") == 1){
            	
            	Message msg = handler.obtainMessage();
                
                JSONArray list = obj.getJSONArray("content");
                List<Event> plans = new ArrayList<Event>();
                
                for(int i=0; i<list.length(); ++i){
                	
                    JSONObject item = list.getJSONObject(i);
                    Event event = parsePlan(item);
                    plans.add(event);
                }
                
                // arg1 carries the server's top-level "count" alongside the rows in obj.
                msg.arg1 = obj.getInt("count");
                msg.what = 1;
                msg.obj = plans;
                
                handler.sendMessage(msg);
            	
            }else{
            	
            	// A failed code sends what 0 with no server text attached.
            	handler.sendEmptyMessage(0);
            }
        }
        catch (Exception e)
        {
        	handler.sendEmptyMessage(-1);
        	e.printStackTrace();
        }
    	
    }
    
    /**
     * 解析群组信息
     * */
    public static void parseGroupUsers(InputStream stream, int action,Handler handler){
    	
    	try
        {
            String json = HttpUtil.readString(stream);
            JSONObject obj = new JSONObject(json);
            
            if(obj.getJSONObject("head").getInt("code") == 1){
            	
            	JSONArray content = obj.getJSONArray("content");
            	int len = content.length();
            	
            	List<Attendance> list = new ArrayList<Attendance>();
            	
            	for(int i = 0; i < len; ++i){
                    
                    JSONObject item = content.getJSONObject(i);
                    Attendance attendance = new Attendance();
                    
                    // Group and user ids are read as long values, unlike the int userId in
                    // parseStaffList.
                    attendance.setGroupId(item.getLong("groupId"));
                    attendance.setGroupName(item.getString("groupName"));
                    attendance.setUserName(item.getString("userName"));//姓名
                    attendance.setUserId(item.getLong("userId"));//用户id
                    
                    String state = item.getString("state");
                    // An empty state maps to STATUS_NOT_MEMBER. Any other text must parse as an
                    // int, or the whole list ends in -2.
                    if("".equals(state))
                        attendance.setStatus(Attendance.STATUS_NOT_MEMBER);
                    else
                        attendance.setStatus(Integer.parseInt(state));
                    
                    attendance.setModifyTime(item.getString("modifyTime"));
                    list.add(attendance);
                }
            	
            	
            	Message msg = handler.obtainMessage();
                // Only action 789 reads "count" into arg1; `what` is always the caller's action
                // value.
                if(action == 789){
                	msg.arg1 = obj.getInt("count");
                }
                msg.what = action;
                msg.obj = list;
                handler.sendMessage(msg);
            	
            	
            }else{
            	// For action 789 a failed code sends no message at all, so the handler receives
            	// nothing; other actions get what -10 with the head "message" text.
            	if(action != 789){
            		Message msg = handler.obtainMessage();
                	msg.what = -10;
                	msg.obj = obj.getJSONObject("head").getString("message");
                	handler.sendMessage(msg);
            	}
            	
            }
            
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	// This parser signals exceptions with -2 instead of -1.
        	handler.sendEmptyMessage(-2);
        }
    }


}
