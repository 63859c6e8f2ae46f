/*
 * Wraps native raster operations that clip a grid or image dataset by a region, either into a new
 * dataset in a datasource or into a TIF file, and that split a dataset into two along a line. Each
 * public method validates its arguments and throws before any native call is made. It then passes
 * the native handles of the Java objects to RasterClipNative and wraps any returned dataset
 * handles as Java datasets registered in the target datasource. A class-wide listener list
 * receives progress events built by steppedCallBack, and a cancel flag set on an event is written
 * back through the userData handle.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetGrid;
import com.torrerio.data.DatasetImage;
import com.torrerio.data.DatasetType;
import com.torrerio.data.Datasource;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.SteppedEvent;
import com.torrerio.data.SteppedListener;

import java.io.File;
import java.util.Objects;
import java.util.Vector;

/**
 * <p>
 * 
 * <b>栅格裁剪</b>
 * </p>
 * <p>
 * 将栅格数据集按照指定几何对象进行裁切或分割，获取新的栅格数据集
 * </p>
 * 
 */
public class RasterClip {
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private RasterClip(){
		
	}
	/**
	 * <p>
	 * 栅格裁剪, 获取用户所选区域内的栅格数据
	 * </p>
	 * <p>
	 * 具体功能描述如下： 将原始栅格根据裁剪区域的范围进行裁剪，获取一个新的栅格
	 * </p>
	 * 
	 * @Title: clip   
	 * @param: @param sourceDataset 需要被裁剪的原始栅格。
	 * @param: @param geoRegion 用以裁剪栅格的的多边形对象。
	 * @param: @param isClippedRegionGrid 是否需要被裁切区域外的像元值也进行裁切，true表示进行裁切，false表示不进行裁切。
	 * @param: @param isExtractedValueInvalide 设置裁切区域外像元是否为无效像元。true表示不是有效像元，false表示为有效像元。
	 * @param: @param targetDatasource 存放结果数据集的数据源。
	 * @param: @param targetDatasetName 保存结果数据集的名称。
	 * @param: @return 栅格裁剪后的结果数据集。
	 * @return: Dataset
	 */
	public static Dataset clip(Dataset sourceDataset, GeoRegion geoRegion, boolean isExtractedValueInvalide, boolean isClippedRegionGrid, Datasource targetDatasource, String targetDatasetName){
		//判断参数合法性
		if(sourceDataset==null || AnalystHandle.getHandle(sourceDataset)==0){
			// A null source or one whose native handle is 0 is reported as a null argument, with
			// the message loaded from the spatialanalyst_resources bundle.
			String info = ResourceMessages.loadMessage("sourceDataset", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(info);
		}
		if(targetDatasource==null || AnalystHandle.getHandle(targetDatasource)==0){
			String info = ResourceMessages.loadMessage("targetDatasource", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(info);
		}
		// The result name is checked against the target datasource's dataset collection before the
		// native call, so a name that isAvailableDatasetName rejects fails at once with
		// IllegalArgumentException.
		if(targetDatasource.getDatasets().isAvailableDatasetName(targetDatasetName) == false){
			String info = ResourceMessages.loadMessage("targetDatasetName", "GlobalDatasetNameInvalide", "spatialanalyst_resources");
			throw new IllegalArgumentException(info);
		}
		long sourceDatasetHandle = AnalystHandle.getHandle(sourceDataset);
		long targetHandle = AnalystHandle.getHandle(targetDatasource);
		// A null region is not rejected here; it is passed on as handle 0, unlike the file
		// overload, which requires a region.
		long geoRegionHandle = geoRegion != null ? AnalystHandle.getHandle(geoRegion): 0;
		
		long gridResultHandle =RasterClipNative.jni_ClipDatasetRaster(sourceDatasetHandle, geoRegionHandle, targetHandle, targetDatasetName,isExtractedValueInvalide, isClippedRegionGrid);
		
		Dataset gridResult = null;
		// A zero handle means no dataset was produced, and the method then returns null without
		// registering anything.
		if(gridResultHandle != 0){	
			// The wrapper follows the source type: an IMAGE source is wrapped as an image dataset,
			// and any other type is wrapped as a grid.
			if (sourceDataset.getType() == DatasetType.IMAGE) {
				gridResult = DatasetImageFactory.fromHandle(gridResultHandle, targetDatasource);
			}else{
				gridResult = DatasetGridFactory.create(gridResultHandle, targetDatasource);
			}		
			// Registration adds the new wrapper to the target datasource's dataset collection and
			// happens only for a non-zero handle.
			DatasetRegistrar.register(targetDatasource.getDatasets(), gridResult);
		}
		
		return gridResult;
	}
	
	/**   
	 * @Title: clip   
	 * @param: @param sourceDataset 需要被裁剪的原始影像。
	 * @param: @param geoRegion 用以裁剪影像的的多边形对象。
	 * @param: @param isClippedRegionGrid 是否需要被裁切区域外的像元值也进行裁切，true表示进行裁切，false表示不进行裁切。
	 * @param: @param targetFileName 保存结果数据集的文件名。
	 * @param: @param targetType 保存结果数据集的格式。
	 * @param: @return 裁剪是否成功。
	 * @return: boolean  
	 */
	public static boolean clip(DatasetImage sourceDataset, GeoRegion geoRegion, boolean isClippedRegionGrid, String targetFileName, RasterClipFileType targetType){
		//判断参数合法性
		if(sourceDataset==null || AnalystHandle.getHandle(sourceDataset)==0){
			String info = ResourceMessages.loadMessage("sourceDataset", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(info);
		}
		// Unlike the dataset overload, a clip region is required here.
		if(geoRegion == null || AnalystHandle.getHandle(geoRegion)==0){
			String info = ResourceMessages.loadMessage("userRegion", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(info);
		}
		// A blank name such as "   " is rejected because trim leaves it empty.
		if(targetFileName == null || targetFileName.trim().length()==0){
			String info = ResourceMessages.loadMessage("targetFileName", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new IllegalArgumentException(info);
		}
		// Only the parent folder is checked, so the file itself need not exist yet; a bare name
		// like "out.tif" has no parent and passes.
		if(!isDirectoryExisted(targetFileName)){
			String resourceName = "targetFileName:"+targetFileName;
			String info = ResourceMessages.loadMessage(resourceName, "Global_PathIsNotValid", "spatialanalyst_resources");
			throw new IllegalArgumentException(info);
		}
		// TIF is the only accepted output type; any other value throws before the native call.
		if(!(targetType.equals(RasterClipFileType.TIF))){
			String info = ResourceMessages.loadMessage("targetFileType:", "Global_EnumInvalidDerivedClass", "spatialanalyst_resources");
			throw new IllegalArgumentException(info);
		}
		// Normalises the extension, so "out" becomes "out.tif" and "out.TIF" becomes "out.tif".
		targetFileName = getFileNameWithSuffix(targetFileName, ".tif");
		
		long imageDatasetHandle = AnalystHandle.getHandle(sourceDataset);
		long geoRegionHandle = geoRegion != null ? AnalystHandle.getHandle(geoRegion): 0;
		// The enum is converted with EnumValueHelper.getUGCValue to the integer that the native
		// function takes.
		int result =RasterClipNative.jni_ClipDatasetRasterImage(imageDatasetHandle,geoRegionHandle,targetFileName,EnumValueHelper.getUGCValue(targetType), isClippedRegionGrid);
		
		// Any positive native result counts as success; zero or a negative value returns false.
		if (result <= 0) {
			return false;
		}else {
			return true;
		}
	}

	/**
	 * Splits a grid or image dataset along a line into two new datasets in the target datasource,
	 * named by the left and right names. It returns true only when both results are wrapped and
	 * registered.
	 */
	public static boolean split(Dataset sourceDataset, GeoLine geoLine, Datasource targetDatasource, String targetLeftDatasetName, String targetRightDatasetName) {
		//判断参数合法性
		if(sourceDataset==null || AnalystHandle.getHandle(sourceDataset)==0){
			String info = ResourceMessages.loadMessage("sourceDataset", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(info);
		}
		// Only IMAGE and GRID are accepted, and the wrapping code below has one branch for each of
		// these two types.
		if(sourceDataset.getType() != DatasetType.IMAGE && sourceDataset.getType() != DatasetType.GRID){
			String info = ResourceMessages.loadMessage("sourceDataset", "GlobalUnsportedType", "spatialanalyst_resources");
			throw new IllegalArgumentException(info);
		}
		if(targetDatasource==null || AnalystHandle.getHandle(targetDatasource)==0){
			String info = ResourceMessages.loadMessage("targetDatasource", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(info);
		}
		if(targetDatasource.getDatasets().isAvailableDatasetName(targetLeftDatasetName) == false){
			String info = ResourceMessages.loadMessage("targetLeftRasterName", "GlobalDatasetNameInvalide", "spatialanalyst_resources");
			throw new IllegalArgumentException(info);
		}
		if(targetDatasource.getDatasets().isAvailableDatasetName(targetRightDatasetName) == false){
			String info = ResourceMessages.loadMessage("targetRightDatasetName", "GlobalDatasetNameInvalide", "spatialanalyst_resources");
			throw new IllegalArgumentException(info);
		}
		// The two names must differ because each was checked alone against the existing datasets;
		// "a" and "a" pass both earlier checks but fail here.
		if(Objects.equals(targetRightDatasetName, targetLeftDatasetName)){
			String info = ResourceMessages.loadMessage("targetDatasetName", "GlobalDatasetNameInvalide", "spatialanalyst_resources");
			throw new IllegalArgumentException(info);
		}
		long sourceDatasetHandle = AnalystHandle.getHandle(sourceDataset);
		long targetHandle = AnalystHandle.getHandle(targetDatasource);
		long geoLineHandle = AnalystHandle.getHandle(geoLine);
		
		// The native call returns one handle per half; index 0 is treated as the left result and
		// index 1 as the right.
		long[] gridResultHandles =RasterClipNative.jni_Split(sourceDatasetHandle, geoLineHandle, targetHandle, targetLeftDatasetName,targetRightDatasetName);
		
		Dataset gridLeftResult = null;
		Dataset gridRightResult = null;
		// A null array or one whose length is not two counts as failure, and the method returns
		// false.
		if(gridResultHandles != null && gridResultHandles.length == 2){	
			if (sourceDataset.getType() == DatasetType.IMAGE) {
				gridLeftResult = DatasetImageFactory.fromHandle(gridResultHandles[0], targetDatasource);
				gridRightResult = DatasetImageFactory.fromHandle(gridResultHandles[1], targetDatasource);
				
				// Both halves are registered together or not at all; if either wrapper is null,
				// neither is registered and the method falls through to false.
				if (gridLeftResult != null && gridRightResult!= null) {
					DatasetRegistrar.register(targetDatasource.getDatasets(), gridLeftResult);
					DatasetRegistrar.register(targetDatasource.getDatasets(), gridRightResult);
					return true;
				}
			}
			if (sourceDataset.getType() == DatasetType.GRID) {
				gridLeftResult = DatasetGridFactory.create(gridResultHandles[0], targetDatasource);
				gridRightResult = DatasetGridFactory.create(gridResultHandles[1], targetDatasource);
				
				if (gridLeftResult != null && gridRightResult!= null) {
					DatasetRegistrar.register(targetDatasource.getDatasets(), gridLeftResult);
					DatasetRegistrar.register(targetDatasource.getDatasets(), gridRightResult);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Appends the suffix unless the name already ends with it in any letter case; in that case the
	 * matching tail is replaced by the suffix exactly as given. lastIndexOf is taken on the
	 * lower-cased copy.
	 */
	private static String getFileNameWithSuffix(String userDefinedFileName, String suffix){
		if (userDefinedFileName.toLowerCase().endsWith(suffix)) {
			userDefinedFileName = userDefinedFileName.substring(0, userDefinedFileName.toLowerCase().lastIndexOf(suffix)) + suffix; 
		}else {
			userDefinedFileName = userDefinedFileName + suffix;
		}
		return userDefinedFileName;
	}
	
	/**
	 * Returns true when File.getParent reports no parent folder, and otherwise whether that parent
	 * path exists; for example, "/data/out/a.tif" checks "/data/out".
	 */
	private static boolean isDirectoryExisted(String fileName){
		File file = new File(fileName);
		String pathName = file.getParent();
		if(pathName == null){
			return true;
		}
		else {
			file = new File(pathName);
			return file.exists();
		}
	}

	/**
	 * Static, so the list is shared by every clip and split call; it is created lazily by the
	 * first addSteppedListener.
	 */
	private static transient Vector steppedListeners;
	/**
	 * Synchronized on the class; a listener that is already present is not added twice.
	 */
	public synchronized static void addSteppedListener(SteppedListener listener) {
		if (steppedListeners == null)
			steppedListeners = new Vector();
		if (!steppedListeners.contains(listener))
			steppedListeners.add(listener);
	}

	public synchronized static void removeSteppedListener(SteppedListener listener) {
		if (steppedListeners != null && steppedListeners.contains(listener))
			steppedListeners.remove(listener);
	}

	protected static void fireStepped(SteppedEvent steppedEvent) {
		if (steppedListeners != null) {
			// Dispatch runs over a copy, so a listener that adds or removes listeners while
			// handling the event does not change this loop.
			Vector v = (Vector) steppedListeners.clone();
			int count = v.size();
			for (int i = 0; i < count; i++) {
				((SteppedListener) v.elementAt(i)).stepped(steppedEvent);
			}
		}
	}


	//steppedcallback
	static void steppedCallBack(int nPercent,long nRemainTime,String strMessage,String strAddInfo,long userData){
		HandleToolkit.getBooleanHandleValue(userData);
		// Each event gets a fresh Object as its source and "RasterClip" as its tag.
		Object objectSource = new Object();
		SteppedEvent steppedEvent= new SteppedEvent(objectSource, nPercent, nRemainTime, strMessage, strAddInfo, "RasterClip");
		fireStepped(steppedEvent);
		// After all listeners have run, the event's cancel flag is stored in the boolean held at
		// the userData handle; this is how a listener's cancel request leaves this method.
		boolean userCancel = steppedEvent.getCancel();
		HandleToolkit.setBooleanHandleValue(userData,userCancel); 
	}
}
