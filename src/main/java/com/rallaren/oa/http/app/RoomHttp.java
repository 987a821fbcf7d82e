/*
 * Sends dormitory requests to apartment.ashx on the server base given as urlStr: building numbers
 * for an area, all rooms, the rooms of one building, one room's details, and a move-in or move-out
 * booking. Each method builds a fresh parameter map and posts it with the caller's request id
 * through the one HttpRequest made in the constructor.
 */
package com.rallaren.oa.http.app;

import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 寝室入住信息接口
 */
public class RoomHttp {

	private HttpRequest httpRequest;
	
	public RoomHttp(DataCallBack dataCallBack){
		httpRequest = new HttpRequest(dataCallBack);
	}

	/**
	 * 获取楼号
	 */
	
	public void getLouhao(int createMeetListID, String urlStr, String louqu){
		Map<String, String> params = new HashMap<String, String>();
		params.put("louqu", louqu);
		// urlStr is joined to "gy/apartment.ashx" with no separator added, so the base must
		// already end in a slash for the path to join correctly.
		httpRequest.requestPost(createMeetListID, params, urlStr + "gy/apartment.ashx?Requestflag=getlouhao");
	}
	
	/*
	 * 获取全部房间信息
	 */
	public void getRoomList(int createMeetListID, String urlStr) {
		
		// Posted with an empty map, so the only input the server receives is the getroom flag in
		// the URL.
		Map<String, String> params = new HashMap<String, String>();
		httpRequest.requestPost(createMeetListID, params,urlStr + "gy/apartment.ashx?Requestflag=getroom");
	}
	/*
	 * 查询房间
	 */
	public void findRoom(int createMeetListID, String urlStr, String louqu,
			String louhao) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("louqu", louqu);
		params.put("louhao", louhao);
		httpRequest.requestPost(createMeetListID, params,urlStr + "gy/apartment.ashx?Requestflag=findroom");
	}
	
	/*
	 * 查询房间情况
	 */
	public void getRoomDetail(int createMeetListID, String urlStr, String hid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("hid", hid);
		httpRequest.requestPost(createMeetListID, params,urlStr + "gy/apartment.ashx?Requestflag=getroominfo");
	}
	
	/**
	 * 预定房间
	 * fnumber 员工工号
	 * ydtype 1:搬入 9:搬出
	 */
	public void bookRoom(int createMeetListID, String urlStr, String hid, String fnumber, String ydtype){
		// Uses the same hid key that getRoomDetail sends, with ydtype forwarded unchanged.
		Map<String, String> params = new HashMap<String, String>();
		params.put("hid", hid);
		params.put("fnumber", fnumber);
		params.put("ydtype", ydtype);
		httpRequest.requestPost(createMeetListID, params,urlStr + "gy/apartment.ashx?Requestflag=ydroom");
	}
	
}
