/*
 * Validates arguments for vector overlay operations (clip, erase, identity, intersect, XOR, union
 * and update), then hands native handles to OverlayAnalystNative and returns its boolean
 * unchanged. Most operations come in three forms: two datasets, two recordsets, or one dataset
 * plus an array of region geometries. Every form follows one pattern. It resolves each argument to
 * a long handle through AnalystHandle, treats null or handle 0 as missing, checks dataset types,
 * then unpacks OverlayAnalystParameter into two field-name arrays and a tolerance. clipEx, clipCAD
 * and clipText take their retain, delete and tolerance values directly instead. No fields exist,
 * so calls share no state and may come in any order.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Geometry;
import com.torrerio.data.GeometryType;
import com.torrerio.data.Recordset;

/**
 * 叠置分析类用于对矢量数据进行叠加分析。<br>
 * 矢量叠加分析即叠置分析，它是通过图层间图形要素的类别比较来评价多重属性等问题的一种空间分析方法，基本功能是通过要素的类别比较，来建立结果图层间要素的空间对应关系。<br>
 * 图层叠加的基本目的是将一幅图层要素空间分布及其相邻的另一幅图层上的要素联系起来，得到一个新的图层，产生新的空间对象。<br>
 * 参与叠置的图层有两幅，一幅用来“覆盖”用户对象表层的一幅输入图层，称为叠加图层；另一幅是被图层要素覆盖的底图，称为被叠加图层。两者都必须预先选定。<br>
 * OverlayAnalyst 类提供了对存储矢量数据的数据集和记录集的叠置分析功能，也提供了用几何对象对数据集进行叠置分析的功能。
 * 在进行叠置分析之前，需要设置叠加分析参数，包括要保留的字段和容限等。未设置参数时，容限取 1e-10，且不保留字段。
 */
public class OverlayAnalyst {

    /**
     * 由于OverlayAnalyst内部方法全部采用静态方法调用，不需要实例化。
     */
    private OverlayAnalyst() {
				
    }

    /**
     * 对给定的两个数据集进行裁剪分析。<br>
     * 用裁剪数据集的多边形对象裁剪被裁剪数据集的对象。
     * <p>
     * 使用该方法进行裁剪分析时，参与裁剪分析的裁剪数据集只能为面数据集。<br>
     * 若要裁剪分析中在结果数据集中保留裁剪数据集的属性字段，需在参数 parameter 中设置要保留的字段。<br>
     * 若要匹配容限且设置容限，需在参数 parameter 中设置相应的容限。<br>
     * </p>
     *
     * @param sourceDataset    表示被裁剪数据集。
     * @param operationDataset 表示用来裁剪其它数据集的裁剪数据集
     * @param resultDataset    表示用户保存输结果果的数据集。
     * @param parameter        表示裁剪分析参数。
     * @return boolean, 裁剪分析是否成功。
     */
    public static boolean clip(DatasetVector sourceDataset, DatasetVector operationDataset, DatasetVector resultDataset, OverlayAnalystParameter parameter) {
        // verifyLicense runs before any argument is examined, so it is reached even for calls that
        // the checks below will reject. The single-geometry methods clipEx, clipCAD and clipText
        // do not go through it.
        verifyLicense();
        // A null dataset and a dataset whose native handle is 0 are rejected alike, with
        // NullPointerException. The null test comes first in the short-circuit, so getHandle is
        // never handed a null reference. Because the source is checked first, a call with every
        // argument missing reports the source, not the operation or the result.
        if (sourceDataset == null || AnalystHandle.getHandle(sourceDataset) == 0) {
            // Each message is looked up in the spatialanalyst_resources bundle by the key in the
            // second argument. The first argument names the parameter at fault, such as "dataset"
            // for the source side or "clipDataset" for the clipping side.
            String message = ResourceMessages.loadMessage("dataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        // The handle is kept only after it has passed the zero test. By the time the type checks
        // and the native call use sourceHandle, operationHandle and resultHandle, all three are
        // known to be non-zero.
        long sourceHandle = AnalystHandle.getHandle(sourceDataset);
        if (operationDataset == null || AnalystHandle.getHandle(operationDataset) == 0) {
            String message = ResourceMessages.loadMessage("clipDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long operationHandle = AnalystHandle.getHandle(operationDataset);
        // The caller must supply the result dataset already open. A null or released result is
        // refused here, before any dataset type is compared.
        if (resultDataset == null || AnalystHandle.getHandle(resultDataset) == 0) {
            String message = ResourceMessages.loadMessage("resultDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long resultHandle = AnalystHandle.getHandle(resultDataset);
        // Only the clipping side is held to REGION here. The source is tested separately below and
        // may also be POINT or LINE, so points, lines or regions can all be clipped by polygons.
        if (operationDataset.getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("clipDataset", "OverlayAnalyst_DatsetOrRecordsetTypeInvalidShouldBeRegion", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // A source is rejected only when all three comparisons are unequal. For example, a LINE
        // source makes the second comparison false and passes. A TEXT or CAD source fails all
        // three and is refused here, even though clipEx accepts those types.
        if ((sourceDataset.getType() != DatasetType.POINT) && (sourceDataset.getType() != DatasetType.LINE) && (sourceDataset.getType() != DatasetType.REGION)) {
            String message = ResourceMessages.loadMessage("dataset", "GlobalUnsportedType", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // The result must already carry exactly the source type: a POINT source needs a POINT
        // result, and a LINE source with a REGION result is refused. No type conversion is
        // attempted.
        if (resultDataset.getType() != sourceDataset.getType()) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_ResultDatasetTypeInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // Testing both equals and raw handle equality catches the same Java object as well as two
        // wrappers over one native dataset. This test runs after the type checks, so one LINE
        // dataset passed as both arguments is reported as a wrong operation type, not as a
        // duplicate.
        if (sourceDataset.equals(operationDataset) || sourceHandle == operationHandle) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_SourceDatasetAndOperationDatasetShouldBeDifferent", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // These locals keep null, null and 1e-10 only when parameter is null. Otherwise whatever
        // the three getters return, null arrays or a zero tolerance included, replaces them and
        // goes to native code with no further check here.
        String[] sourceRetainFieldName = null;
        String[] operationRetainFieldName = null;
        double fuzzyTolerance = 1e-10;
        if (parameter != null) {
            sourceRetainFieldName = parameter.getSourceRetainedFields();
            operationRetainFieldName = parameter.getOperationRetainedFields();
            fuzzyTolerance = parameter.getTolerance();
        }
        // The native boolean is returned as it comes. Nothing on the Java side inspects or touches
        // resultDataset afterwards, so a false return is how this method reports a failure that
        // the checks above did not catch.
        return OverlayAnalystNative.jni_DatasetClip(sourceHandle, operationHandle, resultHandle, sourceRetainFieldName, operationRetainFieldName, fuzzyTolerance);
    }

    /**
     * 对给定的两个记录集进行裁剪分析。<br>
     * 用裁剪记录集的对象裁剪被裁剪记录集的面对象。
     * <p>
     * 使用该方法进行裁剪分析时，参与裁剪分析的裁剪记录集只能为面记录集。<br>
     * 若要裁剪分析中在结果数据集中保留裁剪记录集的属性字段，需在参数 parameter 中设置要保留的字段。<br>
     * 若要匹配容限且设置容限，需在参数 parameter 中设置相应的容限。<br>
     * </p>
     *
     * @param sourceRecordset    表示被裁剪记录集。
     * @param operationRecordset 表示用来裁剪其它记录集的裁剪记录集
     * @param resultDataset      表示用户保存输结果果的数据集。
     * @param parameter          表示裁剪分析参数。
     * @return boolean, 裁剪分析是否成功。
     */
    public static boolean clip(Recordset sourceRecordset, Recordset operationRecordset, DatasetVector resultDataset, OverlayAnalystParameter parameter) {
        // The checks follow the same sequence as the dataset overload. The difference is that each
        // type is read through getDataset(), so a recordset counts as the type of the dataset it
        // belongs to.
        verifyLicense();
        // A recordset with handle 0 is handled exactly like a null one. The key "recordset" names
        // the source argument in the message, where the dataset form uses "dataset".
        if (sourceRecordset == null || AnalystHandle.getHandle(sourceRecordset) == 0) {
            String message = ResourceMessages.loadMessage("recordset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long sourceHandle = AnalystHandle.getHandle(sourceRecordset);
        if (operationRecordset == null || AnalystHandle.getHandle(operationRecordset) == 0) {
            // The key "clipRecordset" marks the clipping recordset, so a missing clipper is told
            // apart from a missing source or a missing result in the message.
            String message = ResourceMessages.loadMessage("clipRecordset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long operationHandle = AnalystHandle.getHandle(operationRecordset);
        if (resultDataset == null || AnalystHandle.getHandle(resultDataset) == 0) {
            String message = ResourceMessages.loadMessage("resultDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long resultHandle = AnalystHandle.getHandle(resultDataset);
        // getDataset() is reached only after all three null and zero-handle checks have passed.
        // The clipping recordset must come from a REGION dataset.
        if (operationRecordset.getDataset().getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("clipRecordset", "OverlayAnalyst_DatsetOrRecordsetTypeInvalidShouldBeRegion", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // The source recordset's parent type is read up to three times. For example, a recordset
        // from a LINE dataset passes, while one from a TEXT dataset fails every comparison and is
        // rejected.
        if ((sourceRecordset.getDataset().getType() != DatasetType.POINT) && (sourceRecordset.getDataset().getType() != DatasetType.LINE)
                && (sourceRecordset.getDataset().getType() != DatasetType.REGION)) {
            String message = ResourceMessages.loadMessage("recordset", "GlobalUnsportedType", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // The result dataset is compared with the source recordset's parent type. A recordset
        // drawn from a REGION dataset therefore needs a REGION result dataset.
        if (resultDataset.getType() != sourceRecordset.getDataset().getType()) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_ResultDatasetTypeInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // Unlike the dataset overload, no test compares the two recordsets with each other before
        // the parameters are read. Null parameter leaves both arrays null and the tolerance at
        // 1e-10.
        String[] sourceRetainFieldName = null;
        String[] operationRetainFieldName = null;
        double fuzzyTolerance = 1e-10;
        if (parameter != null) {
            sourceRetainFieldName = parameter.getSourceRetainedFields();
            operationRetainFieldName = parameter.getOperationRetainedFields();
            fuzzyTolerance = parameter.getTolerance();
        }
        // Recordset handles rather than dataset handles are passed, which selects the native
        // recordset routine. Its boolean is returned unchanged.
        return OverlayAnalystNative.jni_RecordsetClip(sourceHandle, operationHandle, resultHandle, sourceRetainFieldName, operationRetainFieldName, fuzzyTolerance);
    }

    /**
     * 用多边形区域裁剪指定数据集。
     * <p>
     * 裁剪几何对象类型只能为面类型。<br/>
     * 裁剪时会抛异常的情况有：1.数据集和几何对象为空。2.数据集已经被释放。3.数据集类型不正确。 只支持点、线、面、文本和CAD类型的数据集，数据集类型不是以上所列类型时会抛IllegalArgumentException异常。4.结果数据集类型与源数据集不一致。5.裁剪几何对象类型不正确。
     * </p>
     *
     * @param srcDataset      源数据集
     * @param clipGeometry    裁剪几何对象（多边形几何对象）
     * @param resultDataset   结果数据集
     * @param isRemainAttrib  是否保留属性
     * @param deleteSrcObject 是否删除原始对象
     * @param tolerance       容限
     * @return boolean,操作成功返回 true，否则返回 false。
     */
    public static boolean clipEx(DatasetVector srcDataset, Geometry clipGeometry, DatasetVector resultDataset, boolean isRemainAttrib, boolean deleteSrcObject, double tolerance) {
        // Checks run in this order: source, source type, result, result type, then geometry. An
        // unsupported source type is therefore reported even when the result is null. A bad
        // geometry is reported only once both datasets have passed.
        if (srcDataset == null || AnalystHandle.getHandle(srcDataset) == 0) {
            String message = ResourceMessages.loadMessage("dataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        // This method accepts five source types: TEXT and CAD as well as POINT, LINE and REGION. A
        // source must differ from all five to be rejected. For example, a TEXT source passes here
        // but is refused by the two-dataset clip.
        if ((srcDataset.getType() != DatasetType.TEXT) && (srcDataset.getType() != DatasetType.CAD) && (srcDataset.getType() != DatasetType.POINT)
                && (srcDataset.getType() != DatasetType.LINE) && (srcDataset.getType() != DatasetType.REGION)) {
            String message = ResourceMessages.loadMessage("dataset", "GlobalUnsportedType", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // Unlike the parameter-object overloads, the result dataset is examined only after the
        // source type has been checked.
        if (resultDataset == null || AnalystHandle.getHandle(resultDataset) == 0) {
            String message = ResourceMessages.loadMessage("resultDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }

        // The result type must equal the source type, so a TEXT source needs a TEXT result and a
        // CAD source needs a CAD result.
        if (resultDataset.getType() != srcDataset.getType()) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_ResultDatasetTypeInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // A null geometry and a geometry whose type is not GEOREGION both end here. Both raise
        // NullPointerException with the Global_ArgumentNull message under the clipGeometries name.
        if (clipGeometry == null || clipGeometry.getType() != GeometryType.GEOREGION) {
            String message = ResourceMessages.loadMessage("clipGeometries", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }

        // The dataset handles are read only now, after both were shown to be non-zero above.
        long sourceHandle = AnalystHandle.getHandle(srcDataset);
        long resultHandle = AnalystHandle.getHandle(resultDataset);
        // The geometry handle is passed without a zero test. isRemainAttrib, deleteSrcObject and
        // tolerance go to native code exactly as given. There is no 1e-10 default in this path, so
        // the caller's tolerance is always the one used.
        return OverlayAnalystNative.jni_GeometryClipDataset(sourceHandle, AnalystHandle.getHandle(clipGeometry), resultHandle, isRemainAttrib, deleteSrcObject, tolerance);
    }

    /**
     * 用多边形裁剪指定CAD<br>
     * 裁剪几何对象类型只能为面类型。<br/>
     * 裁剪时会抛异常的情况有：1.数据集和几何对象为空。2.数据集已经被释放。3.数据集类型不正确。 只支持CAD数据集，数据集类型不是CAD时会抛IllegalArgumentException异常。4.结果数据集类型与源数据集不一致。5.裁剪几何对象类型不正确。
     *
     * @param srcDataset      源数据集
     * @param clipGeometry    裁剪几何对象（多边形几何对象）
     * @param resultDataset   结果数据集
     * @param isRemainAttrib  是否保留属性。
     * @param deleteSrcObject 是否删除原始对象。
     * @param tolerance       容限。
     * @return boolean,操作成功返回 true，否则返回 false。
     */
    public static boolean clipCAD(DatasetVector srcDataset, Geometry clipGeometry, DatasetVector resultDataset, boolean isRemainAttrib, boolean deleteSrcObject, double tolerance) {
        // Same check order as clipEx, with the source type narrowed to CAD alone.
        if (srcDataset == null || AnalystHandle.getHandle(srcDataset) == 0) {
            String message = ResourceMessages.loadMessage("dataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        // Only a CAD source passes. For example, a TEXT source that clipEx would accept is refused
        // here, and with the result check below the result must then be CAD as well.
        if ((srcDataset.getType() != DatasetType.CAD)) {
            String message = ResourceMessages.loadMessage("dataset", "GlobalUnsportedType", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // The result is examined only after the source type, so a non-CAD source is reported even
        // when the result is missing.
        if (resultDataset == null || AnalystHandle.getHandle(resultDataset) == 0) {
            String message = ResourceMessages.loadMessage("resultDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }

        // Because the source is known to be CAD at this point, this comparison amounts to
        // requiring a CAD result dataset.
        if (resultDataset.getType() != srcDataset.getType()) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_ResultDatasetTypeInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // Geometry validation comes last. A null geometry and a non-region geometry both raise
        // NullPointerException under the clipGeometries name.
        if (clipGeometry == null || clipGeometry.getType() != GeometryType.GEOREGION) {
            String message = ResourceMessages.loadMessage("clipGeometries", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }

        long sourceHandle = AnalystHandle.getHandle(srcDataset);
        long resultHandle = AnalystHandle.getHandle(resultDataset);
        // The flags and tolerance are forwarded unchanged to the CAD-specific native routine, and
        // the geometry handle is not tested for zero.
        return OverlayAnalystNative.jni_GeometryClipCAD(sourceHandle, AnalystHandle.getHandle(clipGeometry), resultHandle, isRemainAttrib, deleteSrcObject, tolerance);
    }

    /**
     * 用多边形裁剪指定文本数据集。 <br>
     * 裁剪几何对象类型只能为面类型。<br/>
     * 裁剪时会抛异常的情况有：1.数据集和几何对象为空。2.数据集已经被释放。3.数据集类型不正确。只支持文本类型的数据集，数据集类型不是文本类型时会抛IllegalArgumentException异常。4.结果数据集类型与源数据集不一致。5.裁剪几何对象类型不正确。
     *
     * @param srcDataset      源数据集
     * @param clipGeometry    裁剪几何对象（多边形几何对象）
     * @param resultDataset   结果数据集
     * @param isRemainAttrib  是否保留属性。
     * @param deleteSrcObject 是否删除原始对象。
     * @param tolerance       容限。
     * @return boolean,操作成功返回 true，否则返回 false。
     */
    public static boolean clipText(DatasetVector srcDataset, Geometry clipGeometry, DatasetVector resultDataset, boolean isRemainAttrib, boolean deleteSrcObject, double tolerance) {
        // Same check order as clipCAD (source, source type, result, result type, geometry), with
        // TEXT as the only accepted source type.
        if (srcDataset == null || AnalystHandle.getHandle(srcDataset) == 0) {
            String message = ResourceMessages.loadMessage("dataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        // Only a TEXT source passes. For example, a CAD source that clipCAD would accept is
        // refused here with IllegalArgumentException.
        if (srcDataset.getType() != DatasetType.TEXT) {
            String message = ResourceMessages.loadMessage("dataset", "GlobalUnsportedType", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        if (resultDataset == null || AnalystHandle.getHandle(resultDataset) == 0) {
            String message = ResourceMessages.loadMessage("resultDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }

        // Since the source is known to be TEXT here, the result must also be a TEXT dataset.
        if (resultDataset.getType() != srcDataset.getType()) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_ResultDatasetTypeInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // This uses the same combined null-or-wrong-type test as clipEx and clipCAD. Both cases
        // raise NullPointerException rather than IllegalArgumentException.
        if (clipGeometry == null || clipGeometry.getType() != GeometryType.GEOREGION) {
            String message = ResourceMessages.loadMessage("clipGeometries", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }

        long sourceHandle = AnalystHandle.getHandle(srcDataset);
        long resultHandle = AnalystHandle.getHandle(resultDataset);
        // Forwards to the text-specific native routine with the caller's flags and tolerance
        // exactly as given, and returns its boolean unchanged.
        return OverlayAnalystNative.jni_GeometryClipText(sourceHandle, AnalystHandle.getHandle(clipGeometry), resultHandle, isRemainAttrib, deleteSrcObject, tolerance);
    }

    /**
     * 用指定几何对象裁剪源数据集，可同时进行多个几何对象裁剪分裁析（组合裁剪）。
     *
     * @param sourceDataset     表示被裁剪的数据集。
     * @param operationGeometry 表示用来裁剪数据集的几何对象
     * @param resultDataset     表示结果数据集
     * @param parameter         裁剪分析参数
     * @return boolean, 裁剪分析是否成功。
     */
    public static boolean clip(DatasetVector sourceDataset, Geometry[] operationGeometry, DatasetVector resultDataset, OverlayAnalystParameter parameter) {
        // This array form validates the geometries before the source type and before the result
        // dataset. The dataset and recordset forms instead check all three handles before any
        // type.
        verifyLicense();
        if (sourceDataset == null || AnalystHandle.getHandle(sourceDataset) == 0) {
            String message = ResourceMessages.loadMessage("dataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        // Only the array reference is tested here. An empty array passes and yields a zero-length
        // handle array for the native call.
        if (operationGeometry == null) {
            String message = ResourceMessages.loadMessage("clipGeometries", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        // operationHandle is filled index for index, so operationHandle[i] belongs to
        // operationGeometry[i] and the native side receives the handles in the caller's order.
        long[] operationHandle = new long[operationGeometry.length];
        for (int i = 0; i < operationGeometry.length; i++) {
            // Each element is dereferenced directly, so every element must be non-null; a null
            // element fails with the JVM's own NullPointerException, not a resource message. For
            // each element the type test runs before the handle test.
            if (operationGeometry[i].getType() != GeometryType.GEOREGION) {
                String message = ResourceMessages.loadMessage("clipGeometries", "OverlayAnalyst_GeometryTypeInvalidShouldBeRegion", "spatialanalyst_resources");
                throw new IllegalArgumentException(message);
            }
            long handle = AnalystHandle.getHandle(operationGeometry[i]);
            // A zero handle is reported as a disposed geometry. The loop stops at the first bad
            // element, so for elements {region, line, disposed region} the line at index 1 is the
            // one reported.
            if (handle == 0) {
                String message = ResourceMessages.loadMessage("clipGeometries", "Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
                throw new NullPointerException(message);
            }
            operationHandle[i] = handle;
        }
        // The loop runs before this check. With a non-region geometry and a TEXT source, the
        // geometry error is thrown first. POINT, LINE and REGION sources pass.
        if ((sourceDataset.getType() != DatasetType.POINT) && (sourceDataset.getType() != DatasetType.LINE) && (sourceDataset.getType() != DatasetType.REGION)) {
            String message = ResourceMessages.loadMessage("dataset", "GlobalUnsportedType", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // The result dataset is first examined here, after the geometries and the source type. A
        // null result is therefore not reported when an earlier check fails.
        if (resultDataset == null || AnalystHandle.getHandle(resultDataset) == 0) {
            String message = ResourceMessages.loadMessage("resultDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        // For example, a LINE source clipped by an array of polygons needs a LINE result dataset.
        if (resultDataset.getType() != sourceDataset.getType()) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_ResultDatasetTypeInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // No sameness check is made in this form, because the second operand is a geometry array
        // rather than a dataset. The parameter is unpacked as in the other overloads.
        String[] sourceRetainFieldName = null;
        String[] operationRetainFieldName = null;
        double fuzzyTolerance = 1e-10;
        if (parameter != null) {
            sourceRetainFieldName = parameter.getSourceRetainedFields();
            operationRetainFieldName = parameter.getOperationRetainedFields();
            fuzzyTolerance = parameter.getTolerance();
        }

        // The source and result handles are fetched again at the call rather than kept in locals.
        // Both were confirmed non-zero above, and the geometry handles come from the loop.
        return OverlayAnalystNative.jni_GeometryClip(AnalystHandle.getHandle(sourceDataset), operationHandle, AnalystHandle.getHandle(resultDataset), sourceRetainFieldName,
                operationRetainFieldName, fuzzyTolerance);
    }

    /**
     * 对给定的两个数据集进行擦除分析。<br>
     * 擦除分析是以分析用的面数据集为基础，将被擦除数据集图层中落在面数据集上的对象从被擦除数据集中除去。
     *
     * @param sourceDataset    表示被擦除分析的数据集。
     * @param operationDataset 表示用来擦除其它数据集的数据集。
     * @param resultDataset    表示结果数据集。
     * @param parameter        表示擦除分析参数。
     * @return boolean,擦除分析是否成功。
     */
    public static boolean erase(DatasetVector sourceDataset, DatasetVector operationDataset, DatasetVector resultDataset, OverlayAnalystParameter parameter) {
        // Erase uses the same validation chain as the two-dataset clip: the three handles, then
        // operation type, source type, result type and sameness, in that order.
        verifyLicense();
        if (sourceDataset == null || AnalystHandle.getHandle(sourceDataset) == 0) {
            String message = ResourceMessages.loadMessage("dataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long sourceHandle = AnalystHandle.getHandle(sourceDataset);
        if (operationDataset == null || AnalystHandle.getHandle(operationDataset) == 0) {
            // The key "eraseDataset" names the erasing dataset, so a missing eraser is told apart
            // from a missing source ("dataset") or a missing result ("resultDataset").
            String message = ResourceMessages.loadMessage("eraseDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long operationHandle = AnalystHandle.getHandle(operationDataset);
        if (resultDataset == null || AnalystHandle.getHandle(resultDataset) == 0) {
            String message = ResourceMessages.loadMessage("resultDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long resultHandle = AnalystHandle.getHandle(resultDataset);
        // The eraser must be REGION. For example, a LINE dataset passed as operationDataset fails
        // here before the source type is examined.
        if (operationDataset.getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("eraseDataset", "OverlayAnalyst_DatsetOrRecordsetTypeInvalidShouldBeRegion", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // POINT, LINE and REGION sources pass, so points or lines as well as regions can be erased
        // by polygons. The next check then ties the result to the same type.
        if ((sourceDataset.getType() != DatasetType.POINT) && (sourceDataset.getType() != DatasetType.LINE) && (sourceDataset.getType() != DatasetType.REGION)) {
            String message = ResourceMessages.loadMessage("dataset", "GlobalUnsportedType", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        if (resultDataset.getType() != sourceDataset.getType()) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_ResultDatasetTypeInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // Both equals and handle equality are tested. One REGION dataset given as both source and
        // eraser passes every type check and is refused only here.
        if (sourceDataset.equals(operationDataset) || sourceHandle == operationHandle) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_SourceDatasetAndOperationDatasetShouldBeDifferent", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // A null parameter leaves both field arrays null and the tolerance at 1e-10. Otherwise the
        // getters' values replace them without any range check.
        String[] sourceRetainFieldName = null;
        String[] operationRetainFieldName = null;
        double fuzzyTolerance = 1e-10;
        if (parameter != null) {
            sourceRetainFieldName = parameter.getSourceRetainedFields();
            operationRetainFieldName = parameter.getOperationRetainedFields();
            fuzzyTolerance = parameter.getTolerance();
        }

        // The handles and unpacked parameters go to the native dataset-erase routine in the same
        // argument order as the other overlay calls. Its boolean is returned unchanged.
        return OverlayAnalystNative.jni_DatasetErase(sourceHandle, operationHandle, resultHandle, sourceRetainFieldName, operationRetainFieldName, fuzzyTolerance);
    }

    /**
     * 对给定的两个记录集进行擦除分析。<br>
     * 擦除分析是以分析用的面记录集为基础，将被擦除记录集图层中落在面记录集上的对象从被擦除记录集中除去。
     *
     * @param sourceRecordset    表示被擦除分析的记录集。
     * @param operationRecordset 表示用来擦除其它记录集的记录集。
     * @param resultDataset      表示结果数据集。
     * @param parameter          表示擦除分析参数。
     * @return boolean,擦除分析是否成功。
     */
    public static boolean erase(Recordset sourceRecordset, Recordset operationRecordset, DatasetVector resultDataset, OverlayAnalystParameter parameter) {
        // Erase over recordsets uses the dataset form's checks, but reads each type from the
        // recordset's parent dataset and omits the sameness test.
        verifyLicense();
        if (sourceRecordset == null || AnalystHandle.getHandle(sourceRecordset) == 0) {
            String message = ResourceMessages.loadMessage("recordset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long sourceHandle = AnalystHandle.getHandle(sourceRecordset);
        if (operationRecordset == null || AnalystHandle.getHandle(operationRecordset) == 0) {
            // "eraseRecordset" names the erasing recordset in the message when it is null or has
            // handle 0.
            String message = ResourceMessages.loadMessage("eraseRecordset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long operationHandle = AnalystHandle.getHandle(operationRecordset);
        if (resultDataset == null || AnalystHandle.getHandle(resultDataset) == 0) {
            String message = ResourceMessages.loadMessage("resultDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long resultHandle = AnalystHandle.getHandle(resultDataset);
        // getDataset() is reached only after both recordsets and the result have passed the handle
        // checks. The erasing recordset must come from a REGION dataset.
        if (operationRecordset.getDataset().getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("eraseRecordset", "OverlayAnalyst_DatsetOrRecordsetTypeInvalidShouldBeRegion", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        if ((sourceRecordset.getDataset().getType() != DatasetType.POINT) && (sourceRecordset.getDataset().getType() != DatasetType.LINE)
                && (sourceRecordset.getDataset().getType() != DatasetType.REGION)) {
            String message = ResourceMessages.loadMessage("recordset", "GlobalUnsportedType", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // For example, a recordset drawn from a POINT dataset requires a POINT result dataset.
        if (resultDataset.getType() != sourceRecordset.getDataset().getType()) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_ResultDatasetTypeInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // No comparison between the two recordsets precedes this. The parameters are unpacked with
        // the same defaults as elsewhere.
        String[] sourceRetainFieldName = null;
        String[] operationRetainFieldName = null;
        double fuzzyTolerance = 1e-10;
        if (parameter != null) {
            sourceRetainFieldName = parameter.getSourceRetainedFields();
            operationRetainFieldName = parameter.getOperationRetainedFields();
            fuzzyTolerance = parameter.getTolerance();
        }

        // Recordset handles select the native recordset-erase routine, whose boolean is returned
        // unchanged.
        return OverlayAnalystNative.jni_RecordsetErase(sourceHandle, operationHandle, resultHandle, sourceRetainFieldName, operationRetainFieldName, fuzzyTolerance);
    }

    /**
     * 用指定几何对象擦除源数据集，可同时进行多个几何对象擦除分析（组合擦除）。
     *
     * @param sourceDataset   表示被擦除分析的数据集。
     * @param EraseGeometries 表示用来擦除数据集的几何对象
     * @param resultDataset   表示结果数据集
     * @param parameter       擦除分析参数
     * @return boolean, 擦除分析是否成功。
     */
    public static boolean erase(DatasetVector sourceDataset, Geometry[] EraseGeometries, DatasetVector resultDataset, OverlayAnalystParameter parameter) {
        // As in the array clip, the geometries are checked before the source type and before the
        // result dataset.
        verifyLicense();
        if (sourceDataset == null || AnalystHandle.getHandle(sourceDataset) == 0) {
            String message = ResourceMessages.loadMessage("dataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        // Only the array reference is tested. An empty EraseGeometries array is accepted and
        // passed on as a zero-length handle array.
        if (EraseGeometries == null) {
            String message = ResourceMessages.loadMessage("eraseGeometries", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        // The handles are gathered in array order, so index i of operationHandle matches element i
        // of EraseGeometries.
        long[] operationHandle = new long[EraseGeometries.length];
        for (int i = 0; i < EraseGeometries.length; i++) {
            // Every element must be non-null and of type GEOREGION. The first element that fails
            // stops the loop with IllegalArgumentException under the eraseGeometries name.
            if (EraseGeometries[i].getType() != GeometryType.GEOREGION) {
                String message = ResourceMessages.loadMessage("eraseGeometries", "OverlayAnalyst_GeometryTypeInvalidShouldBeRegion", "spatialanalyst_resources");
                throw new IllegalArgumentException(message);
            }
            long handle = AnalystHandle.getHandle(EraseGeometries[i]);
            // A zero handle marks a disposed geometry and raises NullPointerException. Elements
            // after it are never examined.
            if (handle == 0) {
                String message = ResourceMessages.loadMessage("eraseGeometries", "Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
                throw new NullPointerException(message);
            }
            operationHandle[i] = handle;
        }
        // A POINT, LINE or REGION source is accepted, but only once every geometry in the array
        // has passed.
        if ((sourceDataset.getType() != DatasetType.POINT) && (sourceDataset.getType() != DatasetType.LINE) && (sourceDataset.getType() != DatasetType.REGION)) {
            String message = ResourceMessages.loadMessage("dataset", "GlobalUnsportedType", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        if (resultDataset == null || AnalystHandle.getHandle(resultDataset) == 0) {
            String message = ResourceMessages.loadMessage("resultDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        if (resultDataset.getType() != sourceDataset.getType()) {
            // Here the type-mismatch message names resultDataset, where the two-dataset overloads
            // pass an empty name.
            String message = ResourceMessages.loadMessage("resultDataset", "OverlayAnalyst_ResultDatasetTypeInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        String[] sourceRetainFieldName = null;
        String[] operationRetainFieldName = null;
        double fuzzyTolerance = 1e-10;
        if (parameter != null) {
            sourceRetainFieldName = parameter.getSourceRetainedFields();
            operationRetainFieldName = parameter.getOperationRetainedFields();
            fuzzyTolerance = parameter.getTolerance();
        }

        // The geometry handles are passed in array order with the source and result handles. The
        // native boolean is returned as is.
        return OverlayAnalystNative.jni_GeometryErase(AnalystHandle.getHandle(sourceDataset), operationHandle, AnalystHandle.getHandle(resultDataset), sourceRetainFieldName,
                operationRetainFieldName, fuzzyTolerance);
    }

    /**
     * 对给定的两个数据集进行同一分析。<br>
     * 同一分析是一个叠加算子。当叠加分析数据集为矢量数据集中的多边形图层时，可以对被叠加分析的多边形数据集进行层间同一分析、层内同一分析或邻接搜索。<br>
     * 若分析是层间同一叠加，则同一并组合层中每个图层的全部内容，只有面对象所在位置才能进行这类分析；若分析是层内同一叠加，则同一参与叠加分析的面对象。<br>
     * 同一分析与裁剪分析类似，但在裁剪分析中，两个图层要求必须是面对象，而两个相交属性的图层不一定具有相同的拓扑维数。<br>
     * 同一分析与相交分析别不大，但是在同一分析中拓扑信息在同一叠加后被创建下来，产生的新图层可以直接作为一个面图层进行操作。<br>
     * <p>
     * 使用该方法进行同一分析时，参与同一分析的同一记录集只能为面数据集。<br>
     * 若要在结果数据集中保留同一记录集的属性字段，需在参数 parameter 中设置要保留的字段。<br>
     * 若要匹配容限且设置容限，需在参数 parameter 中设置相应的容限。<br>
     * </p>
     *
     * @param sourceDataset    表示被同一分析的数据集。
     * @param operationDataset 表示用来同一其它数据集的数据集。
     * @param resultDataset    表示结果数据集。
     * @param parameter        表示同一分析参数。
     * @return boolean, 同一分析是否成功。
     */
    public static boolean identity(DatasetVector sourceDataset, DatasetVector operationDataset, DatasetVector resultDataset, OverlayAnalystParameter parameter) {
        // Identity uses the same chain as the two-dataset clip and erase: the handles, then
        // operation type, source type, result type and sameness.
        verifyLicense();
        if (sourceDataset == null || AnalystHandle.getHandle(sourceDataset) == 0) {
            String message = ResourceMessages.loadMessage("dataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long sourceHandle = AnalystHandle.getHandle(sourceDataset);
        if (operationDataset == null || AnalystHandle.getHandle(operationDataset) == 0) {
            // "identityDataset" names the identity operand in the message when it is null or
            // released.
            String message = ResourceMessages.loadMessage("identityDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long operationHandle = AnalystHandle.getHandle(operationDataset);
        if (resultDataset == null || AnalystHandle.getHandle(resultDataset) == 0) {
            String message = ResourceMessages.loadMessage("resultDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long resultHandle = AnalystHandle.getHandle(resultDataset);
        // The identity operand must be REGION. The source is tested on its own below and may also
        // be POINT or LINE.
        if (operationDataset.getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("identityDataset", "OverlayAnalyst_DatsetOrRecordsetTypeInvalidShouldBeRegion", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // For example, a REGION source passes on the third comparison, while a TEXT source fails
        // all three and is refused.
        if ((sourceDataset.getType() != DatasetType.POINT) && (sourceDataset.getType() != DatasetType.LINE) && (sourceDataset.getType() != DatasetType.REGION)) {
            String message = ResourceMessages.loadMessage("dataset", "GlobalUnsportedType", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // The result must match the source, so identity on a LINE source writes into a LINE result
        // dataset.
        if (resultDataset.getType() != sourceDataset.getType()) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_ResultDatasetTypeInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // This check runs last, so one dataset passed twice is reported as a duplicate only when
        // it is a REGION dataset. Otherwise the operation type check fails first.
        if (sourceDataset.equals(operationDataset) || sourceHandle == operationHandle) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_SourceDatasetAndOperationDatasetShouldBeDifferent", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // A null parameter keeps null arrays and the 1e-10 tolerance. Otherwise the getters'
        // values are passed on unchecked.
        String[] sourceRetainedFieldName = null;
        String[] operationRetainedFieldName = null;
        double fuzzyTolerance = 1e-10;
        if (parameter != null) {
            sourceRetainedFieldName = parameter.getSourceRetainedFields();
            operationRetainedFieldName = parameter.getOperationRetainedFields();
            fuzzyTolerance = parameter.getTolerance();
        }

        // Forwards the validated handles and unpacked parameters to the native dataset-identity
        // routine and returns its boolean.
        return OverlayAnalystNative.jni_DatasetIdentity(sourceHandle, operationHandle, resultHandle, sourceRetainedFieldName, operationRetainedFieldName, fuzzyTolerance);
    }

    /**
     * 对给定的两个记录集进行同一分析。<br>
     * 同一分析是一个叠加算子。当叠加分析记录集为矢量数据集中的多边形图层时，可以对被叠加分析的多边形记录集进行层间同一分析、层内同一分析或邻接搜索。<br>
     * 若分析是层间同一叠加，则同一并组合层中每个图层的全部内容，只有面对象所在位置才能进行这类分析；若分析是层内同一叠加，则同一参与叠加分析的面对象。<br>
     * 同一分析与裁剪分析类似，但在裁剪分析中，两个图层要求必须是面对象，而两个相交属性的图层不一定具有相同的拓扑维数。<br>
     * 同一分析与相交分析别不大，但是在同一分析中拓扑信息在同一叠加后被创建下来，产生的新图层可以直接作为一个面图层进行操作。<br>
     * <p>
     * 使用该方法进行同一分析时，参与同一分析的同一记录集只能为面记录集。<br>
     * 若要同一分析中在结果数据集中保留同一记录集的属性字段，需在参数 parameter 中设置要保留的字段。<br>
     * 若要匹配容限且设置容限，需在参数 parameter 中设置相应的容限。<br>
     * </p>
     *
     * @param sourceRecordset    表示被同一分析的记录集。
     * @param operationRecordset 表示用来同一其它记录集的记录集。
     * @param resultDataset      表示结果数据集。
     * @param parameter          表示同一分析参数。
     * @return boolean, 同一分析是否成功。
     */
    public static boolean identity(Recordset sourceRecordset, Recordset operationRecordset, DatasetVector resultDataset, OverlayAnalystParameter parameter) {
        // The recordset identity form has the same checks as the dataset form, with types read via
        // getDataset() and no sameness test.
        verifyLicense();
        if (sourceRecordset == null || AnalystHandle.getHandle(sourceRecordset) == 0) {
            String message = ResourceMessages.loadMessage("recordset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long sourceHandle = AnalystHandle.getHandle(sourceRecordset);
        if (operationRecordset == null || AnalystHandle.getHandle(operationRecordset) == 0) {
            // "identityRecordset" names the operand recordset in the message when it is null or
            // has handle 0.
            String message = ResourceMessages.loadMessage("identityRecordset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long operationHandle = AnalystHandle.getHandle(operationRecordset);
        if (resultDataset == null || AnalystHandle.getHandle(resultDataset) == 0) {
            String message = ResourceMessages.loadMessage("resultDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long resultHandle = AnalystHandle.getHandle(resultDataset);
        // The operand recordset must come from a REGION dataset. getDataset() is reached only
        // after the handle checks above.
        if (operationRecordset.getDataset().getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("identityRecordset", "OverlayAnalyst_DatsetOrRecordsetTypeInvalidShouldBeRegion", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // A source recordset from a POINT, LINE or REGION dataset passes. One from TEXT or CAD
        // fails all three comparisons.
        if ((sourceRecordset.getDataset().getType() != DatasetType.POINT) && (sourceRecordset.getDataset().getType() != DatasetType.LINE)
                && (sourceRecordset.getDataset().getType() != DatasetType.REGION)) {
            String message = ResourceMessages.loadMessage("recordset", "GlobalUnsportedType", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // The result dataset must share the source recordset's parent type. For example, a
        // LINE-based recordset needs a LINE result.
        if (resultDataset.getType() != sourceRecordset.getDataset().getType()) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_ResultDatasetTypeInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // With no comparison between the two recordsets beforehand, the parameters are unpacked
        // using the usual defaults.
        String[] sourceRetainedFieldName = null;
        String[] operationRetainedFieldName = null;
        double fuzzyTolerance = 1e-10;
        if (parameter != null) {
            sourceRetainedFieldName = parameter.getSourceRetainedFields();
            operationRetainedFieldName = parameter.getOperationRetainedFields();
            fuzzyTolerance = parameter.getTolerance();
        }

        // Recordset handles select the native recordset-identity routine, whose boolean is
        // returned unchanged.
        return OverlayAnalystNative.jni_RecordsetIdentity(sourceHandle, operationHandle, resultHandle, sourceRetainedFieldName, operationRetainedFieldName, fuzzyTolerance);
    }

    /**
     * 用指定几何对象同一源数据集，可同时进行多个几何对象同一分析（组合同一）。
     *
     * @param sourceDataset     表示被同一分析的数据集。
     * @param OperationGeometry 表示用来同一数据集的几何对象
     * @param resultDataset     表示结果数据集
     * @param parameter         同一分析参数
     * @return boolean, 同一分析是否成功。
     */
    public static boolean identity(DatasetVector sourceDataset, Geometry[] OperationGeometry, DatasetVector resultDataset, OverlayAnalystParameter parameter) {
        // The array form checks the geometries first, then the source type, and only then the
        // result dataset.
        verifyLicense();
        if (sourceDataset == null || AnalystHandle.getHandle(sourceDataset) == 0) {
            String message = ResourceMessages.loadMessage("dataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        // An empty OperationGeometry array passes this check and reaches native code as a
        // zero-length handle array.
        if (OperationGeometry == null) {
            String message = ResourceMessages.loadMessage("identityGeometries", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        // operationHandle mirrors the array index for index, keeping the caller's geometry order.
        long[] operationHandle = new long[OperationGeometry.length];
        for (int i = 0; i < OperationGeometry.length; i++) {
            // Each element must be non-null and GEOREGION. The first element that is not stops the
            // loop with IllegalArgumentException.
            if (OperationGeometry[i].getType() != GeometryType.GEOREGION) {
                String message = ResourceMessages.loadMessage("identityGeometries", "OverlayAnalyst_GeometryTypeInvalidShouldBeRegion", "spatialanalyst_resources");
                throw new IllegalArgumentException(message);
            }
            long handle = AnalystHandle.getHandle(OperationGeometry[i]);
            // A zero handle means the geometry was disposed and raises NullPointerException under
            // the identityGeometries name.
            if (handle == 0) {
                String message = ResourceMessages.loadMessage("identityGeometries", "Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
                throw new NullPointerException(message);
            }
            operationHandle[i] = handle;
        }
        // POINT, LINE and REGION sources are accepted here, the same as in the two-dataset
        // identity.
        if ((sourceDataset.getType() != DatasetType.POINT) && (sourceDataset.getType() != DatasetType.LINE) && (sourceDataset.getType() != DatasetType.REGION)) {
            String message = ResourceMessages.loadMessage("dataset", "GlobalUnsportedType", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        if (resultDataset == null || AnalystHandle.getHandle(resultDataset) == 0) {
            String message = ResourceMessages.loadMessage("resultDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        if (resultDataset.getType() != sourceDataset.getType()) {
            // As in the other array forms, the type-mismatch message names resultDataset.
            String message = ResourceMessages.loadMessage("resultDataset", "OverlayAnalyst_ResultDatasetTypeInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        String[] sourceRetainedFieldName = null;
        String[] operationRetainedFieldName = null;
        double fuzzyTolerance = 1e-10;
        if (parameter != null) {
            sourceRetainedFieldName = parameter.getSourceRetainedFields();
            operationRetainedFieldName = parameter.getOperationRetainedFields();
            fuzzyTolerance = parameter.getTolerance();
        }

        // Dataset handles are re-read at the call; both were confirmed non-zero above. The native
        // boolean is returned as is.
        return OverlayAnalystNative.jni_GeometryIdentity(AnalystHandle.getHandle(sourceDataset), operationHandle, AnalystHandle.getHandle(resultDataset), sourceRetainedFieldName,
                operationRetainedFieldName, fuzzyTolerance);
    }

    /**
     * 对给定的两个数据集进行相交分析。<br>
     * 当对两个不同的面图层进行相交叠加分析时，两个图层重叠部分的所有抽象的地理要素，即图层的多边形将会被创建。与同一叠加类似，相交叠加的结果将保留选定的叠加要素类中的属性表并连接与之相交的输入要素类。多边形对象的面积通常会随着每次相交而减小。
     * <p>
     * 使用该方法进行相交分析时，参与相交分析的相交记录集只能为面数据集。<br>
     * 若要在结果数据集中保留相交记录集的属性字段，需在参数 parameter 中设置要保留的字段。<br>
     * 若要匹配容限且设置容限，需在参数 parameter 中设置相应的容限。<br>
     * </p>
     *
     * @param sourceDataset    表示被相交分析的数据集。
     * @param operationDataset 表示用来相交其它数据集的数据集。
     * @param resultDataset    表示结果数据集。
     * @param parameter        表示相交分析参数。
     * @return boolean,相交分析是否成功。
     */
    public static boolean intersect(DatasetVector sourceDataset, DatasetVector operationDataset, DatasetVector resultDataset, OverlayAnalystParameter parameter) {
        // Intersect uses the same chain as clip, erase and identity: the handles, then operation
        // type, source type, result type and sameness.
        verifyLicense();
        if (sourceDataset == null || AnalystHandle.getHandle(sourceDataset) == 0) {
            String message = ResourceMessages.loadMessage("dataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long sourceHandle = AnalystHandle.getHandle(sourceDataset);
        if (operationDataset == null || AnalystHandle.getHandle(operationDataset) == 0) {
            // "intersectDataset" names the intersecting dataset in the message when it is null or
            // released.
            String message = ResourceMessages.loadMessage("intersectDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long operationHandle = AnalystHandle.getHandle(operationDataset);
        if (resultDataset == null || AnalystHandle.getHandle(resultDataset) == 0) {
            String message = ResourceMessages.loadMessage("resultDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long resultHandle = AnalystHandle.getHandle(resultDataset);
        // The intersecting side must be REGION. For example, passing a LINE dataset here fails
        // before the source is examined.
        if (operationDataset.getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("intersectDataset", "OverlayAnalyst_DatsetOrRecordsetTypeInvalidShouldBeRegion", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // The source may be POINT, LINE or REGION, so points and lines as well as regions can be
        // intersected with polygons.
        if ((sourceDataset.getType() != DatasetType.POINT) && (sourceDataset.getType() != DatasetType.LINE) && (sourceDataset.getType() != DatasetType.REGION)) {
            String message = ResourceMessages.loadMessage("dataset", "GlobalUnsportedType", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // Since the result must match the source, intersecting a POINT source gives a POINT result
        // dataset.
        if (resultDataset.getType() != sourceDataset.getType()) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_ResultDatasetTypeInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // One REGION dataset used as both source and operand passes every type check and is
        // refused here.
        if (sourceDataset.equals(operationDataset) || sourceHandle == operationHandle) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_SourceDatasetAndOperationDatasetShouldBeDifferent", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // A null parameter leaves null field arrays and a 1e-10 tolerance. Otherwise the getters'
        // values are passed on unchecked.
        String[] sourceRetainedFieldName = null;
        String[] operationRetainedFieldName = null;
        double fuzzyTolerance = 1e-10;
        if (parameter != null) {
            sourceRetainedFieldName = parameter.getSourceRetainedFields();
            operationRetainedFieldName = parameter.getOperationRetainedFields();
            fuzzyTolerance = parameter.getTolerance();
        }

        // Forwards to the native dataset-intersect routine and returns its boolean unchanged.
        return OverlayAnalystNative.jni_DatasetIntersect(sourceHandle, operationHandle, resultHandle, sourceRetainedFieldName, operationRetainedFieldName, fuzzyTolerance);
    }

    /**
     * 对给定的两个记录集进行相交分析。<br>
     * 当对两个不同的面记录集进行相交叠加分析时，两个图层重叠部分的所有抽象的地理要素，即记录集的多边形将会被创建。与同一叠加类似，相交叠加的结果将保留选定的叠加要素类中的属性表并连接与之相交的输入要素类。多边形对象的面积通常会随着每次相交而减小。
     * <p>
     * 使用该方法进行相交分析时，参与相交分析的相交记录集只能为面记录集。<br>
     * 若要在结果数据集中保留相交记录集的属性字段，需在参数 parameter 中设置要保留的字段。<br>
     * 若要匹配容限且设置容限，需在参数 parameter 中设置相应的容限。<br>
     * </p>
     *
     * @param sourceRecordset    表示被相交分析的记录集。
     * @param operationRecordset 表示用来相交其它记录集的记录集。
     * @param resultDataset      表示结果数据集。
     * @param parameter          表示相交分析参数。
     * @return boolean,相交分析是否成功。
     */
    public static boolean intersect(Recordset sourceRecordset, Recordset operationRecordset, DatasetVector resultDataset, OverlayAnalystParameter parameter) {
        // The recordset intersect form has the dataset form's checks, with types read via
        // getDataset() and no sameness test.
        verifyLicense();
        if (sourceRecordset == null || AnalystHandle.getHandle(sourceRecordset) == 0) {
            String message = ResourceMessages.loadMessage("recordset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long sourceHandle = AnalystHandle.getHandle(sourceRecordset);
        if (operationRecordset == null || AnalystHandle.getHandle(operationRecordset) == 0) {
            // "intersectRecordset" names the intersecting recordset in the message.
            String message = ResourceMessages.loadMessage("intersectRecordset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long operationHandle = AnalystHandle.getHandle(operationRecordset);
        if (resultDataset == null || AnalystHandle.getHandle(resultDataset) == 0) {
            String message = ResourceMessages.loadMessage("resultDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long resultHandle = AnalystHandle.getHandle(resultDataset);
        // The intersecting recordset must come from a REGION dataset. getDataset() runs only after
        // the handle checks.
        if (operationRecordset.getDataset().getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("intersectRecordset", "OverlayAnalyst_DatsetOrRecordsetTypeInvalidShouldBeRegion", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // For example, a source recordset drawn from a LINE dataset passes, while one from a CAD
        // dataset is refused.
        if ((sourceRecordset.getDataset().getType() != DatasetType.POINT) && (sourceRecordset.getDataset().getType() != DatasetType.LINE)
                && (sourceRecordset.getDataset().getType() != DatasetType.REGION)) {
            String message = ResourceMessages.loadMessage("recordset", "GlobalUnsportedType", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // The result must match the source recordset's parent type, whichever of the three allowed
        // types it is.
        if (resultDataset.getType() != sourceRecordset.getDataset().getType()) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_ResultDatasetTypeInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // No check relates the two recordsets before this. The parameters are unpacked with the
        // usual defaults.
        String[] sourceRetainedFieldName = null;
        String[] operationRetainedFieldName = null;
        double fuzzyTolerance = 1e-10;
        if (parameter != null) {
            sourceRetainedFieldName = parameter.getSourceRetainedFields();
            operationRetainedFieldName = parameter.getOperationRetainedFields();
            fuzzyTolerance = parameter.getTolerance();
        }

        // Recordset handles select the native recordset-intersect routine, whose boolean is
        // returned unchanged.
        return OverlayAnalystNative.jni_RecordsetIntersect(sourceHandle, operationHandle, resultHandle, sourceRetainedFieldName, operationRetainedFieldName, fuzzyTolerance);
    }

    /**
     * 用指定几何对象相交源数据集，可同时进行多个几何对象相交分析（组合相交）。
     *
     * @param sourceDataset     表示被相交分析的数据集。
     * @param OperationGeometry 表示用来相交数据集的几何对象
     * @param resultDataset     表示结果数据集
     * @param parameter         相交分析参数
     * @return boolean, 相交分析是否成功。
     */
    public static boolean intersect(DatasetVector sourceDataset, Geometry[] OperationGeometry, DatasetVector resultDataset, OverlayAnalystParameter parameter) {
        // The array form validates the geometries before the source type and before the result.
        verifyLicense();
        if (sourceDataset == null || AnalystHandle.getHandle(sourceDataset) == 0) {
            String message = ResourceMessages.loadMessage("dataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        // Only the array reference is tested, so an empty array reaches native code as a
        // zero-length handle array.
        if (OperationGeometry == null) {
            String message = ResourceMessages.loadMessage("intersectGeometries", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        // Handles are stored in the caller's order, one slot per geometry.
        long[] operationHandle = new long[OperationGeometry.length];
        for (int i = 0; i < OperationGeometry.length; i++) {
            // Each element must be non-null and GEOREGION, and the loop stops at the first that is
            // not.
            if (OperationGeometry[i].getType() != GeometryType.GEOREGION) {
                String message = ResourceMessages.loadMessage("intersectGeometries", "OverlayAnalyst_GeometryTypeInvalidShouldBeRegion", "spatialanalyst_resources");
                throw new IllegalArgumentException(message);
            }
            long handle = AnalystHandle.getHandle(OperationGeometry[i]);
            // A zero handle marks a disposed geometry and raises NullPointerException under the
            // intersectGeometries name.
            if (handle == 0) {
                String message = ResourceMessages.loadMessage("intersectGeometries", "Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
                throw new NullPointerException(message);
            }
            operationHandle[i] = handle;
        }
        // POINT, LINE and REGION sources pass, matching the two-dataset intersect.
        if ((sourceDataset.getType() != DatasetType.POINT) && (sourceDataset.getType() != DatasetType.LINE) && (sourceDataset.getType() != DatasetType.REGION)) {
            String message = ResourceMessages.loadMessage("dataset", "GlobalUnsportedType", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        if (resultDataset == null || AnalystHandle.getHandle(resultDataset) == 0) {
            String message = ResourceMessages.loadMessage("resultDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        if (resultDataset.getType() != sourceDataset.getType()) {
            // As in the other array forms, the type-mismatch message names resultDataset.
            String message = ResourceMessages.loadMessage("resultDataset", "OverlayAnalyst_ResultDatasetTypeInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        String[] sourceRetainedFieldName = null;
        String[] operationRetainedFieldName = null;
        double fuzzyTolerance = 1e-10;
        if (parameter != null) {
            sourceRetainedFieldName = parameter.getSourceRetainedFields();
            operationRetainedFieldName = parameter.getOperationRetainedFields();
            fuzzyTolerance = parameter.getTolerance();
        }

        // Forwards the handles in array order to the native geometry-intersect routine and returns
        // its boolean.
        return OverlayAnalystNative.jni_GeometryIntersect(AnalystHandle.getHandle(sourceDataset), operationHandle, AnalystHandle.getHandle(resultDataset), sourceRetainedFieldName,
                operationRetainedFieldName, fuzzyTolerance);
    }

    /**
     * 对给定的两个数据集进行异或分析。异或分析用两个数据集做叠合，丢弃两个数据集中相交的几何对象，仅保留未相交的部分。<br>
     * 在异或分析中，输入数据集和结果数据集都必须是面数据集。<br>
     * 在多边形图层数据中，异或分析保留了所有的没有与另一个多边形图层的多边形对象相交的对象，同时也保留了没有与选定多边形要素类中的多边形相交的输入多边形要素类中的非重叠多边形。<br>
     * 此外，异或分析还保留了所有非重叠的边界，就像两个多边形图层中相交要素经过了擦除分析一样。<br>
     * 异或分析与操作分析中的其它叠加分析不同，它生成的是两个图层覆盖的所有不重叠的多边形。<br>
     * <p>
     * 若要在结果数据集中保留异或记录集的属性字段，需在参数 parameter 中设置要保留的字段。<br>
     * 若要匹配容限且设置容限，需在参数 parameter 中设置相应的容限。<br>
     * </p>
     *
     * @param sourceDataset      表示异或分析的数据集。
     * @param operationDataset   表示异或分析的数据集。
     * @param resultDataset      结果数据集。
     * @param parameter          异或分析参数。
     * @return boolean,异或分析是否成功。
     */
    public static boolean xOR(DatasetVector sourceDataset, DatasetVector operationDataset, DatasetVector resultDataset, OverlayAnalystParameter parameter) {
        // XOR tightens the source rule: source and operand must both be REGION. Because the result
        // must match the source, all three datasets end up REGION.
        verifyLicense();
        if (sourceDataset == null || AnalystHandle.getHandle(sourceDataset) == 0) {
            String message = ResourceMessages.loadMessage("dataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long sourceHandle = AnalystHandle.getHandle(sourceDataset);
        if (operationDataset == null || AnalystHandle.getHandle(operationDataset) == 0) {
            // "xORDataset" names the second operand in the message when it is null or released.
            String message = ResourceMessages.loadMessage("xORDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long operationHandle = AnalystHandle.getHandle(operationDataset);
        if (resultDataset == null || AnalystHandle.getHandle(resultDataset) == 0) {
            String message = ResourceMessages.loadMessage("resultDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long resultHandle = AnalystHandle.getHandle(resultDataset);
        // The source type is tested before the operand type. A LINE source with a LINE operand is
        // therefore reported against "dataset", not "xORDataset".
        if (sourceDataset.getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("dataset", "OverlayAnalyst_DatsetOrRecordsetTypeInvalidShouldBeRegion", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // For example, a REGION source with a POINT operand passes the previous check and fails
        // here.
        if (operationDataset.getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("xORDataset", "OverlayAnalyst_DatsetOrRecordsetTypeInvalidShouldBeRegion", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // With the source already known to be REGION, this requires a REGION result dataset.
        if (resultDataset.getType() != sourceDataset.getType()) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_ResultDatasetTypeInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // One REGION dataset passed as both operands passes all type checks and is refused here.
        if (sourceDataset.equals(operationDataset) || sourceHandle == operationHandle) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_SourceDatasetAndOperationDatasetShouldBeDifferent", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // A null parameter keeps null arrays and the 1e-10 tolerance. Otherwise the getters'
        // values are used as given.
        String[] sourceRetainedFieldName = null;
        String[] operationRetainedFieldName = null;
        double fuzzyTolerance = 1e-10;
        if (parameter != null) {
            sourceRetainedFieldName = parameter.getSourceRetainedFields();
            operationRetainedFieldName = parameter.getOperationRetainedFields();
            fuzzyTolerance = parameter.getTolerance();
        }

        // Forwards to the native dataset-XOR routine and returns its boolean unchanged.
        return OverlayAnalystNative.jni_DatasetXOR(sourceHandle, operationHandle, resultHandle, sourceRetainedFieldName, operationRetainedFieldName, fuzzyTolerance);
    }

    /**
     * 对给定的两个记录集进行异或分析。异或分析用两个记录集做叠合，丢弃两个记录集中相交的几何对象，仅保留未相交的部分。<br>
     * 在异或分析中，两个输入记录集和结果数据集都必须是面类型。<br>
     * 在多边形图层记录集中，异或分析保留了所有的没有与另一个多边形图层的多边形对象相交的对象，同时也保留了没有与选定多边形要素类中的多边形相交的输入多边形要素类中的非重叠多边形。<br>
     * 此外，异或分析还保留了所有非重叠的边界，就像两个多边形图层中相交要素经过了擦除分析一样。<br>
     * 异或分析与操作分析中的其它叠加分析不同，它生成的是两个图层覆盖的所有不重叠的多边形。<br>
     * <p>
     * 若要在结果数据集中保留异或记录集的属性字段，需在参数 parameter 中设置要保留的字段。<br>
     * 若要匹配容限且设置容限，需在参数 parameter 中设置相应的容限。<br>
     * </p>
     *
     * @param sourceRecordset    表示异或分析的输入记录集。
     * @param operationRecordset 表示异或分析的记录集。
     * @param resultDataset      非空，结果数据集。
     * @param parameter          异或分析参数。
     * @return boolean,异或分析是否成功。
     */
    public static boolean xOR(Recordset sourceRecordset, Recordset operationRecordset, DatasetVector resultDataset, OverlayAnalystParameter parameter) {
        // The recordset XOR requires both recordsets to come from REGION datasets, with no
        // sameness test between them.
        verifyLicense();
        if (sourceRecordset == null || AnalystHandle.getHandle(sourceRecordset) == 0) {
            String message = ResourceMessages.loadMessage("recordset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long sourceHandle = AnalystHandle.getHandle(sourceRecordset);
        if (operationRecordset == null || AnalystHandle.getHandle(operationRecordset) == 0) {
            // "xORRecordset" names the second recordset in the message when it is null or has
            // handle 0.
            String message = ResourceMessages.loadMessage("xORRecordset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long operationHandle = AnalystHandle.getHandle(operationRecordset);
        if (resultDataset == null || AnalystHandle.getHandle(resultDataset) == 0) {
            String message = ResourceMessages.loadMessage("resultDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long resultHandle = AnalystHandle.getHandle(resultDataset);
        // The source recordset's parent must be REGION, and the message names it "dataset". This
        // is tested before the operand recordset's type.
        if (sourceRecordset.getDataset().getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("dataset", "OverlayAnalyst_DatsetOrRecordsetTypeInvalidShouldBeRegion", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // The second recordset must also come from a REGION dataset.
        if (operationRecordset.getDataset().getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("xORRecordset", "OverlayAnalyst_DatsetOrRecordsetTypeInvalidShouldBeRegion", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // Since the source's parent is REGION, the result dataset must be REGION too.
        if (resultDataset.getType() != sourceRecordset.getDataset().getType()) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_ResultDatasetTypeInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // The parameters are unpacked with the usual defaults; nothing compares the two recordsets
        // beforehand.
        String[] sourceRetainedFieldName = null;
        String[] operationRetainedFieldName = null;
        double fuzzyTolerance = 1e-10;
        if (parameter != null) {
            sourceRetainedFieldName = parameter.getSourceRetainedFields();
            operationRetainedFieldName = parameter.getOperationRetainedFields();
            fuzzyTolerance = parameter.getTolerance();
        }

        // Recordset handles select the native recordset-XOR routine, whose boolean is returned
        // unchanged.
        return OverlayAnalystNative.jni_RecordsetXOR(sourceHandle, operationHandle, resultHandle, sourceRetainedFieldName, operationRetainedFieldName, fuzzyTolerance);
    }

    /**
     * 用指定几何对象异或源数据集，可同时进行多个几何对象异或分裁析（组合异或）。
     *
     * @param sourceDataset     表示异或分析的数据集。
     * @param OperationGeometry 表示异或分析的几何对象
     * @param resultDataset     表示结果数据集
     * @param parameter         异或分析参数
     * @return boolean, 异或分析是否成功。
     */
    public static boolean xOR(DatasetVector sourceDataset, Geometry[] OperationGeometry, DatasetVector resultDataset, OverlayAnalystParameter parameter) {
        // The array XOR checks the geometries first, then requires a REGION source, then checks
        // the result.
        verifyLicense();
        if (sourceDataset == null || AnalystHandle.getHandle(sourceDataset) == 0) {
            String message = ResourceMessages.loadMessage("dataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        // The key here is "xorGeometries", spelled differently from "xORDataset" and
        // "xORRecordset" in the other XOR forms.
        if (OperationGeometry == null) {
            String message = ResourceMessages.loadMessage("xorGeometries", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        // operationHandle keeps the caller's geometry order, index for index.
        long[] operationHandle = new long[OperationGeometry.length];
        for (int i = 0; i < OperationGeometry.length; i++) {
            // Every element must be non-null and GEOREGION, and the first failure stops the loop.
            if (OperationGeometry[i].getType() != GeometryType.GEOREGION) {
                String message = ResourceMessages.loadMessage("xorGeometries", "OverlayAnalyst_GeometryTypeInvalidShouldBeRegion", "spatialanalyst_resources");
                throw new IllegalArgumentException(message);
            }
            long handle = AnalystHandle.getHandle(OperationGeometry[i]);
            // A zero handle marks a disposed geometry and raises NullPointerException.
            if (handle == 0) {
                String message = ResourceMessages.loadMessage("xorGeometries", "Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
                throw new NullPointerException(message);
            }
            operationHandle[i] = handle;
        }
        // Unlike the array forms of clip, erase, identity and intersect, a POINT or LINE source is
        // refused here. Only REGION passes.
        if (sourceDataset.getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("dataset", "OverlayAnalyst_DatsetOrRecordsetTypeInvalidShouldBeRegion", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        if (resultDataset == null || AnalystHandle.getHandle(resultDataset) == 0) {
            String message = ResourceMessages.loadMessage("resultDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        if (resultDataset.getType() != sourceDataset.getType()) {
            // The result must be REGION, because the source is; the message names resultDataset.
            String message = ResourceMessages.loadMessage("resultDataset", "OverlayAnalyst_ResultDatasetTypeInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        String[] sourceRetainedFieldName = null;
        String[] operationRetainedFieldName = null;
        double fuzzyTolerance = 1e-10;
        if (parameter != null) {
            sourceRetainedFieldName = parameter.getSourceRetainedFields();
            operationRetainedFieldName = parameter.getOperationRetainedFields();
            fuzzyTolerance = parameter.getTolerance();
        }

        // Forwards to the native geometry-XOR routine and returns its boolean as is.
        return OverlayAnalystNative.jni_GeometryXOR(AnalystHandle.getHandle(sourceDataset), operationHandle, AnalystHandle.getHandle(resultDataset), sourceRetainedFieldName,
                operationRetainedFieldName, fuzzyTolerance);
    }

    /**
     * 对给定的两个数据集进行合并分析。<br>
     * 合并分析是将两个图层中所有属性表及几何图形进行组合，利用合并分析可以将某一地域的两个不同信息来源的数据图层进行组合。<br>
     * 合并分析能够把多个图层中的具有相同要素组合到一起。<br>
     * <p>
     * 使用该方法进行合并分析时，参与合并分析的合并记录集只能为面数据集。<br>
     * 若要合并分析中在结果数据集中保留合并记录集的属性字段，需在参数 parameter 中设置要保留的字段。<br>
     * 若要匹配容限且设置容限，需在参数 parameter 中设置相应的容限。<br>
     * </p>
     *
     * @param sourceDataset    表示合并分析的输入数据集。
     * @param operationDataset 表示合并分析的输入数据集。
     * @param resultDataset    表示合并分析的结果数据集。
     * @param parameter        表示合并分析参数。
     * @return boolean, 合并分析是否成功。
     */
    public static boolean union(DatasetVector sourceDataset, DatasetVector operationDataset, DatasetVector resultDataset, OverlayAnalystParameter parameter) {
        // Union requires REGION on both sides, like XOR, and checks in the same order: handles,
        // source type, operand type, result type, sameness.
        verifyLicense();
        if (sourceDataset == null || AnalystHandle.getHandle(sourceDataset) == 0) {
            String message = ResourceMessages.loadMessage("dataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long sourceHandle = AnalystHandle.getHandle(sourceDataset);
        if (operationDataset == null || AnalystHandle.getHandle(operationDataset) == 0) {
            // "unionDataset" names the second operand in the message when it is null or released.
            String message = ResourceMessages.loadMessage("unionDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long operationHandle = AnalystHandle.getHandle(operationDataset);
        if (resultDataset == null || AnalystHandle.getHandle(resultDataset) == 0) {
            String message = ResourceMessages.loadMessage("resultDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long resultHandle = AnalystHandle.getHandle(resultDataset);
        // The source must be REGION. A POINT or LINE source fails here, before the operand type is
        // examined.
        if (sourceDataset.getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("dataset", "OverlayAnalyst_DatsetOrRecordsetTypeInvalidShouldBeRegion", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // For example, a REGION source with a LINE operand fails here under the unionDataset name.
        if (operationDataset.getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("unionDataset", "OverlayAnalyst_DatsetOrRecordsetTypeInvalidShouldBeRegion", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // With a REGION source, this requires a REGION result dataset.
        if (resultDataset.getType() != sourceDataset.getType()) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_ResultDatasetTypeInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // One REGION dataset passed twice passes every type check and is refused only here.
        if (sourceDataset.equals(operationDataset) || sourceHandle == operationHandle) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_SourceDatasetAndOperationDatasetShouldBeDifferent", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // A null parameter leaves null arrays and a 1e-10 tolerance. Otherwise the getters' values
        // are passed on unchecked.
        String[] sourceRetainedFieldName = null;
        String[] operationRetainedFieldName = null;
        double fuzzyTolerance = 1e-10;
        if (parameter != null) {
            sourceRetainedFieldName = parameter.getSourceRetainedFields();
            operationRetainedFieldName = parameter.getOperationRetainedFields();
            fuzzyTolerance = parameter.getTolerance();
        }

        // Forwards to the native dataset-union routine and returns its boolean unchanged.
        return OverlayAnalystNative.jni_DatasetUnion(sourceHandle, operationHandle, resultHandle, sourceRetainedFieldName, operationRetainedFieldName, fuzzyTolerance);
    }

    /**
     * 对给定的两个记录集进行合并分析。<br>
     * 合并分析是将两个图层中所有属性表及几何图形进行组合，利用合并分析可以将某一地域的两个不同信息来源的数据图层记录集进行组合。<br>
     * 合并分析能够把多个图层中的具有相同要素组合到一起。<br>
     * <p>
     * 使用该方法进行合并分析时，参与合并分析的合并记录集只能为面记录集。<br>
     * 若要合并分析中在结果数据集中保留合并记录集的属性字段，需在参数 parameter 中设置要保留的字段。<br>
     * 若要匹配容限且设置容限，需在参数 parameter 中设置相应的容限。<br>
     * </p>
     *
     * @param sourceRecordset    表示合并分析的输入记录集。
     * @param operationRecordset 表示合并分析的记录集。
     * @param resultDataset      表示合并分析的结果数据集。
     * @param parameter          表示合并分析参数。
     * @return boolean, 合并分析是否成功。
     */
    public static boolean union(Recordset sourceRecordset, Recordset operationRecordset, DatasetVector resultDataset, OverlayAnalystParameter parameter) {
        // The recordset union requires both recordsets to come from REGION datasets, with no
        // sameness test between them.
        verifyLicense();
        if (sourceRecordset == null || AnalystHandle.getHandle(sourceRecordset) == 0) {
            String message = ResourceMessages.loadMessage("recordset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long sourceHandle = AnalystHandle.getHandle(sourceRecordset);
        if (operationRecordset == null || AnalystHandle.getHandle(operationRecordset) == 0) {
            // "unionRecordset" names the second recordset in the message.
            String message = ResourceMessages.loadMessage("unionRecordset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long operationHandle = AnalystHandle.getHandle(operationRecordset);
        if (resultDataset == null || AnalystHandle.getHandle(resultDataset) == 0) {
            String message = ResourceMessages.loadMessage("resultDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long resultHandle = AnalystHandle.getHandle(resultDataset);
        // The source recordset's parent must be REGION. This is tested before the second
        // recordset.
        if (sourceRecordset.getDataset().getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("dataset", "OverlayAnalyst_DatsetOrRecordsetTypeInvalidShouldBeRegion", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // The second recordset must also come from a REGION dataset.
        if (operationRecordset.getDataset().getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("unionRecordset", "OverlayAnalyst_DatsetOrRecordsetTypeInvalidShouldBeRegion", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // Since the source parent is REGION, the result dataset must be REGION as well.
        if (resultDataset.getType() != sourceRecordset.getDataset().getType()) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_ResultDatasetTypeInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // The parameters are unpacked with the usual defaults.
        String[] sourceRetainedFieldName = null;
        String[] operationRetainedFieldName = null;
        double fuzzyTolerance = 1e-10;
        if (parameter != null) {
            sourceRetainedFieldName = parameter.getSourceRetainedFields();
            operationRetainedFieldName = parameter.getOperationRetainedFields();
            fuzzyTolerance = parameter.getTolerance();
        }

        // Recordset handles select the native recordset-union routine, whose boolean is returned
        // unchanged.
        return OverlayAnalystNative.jni_RecordsetUnion(sourceHandle, operationHandle, resultHandle, sourceRetainedFieldName, operationRetainedFieldName, fuzzyTolerance);
    }

    /**
     * 用指定几何对象合并源数据集，可同时进行多个几何对象合并分析（组合合并）。
     *
     * @param sourceDataset     表示合并分析的数据集。
     * @param OperationGeometry 表示合并分析的几何对象
     * @param resultDataset     表示结果数据集
     * @param parameter         合并分析参数
     * @return boolean, 合并分析是否成功。
     */
    public static boolean union(DatasetVector sourceDataset, Geometry[] OperationGeometry, DatasetVector resultDataset, OverlayAnalystParameter parameter) {
        // The array union checks the geometries first, then requires a REGION source, then checks
        // the result.
        verifyLicense();
        if (sourceDataset == null || AnalystHandle.getHandle(sourceDataset) == 0) {
            String message = ResourceMessages.loadMessage("dataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        // Only the array reference is tested; an empty array passes as a zero-length handle array.
        if (OperationGeometry == null) {
            String message = ResourceMessages.loadMessage("unionGeometries", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        // Handles are stored in the caller's order, one per geometry.
        long[] operationHandle = new long[OperationGeometry.length];
        for (int i = 0; i < OperationGeometry.length; i++) {
            // Each element must be non-null and GEOREGION, and the loop stops at the first
            // failure.
            if (OperationGeometry[i].getType() != GeometryType.GEOREGION) {
                String message = ResourceMessages.loadMessage("unionGeometries", "OverlayAnalyst_GeometryTypeInvalidShouldBeRegion", "spatialanalyst_resources");
                throw new IllegalArgumentException(message);
            }
            long handle = AnalystHandle.getHandle(OperationGeometry[i]);
            // A zero handle marks a disposed geometry and raises NullPointerException under the
            // unionGeometries name.
            if (handle == 0) {
                String message = ResourceMessages.loadMessage("unionGeometries", "Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
                throw new NullPointerException(message);
            }
            operationHandle[i] = handle;
        }
        // Only a REGION source passes, as in the array XOR.
        if (sourceDataset.getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("dataset", "OverlayAnalyst_DatsetOrRecordsetTypeInvalidShouldBeRegion", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        if (resultDataset == null || AnalystHandle.getHandle(resultDataset) == 0) {
            String message = ResourceMessages.loadMessage("resultDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        if (resultDataset.getType() != sourceDataset.getType()) {
            // The result must be REGION to match the source; the message names resultDataset.
            String message = ResourceMessages.loadMessage("resultDataset", "OverlayAnalyst_ResultDatasetTypeInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        String[] sourceRetainedFieldName = null;
        String[] operationRetainedFieldName = null;
        double fuzzyTolerance = 1e-10;
        if (parameter != null) {
            sourceRetainedFieldName = parameter.getSourceRetainedFields();
            operationRetainedFieldName = parameter.getOperationRetainedFields();
            fuzzyTolerance = parameter.getTolerance();
        }

        // Forwards to the native geometry-union routine and returns its boolean unchanged.
        return OverlayAnalystNative.jni_GeometryUnion(AnalystHandle.getHandle(sourceDataset), operationHandle, AnalystHandle.getHandle(resultDataset), sourceRetainedFieldName,
                operationRetainedFieldName, fuzzyTolerance);
    }

    /**
     * 对给定的两个数据集进行更新分析。<br>
     * 更新分析是以图层间求交获得公共部分作为结果空间，并更新结果图层要素属性表中的一些基本数据获取所需要的目标数据。<br>
     * 更新分析是用一个更新图层中要素的几何图形和属性去更新被修改图层中的数据。更新图层要求必须是面对象。更新分析与相交分析类似，但在更新分析中更新图层要求必须是面对象，并且被修改图层的所有要素全部转移至新产生的数据图层中。而相交分析中两图层没有被修改，并且结果图层只有相交的要素被保留下来。<br>
     * 更新分析生成的结果图层对象是被修改图层的对象，更新图层的数据项与被修改图层的数据项合并后一起作为结果图层的数据项。<br>
     * <p>
     * 使用该方法进行更新分析时，参与更新分析的更新记录集只能为面数据集。<br>
     * 若要更新分析中在结果数据集中保留更新记录集的属性字段，需在参数 parameter 中设置要保留的字段。<br>
     * 若要匹配容限且设置容限，需在参数 parameter 中设置相应的容限。<br>
     * </p>
     *
     * @param sourceDataset    表示更新分析的输入数据集。
     * @param operationDataset 表示更新分析的更新图层。
     * @param resultDataset    表示更新分析的结果数据集。
     * @param parameter        表示更新分析参数。
     * @return boolean, 更新分析是否成功。
     */
    public static boolean update(DatasetVector sourceDataset, DatasetVector operationDataset, DatasetVector resultDataset, OverlayAnalystParameter parameter) {
        // Update requires REGION on both sides, like union and XOR, and checks handles, source
        // type, operand type, result type and sameness in that order.
        verifyLicense();
        if (sourceDataset == null || AnalystHandle.getHandle(sourceDataset) == 0) {
            String message = ResourceMessages.loadMessage("dataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long sourceHandle = AnalystHandle.getHandle(sourceDataset);
        if (operationDataset == null || AnalystHandle.getHandle(operationDataset) == 0) {
            // "updateDataset" names the updating dataset in the message when it is null or
            // released.
            String message = ResourceMessages.loadMessage("updateDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long operationHandle = AnalystHandle.getHandle(operationDataset);
        if (resultDataset == null || AnalystHandle.getHandle(resultDataset) == 0) {
            String message = ResourceMessages.loadMessage("resultDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long resultHandle = AnalystHandle.getHandle(resultDataset);
        // The dataset being updated must be REGION. For example, a LINE source fails here before
        // the updating side is examined.
        if (sourceDataset.getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("dataset", "OverlayAnalyst_DatsetOrRecordsetTypeInvalidShouldBeRegion", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // The updating dataset must also be REGION.
        if (operationDataset.getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("updateDataset", "OverlayAnalyst_DatsetOrRecordsetTypeInvalidShouldBeRegion", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // With a REGION source, the result dataset must be REGION.
        if (resultDataset.getType() != sourceDataset.getType()) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_ResultDatasetTypeInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // One REGION dataset passed as both operands is refused here, after all type checks have
        // passed.
        if (sourceDataset.equals(operationDataset) || sourceHandle == operationHandle) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_SourceDatasetAndOperationDatasetShouldBeDifferent", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // A null parameter keeps null arrays and the 1e-10 tolerance. Otherwise the getters'
        // values are used as given.
        String[] sourceRetainedFieldName = null;
        String[] operationRetainedFieldName = null;
        double fuzzyTolerance = 1e-10;
        if (parameter != null) {
            sourceRetainedFieldName = parameter.getSourceRetainedFields();
            operationRetainedFieldName = parameter.getOperationRetainedFields();
            fuzzyTolerance = parameter.getTolerance();
        }

        // Forwards to the native dataset-update routine and returns its boolean unchanged.
        return OverlayAnalystNative.jni_DatasetUpdate(sourceHandle, operationHandle, resultHandle, sourceRetainedFieldName, operationRetainedFieldName, fuzzyTolerance);
    }

    /**
     * 对给定的两个记录集进行更新分析。<br>
     * 更新分析是以图层间求交获得公共部分作为结果空间，并更新结果图层要素属性表中的一些基本数据获取所需要的目标数据。<br>
     * 更新分析是用一个更新图层中要素的几何图形和属性去更新被修改图层中的数据。更新图层要求必须是面对象。更新分析与相交分析类似，但在更新分析中更新图层要求必须是面对象，并且被修改图层的所有要素全部转移至新产生的数据图层中。而相交分析中两图层没有被修改，并且结果图层只有相交的要素被保留下来。<br>
     * 更新分析生成的结果图层对象是被修改图层的对象，更新图层的数据项与被修改图层的数据项合并后一起作为结果图层的数据项。<br>
     * <p>
     * 使用该方法进行更新分析时，参与更新分析的更新记录集只能为面记录集。<br>
     * 若要更新分析中在结果数据集中保留更新记录集的属性字段，需在参数 parameter 中设置要保留的字段。<br>
     * 若要匹配容限且设置容限，需在参数 parameter 中设置相应的容限。<br>
     * </p>
     *
     * @param sourceRecordset    表示更新分析的输入记录集。
     * @param operationRecordset 表示更新分析的更新图层。
     * @param resultDataset      表示更新分析的结果数据集。
     * @param parameter          表示更新分析参数。
     * @return boolean, 更新分析是否成功。
     */
    public static boolean update(Recordset sourceRecordset, Recordset operationRecordset, DatasetVector resultDataset, OverlayAnalystParameter parameter) {
        // The recordset update requires both recordsets to come from REGION datasets, with no
        // sameness test between them.
        verifyLicense();
        if (sourceRecordset == null || AnalystHandle.getHandle(sourceRecordset) == 0) {
            String message = ResourceMessages.loadMessage("recordset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long sourceHandle = AnalystHandle.getHandle(sourceRecordset);
        if (operationRecordset == null || AnalystHandle.getHandle(operationRecordset) == 0) {
            // "updateRecordset" names the updating recordset in the message.
            String message = ResourceMessages.loadMessage("updateRecordset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long operationHandle = AnalystHandle.getHandle(operationRecordset);
        if (resultDataset == null || AnalystHandle.getHandle(resultDataset) == 0) {
            String message = ResourceMessages.loadMessage("resultDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        long resultHandle = AnalystHandle.getHandle(resultDataset);
        // The source recordset's parent must be REGION. This is tested before the updating
        // recordset's type.
        if (sourceRecordset.getDataset().getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("dataset", "OverlayAnalyst_DatsetOrRecordsetTypeInvalidShouldBeRegion", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // The updating recordset must also come from a REGION dataset.
        if (operationRecordset.getDataset().getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("updateRecordset", "OverlayAnalyst_DatsetOrRecordsetTypeInvalidShouldBeRegion", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // Since the source parent is REGION, the result dataset must be REGION too.
        if (resultDataset.getType() != sourceRecordset.getDataset().getType()) {
            String message = ResourceMessages.loadMessage("", "OverlayAnalyst_ResultDatasetTypeInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // The parameters are unpacked with the usual defaults; nothing compares the two recordsets
        // first.
        String[] sourceRetainedFieldName = null;
        String[] operationRetainedFieldName = null;
        double fuzzyTolerance = 1e-10;
        if (parameter != null) {
            sourceRetainedFieldName = parameter.getSourceRetainedFields();
            operationRetainedFieldName = parameter.getOperationRetainedFields();
            fuzzyTolerance = parameter.getTolerance();
        }

        // Recordset handles select the native recordset-update routine, whose boolean is returned
        // unchanged.
        return OverlayAnalystNative.jni_RecordsetUpdate(sourceHandle, operationHandle, resultHandle, sourceRetainedFieldName, operationRetainedFieldName, fuzzyTolerance);
    }

    /**
     * 用指定几何对象更新源数据集，可同时进行多个几何对象更新分析（组合更新）。
     *
     * @param sourceDataset     表示更新分析的数据集。
     * @param OperationGeometry 表示更新分析的几何对象
     * @param resultDataset     表示结果数据集
     * @param parameter         更新分析参数
     * @return boolean, 更新分析是否成功。
     */
    public static boolean update(DatasetVector sourceDataset, Geometry[] OperationGeometry, DatasetVector resultDataset, OverlayAnalystParameter parameter) {
        // The array update checks the geometries first, then requires a REGION source, then checks
        // the result.
        verifyLicense();
        if (sourceDataset == null || AnalystHandle.getHandle(sourceDataset) == 0) {
            String message = ResourceMessages.loadMessage("dataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        // An empty array passes this check and reaches native code as a zero-length handle array.
        if (OperationGeometry == null) {
            String message = ResourceMessages.loadMessage("updateGeometries", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        // operationHandle keeps the caller's geometry order, index for index.
        long[] operationHandle = new long[OperationGeometry.length];
        for (int i = 0; i < OperationGeometry.length; i++) {
            // Every element must be non-null and GEOREGION, and the first failure stops the loop
            // with IllegalArgumentException.
            if (OperationGeometry[i].getType() != GeometryType.GEOREGION) {
                String message = ResourceMessages.loadMessage("updateGeometries", "OverlayAnalyst_GeometryTypeInvalidShouldBeRegion", "spatialanalyst_resources");
                throw new IllegalArgumentException(message);
            }
            long handle = AnalystHandle.getHandle(OperationGeometry[i]);
            // A zero handle marks a disposed geometry and raises NullPointerException under the
            // updateGeometries name.
            if (handle == 0) {
                String message = ResourceMessages.loadMessage("updateGeometries", "Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
                throw new NullPointerException(message);
            }
            operationHandle[i] = handle;
        }
        // Only a REGION source passes, matching the two-dataset update.
        if (sourceDataset.getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("dataset", "OverlayAnalyst_DatsetOrRecordsetTypeInvalidShouldBeRegion", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        if (resultDataset == null || AnalystHandle.getHandle(resultDataset) == 0) {
            String message = ResourceMessages.loadMessage("resultDataset", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        if (resultDataset.getType() != sourceDataset.getType()) {
            // The result must be REGION to match the source; the message names resultDataset.
            String message = ResourceMessages.loadMessage("resultDataset", "OverlayAnalyst_ResultDatasetTypeInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        String[] sourceRetainedFieldName = null;
        String[] operationRetainedFieldName = null;
        double fuzzyTolerance = 1e-10;
        if (parameter != null) {
            sourceRetainedFieldName = parameter.getSourceRetainedFields();
            operationRetainedFieldName = parameter.getOperationRetainedFields();
            fuzzyTolerance = parameter.getTolerance();
        }

        // Forwards the handles in array order to the native geometry-update routine and returns
        // its boolean.
        return OverlayAnalystNative.jni_GeometryUpdate(AnalystHandle.getHandle(sourceDataset), operationHandle, AnalystHandle.getHandle(resultDataset), sourceRetainedFieldName,
                operationRetainedFieldName, fuzzyTolerance);

    }

    /**
     * Every overload that takes an OverlayAnalystParameter calls this first, before any argument
     * check. clipEx, clipCAD and clipText do not call it.
     */
    private static void verifyLicense() {

    }
}
