/* Stand-in for the product's native GIS kernel (not part of this project): the answers that gen.sh's
   neutral rules cannot give, each computed from the call's arguments or from what the same handle was
   given before. gen.sh appends this file to the generated one and skips the natives defined here. */

/* 3D scenes */
#include <string.h>
/* Ordered lists kept per handle: a layer collection's 3D layers (item = layer handle, name, type,
   visible), a tracking layer's geometries (item = geometry handle, name = tag), and the layers a
   download manager has loaded. One table; an entry belongs to the list whose handle it carries. */
static struct { jlong list, item; char name[128]; jint type; jboolean visible; } e3d[256];
static int n3d = 0;
static jint scene_width = 0, scene_height = 0; /* the size the control last gave the kernel */

static int e3d_slot(jlong list, jint index) { /* table slot of the list's index-th entry, -1 if none */
  for (int i = 0; i < n3d; i++) if (e3d[i].list == list && index-- == 0) return i;
  return -1;
}
static int e3d_item(jlong item) { for (int i = 0; i < n3d; i++) if (e3d[i].item == item) return i; return -1; }
static jint e3d_count(jlong list) { jint n = 0; for (int i = 0; i < n3d; i++) n += e3d[i].list == list; return n; }
static void e3d_name(JNIEnv *env, int slot, jstring name) {
  const char *s = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
  strncpy(e3d[slot].name, s ? s : "", sizeof e3d[slot].name - 1);
  if (s) (*env)->ReleaseStringUTFChars(env, name, s);
}
static jint e3d_find(JNIEnv *env, jlong list, jstring name) { /* index of the first entry of that name, -1 if none */
  const char *s = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
  jint index = -1;
  if (!s) return -1;
  for (int i = 0, k = 0; i < n3d && index < 0; i++) if (e3d[i].list == list) { if (!strcmp(e3d[i].name, s)) index = k; k++; }
  (*env)->ReleaseStringUTFChars(env, name, s);
  return index;
}
static jint e3d_add(JNIEnv *env, jlong list, jlong item, jstring name, jint type, jboolean top) { /* index it gets */
  int slot = top ? e3d_slot(list, 0) : -1;
  if (n3d == (int) (sizeof e3d / sizeof e3d[0])) return -1;
  if (slot < 0) slot = n3d;
  memmove(&e3d[slot + 1], &e3d[slot], (n3d++ - slot) * sizeof e3d[0]);
  memset(&e3d[slot], 0, sizeof e3d[0]);
  e3d[slot].list = list; e3d[slot].item = item; e3d[slot].type = type; e3d[slot].visible = 1;
  e3d_name(env, slot, name);
  return top ? 0 : e3d_count(list) - 1;
}
static jboolean e3d_remove(int slot) {
  if (slot < 0) return 0;
  memmove(&e3d[slot], &e3d[slot + 1], (--n3d - slot) * sizeof e3d[0]);
  return 1;
}
static jlong layer_add(JNIEnv *env, jlong layers, jstring name, jint type, jboolean top) {
  jlong layer = ++next_id;
  return e3d_add(env, layers, layer, name, type, top) < 0 ? 0 : layer;
}

JNIEXPORT jlong JNICALL Java_com_torrerio_realspace_Layer3DsNative_jni_1Add1(JNIEnv *env, jclass c, jlong layers, jstring url, jint type, jboolean addToHead, jstring name, jstring dir) { return layer_add(env, layers, name, type, addToHead); }
JNIEXPORT jlong JNICALL Java_com_torrerio_realspace_Layer3DsNative_jni_1AddIserver(JNIEnv *env, jclass c, jlong layers, jstring url, jint type, jstring name) { return layer_add(env, layers, name, type, 0); }
JNIEXPORT jlong JNICALL Java_com_torrerio_realspace_Layer3DsNative_jni_1AddTianditu(JNIEnv *env, jclass c, jlong layers, jstring url, jint type, jstring name, jint format, jdouble transparency, jboolean addToHead) { return layer_add(env, layers, name, type, addToHead); }
JNIEXPORT jlong JNICALL Java_com_torrerio_realspace_Layer3DsNative_jni_1AddGoogleMaps(JNIEnv *env, jclass c, jlong layers, jint type, jstring name, jint format, jboolean addToHead) { return layer_add(env, layers, name, type, addToHead); }
JNIEXPORT jint JNICALL Java_com_torrerio_realspace_Layer3DsNative_jni_1GetCount(JNIEnv *env, jclass c, jlong layers) { return e3d_count(layers); }
JNIEXPORT jlong JNICALL Java_com_torrerio_realspace_Layer3DsNative_jni_1GetItemByIndex(JNIEnv *env, jclass c, jlong layers, jint index) { int s = e3d_slot(layers, index); return s < 0 ? 0 : e3d[s].item; }
JNIEXPORT jint JNICALL Java_com_torrerio_realspace_Layer3DsNative_jni_1IndexOf(JNIEnv *env, jclass c, jlong layers, jstring name) { return e3d_find(env, layers, name); }
JNIEXPORT jboolean JNICALL Java_com_torrerio_realspace_Layer3DsNative_jni_1RemoveLayerWithIndex(JNIEnv *env, jclass c, jlong layers, jint index) { return e3d_remove(e3d_slot(layers, index)); }
JNIEXPORT jboolean JNICALL Java_com_torrerio_realspace_Layer3DsNative_jni_1RemoveLayerWithName(JNIEnv *env, jclass c, jlong layers, jstring name) { return e3d_remove(e3d_slot(layers, e3d_find(env, layers, name))); }
JNIEXPORT jstring JNICALL Java_com_torrerio_realspace_Layer3DNative_jni_1GetName(JNIEnv *env, jclass c, jlong layer) { int s = e3d_item(layer); return (*env)->NewStringUTF(env, s < 0 ? "" : e3d[s].name); }
JNIEXPORT jstring JNICALL Java_com_torrerio_realspace_Layer3DNative_jni_1GetCaption(JNIEnv *env, jclass c, jlong layer) { int s = e3d_item(layer); return (*env)->NewStringUTF(env, s < 0 ? "" : e3d[s].name); }
JNIEXPORT void JNICALL Java_com_torrerio_realspace_Layer3DNative_jni_1SetName(JNIEnv *env, jclass c, jlong layer, jstring name) { int s = e3d_item(layer); if (s >= 0) e3d_name(env, s, name); }
JNIEXPORT jint JNICALL Java_com_torrerio_realspace_Layer3DNative_jni_1GetType(JNIEnv *env, jclass c, jlong layer) { int s = e3d_item(layer); return s < 0 ? 0 : e3d[s].type; }
JNIEXPORT jboolean JNICALL Java_com_torrerio_realspace_Layer3DNative_jni_1GetVisible(JNIEnv *env, jclass c, jlong layer) { int s = e3d_item(layer); return s >= 0 && e3d[s].visible; }
JNIEXPORT void JNICALL Java_com_torrerio_realspace_Layer3DNative_jni_1SetVisible(JNIEnv *env, jclass c, jlong layer, jboolean visible) { int s = e3d_item(layer); if (s >= 0) e3d[s].visible = visible; }

JNIEXPORT jint JNICALL Java_com_torrerio_realspace_TrackingLayer3DNative_jni_1Add(JNIEnv *env, jclass c, jlong tracking, jlong geometry, jstring tag) { return e3d_add(env, tracking, geometry, tag, 0, 0); }
JNIEXPORT jint JNICALL Java_com_torrerio_realspace_TrackingLayer3DNative_jni_1GetCount(JNIEnv *env, jclass c, jlong tracking) { return e3d_count(tracking); }
JNIEXPORT jboolean JNICALL Java_com_torrerio_realspace_TrackingLayer3DNative_jni_1Remove(JNIEnv *env, jclass c, jlong tracking, jint index) { return e3d_remove(e3d_slot(tracking, index)); }
JNIEXPORT jboolean JNICALL Java_com_torrerio_realspace_TrackingLayer3DNative_jni_1Set(JNIEnv *env, jclass c, jlong tracking, jint index, jlong geometry) { int s = e3d_slot(tracking, index); if (s >= 0) e3d[s].item = geometry; return s >= 0; }
JNIEXPORT jstring JNICALL Java_com_torrerio_realspace_TrackingLayer3DNative_jni_1GetTag(JNIEnv *env, jclass c, jlong tracking, jint index) { int s = e3d_slot(tracking, index); return (*env)->NewStringUTF(env, s < 0 ? "" : e3d[s].name); }
JNIEXPORT jboolean JNICALL Java_com_torrerio_realspace_TrackingLayer3DNative_jni_1SetTag(JNIEnv *env, jclass c, jlong tracking, jint index, jstring tag) { int s = e3d_slot(tracking, index); if (s >= 0) e3d_name(env, s, tag); return s >= 0; }
JNIEXPORT jint JNICALL Java_com_torrerio_realspace_TrackingLayer3DNative_jni_1IndexOf(JNIEnv *env, jclass c, jlong tracking, jstring tag) { return e3d_find(env, tracking, tag); }
JNIEXPORT void JNICALL Java_com_torrerio_realspace_TrackingLayer3DNative_jni_1Clear(JNIEnv *env, jclass c, jlong tracking) { while (e3d_remove(e3d_slot(tracking, 0))) {} }
JNIEXPORT void JNICALL Java_com_torrerio_realspace_TrackingLayer3DNative_jni_1Reset(JNIEnv *env, jclass c, jlong tracking) { while (e3d_remove(e3d_slot(tracking, 0))) {} }

JNIEXPORT void JNICALL Java_com_torrerio_realspace_SceneControlNative_jni_1OnSize(JNIEnv *env, jclass c, jint width, jint height) { scene_width = width; scene_height = height; }
JNIEXPORT void JNICALL Java_com_torrerio_realspace_SceneNative_jni_1GetImageBounds(JNIEnv *env, jclass c, jlong scene, jintArray bounds) {
  jint size[2] = {scene_width, scene_height};
  (*env)->SetIntArrayRegion(env, bounds, 0, 2, size);
}
/* a scene's underground colour: one entry of the scene's handle, A, R, G, B packed in its type */
JNIEXPORT void JNICALL Java_com_torrerio_realspace_SceneNative_jni_1SetUndergroundBackColor(JNIEnv *env, jclass c, jlong scene, jint a, jint r, jint g, jint b) {
  int s = e3d_slot(scene, 0);
  if (s < 0 && e3d_add(env, scene, 0, NULL, 0, 0) == 0) s = e3d_slot(scene, 0);
  if (s >= 0) e3d[s].type = (jint) ((a & 255u) << 24 | (r & 255) << 16 | (g & 255) << 8 | (b & 255));
}
JNIEXPORT jintArray JNICALL Java_com_torrerio_realspace_SceneNative_jni_1GetUndergroundBackColor(JNIEnv *env, jclass c, jlong scene) {
  int s = e3d_slot(scene, 0);
  unsigned argb = s < 0 ? 0 : (unsigned) e3d[s].type;
  jint color[4] = {argb >> 24, argb >> 16 & 255, argb >> 8 & 255, argb & 255};
  jintArray answer = (*env)->NewIntArray(env, 4);
  (*env)->SetIntArrayRegion(env, answer, 0, 4, color);
  return answer;
}

/* a download manager loads a layer of a 3D service; the layer's root tile is named after the layer */
JNIEXPORT jboolean JNICALL Java_com_torrerio_realspace_DownloadManagerNative_jni_1LoadWithUrl2(JNIEnv *env, jclass c, jlong manager, jstring url, jstring name, jstring token) {
  if (!url || !name || (*env)->GetStringUTFLength(env, url) == 0 || (*env)->GetStringUTFLength(env, name) == 0) return 0;
  while (e3d_remove(e3d_slot(manager, 0))) {}
  return e3d_add(env, manager, 0, name, 0, 0) == 0;
}
JNIEXPORT jobjectArray JNICALL Java_com_torrerio_realspace_DownloadManagerNative_jni_1GetFileName(JNIEnv *env, jclass c, jlong manager) {
  int s = e3d_slot(manager, 0);
  jobjectArray files = (*env)->NewObjectArray(env, s < 0 ? 0 : 1, (*env)->FindClass(env, "java/lang/String"), NULL);
  char file[160] = "./";
  if (s >= 0) (*env)->SetObjectArrayElement(env, files, 0, (*env)->NewStringUTF(env, strcat(strcat(file, e3d[s].name), ".s3mb")));
  return files;
}
JNIEXPORT jboolean JNICALL Java_com_torrerio_realspace_DownloadManagerNative_jni_1ClearCacheFile1(JNIEnv *env, jclass c, jlong manager, jstring url, jstring name) { return e3d_find(env, manager, name) == 0; }

/* analysis, tracks and data */
#include <math.h>
#include <stdlib.h>
/* What a handle was given: a name and type (datasets, coordinate systems), bounds (left, bottom, right, top)
   and resolution (parameters, grids), a grid's lowest and highest value, a source (a facility analyst's network). */
struct given { jlong id; jint type; char *name; jdouble bounds[4], resolution, min, max; jlong source; struct given *next; };
static struct given *givens;

static struct given *keep(jlong id) { /* a new entry, pushed safely from any thread */
  struct given *g = calloc(1, sizeof *g);
  g->id = id;
  do g->next = givens; while (!__sync_bool_compare_and_swap(&givens, g->next, g));
  return g;
}
static struct given *given_to(jlong id) { struct given *g = givens; while (g && g->id != id) g = g->next; return g ? g : keep(id); }
static struct given *made(JNIEnv *env, jstring name, jint type) { /* a dataset the kernel makes, with its name and type */
  struct given *g = keep(++next_id);
  const char *s = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
  g->name = s ? strdup(s) : NULL;
  if (s) (*env)->ReleaseStringUTFChars(env, name, s);
  g->type = type;
  return g;
}
/* a grid interpolated with parameter p: p's bounds and resolution, else the points' extent and its shorter side / 500 */
static struct given *interpolated(JNIEnv *env, jlong p, jstring name, jdouble *x, jdouble *y, jsize n) {
  struct given *g = made(env, name, 11), *q = given_to(p);
  memcpy(g->bounds, q->bounds, sizeof g->bounds);
  for (jsize i = 0; i < n && (q->bounds[2] <= q->bounds[0] || q->bounds[3] <= q->bounds[1]); i++) {
    if (i == 0 || x[i] < g->bounds[0]) g->bounds[0] = x[i];
    if (i == 0 || y[i] < g->bounds[1]) g->bounds[1] = y[i];
    if (i == 0 || x[i] > g->bounds[2]) g->bounds[2] = x[i];
    if (i == 0 || y[i] > g->bounds[3]) g->bounds[3] = y[i];
  }
  g->resolution = q->resolution > 0 ? q->resolution : fmin(g->bounds[2] - g->bounds[0], g->bounds[3] - g->bounds[1]) / 500;
  return g;
}
static jint cells(jdouble length, jdouble resolution) { return resolution > 0 ? (jint) ceil(length / resolution - 1e-9) : 0; }

/* the distance in metres between two longitude/latitude points on the WGS84 spheroid (Vincenty's inverse formula) */
JNIEXPORT jdouble JNICALL Java_com_torrerio_track_TrackToolKitNative_jni_1GetSpheroidDistance(JNIEnv *env, jclass c, jdouble x1, jdouble y1, jdouble x2, jdouble y2) {
  const double a = 6378137, f = 1 / 298.257223563, b = a * (1 - f), r = atan(1) / 45;
  double L = (x2 - x1) * r, u1 = atan((1 - f) * tan(y1 * r)), u2 = atan((1 - f) * tan(y2 * r));
  double lambda = L, last, ss, cs, s, sa, c2a, c2m;
  int i = 0;
  do {
    ss = hypot(cos(u2) * sin(lambda), cos(u1) * sin(u2) - sin(u1) * cos(u2) * cos(lambda));
    if (ss == 0) return 0;
    cs = sin(u1) * sin(u2) + cos(u1) * cos(u2) * cos(lambda);
    s = atan2(ss, cs);
    sa = cos(u1) * cos(u2) * sin(lambda) / ss;
    c2a = 1 - sa * sa;
    c2m = c2a == 0 ? 0 : cs - 2 * sin(u1) * sin(u2) / c2a;
    double C = f / 16 * c2a * (4 + f * (4 - 3 * c2a));
    last = lambda;
    lambda = L + (1 - C) * f * sa * (s + C * ss * (c2m + C * cs * (2 * c2m * c2m - 1)));
  } while (fabs(lambda - last) > 1e-12 && ++i < 200);
  double k = c2a * (a * a - b * b) / (b * b);
  double A = 1 + k / 16384 * (4096 + k * (-768 + k * (320 - 175 * k))), B = k / 1024 * (256 + k * (-128 + k * (74 - 47 * k)));
  return b * A * (s - B * ss * (c2m + B / 4 * (cs * (2 * c2m * c2m - 1) - B / 6 * c2m * (4 * ss * ss - 3) * (4 * c2m * c2m - 3))));
}

/* coordinate systems are identical when made or set to the same type */
JNIEXPORT jlong JNICALL Java_com_torrerio_data_PrjCoordSysNative_jni_1New(JNIEnv *env, jclass c, jint type) { struct given *g = keep(++next_id); g->type = type; return g->id; }
JNIEXPORT void JNICALL Java_com_torrerio_data_PrjCoordSysNative_jni_1SetType(JNIEnv *env, jclass c, jlong h, jint type) { given_to(h)->type = type; }
JNIEXPORT jboolean JNICALL Java_com_torrerio_analyst_spatialanalyst_GeneralizationNative_jni_1isPrjCoordSysIdentical(JNIEnv *env, jclass c, jlong h1, jlong h2) { return given_to(h1)->type == given_to(h2)->type; }

/* density and interpolation parameters keep their bounds and resolution */
JNIEXPORT void JNICALL Java_com_torrerio_analyst_spatialanalyst_DensityAnalystParameterNative_jni_1SetBounds(JNIEnv *env, jclass c, jlong h, jdoubleArray a) { (*env)->GetDoubleArrayRegion(env, a, 0, 4, given_to(h)->bounds); }
JNIEXPORT void JNICALL Java_com_torrerio_analyst_spatialanalyst_DensityAnalystParameterNative_jni_1GetBounds(JNIEnv *env, jclass c, jlong h, jdoubleArray a) { (*env)->SetDoubleArrayRegion(env, a, 0, 4, given_to(h)->bounds); }
JNIEXPORT void JNICALL Java_com_torrerio_analyst_spatialanalyst_DensityAnalystParameterNative_jni_1SetResolution(JNIEnv *env, jclass c, jlong h, jdouble value) { given_to(h)->resolution = value; }
JNIEXPORT jdouble JNICALL Java_com_torrerio_analyst_spatialanalyst_DensityAnalystParameterNative_jni_1GetResolution(JNIEnv *env, jclass c, jlong h) { return given_to(h)->resolution; }
JNIEXPORT jlong JNICALL Java_com_torrerio_analyst_spatialanalyst_InterpolationParameterNative_jni_1New(JNIEnv *env, jclass c, jint type, jdouble resolution, jint mode, jdouble radius, jint count) { struct given *g = keep(++next_id); g->resolution = resolution; return g->id; }
JNIEXPORT void JNICALL Java_com_torrerio_analyst_spatialanalyst_InterpolationParameterNative_jni_1SetBounds(JNIEnv *env, jclass c, jlong h, jdoubleArray a) { (*env)->GetDoubleArrayRegion(env, a, 0, 4, given_to(h)->bounds); }
JNIEXPORT void JNICALL Java_com_torrerio_analyst_spatialanalyst_InterpolationParameterNative_jni_1GetBounds(JNIEnv *env, jclass c, jlong h, jdoubleArray a) { (*env)->SetDoubleArrayRegion(env, a, 0, 4, given_to(h)->bounds); }
JNIEXPORT void JNICALL Java_com_torrerio_analyst_spatialanalyst_InterpolationParameterNative_jni_1SetResolution(JNIEnv *env, jclass c, jlong h, jdouble value) { given_to(h)->resolution = value; }
JNIEXPORT jdouble JNICALL Java_com_torrerio_analyst_spatialanalyst_InterpolationParameterNative_jni_1GetResolution(JNIEnv *env, jclass c, jlong h) { return given_to(h)->resolution; }

/* interpolated grids: from a recordset the values are not known here (0), from arrays they span the scaled z values */
JNIEXPORT jlong JNICALL Java_com_torrerio_analyst_spatialanalyst_InterpolationAnalystNative_jni_1Interpolate(JNIEnv *env, jclass c, jlong p, jlong rs, jstring field, jdouble scale, jlong ds, jstring name, jint format, jboolean b) { return interpolated(env, p, name, NULL, NULL, 0)->id; }
JNIEXPORT jlong JNICALL Java_com_torrerio_analyst_spatialanalyst_InterpolationAnalystNative_jni_1Interpolate2(JNIEnv *env, jclass c, jlong p, jdoubleArray xs, jdoubleArray ys, jdoubleArray zs, jlong prj, jdouble scale, jlong ds, jstring name, jint format, jboolean b) {
  jsize n = (*env)->GetArrayLength(env, zs);
  jdouble *x = (*env)->GetDoubleArrayElements(env, xs, NULL), *y = (*env)->GetDoubleArrayElements(env, ys, NULL), *z = (*env)->GetDoubleArrayElements(env, zs, NULL);
  struct given *g = interpolated(env, p, name, x, y, n);
  for (jsize i = 0; i < n; i++) {
    if (i == 0 || z[i] * scale < g->min) g->min = z[i] * scale;
    if (i == 0 || z[i] * scale > g->max) g->max = z[i] * scale;
  }
  (*env)->ReleaseDoubleArrayElements(env, xs, x, JNI_ABORT);
  (*env)->ReleaseDoubleArrayElements(env, ys, y, JNI_ABORT);
  (*env)->ReleaseDoubleArrayElements(env, zs, z, JNI_ABORT);
  return g->id;
}

/* datasets answer what they were made with */
JNIEXPORT jstring JNICALL Java_com_torrerio_data_DatasetNative_jni_1GetName(JNIEnv *env, jclass c, jlong h) { char *name = given_to(h)->name; return (*env)->NewStringUTF(env, name ? name : ""); }
JNIEXPORT jint JNICALL Java_com_torrerio_data_DatasetNative_jni_1GetType(JNIEnv *env, jclass c, jlong h) { return given_to(h)->type; }
JNIEXPORT jdoubleArray JNICALL Java_com_torrerio_data_DatasetNative_jni_1GetGridBounds(JNIEnv *env, jclass c, jlong h) {
  jdoubleArray a = (*env)->NewDoubleArray(env, 4);
  (*env)->SetDoubleArrayRegion(env, a, 0, 4, given_to(h)->bounds);
  return a;
}
JNIEXPORT jint JNICALL Java_com_torrerio_data_DatasetNative_jni_1GetGridWidth(JNIEnv *env, jclass c, jlong h) { struct given *g = given_to(h); return cells(g->bounds[2] - g->bounds[0], g->resolution); }
JNIEXPORT jint JNICALL Java_com_torrerio_data_DatasetNative_jni_1GetGridHeight(JNIEnv *env, jclass c, jlong h) { struct given *g = given_to(h); return cells(g->bounds[3] - g->bounds[1], g->resolution); }
JNIEXPORT jdouble JNICALL Java_com_torrerio_data_DatasetNative_jni_1GetGridMinValue(JNIEnv *env, jclass c, jlong h) { return given_to(h)->min; }
JNIEXPORT jdouble JNICALL Java_com_torrerio_data_DatasetNative_jni_1GetGridMaxValue(JNIEnv *env, jclass c, jlong h) { return given_to(h)->max; }

/* networks (type 3) and turn tables (type 0) carry the name they were built with */
JNIEXPORT jlong JNICALL Java_com_torrerio_analyst_networkanalyst_NetworkBuilderNative_jni_1BuildNetwork2(JNIEnv *env, jclass c, jlong line, jlong point, jstring edge, jstring from, jstring to, jstring node, jlong ds, jstring name) { return made(env, name, 3)->id; }
JNIEXPORT jlong JNICALL Java_com_torrerio_analyst_networkanalyst_NetworkBuilderNative_jni_1BuildNetwork3(JNIEnv *env, jclass c, jlongArray lines, jlongArray points, jobjectArray constants, jobjectArray weights, jlong ds, jstring name, jint mode, jdouble tolerance) { return made(env, name, 3)->id; }
JNIEXPORT jlong JNICALL Java_com_torrerio_analyst_networkanalyst_NetworkBuilderNative_jni_1CreateTurnTable(JNIEnv *env, jclass c, jlong network, jlong query, jlong ds, jstring name) { return made(env, name, 0)->id; }

/* a 3D facility analyst loads its model once given a network; with no network data its searches find nothing
   ({edge IDs, node IDs}, both empty) */
JNIEXPORT void JNICALL Java_com_torrerio_analyst_networkanalyst3d_FacilityAnalyst3DNative_jni_1SetAnalystSettingToUGC(JNIEnv *env, jclass c, jlong h, jlong network, jobjectArray fields, jstring direction, jobjectArray names, jobjectArray ft, jobjectArray tf, jintArray nodes, jintArray edges, jdouble tolerance) { given_to(h)->source = network; }
JNIEXPORT jboolean JNICALL Java_com_torrerio_analyst_networkanalyst3d_FacilityAnalyst3DNative_jni_1LoadModel(JNIEnv *env, jclass c, jlong h) { return given_to(h)->source != 0; }
static jobjectArray nothing_found(JNIEnv *env) {
  jobjectArray a = (*env)->NewObjectArray(env, 2, (*env)->FindClass(env, "[I"), NULL);
  for (int i = 0; i < 2; i++) (*env)->SetObjectArrayElement(env, a, i, (*env)->NewIntArray(env, 0));
  return a;
}
JNIEXPORT jobjectArray JNICALL Java_com_torrerio_analyst_networkanalyst3d_FacilityAnalyst3DNative_jni_1FindSource(JNIEnv *env, jclass c, jlong h, jint id, jstring weight, jboolean uncertain, jint sink, jintArray edges, jintArray nodes, jboolean isNode) { return nothing_found(env); }
JNIEXPORT jobjectArray JNICALL Java_com_torrerio_analyst_networkanalyst3d_FacilityAnalyst3DNative_jni_1TraceUp(JNIEnv *env, jclass c, jlong h, jint id, jstring weight, jboolean uncertain, jint down, jintArray edges, jintArray nodes, jboolean isNode) { return nothing_found(env); }
