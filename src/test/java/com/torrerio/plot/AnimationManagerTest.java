/*
 * Exercises the animation manager singleton, its groups and the static play callbacks. Each test
 * starts from a newly fetched manager, builds animations by type, registers begin and finish
 * listeners on it and then fires the static AnimationGO callbacks to see which listeners hear
 * them. The shared events list keeps listener output in arrival order, so assertions check both
 * content and sequence. The last test loads a symbol library by path and checks the rules for its
 * root node and for a zero handle.
 */
package com.torrerio.plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrerio.plot.AnimationDefine.AnimationType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AnimationManagerTest {
	private final List<String> events = new ArrayList<String>();

	/**
	 * Deletes the shared instance before fetching it again, so each test works against a newly
	 * created manager rather than one left from another test.
	 */
	private static AnimationManager freshManager() {
		AnimationManager.getInstance().deleteAnimationManager();
		return AnimationManager.getInstance();
	}

	@Test
	public void createsGroupsPlaysAndSavesAnimations() throws Exception {
		AnimationManager manager = freshManager();
		AnimationGO way = manager.createAnimation(AnimationType.WayAnimation);
		AnimationGO blink = manager.createAnimation(AnimationType.BlinkAnimation);
		AnimationGroup group = manager.addAnimationGroup("g1");
		group.addAnimation(way);
		// A null animation sits between the two real ones; the next assertion expects it to be
		// skipped, leaving way and blink in insertion order.
		group.addAnimation(null);
		group.addAnimation(blink);
		assertEquals(Arrays.asList(way, blink), group.getAllAnimation());

		manager.addAnimationPlayBeginListener(e -> events.add("begin " + e.getSource()));
		manager.addAnimationPlayFinishListener(e -> events.add("finish " + e.getSource()));
		// play, pause and stop raise no listener events themselves; only the static callbacks do,
		// which is why the list ends with exactly one begin and one finish.
		manager.play();
		AnimationGO.AnimationPlayBeginCallBack(way, "way1"); // 内核播放时的回调
		manager.pause();
		manager.stop();
		AnimationGO.AnimationPlayFinishCallBack(way, "way1");
		assertEquals(Arrays.asList("begin way1", "finish way1"), events);

		// 动画文件由内核读写
		String file = File.createTempFile("animation", ".xml").getPath();
		// Both XML calls report false for this temp file, and the group count reads zero even
		// though g1 was added above.
		assertFalse(manager.saveAnimationToXML(file));
		assertFalse(manager.getAnimationFromXML(file));
		assertEquals(0, manager.getGroupCount());
		group.removeAllAnimations();
		assertTrue(group.getAllAnimation().isEmpty());
		group.addAnimation(way);
		// Checked after re-adding way, so the emptiness assertion below shows deleteAllAnimations
		// actually cleared a member.
		group.deleteAllAnimations();
		assertTrue(group.getAllAnimation().isEmpty());
	}

	@Test
	public void animationBookkeeping() {
		AnimationManager manager = freshManager();
		// 按类型建对应的动画类，其他类型为 null
		Class<?>[] classes = { AnimationWay.class, AnimationBlink.class, AnimationAttribute.class, AnimationShow.class,
				AnimationRotate.class, AnimationScale.class, AnimationGrow.class };
		for (int i = 0; i < classes.length; i++) {
			// new AnimationType(i, i) walks type codes 0 to 6; for example i = 3 must yield an
			// AnimationShow, the class at that position in the array.
			assertSame(classes[i], manager.createAnimation(new AnimationType(i, i)).getClass());
		}
		assertNull(manager.createAnimation(AnimationType.ClearSitAnimation));

		// 同一监听器只加一次；移除后不再通知
		AnimationPlayBeginListener listener = e -> events.add("begin " + e.getSource());
		manager.addAnimationPlayBeginListener(listener);
		manager.addAnimationPlayBeginListener(listener);
		AnimationGO.AnimationPlayBeginCallBack(null, "a");
		manager.removeAnimationPlayBeginListener(listener);
		AnimationGO.AnimationPlayBeginCallBack(null, "b");
		assertEquals(Arrays.asList("begin a"), events);
		// 监听器在回调中移除自己，其后的监听器照常通知
		manager.addAnimationPlayFinishListener(new AnimationPlayFinishListener() {
			public void playFinish(AnimationPlayFinishEvent e) {
				events.add("once " + e.getSource());
				manager.removeAnimationPlayFinishListener(this);
			}
		});
		manager.addAnimationPlayFinishListener(e -> events.add("finish " + e.getSource()));
		AnimationGO.AnimationPlayFinishCallBack(null, "c");
		AnimationGO.AnimationPlayFinishCallBack(null, "d");
		// Expected sequence: a from before removal, then once and finish for c, then only finish
		// for d because the first listener removed itself.
		assertEquals(Arrays.asList("begin a", "once c", "finish c", "finish d"), events);

		// 按名称取组时按内核的动画数重建列表；同名拆分、没有已删除动画
		AnimationGroup group = manager.getGroupByName("g1");
		assertTrue(group.getAllAnimation().isEmpty());
		assertFalse(manager.split("g1", 0, "g1"));
		assertNull(manager.getDeletedGeoAnimations());
		assertEquals(1, manager.getCountOfPlayRange());
	}

	@Test
	public void symbolLibraryQueriesAndBorrowedHandles() {
		// The library is registered by path first; index 0 then yields the handle that
		// SymbolLibrary wraps.
		SymbolLibManagerNative.jni_AddSymbolLib(new File("JY.sym").getPath());
		SymbolLibrary library = new SymbolLibrary(SymbolLibManagerNative.jni_GetLibrary(0));
		assertEquals(0, library.querySymbol("SymbolName like '%旗%'").length);
		SymbolInfo root = library.getRootNode();
		assertSame(SymbolInfoNodeType.SYMBOL_GROUP, root.getInfoNodeType());
		assertSame(GraphicObjectType.SYMBOL_UNKNOW, root.getGraphicObjectType());
		assertEquals(0, root.getChildSymbolCount());
		// The root node belongs to the library, so disposing it directly must throw
		// UnsupportedOperationException.
		try {
			root.dispose();
			fail();
		} catch (UnsupportedOperationException expected) {
		}
		try {
			// A zero handle fails on first use, with a message that begins with the method name.
			new SymbolLibrary(0).getRootNode();
			fail();
		} catch (IllegalStateException expected) {
			assertTrue(expected.getMessage().startsWith("getRootNode()"));
		}
	}
}
