/*
 * Converts the JSON replies of the message panel's requests into model objects or panel updates.
 * Each list parser reads one array from the reply, builds one model per element in array order and
 * returns a list that is never null. LiuYanParser refills the shared MessLiuYanInfo list, and
 * AnnouncementParserInfo hands its text straight to MessagePanel. On a JSONException the stack
 * trace is printed and parsing stops, so callers get only the entries built before the failing
 * element. getVars and getName are helpers shared by several parsers.
 */
package com.belrevex.network;

import android.os.Handler;

import com.belrevex.sango.model.MessDongTaiInfo;
import com.belrevex.sango.model.MessLiuYanInfo;
import com.belrevex.sango.model.MessageConsumesInfo;
import com.belrevex.sango.model.MessageHaoYou;
import com.belrevex.sango.model.QingBaoInfo;
import com.belrevex.sango.panel.MessagePanel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息面板的 Json 解析器：战报、动态、好友申请、消费、留言、公告。
 * 每种回复的列表放在一个键下，列表项的字段名与 model 里的属性名相同。
 * 解析出错时打印异常，返回已解析的部分。
 */
public class JosnParser {

	private Handler handler;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 战报（messageService/getFightInfos），列表键 fightInfos。
	 * 战报的字段随类型不同：缺少的整数为 -1（如没有回放的 fightId），缺少的字符串为 null。
	 */
	public List<QingBaoInfo> getQingBoaParser(JSONObject result) {
		// The list is created before the try block, so a reply without "fightInfos" yields an
		// empty list rather than null.
		List<QingBaoInfo> list = new ArrayList<QingBaoInfo>();
		try {
			JSONArray ja = result.getJSONArray("fightInfos");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				QingBaoInfo info = new QingBaoInfo();
				// xmlId and time are required: getInt and getString throw when the key is absent,
				// which ends the loop and drops this entry and every later one.
				info.setXmlId(jo.getInt("xmlId"));
				info.setTime(jo.getString("time"));
				info.setUserId(jo.optInt("userId", -1));
				info.setFightId(jo.optInt("fightId", -1));
				info.setTargetUserId(jo.optInt("targetUserId", -1));
				info.setFightMovieUserId(jo.optInt("fightMovieUserId", -1));
				info.setCityType(jo.optInt("cityType", -1));
				info.setCityOwnerId(jo.optInt("cityOwnerId", -1));
				info.setBattleRoomLevel(jo.optInt("battleRoomLevel", -1));
				info.setTargetUserName(jo.optString("targetUserName", null));
				info.setOfficerName(jo.optString("officerName", null));
				info.setCityOwnerName(jo.optString("cityOwnerName", null));
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 动态（messageService/getActivities），列表键 activities
	 */
	public List<MessDongTaiInfo> getMessageActivitiseParser(JSONObject result) {
		List<MessDongTaiInfo> list = new ArrayList<MessDongTaiInfo>();
		try {
			JSONArray ja = result.getJSONArray("activities");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				MessDongTaiInfo info = new MessDongTaiInfo();
				info.setXmlId(jo.getInt("xmlId"));
				info.setTime(jo.getString("time"));
				// "vars" is required too: getVars throws when it is missing, so the entry and all
				// following entries are dropped.
				info.setVars(getVars(jo));
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 好友申请（mobileSpecialService/showFreindApplicants），列表键 applicants
	 */
	public List<MessageHaoYou> getFriendParser(JSONObject result) {
		List<MessageHaoYou> list = new ArrayList<MessageHaoYou>();
		try {
			JSONArray ja = result.getJSONArray("applicants");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				MessageHaoYou info = new MessageHaoYou();
				// Every applicant field is read with get*, so one missing key stops the loop at
				// that applicant.
				info.setFromUser(jo.getString("fromUser"));
				info.setToUser(jo.getString("toUser"));
				info.setFromUserNickname(jo.getString("fromUserNickname"));
				info.setToUserNickname(jo.getString("toUserNickname"));
				info.setRelation(jo.getInt("relation"));
				info.setUpdateTime(jo.getString("updateTime"));
				info.setUpdateTimeDis(jo.getString("updateTimeDis"));
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 消费（messageService/getConsumes），列表键 consumes
	 */
	public List<MessageConsumesInfo> ConsumesParser(JSONObject result) {
		List<MessageConsumesInfo> list = new ArrayList<MessageConsumesInfo>();
		try {
			JSONArray ja = result.getJSONArray("consumes");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				MessageConsumesInfo info = new MessageConsumesInfo();
				info.setXmlId(jo.getInt("xmlId"));
				info.setTime(jo.getString("time"));
				info.setVars(getVars(jo));
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 留言（messageService/getUserMessage、leaveMessage、replyMessage），列表键 msgList。
	 * 结果替换 MessLiuYanInfo.getLiuYanInfo() 里的留言列表。名字只取 "!_@_#0" 之前的部分。
	 */
	public void LiuYanParser(JSONObject result) {
		// The shared list is cleared before parsing starts. A reply without "msgList" leaves it
		// empty, and a failure part way leaves only the messages before the bad one.
		MessLiuYanInfo.getLiuYanInfo().clearLiuYanList();
		try {
			JSONArray ja = result.getJSONArray("msgList");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				MessLiuYanInfo info = new MessLiuYanInfo();
				info.setMsg(jo.getString("msg"));
				// Both names go through getName, so only the text before the marker is stored.
				info.setPublisherName(getName(jo.getString("publisherName")));
				info.setReplyToName(getName(jo.getString("replyToName")));
				info.setPublisherId(jo.getString("publisherId"));
				// replyToId is read as a string and converted with Integer.parseInt, not read with
				// getInt.
				info.setReplyToId(Integer.parseInt(jo.getString("replyToId")));
				info.setPublishTime(jo.getString("publishTime"));
				// Entries are appended one by one in the order they appear in msgList.
				MessLiuYanInfo.getLiuYanInfo().insertLiuYanList_next(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 公告（messageService/getAnnouncement），键 announcement，交给消息面板显示
	 */
	public void AnnouncementParserInfo(JSONObject result) {
		try {
			// When "announcement" is missing, getString throws and the panel text is left
			// unchanged.
			MessagePanel.setPlatformText(result.getString("announcement"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Declared to throw, so a missing or malformed "vars" array reaches the caller's catch block.
	 * The strings are copied in array order.
	 */
	private List<String> getVars(JSONObject jo) throws JSONException {
		List<String> vars = new ArrayList<String>();
		JSONArray ja = jo.getJSONArray("vars");
		for (int i = 0; i < ja.length(); i++) {
			vars.add(ja.getString(i));
		}
		return vars;
	}

	/**
	 * The marker has no regex metacharacters, so split matches it literally. For example, "Cao
	 * Cao!_@_#0xyz" becomes "Cao Cao", and a name without the marker is returned unchanged.
	 */
	private String getName(String name) {
		if (name.contains("!_@_#0")) {
			name = name.split("!_@_#0")[0];
		}
		return name;
	}
}
