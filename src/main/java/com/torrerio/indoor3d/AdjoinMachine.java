/*
 * Builds and caches a tabular dataset named LadderLinkTable that lists, for every chain of linked
 * records, each ordered pair of distinct records in that chain. getLinkDataset returns the table
 * if the datasource already has it; otherwise it creates the table with six text fields and calls
 * initLadderDataset. That method reads id, label and reference values from the source datasets
 * into maps keyed by id. getLinkMap then links each id to the node its reference names, and a walk
 * from each chain head writes one row per pair through a batch editor.
 */
package com.torrerio.indoor3d;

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

class AdjoinMachine {
    /**
     *生产邻居关系表
     *
     * @param datasource   数据源
     *                     关系表没有时，调用initLadderDataset重新生成
     */
    public Dataset getLinkDataset(Datasource datasource, Vector<String> associatedDatasets, String lableFieldName, String idFieldName, String referenceFieldName) {
        Datasets dss = datasource.getDatasets();
        Dataset dt = dss.get("LadderLinkTable");
        // An existing table is returned unchanged and is not rebuilt here, so later edits to the
        // source datasets do not alter it.
        if (dt == null) {
            DatasetVector linkDt = dss.create(new DatasetVectorInfo("LadderLinkTable", DatasetType.TABULAR));
            dt = linkDt;
            FieldInfos fis = linkDt.getFieldInfos();
            FieldInfo idinfo = new FieldInfo(idFieldName, FieldType.TEXT);
            FieldInfo fli = new FieldInfo(lableFieldName, FieldType.TEXT);
            FieldInfo cli = new FieldInfo(referenceFieldName, FieldType.TEXT);
            FieldInfo toflidinfo = new FieldInfo("TO_FLID", FieldType.TEXT);
            FieldInfo fldtfinfo = new FieldInfo("FL_DATASET", FieldType.TEXT);
            FieldInfo tofldtfinfo = new FieldInfo("TO_FL_DATASET", FieldType.TEXT);
            // All six fields are added before filling, because initLadderDataset writes to each by
            // name. The caller's three field names serve both as source columns and as the first
            // three columns of this table.
            fis.add(idinfo);
            fis.add(fli);
            fis.add(cli);
            fis.add(toflidinfo);
            fis.add(fldtfinfo);
            fis.add(tofldtfinfo);
            initLadderDataset(datasource, linkDt, associatedDatasets, lableFieldName, idFieldName, referenceFieldName);
        }

        return dt;
    }

    /**
     * <p>初始化阶梯邻接表，如果有其他数据集有链接则根据lableFieldName、idFieldName、referenceFieldName字段提取</p>
     *
     * @param dv 阶梯邻接表
     */
    private void initLadderDataset(Datasource dt, DatasetVector dv, Vector<String> associatedDatasets, String lableFieldName, String idFieldName, String referenceFieldName) {
        // All three maps are keyed by trimmed id. A repeated id, within or across datasets, keeps
        // the values of the last record read.
        HashMap<String, String> idMap = new HashMap<String, String>();
        HashMap<String, String> labelMap = new HashMap<String, String>();
        HashMap<String, String> dtfMap = new HashMap<String, String>();

        Datasets dss = dt.getDatasets();
        int count = dss.getCount();
        // A non-empty list of dataset names takes priority. Only when it is empty are all datasets
        // whose names start with T and end with CON_INFO scanned. Both branches cast each dataset
        // to DatasetVector.
        if(associatedDatasets.size()>0){
            for (int i = 0; i < associatedDatasets.size(); i++) {
                DatasetVector d = (DatasetVector) dt.getDatasets().get(associatedDatasets.get(i));
                Recordset rrs = d.getRecordset(false, CursorType.STATIC);
                if (rrs != null) {
                    while (!rrs.isEOF()) {
                        String label = rrs.getString(lableFieldName);
                        // Null field values become empty strings, so trim and the maps never see
                        // null; a record with no id is stored under the empty key.
                        if (label == null) {
                            label = "";
                        }
                        label = label.trim();
                        String id = rrs.getString(idFieldName);
                        if (id == null) {
                            id = "";
                        }
                        id = id.trim();
                        String clickFlid = rrs.getString(referenceFieldName);
                        if (clickFlid == null) {
                            clickFlid = "";
                        }
                        clickFlid = clickFlid.trim();

                        //批量添加邻接表
                        if (clickFlid.length() > 3) {
                            clickFlid = clickFlid.substring(3);
                        }
                        idMap.put(id, clickFlid);
                        labelMap.put(id, label);
                        String dn = associatedDatasets.get(i);
                        dtfMap.put(id, dn);

                        rrs.moveNext();
                    }
                    rrs.close();
                    rrs.dispose();
                }
            }
        }else{
            for (int i = 0; i < count; i++) {
                Dataset dd = dss.get(i);
                String dtn = dd.getName();
                // Records from a matched dataset are tagged with its name, which later fills
                // FL_DATASET and TO_FL_DATASET.
                if (dtn.startsWith("T") && dtn.endsWith("CON_INFO")) {
                    DatasetVector d = (DatasetVector) dd;

                    Recordset rrs = d.getRecordset(false, CursorType.STATIC);
                    if (rrs != null) {
                        while (!rrs.isEOF()) {
                            String label = rrs.getString(lableFieldName);
                            if (label == null) {
                                label = "";
                            }
                            label = label.trim();
                            String id = rrs.getString(idFieldName);
                            if (id == null) {
                                id = "";
                            }
                            id = id.trim();
                            String clickFlid = rrs.getString(referenceFieldName);
                            if (clickFlid == null) {
                                clickFlid = "";
                            }
                            clickFlid = clickFlid.trim();

                            //批量添加邻接表
                            if (clickFlid.length() > 3) {
                                clickFlid = clickFlid.substring(3);
                            }
                            idMap.put(id, clickFlid);
                            labelMap.put(id, label);
                            dtfMap.put(id, dtn);

                            rrs.moveNext();
                        }

                        rrs.close();
                        rrs.dispose();
                    }
                }
            }
        }

        // Each returned node heads one chain.
        List<Node> rootlinks = getLinkMap(idMap);


        Recordset rs = dv.getRecordset(false, CursorType.DYNAMIC);
        if (rs == null) {
            return;
        }

        // All rows are added inside one batch that update commits after the loop. If the table has
        // no recordset, nothing is written.
        Recordset.BatchEditor editor = rs.getBatch();
        editor.begin();
        List<String> temp = new ArrayList<String>();

        int cc = 0;


        for (int i = 0; i < rootlinks.size(); i++) {
            // temp is reused for each chain and holds its ids in walk order.
            temp.clear();

            Node n = rootlinks.get(i);
            // The contains check stops the walk when a chain runs into an id already visited, so a
            // loop reached from a head is listed once.
            while (n != null && !temp.contains(n.id)) {
                temp.add(n.id);
                n = n.children;
            }

            // Every ordered pair of distinct ids gives a row, so n ids give n(n-1) rows. A chain
            // A, B, C yields six: A-B, A-C, B-A, B-C, C-A and C-B.
            for (int j = 0; j < temp.size(); j++) {
                for (int k = 0; k < temp.size(); k++) {
                    String t1 = temp.get(j);
                    String t2 = temp.get(k);
                    if (!t1.equals(t2)) {
                        String label1 = labelMap.get(t1);
                        String label2 = labelMap.get(t2);

                        String dt1 = dtfMap.get(t1);
                        String dt2 = dtfMap.get(t2);
                        cc++;

                        // Each row holds t1's id and label, t2 in the reference field, t2's label
                        // in TO_FLID, and each record's source dataset name in the last two
                        // columns.
                        rs.addNew(null);
                        rs.setString(idFieldName, t1);
                        rs.setString(lableFieldName, label1);
                        rs.setString(referenceFieldName, t2);
                        rs.setString("TO_FLID", label2);
                        rs.setString("FL_DATASET", dt1);
                        rs.setString("TO_FL_DATASET", dt2);
                    }
                }
            }
        }

        // cc ends as the total number of rows added.
        System.out.println("cc" + cc);

        editor.update();
        rs.close();
        rs.dispose();
    }


    /**
     * Makes one Node per id and sets its children to the node whose id equals this id's reference,
     * with that node's parent pointing back. A reference naming no known id leaves children null
     * and ends the chain. Heads are nodes nothing points to. If two ids reference the same node,
     * its parent holds whichever was linked last, while both referrers stay heads whose walks
     * share the tail. Ids that only point among themselves in a closed loop have no head and give
     * no rows.
     */
    private List<Node> getLinkMap(HashMap<String, String> idmap) {
        List<Node> rootlinks = new ArrayList<Node>();

        Map<String, Node> temp = new HashMap<String, Node>();

        Set<Map.Entry<String, String>> set = idmap.entrySet();
        for (Map.Entry<String, String> en : set) {
            Node n = new Node();
            n.id = en.getKey();
            temp.put(n.id, n);
        }

        Set<Map.Entry<String, Node>> tset = temp.entrySet();
        for (Map.Entry<String, Node> en : tset) {
            Node n = en.getValue();
            String cid = idmap.get(n.id);
            Node n1 = temp.get(cid);
            if (n1 != null) {
                n.children = n1;
                n1.parent = n;
            }
        }

        for (Map.Entry<String, Node> en : tset) {
            Node n = en.getValue();

            if (n.parent == null) {
                rootlinks.add(n);
            }
        }

        return rootlinks;
    }

    /**
     * children is the single next node in a chain, and parent is one node that points here.
     */
    class Node {
        String id;
        Node children = null;
        Node parent = null;
    }
}
