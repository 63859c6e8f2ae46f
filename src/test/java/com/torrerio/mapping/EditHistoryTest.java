/*
 * Checks the edit history of a MapControl with custom entries: adding single and batched entries,
 * undo and redo order, and the record IDs passed to the undo handler. Recorder is built on the
 * control, so custom undos and redos reach customDataUndone, which logs each ID and, while reports
 * is true, sets the ID + 100 as the current state. A redo receives the IDs set during the undo
 * before it. The steps run in order, since each undo or redo moves the shared history.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Recordset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditHistoryTest {
	// 记录撤销时交来的记录 ID，并报告 id + 100 为当前状态
	static class Recorder extends MapEditHistory {
		final List<Integer> undone = new ArrayList<Integer>();
		/**
		 * When false, the handler reports no IDs, which leaves nothing to redo.
		 */
		boolean reports = true;

		Recorder(MapControl control) {
			super(control);
		}

		@Override
		public void customDataUndone(EditHistoryEventArgs args) {
			undone.add(args.getId());
			if (!reports) {
				return;
			}
			// Undoing ID 2 reports 102, so the redo gets 102; undoing that redo then reports 202.
			List<Integer> ids = new ArrayList<Integer>(Arrays.asList(args.getId() + 100));
			args.setModifyIDs(ids);
			ids.clear(); // 参数保留的是副本
		}
	}

	@Test
	public void historyIdsBatchesAndRedo() {
		MapControl control = MapControlTest.layout(new MapView(RuntimeEnvironment.getApplication()), 10, 10).getMapControl();
		DatasetVector roads = (DatasetVector) MapControlTest.workspace().getDatasources().get("D").getDatasets().get("Roads");
		Recordset all = roads.getRecordset(false, CursorType.STATIC);
		EditHistory history = control.getEditHistory();
		Recorder recorder = new Recorder(control);
		// With an empty history undo returns false.
		assertFalse(control.undo());
		// A recordset obtained with getRecordset(true, ...) is refused.
		assertFalse(history.addHistoryType(EditHistoryType.CUSTOM, roads.getRecordset(true, CursorType.STATIC), true));

		assertTrue(history.addHistoryType(EditHistoryType.CUSTOM, all, false)); // 两条记录：1、2
		history.batchBegin();
		history.addHistoryType(EditHistoryType.CUSTOM, roads.query(new int[] { 1 }, CursorType.STATIC), true);
		history.addHistoryType(EditHistoryType.CUSTOM, roads.query(new int[] { 2 }, CursorType.STATIC), true);
		history.batchEnd();

		assertTrue(control.undo()); // 一批一起撤销，后加的先撤销
		// The batch added 1 then 2, so undo delivers 2 then 1.
		assertEquals(Arrays.asList(2, 1), recorder.undone);
		assertTrue(control.redo()); // 重做交来的是撤销时报告的 ID，顺序同原批次
		assertEquals(Arrays.asList(2, 1, 102, 101), recorder.undone);
		assertTrue(control.undo());
		// Undoing the redo adds 100 again: 102 becomes 202 and 101 becomes 201.
		assertEquals(Arrays.asList(202, 201), recorder.undone.subList(4, 6));
		assertTrue(control.undo()); // 第一步：一条记录两个 ID
		// The first entry covers both records, so IDs 1 and 2 arrive in record order.
		assertEquals(Arrays.asList(1, 2), recorder.undone.subList(6, 8));
		// Both steps are undone, so a third undo returns false.
		assertFalse(control.undo());
		history.addHistoryType(EditHistoryType.CUSTOM, all, true); // 新的编辑使重做失效
		assertFalse(control.redo());
		recorder.reports = false; // 处理者不报告当前状态：没有可重做的
		assertTrue(control.undo());
		// Undo still succeeds, but with no IDs reported redo returns false.
		assertFalse(control.redo());
		recorder.dispose();
	}
}
