/*
 * Passed to MapEditHistory.customDataUndone for one recorded ID. The handler answers through
 * setModifyIDs, and EditHistory reads that answer back. Null means no reverse step is recorded for
 * this ID.
 */
package com.torrerio.mapping;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义编辑历史撤销时的参数：撤销到的记录 ID，以及处理者报告的当前状态记录 ID（供重做使用）
 */
public class EditHistoryEventArgs {
	private final int id;
	private List<Integer> modifyIDs;

	EditHistoryEventArgs(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	List<Integer> getModifyIDs() {
		return modifyIDs;
	}

	// 取副本：处理者之后还会改动它自己的列表
	public void setModifyIDs(List<Integer> modifyIDs) {
		// A null list throws NullPointerException here.
		this.modifyIDs = new ArrayList<Integer>(modifyIDs);
	}
}
