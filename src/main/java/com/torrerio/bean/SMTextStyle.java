/*
 * Builds a text style from a JSON object string, starting either from an existing TextStyle passed
 * to the superclass constructor or from the no-argument superclass state. Both constructors pass
 * the string to init. init walks the object's keys and applies each recognised key through its
 * setter. Each value is converted from its string form, so {"Bold": true} and {"Bold": "true"} act
 * the same. Unknown keys are skipped, and a conversion failure stops processing without an error,
 * leaving the keys already applied in place.
 */
package com.torrerio.bean;

import com.torrerio.data.Color;
import com.torrerio.data.TextAlignment;
import com.torrerio.data.TextStyle;

import java.util.Iterator;

import org.json.JSONObject;

public class SMTextStyle extends TextStyle {

    /**
     * Only the keys present in styleJson override values taken over from textStyle.
     */
    public SMTextStyle(TextStyle textStyle, String styleJson) {
        super(textStyle);
        init(styleJson);
    }

    public SMTextStyle(String styleJson) {
        init(styleJson);
    }

    private void init(String styleJson) {
        try {
            // A null or empty string leaves the style as the constructor set it.
            if (styleJson != null && !styleJson.equals("")) {
                JSONObject jsonObject = new JSONObject(styleJson);
                // keys() yields untyped objects, so each key is cast to String below.
                Iterator it1 = jsonObject.keys();

                while(it1.hasNext()) {
                    String key = (String) it1.next();
                    if (key.equals("Alignment")) {
                        // The integer is mapped to a TextAlignment constant through Enum.parse. A
                        // value such as 1.5 throws NumberFormatException, which ends parsing in
                        // the catch.
                        setAlignment((TextAlignment) com.torrerio.data.Enum.parse(TextAlignment.class,Integer.parseInt(jsonObject.get(key).toString())));
                    } else if (key.equals("BackColor")) {
                        Object value = jsonObject.get(key);
                        // The colour must be one integer: {"BackColor": 255} becomes new
                        // Color(255), while a non-integer string aborts the remaining keys.
                        setBackColor(new Color(Integer.parseInt(value.toString())));
                    } else if (key.equals("ForeColor")) {
                        Object value = jsonObject.get(key);
                        setForeColor(new Color(Integer.parseInt(value.toString())));
                    } else if (key.equals("BackOpaque")) {
                        // Boolean.parseBoolean is true only for "true" in any letter case, so 1 or
                        // "yes" silently give false rather than failing.
                        setBackOpaque(Boolean.parseBoolean(jsonObject.get(key).toString()));
                    } else if (key.equals("Bold")) {
                        setBold(Boolean.parseBoolean(jsonObject.get(key).toString()));
                    } else if (key.equals("FontHeight")) {
                        // Double.parseDouble accepts both 12 and 12.5, because the value's text is
                        // parsed.
                        setFontHeight(Double.parseDouble(jsonObject.get(key).toString()));
                    } else if (key.equals("FontWidth")) {
                        setFontWidth(Double.parseDouble(jsonObject.get(key).toString()));
                    } else if (key.equals("FontName")) {
                        setFontName(jsonObject.get(key).toString());
                    } else if (key.equals("FontScale")) {
                        setFontScale(Double.parseDouble(jsonObject.get(key).toString()));
                    } else if (key.equals("Italic")) {
                        setItalic(Boolean.parseBoolean(jsonObject.get(key).toString()));
                    } else if (key.equals("Outline")) {
                        setOutline(Boolean.parseBoolean(jsonObject.get(key).toString()));
                    } else if (key.equals("Rotation")) {
                        setRotation(Double.parseDouble(jsonObject.get(key).toString()));
                    } else if (key.equals("Shadow")) {
                        setShadow(Boolean.parseBoolean(jsonObject.get(key).toString()));
                    } else if (key.equals("SizeFixed")) {
                        setSizeFixed(Boolean.parseBoolean(jsonObject.get(key).toString()));
                    } else if (key.equals("Strikeout")) {
                        setStrikeout(Boolean.parseBoolean(jsonObject.get(key).toString()));
                    } else if (key.equals("Underline")) {
                        setUnderline(Boolean.parseBoolean(jsonObject.get(key).toString()));
                    } else if (key.equals("Weight")) {
                        // Weight goes through Integer.parseInt, so 400.0 throws and stops further
                        // keys.
                        setWeight(Integer.parseInt(jsonObject.get(key).toString()));
                    }
                }
            }
        } catch (Exception var4) {}

    }
}
