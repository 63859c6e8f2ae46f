/*
 * Turns a transfer-route JSON response into a TrafficTransferOnlineData tree. For each element of
 * the top-level "solutionItems" array it builds one SolutionItem from the "start" and "end"
 * objects, the transfer count, the "walkInfos" array and the two-level "linesItems"/"lineItems"
 * arrays. It then attaches the finished list to the result. Every key is read with a throwing
 * getter, so any missing or mistyped field aborts the parse. Where that happens decides whether
 * the caller sees a JSONException or an empty result.
 */
package com.torrerio.onlineservices;

import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the online transfer-route JSON into TrafficTransferOnlineData. Working objects sit in
 * static fields that every call reassigns, so calls are synchronized; the returned tree holds the
 * objects created during that call.
 */
public class TrafficTransferUtils {

	private static JSONObject jsonObject;
	private static TrafficTransferOnlineData transferOnlineData;
	private static SolutionItem solutionItems;
	private static List<SolutionItem> solutionItemsList;
	private static DestinationInfo transferEnd;
	private static StartInfo transferStart;
	private static Point2D point2dEnd;
	private static Point2D point2dStart;
	private static WalkInfo walkInfos;
	private static List<WalkInfo> walkInfosList;
	private static int[] partsarrs;
	private static Point2Ds points;
	private static Point2D point2dPoints;
	private static List<LineItems> linesItemsList;
	private static LineItems linesItems;
	private static List<LineItem> lineItemsList;
	private static LineItem lineItems;
	private static Point2D point2dDown;
	private static Point2D point2dUp;

	/**
	 * Throws JSONException only if content is not a JSON object or lacks a "solutionItems" array,
	 * because those two reads run before the try block; a failure anywhere later is printed and
	 * answered with an empty TrafficTransferOnlineData, not a partial tree.
	 */
	public static synchronized TrafficTransferOnlineData analyticalTrafficTransferData(String content) throws JSONException
			 {
		jsonObject = new JSONObject(content);
		transferOnlineData = new TrafficTransferOnlineData();
		JSONArray jsonArray = jsonObject.getJSONArray("solutionItems");
		solutionItemsList = new ArrayList<SolutionItem>();
		if (jsonObject != null) {
			try {
				// Solutions keep the order of the JSON array; an empty array yields a result with
				// an empty solution list.
				for (int i = 0; i < jsonArray.length(); i++) {
					solutionItems = new SolutionItem();
					transferEnd = new DestinationInfo();
					// A new end point and a new start point are made for each solution, so no two
					// DestinationInfo or StartInfo objects share a location.
					point2dEnd = new Point2D();
					JSONObject result = jsonArray.getJSONObject(i);
					JSONObject endName = result.getJSONObject("end");
					transferEnd.setName(endName.getString("name"));
					transferEnd.setWalkDistance(endName.getDouble("walkDistance"));
					JSONObject endPosition = endName.getJSONObject("position");
					point2dEnd.setX(endPosition.getDouble("x"));
					point2dEnd.setY(endPosition.getDouble("y"));
					transferEnd.setLocation(point2dEnd);

					transferStart = new StartInfo();
					point2dStart = new Point2D();
					JSONObject startName = result.getJSONObject("start");
					transferStart.setName(startName.getString("name"));
					transferStart.setWalkDistance(startName
							.getDouble("walkDistance"));
					JSONObject startPosition = startName
							.getJSONObject("position");
					point2dStart.setX(startPosition.getDouble("x"));
					point2dStart.setY(startPosition.getDouble("y"));
					transferStart.setLocation(point2dStart);

					solutionItems.setTransferCount(result
							.getInt("transferCount"));
					solutionItems.setDestinationInfo(transferEnd);
					solutionItems.setStartInfo(transferStart);

					JSONArray walkInfosJSONArray = result
							.getJSONArray("walkInfos");
					// Each solution gets its own walk list, filled in the order of "walkInfos".
					walkInfosList = new ArrayList<WalkInfo>();
					for (int j = 0; j < walkInfosJSONArray.length(); j++) {
						walkInfos = new WalkInfo();
						JSONObject walkInfoJSONObject = walkInfosJSONArray
								.getJSONObject(j);
						walkInfos.setWalkDistance(walkInfoJSONObject
								.getDouble("distance"));
						JSONObject lineJSONObject = walkInfoJSONObject
								.getJSONObject("line");
						walkInfos.setId(lineJSONObject.getInt("id"));
						JSONArray partsJSONArray = lineJSONObject
								.getJSONArray("parts");
						// The parts array is copied into an int array of the same length; for
						// example parts [3, 5] becomes {3, 5}, and a non-numeric entry throws.
						partsarrs = new int[partsJSONArray.length()];
						for (int k = 0; k < partsJSONArray
								.length(); k++) {
							partsarrs[k] = partsJSONArray.getInt(k);
						}
						walkInfos.setPartsNodeCount(partsarrs);
						JSONArray pointsJSONArray = lineJSONObject
								.getJSONArray("points");
						points = new Point2Ds();
						point2dPoints = new Point2D();
						// setPoints is called only inside this loop, so an empty "points" array
						// leaves the WalkInfo's points at null.
						for (int w = 0; w < pointsJSONArray.length(); w++) {
							JSONObject pointsJSONObject = pointsJSONArray
									.getJSONObject(w);
							point2dPoints.setX(pointsJSONObject.getDouble("x"));
							point2dPoints.setY(pointsJSONObject.getDouble("y"));
							points.add(point2dPoints);
							walkInfos.setPoints(points);
						}
						walkInfos.setGeometryType(lineJSONObject
								.getString("type"));

						walkInfosList.add(walkInfos);
					}
					solutionItems.setWalkInfos(walkInfosList);

					JSONArray linesItemsJSONArray = result
							.getJSONArray("linesItems");
					// linesItems is two levels deep: each outer element becomes a LineItems group
					// whose "lineItems" array becomes its list of LineItem entries.
					linesItemsList = new ArrayList<LineItems>();
					for (int l = 0; l < linesItemsJSONArray.length(); l++) {
						linesItems = new LineItems();
						// A fresh inner list for each group keeps one group's entries out of the
						// next.
						lineItemsList = new ArrayList<LineItem>();
						JSONObject lineItemsJSONObject = linesItemsJSONArray
								.getJSONObject(l);
						JSONArray lineItemJSONArray = lineItemsJSONObject
								.getJSONArray("lineItems");
						for (int x = 0; x < lineItemJSONArray.length(); x++) {
							lineItems = new LineItem();
							point2dDown = new Point2D();
							point2dUp = new Point2D();
							JSONObject lineItemJSONObject = lineItemJSONArray
									.getJSONObject(x);
							// Every field read below is required; a missing key throws and,
							// through the catch, discards the whole result.
							lineItems.setLineDirection(lineItemJSONObject
									.getString("direct"));
							lineItems.setDistance(lineItemJSONObject
									.getDouble("distance"));
							JSONObject downPositionJSONObject = lineItemJSONObject
									.getJSONObject("downPosition");
							point2dDown.setX(downPositionJSONObject
									.getDouble("x"));
							point2dDown.setY(downPositionJSONObject
									.getDouble("y"));
							lineItems.setDownLocation(point2dDown);
							lineItems.setEndStopIndex(lineItemJSONObject
									.getInt("endStopIndex"));
							lineItems.setEndStopName(lineItemJSONObject
									.getString("endStopName"));
							lineItems.setLineName(lineItemJSONObject
									.getString("lineName"));
							lineItems.setLineTime(lineItemJSONObject
									.getString("lineTime"));
							lineItems.setLineType(lineItemJSONObject
									.getString("lineType"));
							lineItems.setPassStopCount(lineItemJSONObject
									.getInt("passStopCount"));
							lineItems.setStartStopIndex(lineItemJSONObject
									.getInt("startStopIndex"));
							lineItems.setStartStopName(lineItemJSONObject
									.getString("startStopName"));
							lineItems.setWalkDistance(lineItemJSONObject
									.getDouble("walkDistance"));
							JSONObject upPositionJSONObject = lineItemJSONObject
									.getJSONObject("upPosition");
							point2dUp.setX(upPositionJSONObject.getDouble("x"));
							point2dUp.setY(upPositionJSONObject.getDouble("y"));
							lineItems.setUpLocation(point2dUp);

							lineItemsList.add(lineItems);
						}
						linesItems.setLineItems(lineItemsList);
						linesItemsList.add(linesItems);
						// setLinesItems is called only inside this loop, so a solution with an
						// empty "linesItems" array never has its lines list set.
						solutionItems.setLinesItems(linesItemsList);
					}
					solutionItemsList.add(solutionItems);
				}
				transferOnlineData.setSolutionItems(solutionItemsList);
				return transferOnlineData;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached only after the catch above ran, because the success path returns inside the try.
		return new TrafficTransferOnlineData();
	}

}
