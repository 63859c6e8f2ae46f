/*
 * Checks three helpers of the React Native layer under Robolectric: the legend view filling its
 * list, N_R_EventSender emitting events to JavaScript, and ColorParseUtil reading and writing
 * colour strings. The legend test has to idle the main looper, because create() posts its work
 * instead of doing it at once. JsBridge records each emitted event as a name and payload pair, so
 * the test can read the events back in order.
 */
package com.torrerio.RNUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.torrerio.data.Color;
import com.torrerio.mapping.ColorLegendItem;
import com.torrerio.rnsupermap.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RNUtilsTest {

    /**
     * Builds one legend entry from an ARGB colour and a caption.
     */
    static ColorLegendItem item(int color, String caption) {
        ColorLegendItem item = new ColorLegendItem();
        item.setColor(color);
        item.setCaption(caption);
        return item;
    }

    @Test
    public void legendShowsItemsThroughItsAdapterOnTheHandlerThread() {
        // The initializer of the anonymous subclass fills the protected mItems before anything
        // reads them, so no outside data source is needed.
        RNLegendView legend = new RNLegendView(RuntimeEnvironment.getApplication()) {
            {
                mItems.add(item(0xFFFF0000, "Roads"));
                mItems.add(item(0xFF0000FF, "Rivers"));
            }
        };
        // Measuring and laying out with exact sizes gives the list room to create rows for both
        // items.
        legend.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        legend.layout(0, 0, 200, 400);
        legend.create();
        // create() only posts the adapter setup to the main handler, so directly after the call no
        // adapter is set.
        assertNull(legend.getAdapter());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, legend.getAdapter().getCount());
        assertEquals(2, legend.getChildCount());
        // Each row is a TextView showing its caption, in the order of mItems.
        assertEquals("Rivers", ((TextView) legend.getChildAt(1)).getText().toString());
    }

    @Test
    public void eventSenderEmitsThroughTheDeviceEventEmitter() {
        JsBridge js = new JsBridge();
        ReactApplicationContext context = js.start(RuntimeEnvironment.getApplication());
        WritableArray param = js.proxy(WritableArray.class);
        N_R_EventSender.sendEvent(context, "onLegendChanged", param);
        // A null payload is passed through unchanged rather than refused.
        N_R_EventSender.sendEvent(context, "onCleared", null);
        assertEquals(2, js.emitted.size());
        assertEquals("onLegendChanged", js.emitted.get(0)[0]);
        assertSame(param, js.emitted.get(0)[1]);
        assertEquals("onCleared", js.emitted.get(1)[0]);
        assertNull(js.emitted.get(1)[1]);
    }

    @Test
    public void parsesTheColourStringsOfArText() {
        // Six hex digits mean the colour is opaque, with alpha 255. With eight digits the first
        // two are the alpha, so #80102030 gives alpha 0x80, red 0x10 and blue 0x30.
        Color opaque = ColorParseUtil.getColor("#ff8000");
        assertEquals(0xFF8000, opaque.getRGB());
        assertEquals(255, opaque.getA());
        Color translucent = ColorParseUtil.getColor("#80102030");
        assertEquals(0x80, translucent.getA());
        assertEquals(0x10, translucent.getR());
        assertEquals(0x30, translucent.getB());
        // RCTARText reads colours back with toColorString
        assertEquals("#80102030", translucent.toColorString());
        // The output is upper case, and the opaque colour is written without an alpha pair.
        assertEquals("#FF8000", opaque.toColorString());
    }

    @Test
    public void refusesUnreadableColourStrings() {
        // Both a five-digit string and a non-hex word throw IllegalArgumentException.
        for (String bad : new String[] { "#12345", "blau" }) {
            try {
                ColorParseUtil.getColor(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
