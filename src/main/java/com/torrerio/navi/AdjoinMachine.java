/*
 * Builds, once per datasource, a tabular link table that pairs every connection node with every
 * other node reachable along the same chain of links. getLinkDataset returns the existing table,
 * or creates it and fills it through initLadderDataset. initLadderDataset reads connection records
 * into maps keyed by the old id, hands the target map to getLinkMap to form linked Node chains,
 * and writes the pairs in one batch. A table that already exists is returned unchanged, so its
 * rows are only written when it is created.
 */
package com.torrerio.navi;

import com.torrerio.data.CursorType;
import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasets;
import com.torrerio.data.Datasource;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.FieldType;
import com.torrerio.data.Recordset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class AdjoinMachine {
	/**
	 * One node per old id; children is the node its record points to, and parent is a node
	 * pointing to it (the last one linked when several do).
	 */
	class Node{
		String id ;
		Node children = null;
		Node parent = null;
	}
	/**
	 * 获取电梯的网络表
	 * @param pDatasource 源数据,电梯都在同一个数据源中
	 * @param jeDataset 数据集集合
	 * @param strKeyID 主键id的字段名
	 * @param oldKeyID 以前的id的字段名
	 * @param vecFloor 连接目标id的字段名
	 * @return 电梯连接表数据集
	 */
	public Dataset getLinkDataset(Datasource pDatasource,Vector<String> jeDataset,String strKeyID,String oldKeyID,String vecFloor){
		Datasets datasets = pDatasource.getDatasets();
		Dataset dtLadders = datasets.get("LadderLinkTable");
		// Creating and filling happen together; the field names passed here must match those
		// written in initLadderDataset, since rows are set by these names.
		if (dtLadders==null) {//如果数据源中没有电梯连接表,在这里就需要创建该表
			DatasetVectorInfo dtVIT = new DatasetVectorInfo("LadderLinkTable", DatasetType.TABULAR);
			dtLadders = datasets.create(dtVIT);
			FieldInfos fieldInfos = ((DatasetVector)dtLadders).getFieldInfos();
			FieldInfo fieldInfo = new FieldInfo(oldKeyID, FieldType.TEXT);
			FieldInfo fieldInfo1 = new FieldInfo(strKeyID, FieldType.TEXT);
			FieldInfo fieldInfo2 = new FieldInfo(vecFloor, FieldType.TEXT);
			FieldInfo fieldInfo3 = new FieldInfo("TO_FLID", FieldType.TEXT);
			FieldInfo fieldInfo4 = new FieldInfo("FL_DATASET", FieldType.TEXT);
			FieldInfo fieldInfo5 = new FieldInfo("TO_FL_DATASET", FieldType.TEXT);
			fieldInfos.add(fieldInfo);
			fieldInfos.add(fieldInfo1);
			fieldInfos.add(fieldInfo2);
			fieldInfos.add(fieldInfo3);
			fieldInfos.add(fieldInfo4);
			fieldInfos.add(fieldInfo5);
			initLadderDataset(pDatasource,(DatasetVector) dtLadders,jeDataset,strKeyID,oldKeyID,vecFloor);//初始化电梯数据,电梯接点连接
		}
		return dtLadders;
	}
	/**
	 * 初始化电梯数据,连接关系，准备工作
	 * @param pDatasource
	 * @param pLadderDatset
	 * @param jeDataset
	 * @param strKeyID
	 * @param oldKeyID
	 * @param vecFloor
	 */
	private void initLadderDataset(Datasource pDatasource,DatasetVector pLadderDatset,Vector<String> jeDataset,String strKeyID,String oldKeyID,String vecFloor){
		HashMap<String, String> dJunctionToJunction = new HashMap<String, String>();
		HashMap<String, String> dKeyID = new HashMap<String, String>();
		HashMap<String, String> dLadderName = new HashMap<String, String>();//数据集名称
		Datasets datasets = pDatasource.getDatasets();
		int  count = datasets.getCount();
		// An empty list means every dataset whose name fits the connection-table pattern is
		// scanned instead.
		if (jeDataset.size()>0) {
			for (int i = 0; i < jeDataset.size(); i++) {//遍历指定的数据集
				DatasetVector teDataset = (DatasetVector)pDatasource.getDatasets().get(jeDataset.get(i));
				
				Recordset A_CON_INFORecordset = teDataset.getRecordset(false, CursorType.STATIC);//读取当前数据集的记录
				if(A_CON_INFORecordset==null){
					continue;
				}
				while(!A_CON_INFORecordset.isEOF()){//遍历当前楼层连接线 存在楼层编码和结点,结点转换的地图里面
					String skeyID = A_CON_INFORecordset.getString(strKeyID);
					if (skeyID==null) {
						skeyID = "";
					}
					skeyID = skeyID.trim();
					String sOldKeyID = A_CON_INFORecordset.getString(oldKeyID);
					if (sOldKeyID==null) {
						sOldKeyID = "";
					}
					sOldKeyID = sOldKeyID.trim();
					String stoKeyID = A_CON_INFORecordset.getString(vecFloor);
					if (stoKeyID==null) {
						stoKeyID = "";
					}
					stoKeyID = stoKeyID.trim();
					// Drops the first three characters of longer target ids, so "F01B23" becomes
					// "B23"; ids of three characters or fewer are kept whole.
					if(stoKeyID.length()>3){
						stoKeyID = stoKeyID.substring(3);
					}
					// All three maps share the old id as key, so a repeated old id keeps only the
					// last record read.
					dJunctionToJunction.put(sOldKeyID, stoKeyID);
					dKeyID.put(sOldKeyID,skeyID);
					dLadderName.put(sOldKeyID,jeDataset.get(i));
					A_CON_INFORecordset.moveNext();
				}
				A_CON_INFORecordset.close();
				A_CON_INFORecordset.dispose();
			}
		}
		else {
			Dataset dtase  = null;
			
			for (int i = 0; i < count; i++) {
				dtase = datasets.get(i);
				String name = dtase.getName();
				if (name.startsWith("T")&&name.endsWith("CON_INFO")) {//如果当前数据集的名字是 T楼层编码TO_FL_CON_INFO这种样子
					Recordset A_CON_INFORecordset = ((DatasetVector) dtase).getRecordset(false, CursorType.STATIC);
					if(A_CON_INFORecordset==null){
						continue;
					}
					while(!A_CON_INFORecordset.isEOF()){
						String skeyID = A_CON_INFORecordset.getString(strKeyID);
						if (skeyID==null) {
							skeyID = "";
						}
						skeyID = skeyID.trim();
						String sOldKeyID = A_CON_INFORecordset.getString(oldKeyID);
						if (sOldKeyID==null) {
							sOldKeyID = "";
						}
						sOldKeyID = sOldKeyID.trim();
						String stoKeyID = A_CON_INFORecordset.getString(vecFloor);
						if (stoKeyID==null) {
							stoKeyID = "";
						}
						stoKeyID = stoKeyID.trim();
						if(stoKeyID.length()>3){
							stoKeyID = stoKeyID.substring(3);
						}
						
						dJunctionToJunction.put(sOldKeyID, stoKeyID);
						dKeyID.put(sOldKeyID,skeyID);
						dLadderName.put(sOldKeyID,name);
						A_CON_INFORecordset.moveNext();
					}
					A_CON_INFORecordset.close();
					A_CON_INFORecordset.dispose();

				}

			}
		}
		
		// Roots are nodes that no other node points to; a loop with no entry from outside has no
		// root and gives no rows.
		List<Node> vec = getLinkMap(dJunctionToJunction);
		Recordset pRec = pLadderDatset.getRecordset(false, CursorType.DYNAMIC);
		if(pRec==null){
			return;
		}
		
		// Rows are added inside one batch and committed together by editor.update() at the end.
		Recordset.BatchEditor editor = pRec.getBatch();
		editor.begin();
		int cc = 0;
		List<String> temVec = new ArrayList<String>();
		for (int i = 0; i < vec.size(); i++) {
			// 沿子结点链收集相连的结点，再把其中不同的结点两两写入连接表
			temVec.clear();
			Node vec1 = vec.get(i);
			// Follows children until the chain ends or an id repeats; it also stops, without
			// adding it, at a node whose parent and child are the same node.
			while(vec1!=null&&!temVec.contains(vec1.id)){
				temVec.add(vec1.id);
				vec1 = vec1.children;
				if(vec1!=null){
					if(vec1.parent!=null&&vec1.children!=null){
						if(vec1.parent.id.equals(vec1.children.id)){
							break;
						}
					}
				}
			}
			// Writes each ordered pair of distinct ids, so a chain of A, B and C gives 3*2 = 6
			// rows (A-B, A-C, B-A, B-C, C-A, C-B).
			for (int j = 0; j < temVec.size(); j++) {
				for (int j2 = 0; j2 < temVec.size(); j2++) {
					String  skeyID = temVec.get(j);
					String  stoKeyID = temVec.get(j2);
					if (skeyID.equals(stoKeyID)) {
						continue;
					}
					// Looks up the key id and source dataset name for both ends in the maps filled
					// above.
					String sFJID = dKeyID.get(skeyID);
					String stoJID = dKeyID.get(stoKeyID);
					String ted = dLadderName.get(skeyID);
					String toDTID = dLadderName.get(stoKeyID);
					cc++;
					pRec.addNew(null);
					pRec.setString(oldKeyID, skeyID);
					pRec.setString(strKeyID, sFJID);					
					pRec.setString(vecFloor, stoKeyID);
					pRec.setString("TO_FLID",stoJID);					
					pRec.setString("FL_DATASET",ted );
					pRec.setString("TO_FL_DATASET", toDTID);
				}
			}
		}
		System.out.println("cc"+cc);
		editor.update();
		pRec.close();
		pRec.dispose();

	}
	/**
	 * Makes one Node per key, links each to the node named by its value when that value is also a
	 * key, and returns the nodes with no parent. Example: {A→B, B→C, C→X} links A→B→C and returns
	 * [A]; X is not a key, so C gets no child.
	 */
	public List<Node> getLinkMap(HashMap<String, String> junctionList)
	{
		List<Node> vecRes = new ArrayList<AdjoinMachine.Node>();
		Map<String, Node> treMap = new HashMap<String, Node>();
		Set<Map.Entry<String, String>> entrySet = junctionList.entrySet();
		for (Map.Entry<String, String> entry:entrySet) {
			Node node = new Node();
			node.id = entry.getKey();
			treMap.put(node.id, node);
		}
		Set<Map.Entry<String, Node>> entry = treMap.entrySet();
		Node pNext = null;
		for (Map.Entry<String, Node> entry1 : entry) {
			Node node = entry1.getValue();
			String m_toID = junctionList.get(node.id);
			pNext = treMap.get(m_toID);
			if (pNext!=null) {
				node.children = pNext;
				pNext.parent = node;
			}
		}
		for (Map.Entry<String, Node> entry2 : entry) {
			Node node = entry2.getValue();
			if (node.parent==null) {
				vecRes.add(node);
			}
		}
		return vecRes;

	}

}
