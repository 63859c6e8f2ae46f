/*
 * Runs the library end to end under Robolectric. It stores two wells with a Depth field in a point
 * dataset, reads them back, shows them as a map layer with a callout, then interpolates Depth into
 * a grid. Results are printed, not asserted, so the test fails only when a call throws.
 */
package com.torrerio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torrerio.analyst.spatialanalyst.InterpolationIDWParameter;
import com.torrerio.analyst.spatialanalyst.Interpolator;
import com.torrerio.data.*;
import com.torrerio.mapping.CallOut;
import com.torrerio.mapping.Map;
import com.torrerio.mapping.MapView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// README example: an Android app's use of the library: its own data, a map with a callout, one spatial analysis
@RunWith(RobolectricTestRunner.class)
public class LibraryStartExample {

    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Workspace workspace = new Workspace();
        DatasourceConnectionInfo info = new DatasourceConnectionInfo();
        info.setAlias("Field");
        info.setServer(":memory:");
        Datasource datasource = workspace.getDatasources().create(info);
        DatasetVector wells = datasource.getDatasets().create(new DatasetVectorInfo("Wells", DatasetType.POINT));
        wells.getFieldInfos().add(new FieldInfo("Depth", FieldType.DOUBLE));
        Recordset recordset = wells.getRecordset(false, CursorType.DYNAMIC);
        // Each row is x, y, depth: the first two make the point and the third becomes the Depth
        // value.
        double[][] records = { { 116.38, 39.90, 12.5 }, { 116.42, 39.93, 30 } };
        for (double[] record : records) {
            HashMap<String, Object> values = new HashMap<String, Object>();
            values.put("Depth", record[2]);
            recordset.addNew(new GeoPoint(record[0], record[1]), values);
            recordset.update();
        }
        // The writing recordset is disposed before a second one reads the dataset.
        recordset.dispose();
        Recordset read = wells.getRecordset(false, CursorType.STATIC);
        for (; !read.isEOF(); read.moveNext()) {
            GeoPoint point = (GeoPoint) read.getGeometry();
            System.out.println("record " + read.getID() + ": " + point.getX() + ", " + point.getY() + ", depth " + read.getFieldValue("Depth"));
        }
        read.dispose();

        MapView mapView = new MapView(activity);
        activity.setContentView(mapView);
        Map map = mapView.getMapControl().getMap();
        map.setWorkspace(workspace);
        map.getLayers().add(wells, true);
        map.viewEntire();
        CallOut callout = new CallOut(activity);
        // This is the second well, at depth 30 against 12.5, hence the callout name deepest.
        callout.setLocation(116.42, 39.93);
        mapView.addCallout(callout, "deepest");
        // Running the queued main-looper work first means the pixel and callout bounds printed
        // below are read after layout.
        shadowOf(Looper.getMainLooper()).idle(); // the activity lays out its views
        Point pixel = map.mapToPixel(new Point2D(116.42, 39.93));
        System.out.println("map: " + map.getLayers().getCount() + " layer, well 2 at pixel " + pixel.getX() + ", " + pixel.getY()
                + ", callout from " + callout.getLeft() + ", " + callout.getTop() + " to " + callout.getRight() + ", " + callout.getBottom());

        InterpolationIDWParameter idw = new InterpolationIDWParameter();
        // The two wells span 0.04 by 0.03, so a 0.005 resolution gives a grid of roughly 8 by 6
        // cells.
        idw.setBounds(wells.getBounds());
        idw.setResolution(0.005);
        // Writes the result as a new grid named DepthGrid in the same datasource, using SINGLE
        // pixels.
        DatasetGrid grid = Interpolator.interpolate(idw, wells, "Depth", 1, datasource, "DepthGrid", PixelFormat.SINGLE);
        System.out.println("analysis: " + grid.getName() + " " + grid.getType() + " " + grid.getWidth() + "x" + grid.getHeight() + ", bounds " + grid.getBounds());
    }
}
