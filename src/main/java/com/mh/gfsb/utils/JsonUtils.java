/*
 * Turns server response strings into the app's entity objects and lists using org.json, with one
 * static method per response shape and no state shared between calls. Each method parses the whole
 * string, steps into one named object or array, and copies fields with getters that throw
 * JSONException when a key is absent or has the wrong type. Failures are caught and printed, never
 * rethrown. Single-object methods return whatever was set before the failing key, string and int
 * readers return null or 0, and list methods return the items finished before the failure, or an
 * empty list. Only getOrderGoodsList calls another method here: it takes order charges from
 * getOrderList on the same response.
 */
package com.mh.gfsb.utils;

import android.util.Log;

import com.mh.gfsb.entity.BalanceItem;
import com.mh.gfsb.entity.ChatMsgEntity;
import com.mh.gfsb.entity.City;
import com.mh.gfsb.entity.Consignee;
import com.mh.gfsb.entity.County;
import com.mh.gfsb.entity.Expert;
import com.mh.gfsb.entity.Goods;
import com.mh.gfsb.entity.InsuredType;
import com.mh.gfsb.entity.MicroClass;
import com.mh.gfsb.entity.MyInformation;
import com.mh.gfsb.entity.Order;
import com.mh.gfsb.entity.Picture;
import com.mh.gfsb.entity.Pioneer;
import com.mh.gfsb.entity.Playoff;
import com.mh.gfsb.entity.Policy;
import com.mh.gfsb.entity.Province;
import com.mh.gfsb.entity.Sales;
import com.mh.gfsb.entity.Technology;
import com.mh.gfsb.entity.User;
import com.mh.gfsb.entity.Version;
import com.mh.gfsb.entity.postage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so each call depends on nothing but its argument.
 */
public class JsonUtils {
	
	/**
	 * 返回的json数据中提取用户各项值
	 */
	public static User getUser(String result) {
		JSONObject object;
		User user = new User();
		
		try {
			// A string that is not JSON, or has no vipuser object, throws here and leaves the
			// returned User exactly as its constructor made it.
			object = new JSONObject(result);
			JSONObject vipUser = object.getJSONObject("vipuser");
			// Fields are copied in this order, and a missing key stops the copy there, so a User
			// can come back with the earlier fields filled and the later ones not.
			user.setId(vipUser.getInt("id"));
			user.setAddress(vipUser.getString("address"));
			user.setUsername(vipUser.getString("username"));
			user.setPasswd(vipUser.getString("passwd"));
			user.setIsdel(vipUser.getInt("isdel"));
			user.setFarmtype(vipUser.getString("farmtype"));
			user.setImage(vipUser.getString("image"));
			user.setTruename(vipUser.getString("truename"));
			// The areaid key is read as a string into the area field, whereas getExperts and
			// doExpert read areaid as an int.
			user.setArea(vipUser.getString("areaid"));
			user.setCity(vipUser.getString("city"));
			user.setProvince(vipUser.getString("province"));
			user.setMark(vipUser.getString("mark"));
			user.setOsType(vipUser.getInt("osType"));
			user.setDeviceid(vipUser.getString("deviceid"));
			user.setChannelId(vipUser.getInt("channelId"));
			user.setAge(vipUser.getInt("age"));
			user.setType(vipUser.getInt("type"));
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}
	
	//返回的json数据中提取提示信息
	public static String getMessage(String result) {
		// Stays null if the string is not JSON or has no errorMessage key, so callers get null
		// instead of an exception.
		String message = null;
		JSONObject object;
		try {
			object = new JSONObject(result);
			message = object.getString("errorMessage");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}
	
	//返回的json数据中提取返回码代码
	public static String getResultCode(String result) {
		// Null when parsing fails or resultscode is absent, so callers comparing the code should
		// allow for null.
		String code = null;
		JSONObject object;
		try {
			object = new JSONObject(result);
			code = object.getString("resultscode");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * Reads the top-level json key as a string and returns null when it is missing.
	 */
	public static String getSign(String result) {
		String code = null;
		JSONObject object;
		try {
			object = new JSONObject(result);
			code = object.getString("json");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * Reads the top-level chare key as a string and returns null when the response lacks it.
	 */
	public static String getResultyue(String result) {
		String code = null;
		JSONObject object;
		try {
			object = new JSONObject(result);
			code = object.getString("chare");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}
	
	public static BalanceItem getResultalipay(String result) {
		
		// The BalanceItem is created before parsing, so a failed parse still returns a non-null
		// object with no alipay or name set.
		BalanceItem bl=new BalanceItem();
		JSONObject object;
		try {
			object = new JSONObject(result);
		
			// Alipay is read first, so a response without it leaves both alipay and name unset.
			bl.setAlipay(object.getString("alipay"));
			if(object.getString("alipayname")==null)
			{
				bl.setName(object.getString("支农宝"));			
			}
			else
			{
				bl.setName(object.getString("alipayname"));					
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bl;
		
	}
	
	
	public static List<Province> getProvince(String result) {
		// Each element of provincelist needs an int id and a name; the first element lacking
		// either ends the loop, and only the provinces before it are returned.
		List<Province> provincelistList = new ArrayList<Province>();
		JSONObject object;
		try {
			object = new JSONObject(result);
			JSONArray array = object.getJSONArray("provincelist");
			for (int i = 0; i < array.length(); i++) {
				JSONObject arrayObject = array.getJSONObject(i);
				Province province = new Province();
				province.setId(arrayObject.getInt("id"));
				province.setName(arrayObject.getString("name"));
				provincelistList.add(province);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return provincelistList;
	}
	
	public static List<City> getCity(String result) {
		List<City> cityList = new ArrayList<City>();
		JSONObject object;
		try {
			object = new JSONObject(result);
			JSONArray array = object.getJSONArray("citylist");
			for (int i = 0; i < array.length(); i++) {
				JSONObject arrayObject = array.getJSONObject(i);
				City city = new City();
				city.setId(arrayObject.getInt("id"));
				city.setName(arrayObject.getString("name"));
				// The parent province id is read from the key porid here, whereas getCounty reads
				// proid for its setter of the same name.
				city.setProid(arrayObject.getInt("porid"));
				cityList.add(city);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityList;
	}
	
	public static List<County> getCounty(String result) {
		List<County> countyList = new ArrayList<County>();
		JSONObject object;
		try {
			object = new JSONObject(result);
			// County rows come from arealist, and each row keeps both parent ids, proid and
			// cityid, read as ints.
			JSONArray array = object.getJSONArray("arealist");
			for (int i = 0; i < array.length(); i++) {
				JSONObject arrayObject = array.getJSONObject(i);
				County county = new County();
				county.setId(arrayObject.getInt("id"));
				county.setName(arrayObject.getString("name"));
				county.setProid(arrayObject.getInt("proid"));
				county.setCityid(arrayObject.getInt("cityid"));
				countyList.add(county);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return countyList;
	}
	
	/**
	* 提取关于我们信息
	* 
	*/
	public static String getAboutUs(String result) {
		String aboutUs = null;
		try {
		JSONObject object = new JSONObject(result);
		// Returns null when the aboutus object or its content key is absent.
		JSONObject objAbout = object.getJSONObject("aboutus");
		aboutUs = objAbout.getString("content");
		} catch (Exception e) {
		e.printStackTrace();
		}
		return aboutUs;
	
	}
	
	public static List<MicroClass> getMicroClass(String result) {
		List<MicroClass> list = new ArrayList<MicroClass>();
		try {
			JSONObject object = new JSONObject(result);
			// Several methods here read the same top-level list key, so which entity a response
			// becomes depends only on which method the caller picks.
			JSONArray array = object.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				MicroClass microClass = new MicroClass();
				JSONObject mObject = array.getJSONObject(i);
				// Every key is required, so an item without videourl ends the loop even though its
				// other fields were present.
				microClass.setContent(mObject.getString("content"));
				microClass.setId(mObject.getInt("id"));
				microClass.setTitle(mObject.getString("title"));
				microClass.setTypeid(mObject.getInt("typeid"));
				microClass.setTypename(mObject.getString("typename"));
				microClass.setUrl(mObject.getString("url"));
				microClass.setVideourl(mObject.getString("videourl"));
				list.add(microClass);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 提起专家信息
	 */
	public static List<Expert> getExperts(String result) {
		List<Expert> list = new ArrayList<Expert>();
		try {
			JSONObject object = new JSONObject(result);
			JSONArray array = object.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject mObject = array.getJSONObject(i);
				Expert expert = new Expert();
				expert.setId(mObject.getInt("id"));
				expert.setUsername(mObject.getString("username"));
				expert.setPasswd(mObject.getString("passwd"));
				expert.setIsdel(mObject.getInt("isdel"));
				expert.setAreaid(mObject.getInt("areaid"));
				expert.setTypeid(mObject.getInt("typeid"));
				expert.setImage(mObject.getString("image"));
				// The server's remark key fills the desc field.
				expert.setDesc(mObject.getString("remark"));
				expert.setTruename(mObject.getString("truename"));
				expert.setAreaname(mObject.getString("areaname"));
				expert.setTypename(mObject.getString("typename"));
				list.add(expert);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/*
	 * 提取政策列表
	 */
	public static List<Policy> getPolicylist(String result) {
		List<Policy> list = new ArrayList<Policy>();
		try {
			JSONObject object = new JSONObject(result);
			// Policies come from newsList rather than the shared list key.
			JSONArray array = object.getJSONArray("newsList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject mObject = array.getJSONObject(i);
				Policy policy = new Policy();
				policy.setId(mObject.getInt("id"));
				policy.setContent(mObject.getString("content"));
				// The time key fills the date field and stays a raw string, with no date parsing.
				policy.setDate(mObject.getString("time"));
				policy.setTitle(mObject.getString("title"));
				policy.setImage(mObject.getString("image"));
				list.add(policy);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/*
	 * 提取科技列表
	 */
	public static List<Technology> getTechnologyList(String result) {
		List<Technology> list = new ArrayList<Technology>();
		try {
			JSONObject object = new JSONObject(result);
			// An item without image, typeid or typename ends the loop, since every key is
			// required.
			JSONArray array = object.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject mObject = array.getJSONObject(i);
				Technology technology = new Technology();
				technology.setId(mObject.getInt("id"));
				technology.setContent(mObject.getString("content"));
				technology.setImage(mObject.getString("image"));
				technology.setTitle(mObject.getString("title"));
				technology.setTypeid(mObject.getInt("typeid"));
				technology.setTypename(mObject.getString("typename"));
				list.add(technology);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static List<Goods> getGoodsList(String result) {
		List<Goods> list = new ArrayList<Goods>();
		try {
			JSONObject object = new JSONObject(result);
			JSONArray array = object.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject mObject = array.getJSONObject(i);
				Goods goods = new Goods();
				goods.setCategoryid(mObject.getInt("categoryid"));
				goods.setCategoryname(mObject.getString("categoryname"));
				goods.setId(mObject.getInt("id"));
				goods.setImgurl1(mObject.getString("imgurl1"));
				goods.setImgurl2(mObject.getString("imgurl2"));
				goods.setImgurl3(mObject.getString("imgurl3"));
				goods.setImgurl4(mObject.getString("imgurl4"));
				goods.setImgurl5(mObject.getString("imgurl5"));
				goods.setName(mObject.getString("name"));
				// An empty num string becomes "0", so callers never get an empty count; any other
				// text is kept as it arrives.
				if(!mObject.getString("num").equals("")&&!"".equals(mObject.getString("num"))){
					goods.setNum(mObject.getString("num"));
				}else{
					goods.setNum("0");
				}
				
				goods.setNumunit(mObject.getString("numunit"));
				// Price arrives as a string: "12.5" becomes 12.5 and an empty string becomes 0,
				// while non-numeric text throws NumberFormatException, which the catch of
				// Exception absorbs, ending the loop at that item.
				if(!mObject.getString("price").equals("")&&!"".equals(mObject.getString("price"))){
					goods.setPrice(Double.parseDouble(mObject.getString("price")));
				}else{
					goods.setPrice(0);
				}
				goods.setPriceunit(mObject.getString("priceunit"));
				goods.setReason(mObject.getString("reason"));
				goods.setRemark(mObject.getString("remark"));
				goods.setStatus(mObject.getInt("status"));
				goods.setTime(mObject.getString("time"));
				goods.setTruename(mObject.getString("truename"));
				goods.setUid(mObject.getInt("uid"));
				// Goodsarea and views are required keys, so their absence also stops the list at
				// this item.
				goods.setgoodsarea(mObject.getString("goodsarea"));
				// The server's views key fills the values field.
				goods.setValues(mObject.getString("views"));
				list.add(goods);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static List<Consignee> getConsigneesList(String result) {
		List<Consignee> list = new ArrayList<Consignee>();
		try {
			JSONObject object = new JSONObject(result);
			JSONArray array = object.getJSONArray("receiverList");
			// Logs the size of receiverList before any element is read.
			Log.i("com.mh.gfsb.utils", "array="+array.length());
			for (int i = 0; i < array.length(); i++) {
				JSONObject mObject = array.getJSONObject(i);
				Consignee consignee = new Consignee();
				// The address2 key fills address and address1 fills city, the same mapping
				// getDefaultgConsignee uses.
				consignee.setAddress(mObject.getString("address2"));
				consignee.setCity(mObject.getString("address1"));
				consignee.setUsername(mObject.getString("consignee"));
				consignee.setId(mObject.getInt("id"));
				consignee.setTelephone(mObject.getString("phone"));
				consignee.setUid(mObject.getInt("uid"));
				consignee.setIsdef(mObject.getInt("isdef"));
				// Only entries whose isdef is 0 are added: three receivers with one isdef of 1
				// give a list of two, though every entry is still parsed and must have all keys.
				if(mObject.getInt("isdef") == 0)
				list.add(consignee);
				// Logs the list after each element, including elements that were skipped.
				Log.i("com.mh.gfsb.utils",list.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static List<Order> getOrderList(String result) {
		List<Order> list = new ArrayList<Order>();
		try {
			JSONObject object = new JSONObject(result);
			// Every order field is required, so one order missing a key ends the list there.
			JSONArray array = object.getJSONArray("orderlist");
			for (int i = 0; i < array.length(); i++) {
				JSONObject mObject = array.getJSONObject(i);
				Order order = new Order();
				order.setAddress1(mObject.getString("address1"));
				order.setAddress2(mObject.getString("address2"));
				order.setArrivetime(mObject.getString("arrivetime"));
				order.setCharge(mObject.getString("charge"));
				order.setCompletetime(mObject.getString("completetime"));
				order.setConsigineeid(mObject.getInt("consigineeid"));
				order.setConsignee(mObject.getString("consignee"));
				order.setCreatetime(mObject.getString("createtime"));
				order.setOrderid(mObject.getString("orderid"));
				order.setPaytime(mObject.getString("paytime"));
				order.setPhone(mObject.getString("phone"));
				order.setRemark(mObject.getString("remark"));
				order.setRuid(mObject.getInt("ruid"));
				order.setSendtime(mObject.getString("sendtime"));
				order.setStatus(mObject.getInt("status"));
				order.setSuid(mObject.getInt("suid"));
				// Status1 is read as an int and stored as text: 2 becomes "2".
				order.setStatus1(mObject.getInt("status1")+"");
				list.add(order);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static List<Goods> getOrderDescList(String result) {
		List<Goods> list = new ArrayList<Goods>();
		try {
			JSONObject object = new JSONObject(result);
			// Items come from itemlist; goodsid fills id, goodsidname fills name and imgurl fills
			// imgurl1.
			JSONArray array = object.getJSONArray("itemlist");
			for (int i = 0; i < array.length(); i++) {
				JSONObject mObject = array.getJSONObject(i);
				Goods goods = new Goods();
				goods.setId(mObject.getInt("goodsid"));
				goods.setName(mObject.getString("goodsidname"));
				goods.setImgurl1(mObject.getString("imgurl"));
				// Num must be an int here and is stored as text, so 4 becomes "4".
				goods.setNum(mObject.getInt("num")+"");
				goods.setUid(mObject.getInt("suid"));
				// Price is read directly as a double, unlike getGoodsList, which parses a price
				// string.
				goods.setPrice(mObject.getDouble("price"));
				goods.setStatus(mObject.getInt("status"));
				// Three postage cases: key absent gives "0" and "0", an empty postprice gives "0"
				// and "0", and any other value is copied along with postnum.
				if(mObject.has("postprice")){
					if(mObject.getString("postprice").equals("")){
						goods.setPostage("0");
					    goods.setPostnum("0");
					}else{
						goods.setPostage(mObject.getString("postprice"));
						// Postnum is read only when postprice is non-empty, so if it is missing
						// then, the exception ends the list at this item.
						goods.setPostnum(mObject.getString("postnum"));
					}
				}
				else{
					goods.setPostage("0");
					goods.setPostnum("0");
				}
				// Truename is not read from the item; it is set to an empty string.
				goods.setTruename("");
				list.add(goods);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static List<Sales> getSaileList(String result) {
		List<Sales> list = new ArrayList<Sales>();
		try {
			JSONObject object = new JSONObject(result);
			// Each sale needs goodsid, goodsidname, imgurl, num, orderid, price, status and
			// createtime, with num read as an int and price as a double.
			JSONArray array = object.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject mObject = array.getJSONObject(i);
				Sales sales = new Sales();
				sales.setGoodsid(mObject.getInt("goodsid"));
				sales.setGoodsidname(mObject.getString("goodsidname"));
				sales.setImgurl(mObject.getString("imgurl"));
				sales.setNum(mObject.getInt("num"));
				sales.setOrderid(mObject.getString("orderid"));
				sales.setPrice(mObject.getDouble("price"));
				sales.setStatus(mObject.getInt("status"));
				// The createtime key fills the order time.
				sales.setOrder_time(mObject.getString("createtime"));
				list.add(sales);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static Expert doExpert(String result) {
		Expert expert = new Expert();
		try {
			JSONObject object = new JSONObject(result);
			// Reads a single expert object; unlike getExperts it does not read remark, so desc
			// stays unset.
			JSONObject mObject = object.getJSONObject("expert");
			expert.setAreaid(mObject.getInt("areaid"));
			expert.setAreaname(mObject.getString("areaname"));
			expert.setId(mObject.getInt("id"));
			expert.setImage(mObject.getString("image"));
			expert.setIsdel(mObject.getInt("isdel"));
			expert.setPasswd(mObject.getString("passwd"));
			expert.setUsername(mObject.getString("username"));
			expert.setTruename(mObject.getString("truename"));
			expert.setTypeid(mObject.getInt("typeid"));
			expert.setTypename(mObject.getString("typename"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return expert;

	}
	
	public static List<MyInformation> getInformList(String result) {
		List<MyInformation> list = new ArrayList<MyInformation>();
		try {
			JSONObject object = new JSONObject(result);
			// Reads the same chatVoList key as getChatList but keeps only the id, names, image and
			// unread count of each entry.
			JSONArray array = object.getJSONArray("chatVoList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject mObject = array.getJSONObject(i);
				MyInformation myInformation = new MyInformation();
				myInformation.setId(mObject.getInt("id"));
				myInformation.setUsername(mObject.getString("username"));
				myInformation.setTruename(mObject.getString("truename"));
				myInformation.setImage(mObject.getString("image"));
				myInformation.setUnread(mObject.getInt("unread"));
				list.add(myInformation);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/*
	 * 提供多张图片
	 */
	public static List<Picture> getPicture(String result) {
		List<Picture> list = new ArrayList<Picture>();
		try {
			JSONObject object = new JSONObject(result);
			// Pictures come from imageList, and the type key is kept as a string.
			JSONArray array = object.getJSONArray("imageList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject mObject = array.getJSONObject(i);
				Picture picture = new Picture();
				picture.setId(mObject.getInt("id"));
				picture.setImage(mObject.getString("image"));
				picture.setTitle(mObject.getString("title"));
				picture.setType(mObject.getString("type"));
				picture.setUrl(mObject.getString("url"));
				list.add(picture);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/*
	 * 获取订单的商品信息
	 */
	
	public static List<Map<String,List<Goods>>> getOrderGoodsList(String result,int length){
		// Logs the whole response and the requested length before parsing.
		Log.i("com.mh.gfsb.utils", "json="+result);
		Log.i("com.mh.gfsb.utils", "lenth="+length);
		List<Map<String,List<Goods>>> list = new ArrayList<Map<String,List<Goods>>>();
		try {
			JSONObject object = new JSONObject(result);
			
			// Goodslist here is an object whose keys are goodslist0, goodslist1 and so on, up to
			// length minus one. A missing key throws and stops the outer loop, leaving only the
			// orders already added.
			JSONObject orderObject = object.getJSONObject("goodslist");
			Log.i("com.mh.gfsb.utils", "orderObject="+orderObject.toString());
			for (int i = 0; i < length; i++) {
				Map<String,List<Goods>> map = new HashMap<String,List<Goods>>();
				JSONArray goodArray = orderObject.getJSONArray("goodslist"+i);
				Log.i("com.mh.gfsb.utils", "goodArray="+goodArray.toString());
				List<Goods> goodlist = new ArrayList<Goods>();
				for (int j = 0; j < goodArray.length(); j++) {
					JSONObject mObject = goodArray.getJSONObject(j);
					Goods goods = new Goods();
					goods.setId(mObject.getInt("goodsid"));
					goods.setName(mObject.getString("goodsidname"));
					goods.setImgurl1(mObject.getString("imgurl"));
					goods.setNum(mObject.getInt("num")+"");
					goods.setPrice(mObject.getDouble("price"));
					goods.setStatus(mObject.getInt("status"));
					// Every item takes the orderid of the first item in its array, so all goods in
					// one map share one order id.
					goods.setOrderid(goodArray.getJSONObject(0).getString("orderid"));
					// OrderNum is the item count of this order: an array of three items gives 3 on
					// each Goods.
					goods.setOrderNum(goodArray.length());
					// The charge comes from the i-th entry of orderlist in the same response, so
					// orderlist must list orders in the same order as the goodslistN keys. If it
					// has fewer than i+1 entries, get(i) throws IndexOutOfBoundsException, which
					// the catch below absorbs.
					goods.setOrderCharge(JsonUtils.getOrderList(result).get(i).getCharge());
					// Records which order this item belongs to: with length 2, the items of
					// goodslist1 get position 1 and the charge of the second order.
					goods.setOrderPosition(i);
					goodlist.add(goods);
				}
				// Each map holds one entry keyed by the order id. An empty goodslistN array throws
				// here at getJSONObject(0), ending the outer loop before that order is added.
				map.put(goodArray.getJSONObject(0).getString("orderid"), goodlist);
				list.add(map);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	/*
	 * 获取聊天信息 
	 */
	public static List<ChatMsgEntity> getChatList(String result){
		List<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();
		try {
			JSONObject object = new JSONObject(result);
			// Each chat entry needs every listed key, including both the expert and vip names and
			// images.
			JSONArray array = object.getJSONArray("chatVoList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject mObject = array.getJSONObject(i);
				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setContent(mObject.getString("content"));
				entity.setEid(mObject.getInt("eid"));
				entity.setExpertimage(mObject.getString("expertimage"));
				entity.setExpertname(mObject.getString("expertname"));
				entity.setExpertruename(mObject.getString("expertruename"));
				entity.setId(mObject.getInt("id"));
				entity.setTime(mObject.getString("time"));
				// The type key is read as an int.
				entity.setType(mObject.getInt("type"));
				entity.setVid(mObject.getInt("vid"));
				entity.setVipimage(mObject.getString("vipimage"));
				entity.setVipname(mObject.getString("vipname"));
				entity.setViptruename(mObject.getString("viptruename"));
				list.add(entity);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static int getReceiverId(String result) {
		// Starts at 0 and stays 0 when parsing fails or receiverid is absent, so 0 also stands for
		// failure.
		int receiverid =0;
		try {
			JSONObject object = new JSONObject(result);
			receiverid = object.getInt("receiverid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return receiverid;
	}
	
	public static Consignee getDefaultgConsignee(String result) {
		Consignee consignee = new Consignee();
		try {
			JSONObject object = new JSONObject(result);
			// Reads the single receiver object with the same key mapping as getConsigneesList;
			// isdef is stored but not used to filter.
			JSONObject mObject = object.getJSONObject("receiver");
			consignee.setCity(mObject.getString("address1"));
			consignee.setAddress(mObject.getString("address2"));
			consignee.setUsername(mObject.getString("consignee"));
			consignee.setId(mObject.getInt("id"));
			consignee.setUid(mObject.getInt("uid"));
			consignee.setIsdef(mObject.getInt("isdef"));
			consignee.setTelephone(mObject.getString("phone"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return consignee;
	}
	
	public static Goods getGoodsDesc(String result) {
		Goods goods = new Goods();
		try {
			JSONObject object = new JSONObject(result);
			// Reads one goods object, including imgurl6, username and salesvolume, which
			// getGoodsList does not read.
			JSONObject mObject = object.getJSONObject("goods");
			goods.setCategoryid(mObject.getInt("categoryid"));
			goods.setId(mObject.getInt("id"));
			goods.setCategoryname(mObject.getString("categoryname"));
			goods.setImgurl1(mObject.getString("imgurl1"));
			goods.setImgurl2(mObject.getString("imgurl2"));
			goods.setImgurl3(mObject.getString("imgurl3"));
			goods.setImgurl4(mObject.getString("imgurl4"));
			goods.setImgurl5(mObject.getString("imgurl5"));
			goods.setImgurl6(mObject.getString("imgurl6"));
			goods.setName(mObject.getString("name"));
			// Num must be an int here and is stored as text, so an empty num string throws instead
			// of becoming "0" as in getGoodsList.
			goods.setNum(mObject.getInt("num")+"");
			goods.setNumunit(mObject.getString("numunit"));
			goods.setPrice(mObject.getDouble("price"));
			goods.setPriceunit(mObject.getString("priceunit"));
			goods.setReason(mObject.getString("reason"));
			goods.setRemark(mObject.getString("remark"));
			goods.setStatus(mObject.getInt("status"));
			goods.setTime(mObject.getString("time"));
			goods.setTruename(mObject.getString("truename"));
			goods.setUid(mObject.getInt("uid"));
			goods.setUsername(mObject.getString("username"));
			goods.setSalesvolume(mObject.getString("salesvolume"));
			goods.setValues(mObject.getString("views"));
			// Prints salesvolume to standard output as well as storing it.
			System.out.println("salesvolume:"+mObject.getString("salesvolume"));
			// Postprice is read last, so when it is absent the exception comes after every other
			// field is set, and only postage and postnum stay unset.
			if(mObject.getString("postprice")!=null){
				goods.setPostage(mObject.getString("postprice"));
				goods.setPostnum(mObject.getString("postnum"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goods;
	}
	
	public static postage getPostage(String result) {
		 postage post = new postage();
		try {
			JSONObject object = new JSONObject(result);
			// Reads postprice and postnum from the vip object, both as strings.
			JSONObject mObject = object.getJSONObject("vip");
			post.setPostprice(mObject.getString("postprice"));
			post.setPostnum(mObject.getString("postnum"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  post;
	}
	
	public static Version getVersion(String result) {
		Version version = new Version();
		try {
			JSONObject object = new JSONObject(result);
			JSONObject mObject = object.getJSONObject("verinfo");
			version.setId(mObject.getInt("id"));
			version.setVeraddress(mObject.getString("veraddress"));
			// The version number is read as a double, for example 1.2, so callers can compare it
			// numerically.
			version.setVernum(mObject.getDouble("vernum"));
			version.setInfo(mObject.getString("info"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	
	public static String getImage(String result) {
		String imageString = null;
		try {
			JSONObject object = new JSONObject(result);
			// Reads only image from the same vipuser object getUser reads, returning null if
			// either is missing.
			JSONObject mObject = object.getJSONObject("vipuser");
			imageString = mObject.getString("image");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageString;
	}
	
	public static List<InsuredType> getInsuredType(String result) {
		List<InsuredType> list = new ArrayList<InsuredType>();
		try {
			JSONObject object = new JSONObject(result);
			JSONArray array = object.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject mObject = array.getJSONObject(i);
				InsuredType insuredType = new InsuredType();
				insuredType.setId(mObject.getInt("id"));
				insuredType.setName(mObject.getString("name"));
				// The price2 key fills coverage and price1 fills primium.
				insuredType.setCoverage(mObject.getString("price2"));
				insuredType.setPrimium(mObject.getString("price1"));
				insuredType.setNumunit(mObject.getString("numunit"));
				list.add(insuredType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Logs the list even after a failure, so the log shows the items parsed before it.
		Log.i("com.mh.gfsb.utils", "list="+list.toString());
		return list;
	}
	
	public static List<Playoff> getPlayoffList(String result) {
		List<Playoff> list = new ArrayList<Playoff>();
		try {
			JSONObject object = new JSONObject(result);
			// Each playoff item needs id, content, image, title, typeid and typename.
			JSONArray array = object.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject mObject = array.getJSONObject(i);
				Playoff playoff = new Playoff();
				playoff.setId(mObject.getInt("id"));
				playoff.setContent(mObject.getString("content"));
				playoff.setImage(mObject.getString("image"));
				playoff.setTitle(mObject.getString("title"));
				playoff.setTypeid(mObject.getInt("typeid"));
				playoff.setTypename(mObject.getString("typename"));
				list.add(playoff);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	//余额流水
	public static List<BalanceItem> getBalanceItemList(String result) {
		List<BalanceItem> list = new ArrayList<BalanceItem>();
		try {
			JSONObject object = new JSONObject(result);
			// Each balance entry needs all eleven keys; charge stays a string, while type, status
			// and isdel are ints.
			JSONArray array = object.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject mObject = array.getJSONObject(i);
				BalanceItem balance = new BalanceItem();
				balance.setId(mObject.getInt("id"));
				balance.setUid(mObject.getInt("uid"));
				balance.setCharge(mObject.getString("charge"));
				balance.setType(mObject.getInt("type"));
				balance.setTime(mObject.getString("time"));
				balance.setStatus(mObject.getInt("status"));
				balance.setIsdel(mObject.getInt("isdel"));
				balance.setName(mObject.getString("name"));
				balance.setAlipay(mObject.getString("alipay"));
				balance.setTel(mObject.getString("tel"));
				balance.setReason(mObject.getString("reason"));				
				list.add(balance);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	//创业故事
	public static List<Pioneer> getPioneerList(String result) {
		List<Pioneer> list = new ArrayList<Pioneer>();
		try {
			JSONObject object = new JSONObject(result);
			// Each story needs only id, content, image and title from its list element.
			JSONArray array = object.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject mObject = array.getJSONObject(i);
				Pioneer pioneer = new Pioneer();
				pioneer.setId(mObject.getInt("id"));
				pioneer.setContent(mObject.getString("content"));
				pioneer.setImage(mObject.getString("image"));
				pioneer.setTitle(mObject.getString("title"));
				list.add(pioneer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	

}
