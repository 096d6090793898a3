/*
 * SQLite store of reminders in a single tb_notify table at schema version 2. insertNotify writes
 * an Event with its plan date and remind time joined into the time column. queryDueNotifies
 * selects the rows whose time equals the current minute formatted as "yyyy-MM-dd HH:mm" and
 * rebuilds Events from them, and clearNotifies empties the table. onUpgrade drops and recreates
 * the table, discarding every stored reminder.
 */
package com.zl.daka.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zl.daka.model.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotifyDbHelper extends SQLiteOpenHelper{
	
	public NotifyDbHelper(Context context) 
	{
		super(context, "com_zl_daka_notify.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		db.execSQL("CREATE TABLE tb_notify(id varchar(40) primary key, "
				+ "city varchar(40) not null, company varchar(200) not null, "
				+ "address varchar(200) not null,"
				+ " charger varchar(50) not null, phone varchar(20) not null, "
				+ "remark varchar(200) not null, time varchar(20) not null)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table tb_notify");
		onCreate(db);
	}
	/**
	 * 插入提醒
	 */
	public void insertNotify(Event plan) 
	{
		SQLiteDatabase db = getWritableDatabase();
		// Values go in by table column order. String.valueOf turns null into "null", which
		// satisfies the not-null columns. Because id is the primary key, a repeated id makes the
		// insert fail.
		db.execSQL("insert into tb_notify "
				+ "values(?,?,?,?,?,?,?,?)",
				new Object[]{String.valueOf(plan.getId()), String.valueOf(plan.getCity()),
				String.valueOf(plan.getCompany()), String.valueOf(plan.getAddress()),
				String.valueOf(plan.getCharger()), String.valueOf(plan.getPhone()),
				String.valueOf(plan.getRemark()), plan.getPlanDate()+" "+plan.getRemindTime()});
	}
	/**
	 * 清空所有的提醒事项
	 */
	public void clearNotifies() 
	{
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from tb_notify");
	}
	/**
	 * 查询当前这一分钟需要提醒的事项
	 */
	public List queryDueNotifies() 
	{
		SQLiteDatabase db = getWritableDatabase();
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		// The match is exact string equality, so a reminder whose minute passed while no check ran
		// is never returned later.
		Cursor cursor = db.query("tb_notify", null, "time='"+now+"'", null, null, null, null);
		List list = new ArrayList();
		while (cursor.moveToNext()) 
		{
			Event plan = new Event();
			// The indexes follow the CREATE TABLE order, from id (the title) on.
			int i = 0;
			plan.setId(cursor.getString(i++));
			plan.setCity(cursor.getString(i++));
			plan.setCompany(cursor.getString(i++));
			plan.setAddress(cursor.getString(i++));
			plan.setCharger(cursor.getString(i++));
			plan.setPhone(cursor.getString(i++));
			plan.setRemark(cursor.getString(i++));
			// insertNotify always joins with a single space, so splitting yields the date at index
			// 0 and the remind time at index 1.
			String[] dates = cursor.getString(i++).split(" ");
			plan.setPlanDate(dates[0]);
			plan.setRemindTime(dates[1]);
			list.add(plan);
		}
		cursor.close();
		return list;
	}
}
