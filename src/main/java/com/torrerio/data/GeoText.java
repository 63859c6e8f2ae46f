/*
 * Text geometry whose parts each hold one anchor point, with the texts kept at the same indexes;
 * addPart and setPart change both lists together. toKernel writes the anchors, then the texts,
 * then the style's colours and font height, and fromKernel rebuilds the texts to match the part
 * count it read back. Its JSON form adds a texts array whose length must equal the part count.
 */
package com.torrerio.data;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

// 文本对象：每个子对象的锚点存于 parts，文字存于 texts
public class GeoText extends Geometry {
	private List<String> texts = new ArrayList<String>();
	private TextStyle textStyle = new TextStyle();

	public GeoText() {
	}

	public GeometryType getType() {
		return GeometryType.GEOTEXT;
	}

	public int addPart(TextPart part) {
		parts.add(anchor(part));
		texts.add(part.getText());
		return parts.size() - 1;
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside the parts; builds a new TextPart on
	 * each call.
	 */
	public TextPart getPart(int index) {
		double[] anchor = parts.get(index);
		TextPart part = new TextPart();
		part.setText(texts.get(index));
		part.setAnchorPoint(new Point2D(anchor[0], anchor[1]));
		return part;
	}

	public boolean setPart(int index, TextPart part) {
		if (index < 0 || index >= parts.size()) {
			return false;
		}
		parts.set(index, anchor(part));
		texts.set(index, part.getText());
		return true;
	}

	private static double[] anchor(TextPart part) {
		Point2D point = part.getAnchorPoint();
		return new double[] { point.getX(), point.getY() };
	}

	/**
	 * Returns the live style, so changes to it reach the next toKernel.
	 */
	public TextStyle getTextStyle() {
		return textStyle;
	}

	public void setTextStyle(TextStyle textStyle) {
		this.textStyle = textStyle;
	}

	@Override
	void toKernel(long handle) {
		super.toKernel(handle);
		GeoTextNative.jni_SetTexts(handle, texts.toArray(new String[0]));
		GeoTextNative.jni_SetTextStyle(handle, textStyle.getForeColor().getRGBA(), textStyle.getBackColor().getRGBA(), textStyle.getFontHeight());
	}

	@Override
	void fromKernel(long handle) {
		super.fromKernel(handle);
		texts = new ArrayList<String>();
		String[] read = GeoTextNative.jni_GetTexts(handle);
		// Texts are fitted to the anchors: with three parts and two texts read, the third text
		// becomes an empty string, and extra texts are dropped.
		for (int i = 0; i < parts.size(); i++) {
			texts.add(i < read.length ? read[i] : "");
		}
	}

	@Override
	void writeJson(JsonObject json) {
		JsonArray array = new JsonArray();
		for (String text : texts) {
			array.add(text);
		}
		json.add("texts", array);
	}

	@Override
	boolean readJson(JsonObject json, int partCount) {
		JsonArray array = json.getAsJsonArray("texts");
		// A count mismatch makes fromJson fail, which then leaves both the parts and the texts
		// untouched.
		if (array == null || array.size() != partCount) {
			return false;
		}
		texts = new ArrayList<String>();
		for (JsonElement text : array) {
			texts.add(text.getAsString());
		}
		return true;
	}

	public GeoText clone() {
		GeoText text = copyTo(new GeoText());
		text.texts.addAll(texts);
		// Unlike the text strings, the style is not shared: the clone gets a new TextStyle built
		// from this one.
		text.textStyle = new TextStyle(textStyle);
		return text;
	}
}
