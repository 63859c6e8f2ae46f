/*
 * Tests for the spatial analyst classes, run against an in-memory datasource that holds three
 * seeded points. Each test calls one group of public entry points: overlay, proximity,
 * interpolation, density, terrain, statistics, generalization, visibility, solar radiation and
 * raster clipping. It checks both the neutral results the kernel hands back and the argument rules
 * each method enforces before reaching it. setUp rebuilds the datasource and point layer before
 * every test. tearDown clears the static settings that the terrain and visibility tests install,
 * so a prefix or output datasource cannot leak into a later test. Where an analysis first creates
 * its output and the kernel then reports failure, the tests check that the output name is free
 * again.
 */
package com.torrerio.analyst.spatialanalyst;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.torrerio.data.CursorType;
import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetGrid;
import com.torrerio.data.DatasetImage;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldType;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.Geometry;
import com.torrerio.data.PixelFormat;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Point3D;
import com.torrerio.data.Point3Ds;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.Recordset;
import com.torrerio.data.Unit;
import com.torrerio.data.Workspace;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// The kernel stand-in answers neutrally (new objects get fresh handles, numbers 0, arrays empty), but keeps what
// coordinate systems, density and interpolation parameters and the grids and networks it makes were given.
public class SpatialAnalystTest {
	/**
	 * Rebuilt for each test; every dataset a test creates lands here, so names already used, such
	 * as "Points", are refused by later name checks.
	 */
	private Datasource datasource;
	/**
	 * Holds the points (0,0), (100,50) and (200,100) with Z values 0, 10 and 20; their 200 x 100
	 * extent is what the density and neighbourhood size limits below are worked from.
	 */
	private DatasetVector points;

	@Before
	public void setUp() {
		// Only alias and server are set; ":memory:" keeps each test's data apart from the others.
		DatasourceConnectionInfo info = new DatasourceConnectionInfo();
		info.setAlias("Analyst");
		info.setServer(":memory:");
		datasource = new Workspace().getDatasources().create(info);
		points = dataset("Points", DatasetType.POINT);
		// Z is the numeric value field used by every analysis; Name is a text field, kept so the
		// tests can show non-numeric fields being refused.
		points.getFieldInfos().add(new FieldInfo("Z", FieldType.DOUBLE));
		points.getFieldInfos().add(new FieldInfo("Name", FieldType.TEXT));
		// A dynamic cursor is needed to add records; the read-only helper below uses a static one.
		Recordset recordset = points.getRecordset(false, CursorType.DYNAMIC);
		for (int i = 0; i < 3; i++) {
			// For i = 0, 1, 2 this places points at (0,0), (100,50), (200,100) with Z 0, 10, 20;
			// Name is left unset.
			recordset.addNew(new GeoPoint(i * 100, i * 50), Collections.<String, Object>singletonMap("Z", 10.0 * i));
			// Each record is committed before the next addNew starts a new one.
			recordset.update();
		}
		// Releases the editing cursor once all three records are in.
		recordset.dispose();
	}

	@After
	public void tearDown() {
		// Passing null removes any prefix or output datasource a test installed on these static
		// settings.
		CalculationTerrain.setAnalystSetting(null);
		VisibilityAnalyst.setAnalystSetting(null);
	}

	/**
	 * Creates an empty vector dataset of the given type in the shared datasource; the name must
	 * still be free there.
	 */
	private DatasetVector dataset(String name, DatasetType type) {
		return datasource.getDatasets().create(new DatasetVectorInfo(name, type));
	}

	/**
	 * Gives a static cursor over all records, for the recordset forms of the analyses.
	 */
	private Recordset all(DatasetVector dataset) {
		return dataset.getRecordset(false, CursorType.STATIC);
	}

	/**
	 * Builds a double grid by default IDW interpolation of Z at resolution 1; used as the DEM and
	 * as statistics input.
	 */
	private DatasetGrid grid(String name) {
		return Interpolator.interpolate(new InterpolationIDWParameter(), points, "Z", 1, datasource, name, PixelFormat.DOUBLE);
	}

	/**
	 * A single-part diagonal from (0,0) to (100,100), handed over wherever a point or region is
	 * required, to trigger type checks.
	 */
	private static GeoLine line() {
		Point2Ds p = new Point2Ds();
		p.add(new Point2D(0, 0));
		p.add(new Point2D(100, 100));
		GeoLine line = new GeoLine();
		line.addPart(p);
		return line;
	}

	@Test
	public void overlayRunsEveryOperationInEveryForm() {
		// Three empty region datasets, so every overlay operation passes its type checks and
		// reaches the kernel.
		DatasetVector a = dataset("A", DatasetType.REGION), b = dataset("B", DatasetType.REGION), r = dataset("R", DatasetType.REGION);
		OverlayAnalystParameter p = new OverlayAnalystParameter();
		// The retained-field list is given only in the dataset form; the other two forms pass a
		// null parameter, which is accepted.
		p.setSourceRetainedFields(new String[] { "SmUserID" });
		Recordset ra = all(a), rb = all(b);
		Geometry[] g = { new GeoRegion() };
		// The non-short-circuit | makes each of the seven operations run even if an earlier one
		// returned true.
		boolean any = OverlayAnalyst.clip(a, b, r, p) | OverlayAnalyst.erase(a, b, r, p) | OverlayAnalyst.identity(a, b, r, p)
				| OverlayAnalyst.intersect(a, b, r, p) | OverlayAnalyst.union(a, b, r, p) | OverlayAnalyst.update(a, b, r, p)
				| OverlayAnalyst.xOR(a, b, r, p);
		// The same seven operations in recordset form, writing into the same result dataset.
		any |= OverlayAnalyst.clip(ra, rb, r, null) | OverlayAnalyst.erase(ra, rb, r, null) | OverlayAnalyst.identity(ra, rb, r, null)
				| OverlayAnalyst.intersect(ra, rb, r, null) | OverlayAnalyst.union(ra, rb, r, null)
				| OverlayAnalyst.update(ra, rb, r, null) | OverlayAnalyst.xOR(ra, rb, r, null);
		// The geometry-array form, with one empty region as the whole overlay.
		any |= OverlayAnalyst.clip(a, g, r, null) | OverlayAnalyst.erase(a, g, r, null) | OverlayAnalyst.identity(a, g, r, null)
				| OverlayAnalyst.intersect(a, g, r, null) | OverlayAnalyst.union(a, g, r, null) | OverlayAnalyst.update(a, g, r, null)
				| OverlayAnalyst.xOR(a, g, r, null);
		assertFalse(any);
	}

	@Test
	public void overlayChecksItsInputs() {
		DatasetVector line = dataset("L", DatasetType.LINE), region = dataset("G", DatasetType.REGION);
		// The message names the offending parameter on its first line and gives the general rule
		// on a second.
		NullPointerException e = assertThrows(NullPointerException.class, () -> OverlayAnalyst.clip(null, region, line, null));
		assertEquals("dataset\nThe argument is null or has been disposed.", e.getMessage());
		// A line dataset used as the overlay is refused.
		assertThrows(IllegalArgumentException.class, () -> OverlayAnalyst.clip(line, line, line, null));
		// Erase with a line source and a region result is refused.
		assertThrows(IllegalArgumentException.class, () -> OverlayAnalyst.erase(line, region, region, null));
		// One region dataset used as source, overlay and result at once is refused.
		assertThrows(IllegalArgumentException.class, () -> OverlayAnalyst.intersect(region, region, region, null));
		// Update is refused with a line source, where the same shape of call to clip (below) is
		// accepted.
		assertThrows(IllegalArgumentException.class, () -> OverlayAnalyst.update(line, region, line, null));
		// A line inside the geometry-array overlay is refused, just as a line dataset overlay is.
		assertThrows(IllegalArgumentException.class, () -> OverlayAnalyst.clip(line, new Geometry[] { line() }, line, null));
		// This combination passes every check, including the result being the source dataset; the
		// kernel then reports false.
		assertFalse(OverlayAnalyst.clip(line, region, line, null));
	}

	@Test
	public void proximityBuildsPolygonsDistancesAndThinsPoints() {
		// The dataset count is taken so the tests can show that temporary datasets go away and
		// that named results are appended at the end.
		int before = datasource.getDatasets().getCount();
		// the temporary dataset is read out and deleted again
		assertEquals(0, ProximityAnalyst.createThiessenPolygon(all(points), null).length);
		assertEquals(before, datasource.getDatasets().getCount());
		// The named form keeps its result, so it sits at index 'before', just past the earlier
		// datasets.
		DatasetVector thiessen = ProximityAnalyst.createThiessenPolygon(points, datasource, "Thiessen", null);
		assertSame(thiessen, datasource.getDatasets().get(before));
		// Three points with an empty clip region still reach the kernel, which answers with no
		// polygons.
		Point2Ds three = new Point2Ds();
		three.addRange(new Point2D[] { new Point2D(0, 0), new Point2D(1, 0), new Point2D(0, 1) });
		assertEquals(0, ProximityAnalyst.createThiessenPolygon(three, new GeoRegion()).length);

		// A null entry among real points passes the checks, whereas an array holding only null is
		// refused (see proximityRules).
		Geometry[] sources = { new GeoPoint(1, 1), null, new GeoPoint(2, 2) };
		Recordset reference = all(points);
		// A maximum of -1 is accepted, where 0 is refused; the kernel returns no result, hence
		// null.
		assertNull(ProximityAnalyst.computeMinDistance(sources, reference, 0, -1));
		// The range form takes 0..10; again the kernel gives no table.
		assertNull(ProximityAnalyst.computeRangeDistance(sources, reference, 0, 10));
		// the output table is made first and removed when the kernel reports failure
		assertFalse(ProximityAnalyst.computeMinDistance(sources, reference, 0, -1, datasource, "Dist"));
		// "Dist" is free once more, so the failed run removed the table it had made.
		assertTrue(datasource.getDatasets().isAvailableDatasetName("Dist"));
		// the recordset forms run once both coordinate systems are identical
		assertNull(ProximityAnalyst.computeRangeDistance(all(points), reference, 0, 10));
		assertFalse(ProximityAnalyst.computeMinDistance(all(points), reference, 0, -1, datasource, "Dist"));
		// Projection of points onto the reference points, within 10, into a new dataset; the
		// kernel reports false.
		assertFalse(ProximityAnalyst.autoComputeProjectPoint(all(points), reference, 10, datasource, "Projected"));

		// Two statistics points passed directly; rarefying them within 5 gives no result.
		StatisticsPoint[] sp = { new StatisticsPoint(new Point2D(0, 0), 2), new StatisticsPoint(new Point2D(1, 1), 1) };
		assertNull(ProximityAnalyst.rarefyPoints(sp, 5));
		// The dataset form yields null as well.
		assertNull(ProximityAnalyst.rarefyPoints(points, 5, "Rarefied", datasource, true));
		// The name "Rarefied" is free again, so the dataset made for the output did not stay after
		// the failed run.
		assertTrue(datasource.getDatasets().isAvailableDatasetName("Rarefied"));
		// Maps the numeric Z field to a result field named ZMean; the source field must exist, as
		// proximityRules shows.
		StatisticsField field = new StatisticsField();
		field.setSourceField("Z");
		field.setResultField("ZMean");
		// Unlike rarefying, summarizing returns a dataset even though the kernel computes nothing.
		assertNotNull(ProximityAnalyst.summaryPoints(points, 10, Unit.DEGREE, new StatisticsField[] { field }, datasource, "Summary", true, true));
	}

	@Test
	public void proximityRules() {
		Recordset reference = all(points);
		Geometry[] sources = { new GeoPoint(1, 1) };
		// A minimum distance of -1 is refused.
		assertThrows(IllegalArgumentException.class, () -> ProximityAnalyst.computeMinDistance(sources, reference, -1, 5));
		// A maximum of 0 is refused.
		assertThrows(IllegalArgumentException.class, () -> ProximityAnalyst.computeMinDistance(sources, reference, 0, 0));
		// For the range form, -1 is refused as the maximum, although the minimum-distance form
		// accepts it.
		assertThrows(IllegalArgumentException.class, () -> ProximityAnalyst.computeRangeDistance(sources, reference, 0, -1));
		// A minimum above the maximum (10 > 5) is refused.
		assertThrows(IllegalArgumentException.class, () -> ProximityAnalyst.computeMinDistance(sources, reference, 10, 5));
		// A source array holding only null is refused.
		assertThrows(IllegalArgumentException.class, () -> ProximityAnalyst.computeMinDistance(new Geometry[] { null }, reference, 0, 5));
		// A line source is refused; only points pass.
		assertThrows(IllegalArgumentException.class, () -> ProximityAnalyst.computeMinDistance(new Geometry[] { line() }, reference, 0, 5));
		DatasetVector mercator = dataset("Mercator", DatasetType.POINT);
		// Gives this dataset a sphere Mercator system, which differs from the points' system.
		mercator.setPrjCoordSys(new PrjCoordSys(PrjCoordSysType.PCS_SPHERE_MERCATOR));
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> ProximityAnalyst.computeMinDistance(all(mercator), reference, 0, -1));
		// Only the end of the message is fixed; the part before it is not checked.
		assertTrue(e.getMessage().endsWith("The coordinate systems differ."));
		// Thiessen polygons need a point dataset; a line dataset is refused.
		assertThrows(IllegalArgumentException.class, () -> ProximityAnalyst.createThiessenPolygon(dataset("Ln", DatasetType.LINE), datasource, "T", null));
		// The result name "Points" is already taken in the datasource.
		assertThrows(IllegalArgumentException.class, () -> ProximityAnalyst.createThiessenPolygon(points, datasource, "Points", null));
		// Two field names paired with one statistics type, one of the fields being text, is
		// refused.
		assertThrows(IllegalArgumentException.class, () -> ProximityAnalyst.createThiessenPolygon(points, datasource, "T", null,
				new String[] { "Z", "Name" }, new StatisticsType[] { StatisticsType.MAX }));
		// An empty point array is refused even with a positive radius.
		assertThrows(IllegalArgumentException.class, () -> ProximityAnalyst.rarefyPoints(new StatisticsPoint[0], 1));
		StatisticsField missing = new StatisticsField();
		missing.setSourceField("Nope");
		// "Nope" is not a field of the point dataset, so the summary call is refused before
		// anything is created.
		assertThrows(IllegalArgumentException.class, () -> ProximityAnalyst.summaryPoints(points, 10, Unit.DEGREE,
				new StatisticsField[] { missing }, datasource, "S", true, true));
	}

	@Test
	public void interpolationWithEachParameterKind() {
		// One parameter of each of the four kinds: IDW, simple kriging, RBF and density.
		InterpolationParameter[] parameters = { new InterpolationIDWParameter(10, SearchMode.KDTREE_FIXED_RADIUS, 50, 5, 2),
				new InterpolationKrigingParameter(InterpolationAlgorithmType.SimpleKRIGING), new InterpolationRBFParameter(40, 0.1, 0),
				new InterpolationDensityParameter(1, 100) };
		int before = datasource.getDatasets().getCount();
		// Each grid is expected at index before + i, so the loop order matches the order in which
		// the datasets are appended.
		for (int i = 0; i < parameters.length; i++) {
			DatasetGrid result = Interpolator.interpolate(parameters[i], points, "Z", 1, datasource, "Grid" + i, PixelFormat.SINGLE);
			assertEquals(DatasetType.GRID, result.getType());
			assertSame(result, datasource.getDatasets().get(before + i));
		}
		Point2D[] xy = { new Point2D(0, 0), new Point2D(5, 5) };
		// The array form takes coordinates, one value per point and an explicit coordinate system
		// instead of a dataset.
		assertNotNull(Interpolator.interpolate(parameters[0], xy, new double[] { 1, 2 }, new PrjCoordSys(), 1, datasource, "FromPoints", PixelFormat.DOUBLE));
	}

	@Test
	public void interpolationRules() {
		InterpolationIDWParameter idw = new InterpolationIDWParameter();
		// BIT64 is not an accepted pixel format for interpolation.
		assertThrows(IllegalArgumentException.class, () -> Interpolator.interpolate(idw, points, "Z", 1, datasource, "G", PixelFormat.BIT64));
		// The value field must be numeric; Name is text.
		assertThrows(IllegalArgumentException.class, () -> Interpolator.interpolate(idw, points, "Name", 1, datasource, "G", PixelFormat.DOUBLE));
		// "H" is not a field of the points.
		assertThrows(IllegalArgumentException.class, () -> Interpolator.interpolate(idw, points, "H", 1, datasource, "G", PixelFormat.DOUBLE));
		// The result name must be free; "Points" is taken.
		assertThrows(IllegalArgumentException.class, () -> Interpolator.interpolate(idw, points, "Z", 1, datasource, "Points", PixelFormat.DOUBLE));
		// Interpolation needs a point source; a line dataset is refused.
		assertThrows(IllegalArgumentException.class,
				() -> Interpolator.interpolate(idw, dataset("L", DatasetType.LINE), "Z", 1, datasource, "G", PixelFormat.DOUBLE));
		Point2D[] xy = { new Point2D(0, 0) };
		// Two values for one point are refused; the counts must match.
		assertThrows(IllegalArgumentException.class,
				() -> Interpolator.interpolate(idw, xy, new double[] { 1, 2 }, new PrjCoordSys(), 1, datasource, "G", PixelFormat.DOUBLE));
		// A zero resolution in the array form ends in NullPointerException, not
		// IllegalArgumentException.
		assertThrows(NullPointerException.class,
				() -> Interpolator.interpolate(idw, xy, new double[] { 1 }, new PrjCoordSys(), 0, datasource, "G", PixelFormat.DOUBLE));

		// Negative resolution and a zero expected count end in IllegalStateException, while a zero
		// power ends in IllegalArgumentException.
		assertThrows(IllegalStateException.class, () -> idw.setResolution(-1));
		assertThrows(IllegalStateException.class, () -> idw.setExpectedCount(0));
		assertThrows(IllegalArgumentException.class, () -> idw.setPower(0));
		// IDW refuses QUADTREE search, and its quadtree node property cannot be read.
		assertThrows(IllegalStateException.class, () -> idw.setSearchMode(SearchMode.QUADTREE));
		assertThrows(IllegalStateException.class, () -> idw.getMaxPointCountInNode());
		// A point dataset is refused as a break dataset.
		assertThrows(IllegalArgumentException.class, () -> idw.setBreakDataset(points));
		// The defaults read back as fixed-count KD-tree search with radius 0.0.
		assertTrue(idw.toString().contains("SearchMode=KDTREE_FIXED_COUNT,SearchRadius=0.0,Type=IDW"));
		// Density parameters refuse the NONE search mode.
		assertThrows(IllegalStateException.class, () -> new InterpolationDensityParameter().setSearchMode(SearchMode.NONE));
		InterpolationKrigingParameter kriging = new InterpolationKrigingParameter();
		// A fresh kriging parameter refuses getMean and setExponent.
		assertThrows(IllegalStateException.class, () -> kriging.getMean());
		assertThrows(IllegalStateException.class, () -> kriging.setExponent(Exponent.exp1));
		// After switching to QUADTREE the angle can no longer be set.
		kriging.setSearchMode(SearchMode.QUADTREE);
		assertThrows(IllegalStateException.class, () -> kriging.setAngle(45));
		// the kernel's variogram code 0 reads back as EXPONENTIAL
		assertTrue(kriging.toString().endsWith(",VariogramMode=EXPONENTIAL}"));
		// After dispose, every accessor tried here fails with IllegalStateException.
		idw.dispose();
		assertThrows(IllegalStateException.class, () -> idw.getResolution());
	}

	@Test
	public void densityAnalysesAndNeighbourhoodSize() {
		// The search radius reads back as 100 (checked next); the resolution stays 0, as the check
		// after the refused call shows.
		DensityAnalystParameter parameter = new DensityAnalystParameter(0, 100);
		assertEquals(100, parameter.getSearchRadius(), 0);
		// Kernel density accepts the numeric Z field and yields a grid.
		assertEquals(DatasetType.GRID, DensityAnalyst.kernelDensity(parameter, points, "Z", datasource, "Kernel").getType());
		// Point density without a search neighbourhood fails with NullPointerException.
		assertThrows(NullPointerException.class, () -> DensityAnalyst.pointDensity(parameter, points, "Z", datasource, "Dens"));
		NeighbourShapeCircle circle = new NeighbourShapeCircle();
		parameter.setSearchNeighbourhood(circle);
		// Point density also takes a null field, counting points only.
		assertNotNull(DensityAnalyst.pointDensity(parameter, points, null, datasource, "Dens"));
		// without bounds the points' 200 x 100 serve, at 100 / 500 per cell: a size reaches half the shorter side
		circle.setRadius(50);
		circle.setUnitType(NeighbourUnitType.MAP);
		assertNotNull(DensityAnalyst.pointDensity(parameter, points, null, datasource, "Dens2"));
		// 51 exceeds that half and is refused.
		circle.setRadius(51);
		assertThrows(IllegalArgumentException.class, () -> DensityAnalyst.pointDensity(parameter, points, null, datasource, "Big"));
		// the refused call leaves the caller's empty bounds and zero resolution as they were
		assertTrue(parameter.getBounds().isEmpty());
		assertEquals(0, parameter.getResolution(), 0);
		// With no unit set, 250 passes and 251 fails, which matches half of the 500 cells on the
		// shorter side rather than the 50 map units.
		NeighbourShapeWedge wedge = new NeighbourShapeWedge();
		wedge.setRadius(250);
		parameter.setSearchNeighbourhood(wedge);
		assertNotNull(DensityAnalyst.pointDensity(parameter, points, null, datasource, "Dens3"));
		wedge.setRadius(251);
		assertThrows(IllegalArgumentException.class, () -> DensityAnalyst.pointDensity(parameter, points, null, datasource, "Big"));
		// Kernel density refuses the text field.
		assertThrows(IllegalArgumentException.class, () -> DensityAnalyst.kernelDensity(parameter, points, "Name", datasource, "K2"));
		// A negative search radius ends in IllegalStateException.
		assertThrows(IllegalStateException.class, () -> parameter.setSearchRadius(-1));
	}

	@Test
	public void terrainCalculations() {
		// The grid interpolated from the three points serves as the DEM for every terrain call.
		DatasetGrid dem = grid("Dem");
		assertNotNull(CalculationTerrain.calculateSlope(dem, SlopeType.DEGREE, 1, datasource, "Slope"));
		assertNotNull(CalculationTerrain.calculateAspect(dem, datasource, "Aspect"));
		// Profile, distances, area and point slope or aspect all come back neutral, as null or 0.
		assertNull(CalculationTerrain.calculateProfile(dem, line()));
		assertEquals(0, CalculationTerrain.computeSurfaceDistance(dem, line()), 0);
		// Surface area accepts a null region, while surface distance with a null line (below)
		// throws.
		assertEquals(0, CalculationTerrain.computeSurfaceArea(dem, null), 0);
		assertEquals(0, CalculationTerrain.computePointSlope(dem, new Point2D(1, 1), SlopeType.PERCENT, 1), 0);
		assertEquals(0, CalculationTerrain.computePointAspect(dem, new Point2D(1, 1)), 0);
		assertThrows(NullPointerException.class, () -> CalculationTerrain.computeSurfaceDistance(dem, null));
	}

	@Test
	public void terrainSettingGivesPrefixAndOutputDatasource() {
		DatasourceConnectionInfo info = new DatasourceConnectionInfo();
		info.setAlias("Out");
		// A second datasource, without the ":memory:" server, to receive results when no
		// datasource is passed.
		Datasource out = new Workspace().getDatasources().create(info);
		TerrainAnalystSetting setting = new TerrainAnalystSetting();
		// The prefix and output datasource apply to every later CalculationTerrain call until
		// tearDown clears them.
		setting.setGridOutputNamePrefix("dem_");
		setting.setOutputDatasource(out);
		CalculationTerrain.setAnalystSetting(setting);
		DatasetGrid dem = grid("Dem");
		// With a null datasource, the aspect grid is written into 'out'.
		assertNotNull(CalculationTerrain.calculateAspect(dem, null, "Aspect"));
		// 'out' held nothing before, so its one dataset is the aspect result.
		assertEquals(1, out.getDatasets().getCount());
		// Occupies the name the prefix turns "Slope" into, so the next call's name check fails.
		dataset("dem_Slope", DatasetType.TABULAR);
		// The prefix is applied before the name check: "Slope" becomes "dem_Slope", which already
		// exists in the passed datasource.
		assertThrows(IllegalArgumentException.class, () -> CalculationTerrain.calculateSlope(dem, SlopeType.DEGREE, 1, datasource, "Slope"));
	}

	@Test
	public void statistics() {
		DatasetGrid grid = grid("G");
		// Five groups with ARCSIN transform; the kernel gives no segments.
		GridHistogram histogram = StatisticsAnalyst.createHistogram(grid, 5, FunctionType.ARCSIN);
		assertEquals(0, histogram.getSegmentInfos().length);
		histogram.dispose();
		// A disposed histogram refuses further reads.
		assertThrows(IllegalStateException.class, () -> histogram.getSegmentInfos());
		assertNull(StatisticsAnalyst.basicStatistics(grid));
		// Compares each cell with the constant 5, and in the next call with an array of grids;
		// both return a result grid.
		assertNotNull(StatisticsAnalyst.commonStatistics(grid, 5, StatisticsCompareType.GREATER, true, datasource, "Common"));
		assertNotNull(StatisticsAnalyst.commonStatistics(grid, new DatasetGrid[] { grid }, StatisticsCompareType.EQUAL, true, datasource, "Common2"));
		// Source, target datasource and target name are all that is set; the remaining circle
		// settings keep their defaults.
		NeighbourStatisticsCircleParameter circle = new NeighbourStatisticsCircleParameter();
		circle.setSourceDataset(grid);
		circle.setTargetDatasource(datasource);
		circle.setTargetDatasetName("Neighbour");
		assertNotNull(StatisticsAnalyst.neighbourStatistics(circle));
		ZonalStatisticsAnalystParameter zonal = new ZonalStatisticsAnalystParameter();
		// The same grid serves as both zones and values; the kernel gives no table.
		zonal.setZonalDataset(grid);
		zonal.setValueDataset(grid);
		zonal.setTargetDatasource(datasource);
		zonal.setTargetDatasetName("Zonal");
		zonal.setTargetTableName("ZonalTable");
		assertNull(StatisticsAnalyst.zonalStatisticsOnRasterValue(zonal));

		// A group count of 0 is refused.
		assertThrows(IllegalArgumentException.class, () -> StatisticsAnalyst.createHistogram(grid, 0));
		// the grid covers the points' 200 x 100 in 1000 x 500 cells: a size reaches half the shorter side
		circle.setRadius(50);
		circle.setUnitType(NeighbourUnitType.MAP);
		// Each accepted run needs a fresh target name, since the previous one is now taken.
		circle.setTargetDatasetName("Neighbour2");
		assertNotNull(StatisticsAnalyst.neighbourStatistics(circle));
		// 51 map units exceeds the half and is refused.
		circle.setRadius(51);
		circle.setTargetDatasetName("Neighbour3");
		assertThrows(IllegalArgumentException.class, () -> StatisticsAnalyst.neighbourStatistics(circle));
		// In cells, 251 exceeds half of the 500 cells on the shorter side.
		circle.setRadius(251);
		circle.setUnitType(NeighbourUnitType.CELL);
		assertThrows(IllegalArgumentException.class, () -> StatisticsAnalyst.neighbourStatistics(circle));
		// LOG needs every value positive
		Point2D[] xy = { new Point2D(0, 0), new Point2D(5, 5) };
		// Interpolating from the values 1 and 2 gives a grid whose values pass the positivity
		// check.
		DatasetGrid positive = Interpolator.interpolate(new InterpolationIDWParameter(), xy, new double[] { 1, 2 }, new PrjCoordSys(), 1, datasource,
				"Positive", PixelFormat.DOUBLE);
		assertNull(StatisticsAnalyst.basicStatistics(positive, FunctionType.LOG));
		// The grid built from Z values 0, 10 and 20 does not pass it.
		assertThrows(IllegalArgumentException.class, () -> StatisticsAnalyst.basicStatistics(grid, FunctionType.LOG));
		// The result name "Points" is taken.
		assertThrows(IllegalArgumentException.class, () -> StatisticsAnalyst.commonStatistics(grid, 1, StatisticsCompareType.LESS, true, datasource, "Points"));
	}

	@Test
	public void generalization() {
		DatasetVector regions = dataset("Regions", DatasetType.REGION), lines = dataset("Lines", DatasetType.LINE);
		// Default dissolve settings are accepted and a dataset is returned.
		assertNotNull(Generalization.dissolve(regions, datasource, "Dissolved", new DissolveParameter()));
		assertFalse(Generalization.eliminate(regions, 1, 0, EliminateMode.ELIMINATE_BY_AREA, true));
		// The in-memory center line form returns null, while the dataset form next returns a
		// dataset.
		assertNull(Generalization.dualLineToCenterLine(all(lines), 10, 0));
		assertNotNull(Generalization.dualLineToCenterLine(all(lines), 10, 0, datasource, "Center"));
		assertNotNull(Generalization.regionToCenterLine(all(regions), datasource, "Center2"));
		// An empty region gives no center line.
		assertNull(Generalization.regionToCenterLine(new GeoRegion()));
		// the region dataset made for the piles is removed again when the kernel reports failure
		assertFalse(Generalization.aggregatePoints(points, 10, Unit.DEGREE, 2, datasource, "Piles", null));
		// "Piles" is free again after the failed aggregation.
		assertTrue(datasource.getDatasets().isAvailableDatasetName("Piles"));
		EdgeMatchParameter edge = new EdgeMatchParameter();
		// The link output needs both a datasource and a name.
		edge.setOutputDatasource(datasource);
		edge.setOutputDatasetLinkName("Links");
		assertFalse(Generalization.edgeMatch(lines, dataset("Lines2", DatasetType.LINE), edge));
		// The link dataset made for the output is gone after the failed match.
		assertTrue(datasource.getDatasets().isAvailableDatasetName("Links"));
		// A mutable list is passed so the call could change it; after the false result it still
		// holds its one region.
		List<GeoRegion> compare = new ArrayList<GeoRegion>(Collections.singletonList(new GeoRegion()));
		assertFalse(Generalization.lineAttachRegion(line(), new GeoRegion(), compare, 1, 1, 1, true));
		assertEquals(1, compare.size());
		// Integration on the unprojected lines with a degree tolerance reaches the kernel and
		// reports false.
		assertFalse(Generalization.integrate(lines, 1, Unit.DEGREE));
	}

	@Test
	public void generalizationRules() {
		DatasetVector lines = dataset("Lines", DatasetType.LINE);
		// Projected lines, to show degree tolerances being refused by integrate on them.
		lines.setPrjCoordSys(new PrjCoordSys(PrjCoordSysType.PCS_SPHERE_MERCATOR));
		assertThrows(IllegalArgumentException.class, () -> Generalization.integrate(lines, 1, Unit.DEGREE));
		// A tolerance of 0 is refused.
		assertThrows(IllegalArgumentException.class, () -> Generalization.integrate(lines, 0, Unit.DEGREE));
		// Eliminate needs regions; a line dataset is refused.
		assertThrows(IllegalArgumentException.class, () -> Generalization.eliminate(lines, 1, 0, EliminateMode.ELIMINATE_BY_AREA, true));
		// A minimum pile size of 1 is refused, where 2 is accepted above.
		assertThrows(IllegalArgumentException.class, () -> Generalization.aggregatePoints(points, 10, Unit.DEGREE, 1, datasource, "P", null));
		// Without an output datasource and name, both a null and "SmID" as the last argument are
		// refused.
		assertThrows(IllegalArgumentException.class, () -> Generalization.aggregatePoints(points, 10, Unit.DEGREE, 2, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> Generalization.aggregatePoints(points, 10, Unit.DEGREE, 2, null, null, "SmID"));
		// A center-line width of 0 is refused.
		assertThrows(IllegalArgumentException.class, () -> Generalization.dualLineToCenterLine(all(lines), 0, 0));
		// A null region in the comparison list is refused.
		assertThrows(IllegalArgumentException.class, () -> Generalization.lineAttachRegion(line(), new GeoRegion(),
				Collections.<GeoRegion>singletonList(null), 1, 1, 1, true));
		EdgeMatchParameter edge = new EdgeMatchParameter();
		// A negative tolerance is refused once the match starts.
		edge.setTolerance(-1);
		assertThrows(IllegalArgumentException.class, () -> Generalization.edgeMatch(lines, lines, edge));
	}

	@Test
	public void visibility() {
		DatasetGrid dem = grid("Dem");
		VisibleResult one = VisibilityAnalyst.isVisible(dem, new Point3D(0, 0, 10), new Point3D(50, 50, 5));
		// The barrier point is filled in even for this neutral result; its Z reads 0.
		assertFalse(one.getVisible());
		assertEquals(0, one.getBarrierPoint().getZ(), 0);
		Point3Ds from = new Point3Ds(), to = new Point3Ds();
		from.addRange(new Point3D[] { new Point3D(0, 0, 1), new Point3D(1, 1, 1) });
		to.addRange(new Point3D[] { new Point3D(5, 5, 1), new Point3D(6, 6, 1), new Point3D(7, 7, 1) });
		// Two observers against three targets give 2 x 3 = 6 results, one per pair.
		assertEquals(6, VisibilityAnalyst.isVisible(dem, from, to).length);
		assertEquals(0, VisibilityAnalyst.lineOfSight(dem, new Point3D(0, 0, 1), new Point3D(5, 5, 1)).length);
		GridAnalystSetting setting = new GridAnalystSetting();
		setting.setGridOutputNamePrefix("vs_");
		VisibilityAnalyst.setAnalystSetting(setting);
		// With a null datasource the viewshed goes into the DEM's own datasource, under the "vs_"
		// prefix.
		DatasetGrid shed = VisibilityAnalyst.calculateViewShed(dem, new Point3D(0, 0, 10), 100, 360, 2, null, "Shed");
		assertTrue(dem.getDatasource().getDatasets().contains(shed.getName()));
		// One value per observer in each array, two observers in all.
		assertNotNull(VisibilityAnalyst.calculateViewShed(dem, from, new double[] { 10, 10 }, new double[] { 90, 90 }, new double[] { 1, 1 },
				datasource, "Shed", ViewShedType.VIEWSHEDUNION));
		// Occupies the prefixed name "vs_Taken" so the next call's check fails.
		dataset("vs_Taken", DatasetType.TABULAR);
		// "Taken" is prefixed before the name check, so it clashes.
		assertThrows(IllegalArgumentException.class, () -> VisibilityAnalyst.calculateViewShed(dem, new Point3D(0, 0, 1), 1, 1, 1, datasource, "Taken"));
	}

	@Test
	public void solarRadiation() {
		DatasetGrid dem = grid("Dem");
		SolarRadiationParameter parameter = new SolarRadiationParameter();
		// Latitude, days 1..365, hours 6..18 and MULTI_DAYS mode all lie inside the ranges checked
		// below.
		parameter.setLatitude(39.9);
		parameter.setDayStart(1);
		parameter.setDayEnd(365);
		parameter.setHourStart(6);
		parameter.setHourEnd(18);
		parameter.setTimeMode(SolarTimeMode.MULTI_DAYS);
		// the stand-in makes no grids, so there is no result
		assertNull(SolarRadiation.areaSolarRadiation(dem, parameter, datasource, "Total", null, "", "Duration"));
		// A null name for the total output ends in NullPointerException.
		assertThrows(NullPointerException.class, () -> SolarRadiation.areaSolarRadiation(dem, parameter, datasource, null, null, null, null));
		// The second output name "Points" is taken.
		assertThrows(IllegalArgumentException.class, () -> SolarRadiation.areaSolarRadiation(dem, parameter, datasource, "Total", "Points", null, null));
		// Bounds checked here: latitude at most 90, day at most 365, hour at most 24, intervals
		// above 0, transmittance at most 1, Z factor above 0.
		assertThrows(IllegalArgumentException.class, () -> parameter.setLatitude(90.5));
		assertThrows(IllegalArgumentException.class, () -> parameter.setDayStart(366));
		assertThrows(IllegalArgumentException.class, () -> parameter.setHourEnd(24.5));
		assertThrows(IllegalArgumentException.class, () -> parameter.setHourInterval(0));
		assertThrows(IllegalArgumentException.class, () -> parameter.setDayInterval(0));
		assertThrows(IllegalArgumentException.class, () -> parameter.setTransmittance(1.1));
		assertThrows(IllegalArgumentException.class, () -> parameter.setZFactor(0));
		assertSame(SolarTimeMode.MULTI_DAYS, parameter.getTimeMode());
		// After dispose the parameter's getters fail, and passing it to the analysis ends in
		// NullPointerException.
		parameter.dispose();
		assertThrows(IllegalStateException.class, () -> parameter.getLatitude());
		assertThrows(NullPointerException.class, () -> SolarRadiation.areaSolarRadiation(dem, parameter, datasource, "T", null, null, null));
	}

	@Test
	public void rasterClipAndSplit() throws Exception {
		DatasetGrid dem = grid("Dem");
		// Clipping a grid yields a grid that is registered in the target datasource.
		Dataset clipped = RasterClip.clip(dem, new GeoRegion(), true, false, datasource, "Clipped");
		assertTrue(clipped instanceof DatasetGrid);
		assertTrue(datasource.getDatasets().contains(clipped.getName()));
		// Same-named outputs and vector input (next two checks) are refused; a valid split reaches
		// the kernel, which reports false.
		assertFalse(RasterClip.split(dem, line(), datasource, "Left", "Right"));
		assertThrows(IllegalArgumentException.class, () -> RasterClip.split(dem, line(), datasource, "Same", "Same"));
		assertThrows(IllegalArgumentException.class, () -> RasterClip.split(points, line(), datasource, "L", "R"));

		// no public call makes an image dataset: wrap a kernel object as one
		DatasetImage image = DatasetImageFactory.fromHandle(AnalystHandle.getHandle(dem), datasource);
		String dir = System.getProperty("java.io.tmpdir");
		// A path with no suffix is accepted; the kernel reports false.
		assertFalse(RasterClip.clip(image, new GeoRegion(), true, new File(dir, "clip").getPath(), RasterClipFileType.TIF));
		// A missing directory is refused before the kernel runs.
		assertThrows(IllegalArgumentException.class,
				() -> RasterClip.clip(image, new GeoRegion(), true, new File(dir, "no/such/dir/clip.tif").getPath(), RasterClipFileType.TIF));
		// IMG output with a bare relative name is refused.
		assertThrows(IllegalArgumentException.class, () -> RasterClip.clip(image, new GeoRegion(), true, "clip.img", RasterClipFileType.IMG));
		// A null clip region ends in NullPointerException.
		assertThrows(NullPointerException.class, () -> RasterClip.clip(image, null, true, "clip.tif", RasterClipFileType.TIF));
		// A private helper, reached through reflection, that settles the output file suffix.
		Method suffix = RasterClip.class.getDeclaredMethod("getFileNameWithSuffix", String.class, String.class);
		suffix.setAccessible(true);
		// The suffix is matched without regard to case, and the given suffix replaces it:
		// "out.TIF" becomes "out.tif".
		assertEquals("out.tif", suffix.invoke(null, "out.TIF", ".tif"));
		// ".tiff" is not ".tif", so the suffix is appended: "out.tiff" becomes "out.tiff.tif".
		assertEquals("out.tiff.tif", suffix.invoke(null, "out.tiff", ".tif"));
	}

	@Test
	public void enumConversionAndResultAssembly() {
		// Maps kernel codes to enum constants and back: code 2 reads as SPHERICAL, and
		// KDTREE_FIXED_COUNT writes as 3.
		assertSame(VariogramMode.SPHERICAL, EnumValueHelper.parseUGCValue(VariogramMode.class, 2));
		assertEquals(3, EnumValueHelper.getUGCValue(SearchMode.KDTREE_FIXED_COUNT));
		// The constructor reads statistics by position, not from raw values: index 0 gives the max
		// 9, index 5 the first quartile 3 and index 8 the kurtosis 2.5; sorting the values would
		// give a first quartile of 2.
		BasicStatisticsAnalystResult result = new BasicStatisticsAnalystResult(new double[] { 9, 1, 5, 2, 4, 3, 7, 0.5, 2.5 });
		assertEquals(9, result.getMax(), 0);
		assertEquals(3, result.getFirstQuartile(), 0);
		assertEquals(2.5, result.getKurtosis(), 0);
	}
}
