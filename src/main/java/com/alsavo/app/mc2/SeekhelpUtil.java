/*
 * Turns server JSON and post HTML into display data for the help-seeking board lists. getPageList
 * walks the paged user-center response group by group. It flattens each group's post, comment and
 * like sections into one list of PageListDetailBean rows, tags each row with a showType constant
 * declared here, and reads string fields through parseJsonBykey. contentToArray splits post HTML
 * around elements carrying an m2o_mark attribute, and contentReplace joins those pieces back with
 * each such element replaced by IMAGE_MARK. The remaining static fields are shared keys, request
 * codes and sizes.
 */
package com.alsavo.app.mc2;

import com.alsavo.app.mc2.bean.PageBaseTime;
import com.alsavo.app.mc2.bean.PageListDetailBean;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.utils.DDJsonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SeekhelpUtil {
		
	public static final int MENU_USER_CENTER = 1000;
	
	public static final int MENU_MORE = 1001;
	
	
	public static String SEEKHELP_DATA = "seekhelp";
	
	
	/**列表中传的任务传入的data中的参数key*/

	public static String SECTION_DATA = "section";
	/**板块id*/
	public static String SECTION_ID = "section_id";
	/**板块昵称*/
	public static String SECTION_NAME = "section_name";
	
	/**会员id*/
	public static String MEMBER_ID= "member_id";
	
	/**
	 * 区别用户中心我的帖子或回复,我的赞
	 */
	public static String IS_MINE_PAGE = "is_mine";
	/**
	 * 列表条目个数
	 */
	public static int PAGE_COUNT = 20;
	
/**
 * 版块数据缓存
 */
	public static String CACHE_SECTION_LIST = "section_list_";
	
	public static final int INTENT_PUBLISH = 2000;
	
	/**
	 * Reads relatemeNum from a JSON object string; bad JSON, a missing key or a non-integer value
	 * is logged and yields 0.
	 */
	public static int getRelateMe(String data){
		int relateMeNum = 0;
		try {
			JSONObject object = new JSONObject(data);
			relateMeNum = object.getInt("relatemeNum");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return relateMeNum;
	}
	/**
	 * 用户中心分页
	 */
	public static ArrayList<PageListDetailBean> getPageList(String data){
		// Rows are appended in input order: for each group, its posts, then its comments, then its
		// likes, with each section followed by its optional more row. Any exception, such as a
		// missing is_joint, formatTime or data key, ends parsing, and the rows added so far are
		// still returned.
		ArrayList<PageListDetailBean> page_array = new ArrayList<PageListDetailBean>();
		try {
			String content = DDJsonUtils.parseJsonBykey(data, "content");
			
			JSONArray content_array = new JSONArray(content);
			
			for (int i = 0; i < content_array.length(); i++) {
				JSONObject content_item  = content_array.getJSONObject(i);
				PageBaseTime time_base = DDJsonUtils.parseBean(content_item.getString("formatTime"), PageBaseTime.class);
				// The flag is shared by all three sections of one group, so only the group's very
				// first row carries the time label; for example, a group with two posts and one
				// comment marks post one only.
				boolean is_first_item = true;
				
				JSONObject pageData = content_item.getJSONObject("data");
				
				//帖子列表
				if (pageData.has("seekhelp")) {
					JSONObject seekhelp_item = pageData.getJSONObject("seekhelp");
					JSONArray seekhelp_array = seekhelp_item.getJSONArray("data");
					for (int j = 0; j < seekhelp_array.length(); j++) {
							
						PageListDetailBean item = new PageListDetailBean();
						JSONObject jsonObject = seekhelp_array.getJSONObject(j);
						
						if (is_first_item) {
							item.isTimeShow = true;
							item.timeLine = time_base;
							is_first_item = false;
						}else {
							item.isTimeShow = false;
						}
						
						
						
						// Without contentImage the row keeps the bean's default TYPE_SEEKHELP, and
						// an empty or null image list also gives TYPE_SEEKHELP.
						if (jsonObject.has("contentImage")) {
							Type imgType = new TypeToken<ArrayList<DDImage>>(){}.getType();
							String imgArr = jsonObject.getString("contentImage");
							ArrayList<DDImage> ddImages = DDJsonUtils.getGson().fromJson(imgArr, imgType);
							if(ddImages != null && ddImages.size() > 0){
								item.showType = TYPE_IMAGE;
								item.contentImage=ddImages;
							}else{
								item.showType = TYPE_SEEKHELP;
							}
						}
						
						item.id = parseJsonBykey(jsonObject, "id");
						item.sortId = parseJsonBykey(jsonObject, "sortId");
						item.sectionId = parseJsonBykey(jsonObject, "sectionId");
						item.sectionName = parseJsonBykey(jsonObject, "sectionName");
						item.location = parseJsonBykey(jsonObject, "location");
						item.commentNum = parseJsonBykey(jsonObject, "commentNum");
						item.jointNum = parseJsonBykey(jsonObject, "jointNum");
						item.shareNum = parseJsonBykey(jsonObject, "shareNum");
						item.createTime = parseJsonBykey(jsonObject, "createTime");
						item.memberId = parseJsonBykey(jsonObject, "memberId");
						item.memberName = parseJsonBykey(jsonObject, "memberName");
						
						item.content = parseJsonBykey(jsonObject, "content");
						
						item.is_joint = jsonObject.getBoolean("is_joint");
						// memberAvatar is read with getString here, so a missing avatar throws and
						// ends the parse, whereas comment rows read it through parseJsonBykey and
						// get an empty string instead.
						item.memberAvatar = DDJsonUtils.parseBean(jsonObject.getString("memberAvatar"), DDImage.class);
						
						
						page_array.add(item);
					}
					// A positive more count adds one TYPE_MORE row whose text embeds the count as
					// given, e.g. more 5 yields 查看全部5个帖子; zero or a negative count adds nothing.
					if (seekhelp_item.has("more")) {
						int seekhelp_count = seekhelp_item.getInt("more");
						if (seekhelp_count>0) {
							PageListDetailBean item = new PageListDetailBean();
							item.showType = TYPE_MORE;
							item.content = "查看全部"+seekhelp_item.getString("more")+"个帖子";
							page_array.add(item);
						}
						
					}
					
				}
				//回复列表
				if (pageData.has("comment")) {
					JSONObject comment_item = pageData.getJSONObject("comment");
					JSONArray comment_array = comment_item.getJSONArray("data");
					for (int j = 0; j < comment_array.length(); j++) {
						PageListDetailBean item = new PageListDetailBean();
						JSONObject jsonObject = comment_array.getJSONObject(j);
						// Comment rows are always TYPE_COMMENT, whatever else the entry holds.
						item.showType = TYPE_COMMENT;
						
						if (is_first_item) {
							item.isTimeShow = true;
							item.timeLine = time_base;
							is_first_item = false;
						}else {
							item.isTimeShow = false;
						}
						
						
						item.id = parseJsonBykey(jsonObject, "id");
						item.cid = parseJsonBykey(jsonObject, "cid");
						item.commentType = parseJsonBykey(jsonObject, "commentType");
						item.sortId = parseJsonBykey(jsonObject, "sortId");
						item.location = parseJsonBykey(jsonObject, "location");
						item.commentNum = parseJsonBykey(jsonObject, "commentNum");
						item.jointNum = parseJsonBykey(jsonObject, "jointNum");
						item.is_joint = jsonObject.getBoolean("is_joint");
						item.content = parseJsonBykey(jsonObject, "content");
						item.createTime = parseJsonBykey(jsonObject, "createTime");
						item.memberId = parseJsonBykey(jsonObject, "memberId");
						item.memberName = parseJsonBykey(jsonObject, "memberName");
						
						item.memberAvatar = DDJsonUtils.parseBean(parseJsonBykey(jsonObject, "memberAvatar"), DDImage.class);
						
						page_array.add(item);
						
					}

					if (comment_item.has("more")) {
						int comment_count = comment_item.getInt("more");
						
						if (comment_count>0) {
							PageListDetailBean item = new PageListDetailBean();
							item.showType = TYPE_MORE;
							item.content = "查看全部"+comment_item.getString("more")+"个评论";
							page_array.add(item);
						}
					}
				}
				
				//赞列表
				if (pageData.has("joint")) {
					JSONObject joint_item = pageData.getJSONObject("joint");
					JSONArray joint_array = joint_item.getJSONArray("data");
					for (int j = 0; j < joint_array.length(); j++) {
						
						PageListDetailBean item = new PageListDetailBean();
						JSONObject jsonObject = joint_array.getJSONObject(j);
						
						if (is_first_item) {
							item.isTimeShow = true;
							item.timeLine = time_base;
							is_first_item = false;
						}else {
							item.isTimeShow = false;
						}
						
						// Like rows keep only id and content and are always marked as liked.
						item.showType = TYPE_JOINT;
						item.id = parseJsonBykey(jsonObject, "id");
						item.content = parseJsonBykey(jsonObject, "content");
						item.is_joint = true;
						page_array.add(item);
					}
					if (joint_item.has("more")) {
						
						int joint_count = joint_item.getInt("more");
						if (joint_count>0) {
							
							PageListDetailBean item = new PageListDetailBean();
							item.showType = TYPE_MORE;
							item.content = "查看全部"+joint_item.getString("more")+"个赞";
							page_array.add(item);
						}
					}
					
				}
					
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return page_array;
	}
	/**
	 * Placeholder text that stands in for each marked element in the contentToArray output.
	 */
	public static final String IMAGE_MARK = "[图片]";
	public static ArrayList<String> contentToArray(String content) {
	    // Splits the content into text pieces and image marks for elements carrying m2o_mark
	    ArrayList<String> arrayList = new ArrayList<String>();
	    // Index into content up to which text has been consumed; each search starts here.
	    int lastend = 0;
	    Document doc = Jsoup.parse(content);
	    Elements imgTags = doc.getElementsByAttribute("m2o_mark");
	    for (Element element : imgTags) {

	        // The element's serialized HTML is matched literally, so if that exact text doesn't
	        // appear in content, the element is skipped and stays inside the surrounding text
	        // piece.
	        String regx = Pattern.quote(element.toString());
	        Pattern pat = Pattern.compile(regx);
	        Matcher matcher = pat.matcher(content);
	        // Each element takes the first match after what is consumed, so an element repeated
	        // in the content is marked once for each time it stands there.
	        if (matcher.find(lastend)) {
	            // find(lastend) never returns a start before lastend, so this branch means the
	            // element follows directly, with no text in between.
	            if (matcher.start() <= lastend) {
	                arrayList.add(IMAGE_MARK);
	                lastend += element.toString().length();
	            } else {
	                // Text between the previous element and this one becomes its own piece before
	                // the mark; e.g. content "ab" followed by a 10-character element gives pieces
	                // "ab" and the mark, and lastend moves from 0 to 12.
	                String tempString = content.substring(lastend, matcher.start());
	                arrayList.add(tempString);
	                lastend += tempString.length();
	                arrayList.add(IMAGE_MARK);
	                lastend += element.toString().length();
	            }
	        }
	    }
	    // Trailing text after the last matched element is kept; empty content yields an empty
	    // list.
	    if (lastend < content.length()) {
	        String tempString = content.substring(lastend, content.length());

	        arrayList.add(tempString);
	    }
	    return arrayList;
	}
	
	/**
	 * Joins the pieces from contentToArray, giving the content with every matched marked element
	 * replaced by IMAGE_MARK.
	 */
	public static String contentReplace(String content){
		ArrayList<String> replaceArray = contentToArray(content);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < replaceArray.size(); i++) {
			builder.append(replaceArray.get(i));
		}
		return builder.toString();
	}
	
	/**
	 * 请求的type类型
	 */
	/** 普通帖子 */
	public static final int TYPE_SEEKHELP = 0;
	/** 图片帖子 */
	public static final int TYPE_IMAGE = 1;
	/** 回复帖子 */
	public static final int TYPE_COMMENT = 2;
	/** 赞帖子 */
	public static final int TYPE_JOINT = 3;
	/** 总计type */
	public static final int TYPE_MORE =4;
	
	/**
	 * Equals the number of show types, 0 through 4 above.
	 */
	public static final int TYPE_COUNT=5;

	/**
	 * Returns an empty string, never null, when json is null, the key is missing or getString
	 * throws, so callers can fill bean fields without checks.
	 */
	public static String parseJsonBykey(JSONObject json, String key) {
		String ret = "";
		if (json != null && json.has(key)) {
			try {
				ret = json.getString(key);
			} catch (JSONException e) {
				ret = "";
			}
		}
		return ret;
	}
	

}
