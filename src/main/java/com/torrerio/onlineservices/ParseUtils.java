/*
 * Turns geocoding JSON text into GeocodingData objects, filling Address, StreetNumber and Point2D
 * from nested objects. AnalyticForwardGeocoding reads a top-level array into a list with one
 * GeocodingData per element, and AnalyticalReverseGeocoding reads a single object. The two handle
 * failure differently: the forward parser catches field errors and returns an empty list, while
 * the reverse parser rethrows them.
 */
package com.torrerio.onlineservices;

import com.torrerio.data.Point2D;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Intermediate objects are local to each call, so calls may overlap across threads.
 */
public class ParseUtils {

	/**
	 * 正向地址解析
	 * 
	 * @param json
	 *            要操作的json
	 * @return
	 * @throws JSONException
	 */
	public static List<GeocodingData> AnalyticForwardGeocoding(String json)
			throws JSONException {

		// The top-level text is parsed outside the try, so malformed JSON, or text that is not an
		// array, throws JSONException to the caller.
		JSONArray array = new JSONArray(json);
		List<GeocodingData> list = null;
		try {
			if (array != null) {
				list = new ArrayList<GeocodingData>();
				for (int i = 0; i < array.length(); i++) {
					// 每条结果使用独立的对象
					Address address = new Address();
					Point2D point2d = new Point2D();
					StreetNumber number = new StreetNumber();
					GeocodingData geocodingdata = new GeocodingData();
					JSONObject jo = array.getJSONObject(i);
					// Each element requires an address with city, cityCode, province, county and
					// countyCode, plus a streetNumber holding street, distance and number. It also
					// requires a location with x and y, and formatedAddress, confidence and name.
					JSONObject getAddress = jo.getJSONObject("address");
					String city = getAddress.getString("city");
					address.setCity(city);
					String cityCode = getAddress.getString("cityCode");
					address.setCityCode(cityCode);
					String province = getAddress.getString("province");
					address.setProvince(province);
					JSONObject streetNumber = getAddress
							.getJSONObject("streetNumber");
					String street = streetNumber.getString("street");
					number.setStreet(street);
					String distance = streetNumber.getString("distance");
					number.setDistance(distance);
					String number1 = streetNumber.getString("number");
					number.setNumber(number1);
					address.setStreetNumber(number);
					String county = getAddress.getString("county");
					address.setCounty(county);
					String countyCode = getAddress.getString("countyCode");
					address.setCountyCode(countyCode);
					JSONObject getLocation = jo.getJSONObject("location");
					double x = getLocation.getDouble("x");
					point2d.setX(x);
					double y = getLocation.getDouble("y");
					point2d.setY(y);
					String formatedAddress = jo.getString("formatedAddress");
					geocodingdata.setFormatedAddress(formatedAddress);
					geocodingdata.setAddress(address);
					geocodingdata.setLocation(point2d);
					int confidence = jo.getInt("confidence");
					geocodingdata.setConfidence(confidence);
					String name = jo.getString("name");
					geocodingdata.setName(name);
					list.add(geocodingdata);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<GeocodingData>();
		}
		return list;
	}

	/**
	 * 反向地址解析
	 * 
	 * @param json
	 *            要操作的json
	 * @return
	 * @throws JSONException
	 */
	public static GeocodingData AnalyticalReverseGeocoding(String json)
			throws JSONException {
		// Malformed JSON is thrown to the caller. A missing field inside is also thrown
		// to the caller.
		JSONObject object = new JSONObject(json);
		// Unlike the forward parser, this one does not read location or confidence, so they keep
		// whatever values GeocodingData starts with.
		GeocodingData geocodingdata = new GeocodingData();
		Address address = new Address();
		StreetNumber number = new StreetNumber();
		try {
			JSONObject jsonObject3 = object.getJSONObject("address");
			String county = jsonObject3.getString("county");
			address.setCounty(county);
			String countyCode = jsonObject3.getString("countyCode");
			address.setCountyCode(countyCode);
			String province = jsonObject3.getString("province");
			address.setProvince(province);
			JSONObject streetNumber = jsonObject3.getJSONObject("streetNumber");
			String street = streetNumber.getString("street");
			number.setStreet(street);
			String distance = streetNumber.getString("distance");
			number.setDistance(distance);
			String streetNumber2 = streetNumber.getString("number");
			number.setNumber(streetNumber2);
			address.setStreetNumber(number);
			String city = jsonObject3.getString("city");
			address.setCity(city);
			String cityCode2 = jsonObject3.getString("cityCode");
			address.setCityCode(cityCode2);
			String formatedAddress = object.getString("formatedAddress");
			geocodingdata.setFormatedAddress(formatedAddress);
			geocodingdata.setAddress(address);
			String name = object.getString("name");
			geocodingdata.setName(name);
			return geocodingdata;
		} catch (JSONException e) {
			e.printStackTrace();
			// The trace is printed, then the same exception is rethrown unchanged.
			throw e;
		}

	}
}
