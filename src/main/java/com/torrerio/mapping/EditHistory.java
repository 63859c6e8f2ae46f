/*
 * Keeps the undo and redo stacks for map edits. Each step is a list of items, and each item holds
 * a type and record IDs. addHistoryType records either a single step or an entry in an open batch,
 * and each new step clears redo. undo and redo pop a step, hand every CUSTOM ID to MapEditHistory
 * in reverse item order, and push the IDs it reports as a step onto the other stack.
 */
package com.torrerio.mapping;

import com.torrerio.data.Recordset;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图控件的编辑历史：每步是一组（批量）记录，记录的是编辑类型与所涉及记录的 ID。
 * 撤销一步自定义记录时交给 MapEditHistory 恢复，它报告的当前状态 ID 成为重做的一步，反之亦然。
 */
public class EditHistory {
	private final List<List<Item>> undoSteps = new ArrayList<List<Item>>();
	private final List<List<Item>> redoSteps = new ArrayList<List<Item>>();
	/**
	 * Null when no batch is open. batchBegin replaces any unfinished batch, and that batch's items
	 * are lost.
	 */
	private List<Item> batch = null;
	private MapEditHistory mapEditHistory = null;

	private static class Item {
		final EditHistoryType type;
		final List<Integer> ids;

		Item(EditHistoryType type, List<Integer> ids) {
			this.type = type;
			this.ids = ids;
		}
	}

	void setMapEditHistory(MapEditHistory mapEditHistory) {
		this.mapEditHistory = mapEditHistory;
	}

	public void batchBegin() {
		batch = new ArrayList<Item>();
	}

	public void batchEnd() {
		// An empty batch adds no step, so it also leaves the redo stack intact.
		if (batch != null && batch.size() > 0) {
			addStep(batch);
		}
		batch = null;
	}

	/**
	 * 添加一条编辑历史，isCurrentOnly 为 true 时只记录记录集的当前记录，否则记录全部记录
	 */
	public boolean addHistoryType(EditHistoryType type, Recordset recordset, boolean isCurrentOnly) {
		if (type == null || recordset == null || recordset.isEmpty()) {
			return false;
		}
		List<Integer> ids = new ArrayList<Integer>();
		if (isCurrentOnly) {
			ids.add(recordset.getID());
		} else {
			// Walking the records leaves the recordset positioned at EOF when the method returns.
			for (recordset.moveFirst(); !recordset.isEOF(); recordset.moveNext()) {
				ids.add(recordset.getID());
			}
		}
		Item item = new Item(type, ids);
		// While a batch is open, items are kept back until batchEnd, so redo is cleared only then.
		if (batch != null) {
			batch.add(item);
		} else {
			List<Item> step = new ArrayList<Item>();
			step.add(item);
			addStep(step);
		}
		return true;
	}

	private void addStep(List<Item> step) {
		undoSteps.add(step);
		// 新的编辑使重做记录失效
		redoSteps.clear();
	}

	boolean undo() {
		return move(undoSteps, redoSteps);
	}

	boolean redo() {
		return move(redoSteps, undoSteps);
	}

	// 取出 from 的最后一步逐条（倒序）恢复，恢复前的状态作为一步放入 to
	private boolean move(List<List<Item>> from, List<List<Item>> to) {
		// Returns false only when the stack is empty. A step that yields nothing is still consumed
		// and returns true.
		if (from.size() == 0) {
			return false;
		}
		List<Item> step = from.remove(from.size() - 1);
		List<Item> back = new ArrayList<Item>();
		for (int i = step.size() - 1; i >= 0; i--) {
			Item item = step.get(i);
			if (item.type == EditHistoryType.CUSTOM && mapEditHistory != null) {
				for (int id : item.ids) {
					EditHistoryEventArgs args = new EditHistoryEventArgs(id);
					mapEditHistory.customDataUndone(args);
					List<Integer> modifyIDs = args.getModifyIDs();
					if (modifyIDs != null) {
						// Each ID becomes its own item placed at the front. For example, undoing
						// [A{1,2}] with handler IDs 5 and 6 gives [A{6}, A{5}].
						back.add(0, new Item(item.type, modifyIDs));
					}
				}
			}
		}
		// Items that are not CUSTOM, and IDs whose handler set no list, leave nothing behind. A
		// step with nothing left is not pushed.
		if (back.size() > 0) {
			to.add(back);
		}
		return true;
	}
}
