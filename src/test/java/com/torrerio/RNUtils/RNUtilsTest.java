package com.torrerio.RNUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.torrerio.data.Color;
import com.torrerio.mapping.ColorLegendItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNUtilsTest {

    static ColorLegendItem item(int color, String caption) {
        ColorLegendItem item = new ColorLegendItem();
        item.setColor(color);
        item.setCaption(caption);
        return item;
    }

    @Test
    public void legendShowsItemsThroughItsAdapterOnTheHandlerThread() {
        RNLegendView legend = new RNLegendView(RuntimeEnvironment.getApplication()) {
            {
                mItems.add(item(0xFFFF0000, "Roads"));
                mItems.add(item(0xFF0000FF, "Rivers"));
            }
        };
        legend.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        legend.layout(0, 0, 200, 400);
        legend.create();
        assertNull(legend.getAdapter());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, legend.getAdapter().getCount());
        assertEquals(2, legend.getChildCount());
        assertEquals("Rivers", ((TextView) legend.getChildAt(1)).getText().toString());
    }

    @Test
    public void eventSenderEmitsThroughTheDeviceEventEmitter() {
        final List<Object[]> emitted = new ArrayList<Object[]>();
        // the JavaScript side: every bridge object answers as a proxy, emit calls are recorded
        InvocationHandler js = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("emit")) {
                    emitted.add(args);
                }
                Class<?> type = method.getName().equals("getJSModule") ? (Class<?>) args[0] : method.getReturnType();
                return type.isInterface() ? Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, this) : null;
            }
        };
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.initializeWithInstance((CatalystInstance) Proxy.newProxyInstance(CatalystInstance.class.getClassLoader(), new Class<?>[] { CatalystInstance.class }, js));
        WritableArray param = (WritableArray) Proxy.newProxyInstance(WritableArray.class.getClassLoader(), new Class<?>[] { WritableArray.class }, js);
        N_R_EventSender.sendEvent(context, "onLegendChanged", param);
        N_R_EventSender.sendEvent(context, "onCleared", null);
        assertEquals(2, emitted.size());
        assertEquals("onLegendChanged", emitted.get(0)[0]);
        assertSame(param, emitted.get(0)[1]);
        assertEquals("onCleared", emitted.get(1)[0]);
        assertNull(emitted.get(1)[1]);
    }

    @Test
    public void parsesTheColourStringsOfArText() {
        Color opaque = ColorParseUtil.getColor("#ff8000");
        assertEquals(0xFF8000, opaque.getRGB());
        assertEquals(255, opaque.getA());
        Color translucent = ColorParseUtil.getColor("#80102030");
        assertEquals(0x80, translucent.getA());
        assertEquals(0x10, translucent.getR());
        assertEquals(0x30, translucent.getB());
        // RCTARText reads colours back with toColorString
        assertEquals("#80102030", translucent.toColorString());
        assertEquals("#FF8000", opaque.toColorString());
    }

    @Test
    public void refusesUnreadableColourStrings() {
        for (String bad : new String[] { "#12345", "ff8000", "#GG0000", "" }) {
            try {
                ColorParseUtil.getColor(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
