/* Stand-in for the product's native GIS kernel (not part of this project): the answers that gen.sh's
   neutral rules cannot give, each computed from the call's arguments or from what the same handle was
   given before. gen.sh appends this file to the generated one and skips the natives defined here. */
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* What a handle was given: a name and type (datasets, coordinate systems, geometries, bookmarks), bounds (left,
   bottom, right, top; a bookmark's centre in the first two) and resolution (parameters, grids), a grid's lowest and
   highest value, a source (a facility analyst's network), a geometry's parts (the point count of each, then all
   their coordinates), and the values kept by gen.sh's jni_SetX/jni_GetX rule, by X. An entry goes when its handle
   is deleted (gen.sh's jni_Delete/jni_Dispose rule). */
struct value { const char *key; jdouble value; struct value *next; };
struct given { jlong id; jint type; char *name; jdouble bounds[4], resolution, min, max; jlong source;
  jint *counts; jdouble *coords; jsize parts, coordinates; struct value *values; struct given *next; };
static struct given *givens;
static pthread_mutex_t givens_lock = PTHREAD_MUTEX_INITIALIZER;

static struct given *keep(jlong id) { /* a new entry, safe from any thread */
  struct given *g = calloc(1, sizeof *g);
  g->id = id;
  pthread_mutex_lock(&givens_lock);
  g->next = givens;
  givens = g;
  pthread_mutex_unlock(&givens_lock);
  return g;
}
static struct given *find(jlong id) { /* the handle's entry, NULL if it was given nothing */
  pthread_mutex_lock(&givens_lock);
  struct given *g = givens;
  while (g && g->id != id) g = g->next;
  pthread_mutex_unlock(&givens_lock);
  return g;
}
static struct given *given_to(jlong id) { struct given *g = find(id); return g ? g : keep(id); }
static void name_to(JNIEnv *env, struct given *g, jstring name) {
  const char *s = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
  free(g->name);
  g->name = s ? strdup(s) : NULL;
  if (s) (*env)->ReleaseStringUTFChars(env, name, s);
}
static jdouble *kept_value(jlong handle, const char *key) { /* gen.sh's rule: what jni_SetX(handle, v) gave jni_GetX(handle) */
  struct given *g = given_to(handle);
  struct value *v = g->values;
  while (v && strcmp(v->key, key)) v = v->next;
  if (!v) {
    v = calloc(1, sizeof *v);
    v->key = key;
    v->next = g->values;
    g->values = v;
  }
  return &v->value;
}

/* Ordered lists kept per handle: a layer collection's 3D layers (item = layer handle, name, type, visible), a
   tracking layer's geometries (item = geometry handle, name = tag), a bookmark collection's bookmarks (item =
   bookmark handle), and the layers a download manager has loaded. One table that grows; an entry belongs to the
   list whose handle it carries, and goes when that handle or its item is deleted. */
static struct entry { jlong list, item; char name[128]; jint type; jboolean visible; } *e3d;
static int n3d = 0, size3d = 0;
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
static const char *entry_name(int slot) { return e3d[slot].name; }
static const char *item_name(int slot) { struct given *g = find(e3d[slot].item); return g && g->name ? g->name : ""; }
static jint e3d_index(jlong list, const char *name, const char *(*name_of)(int)) { /* index of the first entry of that name, -1 if none */
  jint index = -1;
  for (int i = 0, k = 0; name && i < n3d && index < 0; i++) if (e3d[i].list == list) { if (!strcmp(name_of(i), name)) index = k; k++; }
  return index;
}
static jint e3d_find(JNIEnv *env, jlong list, jstring name, const char *(*name_of)(int)) {
  const char *s = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
  jint index = e3d_index(list, s, name_of);
  if (s) (*env)->ReleaseStringUTFChars(env, name, s);
  return index;
}
static jint e3d_add(JNIEnv *env, jlong list, jlong item, jstring name, jint type, jint at) { /* the index it gets: at, else the list's end */
  int slot = at >= 0 ? e3d_slot(list, at) : -1, end = slot < 0;
  if (n3d == size3d) {
    struct entry *grown = realloc(e3d, (size3d ? 2 * size3d : 64) * sizeof *e3d);
    if (!grown) return -1;
    e3d = grown;
    size3d = size3d ? 2 * size3d : 64;
  }
  if (end) slot = n3d;
  memmove(&e3d[slot + 1], &e3d[slot], (n3d++ - slot) * sizeof e3d[0]);
  memset(&e3d[slot], 0, sizeof e3d[0]);
  e3d[slot].list = list; e3d[slot].item = item; e3d[slot].type = type; e3d[slot].visible = 1;
  e3d_name(env, slot, name);
  return end ? e3d_count(list) - 1 : at;
}
static jboolean e3d_remove(int slot) {
  if (slot < 0) return 0;
  memmove(&e3d[slot], &e3d[slot + 1], (--n3d - slot) * sizeof e3d[0]);
  return 1;
}
static void forget(jlong handle) { /* gen.sh's rule for jni_Delete/jni_Dispose(handle): what the handle was given goes */
  pthread_mutex_lock(&givens_lock);
  struct given **p = &givens, *g;
  while (*p && (*p)->id != handle) p = &(*p)->next;
  if ((g = *p)) *p = g->next;
  pthread_mutex_unlock(&givens_lock);
  if (g) {
    for (struct value *v = g->values, *next; v; v = next) { next = v->next; free(v); }
    free(g->name); free(g->counts); free(g->coords); free(g);
  }
  for (int i = n3d - 1; handle && i >= 0; i--) if (e3d[i].list == handle || e3d[i].item == handle) e3d_remove(i);
}

/* geometries keep their type and parts; a clone copies them */
static jlong copy_of(jlong geometry) {
  struct given *g = given_to(geometry), *k = keep(++next_id);
  k->type = g->type;
  k->parts = g->parts;
  k->coordinates = g->coordinates;
  k->counts = malloc((k->parts + 1) * sizeof *k->counts);
  k->coords = malloc((k->coordinates + 1) * sizeof *k->coords);
  for (jsize i = 0; i < k->parts; i++) k->counts[i] = g->counts[i];
  for (jsize i = 0; i < k->coordinates; i++) k->coords[i] = g->coords[i];
  return k->id;
}
JNIEXPORT jlong JNICALL Java_com_torrerio_data_GeometryNative_jni_1New(JNIEnv *env, jclass c, jint type) { struct given *g = keep(++next_id); g->type = type; return g->id; }
JNIEXPORT jlong JNICALL Java_com_torrerio_data_GeometryNative_jni_1Clone(JNIEnv *env, jclass c, jlong h) { return copy_of(h); }
JNIEXPORT jint JNICALL Java_com_torrerio_data_GeometryNative_jni_1GetType(JNIEnv *env, jclass c, jlong h) { struct given *g = find(h); return g ? g->type : 0; }
JNIEXPORT void JNICALL Java_com_torrerio_data_GeometryNative_jni_1SetParts(JNIEnv *env, jclass c, jlong h, jintArray counts, jdoubleArray coords) {
  struct given *g = given_to(h);
  g->parts = (*env)->GetArrayLength(env, counts);
  g->coordinates = (*env)->GetArrayLength(env, coords);
  g->counts = realloc(g->counts, (g->parts + 1) * sizeof *g->counts);
  g->coords = realloc(g->coords, (g->coordinates + 1) * sizeof *g->coords);
  (*env)->GetIntArrayRegion(env, counts, 0, g->parts, g->counts);
  (*env)->GetDoubleArrayRegion(env, coords, 0, g->coordinates, g->coords);
}
JNIEXPORT jintArray JNICALL Java_com_torrerio_data_GeometryNative_jni_1GetPartCounts(JNIEnv *env, jclass c, jlong h) {
  struct given *g = given_to(h);
  jintArray a = (*env)->NewIntArray(env, g->parts);
  (*env)->SetIntArrayRegion(env, a, 0, g->parts, g->counts);
  return a;
}
JNIEXPORT jdoubleArray JNICALL Java_com_torrerio_data_GeometryNative_jni_1GetCoordinates(JNIEnv *env, jclass c, jlong h) {
  struct given *g = given_to(h);
  jdoubleArray a = (*env)->NewDoubleArray(env, g->coordinates);
  (*env)->SetDoubleArrayRegion(env, a, 0, g->coordinates, g->coords);
  return a;
}

/* a bookmark keeps its name, centre and scale (the scale by gen.sh's jni_SetMapScale/jni_GetMapScale rule);
   a bookmark collection keeps its bookmarks in order and finds them by their names */
JNIEXPORT jlong JNICALL Java_com_torrerio_mapping_BookMarkNative_jni_1New__Ljava_lang_String_2DDD(JNIEnv *env, jclass c, jstring name, jdouble x, jdouble y, jdouble scale) {
  struct given *g = keep(++next_id);
  name_to(env, g, name);
  g->bounds[0] = x;
  g->bounds[1] = y;
  *kept_value(g->id, "MapScale") = scale;
  return g->id;
}
JNIEXPORT jstring JNICALL Java_com_torrerio_mapping_BookMarkNative_jni_1GetName(JNIEnv *env, jclass c, jlong h) { struct given *g = find(h); return (*env)->NewStringUTF(env, g && g->name ? g->name : ""); }
JNIEXPORT void JNICALL Java_com_torrerio_mapping_BookMarkNative_jni_1SetName(JNIEnv *env, jclass c, jlong h, jstring name) { name_to(env, given_to(h), name); }
JNIEXPORT void JNICALL Java_com_torrerio_mapping_BookMarkNative_jni_1GetMapCenter(JNIEnv *env, jclass c, jlong h, jdoubleArray xy) { (*env)->SetDoubleArrayRegion(env, xy, 0, 2, given_to(h)->bounds); }
JNIEXPORT void JNICALL Java_com_torrerio_mapping_BookMarkNative_jni_1SetMapCenter(JNIEnv *env, jclass c, jlong h, jdouble x, jdouble y) { struct given *g = given_to(h); g->bounds[0] = x; g->bounds[1] = y; }
JNIEXPORT jint JNICALL Java_com_torrerio_mapping_BookMarksNative_jni_1GetCount(JNIEnv *env, jclass c, jlong marks) { return e3d_count(marks); }
JNIEXPORT jlong JNICALL Java_com_torrerio_mapping_BookMarksNative_jni_1Get(JNIEnv *env, jclass c, jlong marks, jint index) { int s = e3d_slot(marks, index); return s < 0 ? 0 : e3d[s].item; }
JNIEXPORT jint JNICALL Java_com_torrerio_mapping_BookMarksNative_jni_1Add(JNIEnv *env, jclass c, jlong marks, jlong mark) { return e3d_add(env, marks, mark, NULL, 0, -1); }
JNIEXPORT jboolean JNICALL Java_com_torrerio_mapping_BookMarksNative_jni_1Insert(JNIEnv *env, jclass c, jlong marks, jint index, jlong mark) { return index >= 0 && index <= e3d_count(marks) && e3d_add(env, marks, mark, NULL, 0, index) >= 0; }
JNIEXPORT jboolean JNICALL Java_com_torrerio_mapping_BookMarksNative_jni_1Set(JNIEnv *env, jclass c, jlong marks, jint index, jlong mark) { int s = e3d_slot(marks, index); if (s >= 0) e3d[s].item = mark; return s >= 0; }
JNIEXPORT jint JNICALL Java_com_torrerio_mapping_BookMarksNative_jni_1IndexOf(JNIEnv *env, jclass c, jlong marks, jstring name) { return e3d_find(env, marks, name, item_name); }
JNIEXPORT jboolean JNICALL Java_com_torrerio_mapping_BookMarksNative_jni_1Remove__JI(JNIEnv *env, jclass c, jlong marks, jint index) { return e3d_remove(e3d_slot(marks, index)); }
JNIEXPORT jboolean JNICALL Java_com_torrerio_mapping_BookMarksNative_jni_1Remove__JLjava_lang_String_2(JNIEnv *env, jclass c, jlong marks, jstring name) { return e3d_remove(e3d_slot(marks, e3d_find(env, marks, name, item_name))); }
JNIEXPORT void JNICALL Java_com_torrerio_mapping_BookMarksNative_jni_1RemoveAll(JNIEnv *env, jclass c, jlong marks) { while (e3d_remove(e3d_slot(marks, 0))) {} }
/* a name is available when it is not empty and no bookmark of the collection has it; else name_1, name_2, ... */
JNIEXPORT jboolean JNICALL Java_com_torrerio_mapping_BookMarksNative_jni_1IsAvailableName(JNIEnv *env, jclass c, jlong marks, jstring name) { return (*env)->GetStringUTFLength(env, name) > 0 && e3d_find(env, marks, name, item_name) < 0; }
JNIEXPORT jstring JNICALL Java_com_torrerio_mapping_BookMarksNative_jni_1GetAvailableName(JNIEnv *env, jclass c, jlong marks, jstring name) {
  const char *s = (*env)->GetStringUTFChars(env, name, NULL);
  char *free_name = strcpy(malloc(strlen(s) + 16), s);
  for (int n = 1; !*free_name || e3d_index(marks, free_name, item_name) >= 0; n++) sprintf(free_name, "%s_%d", s, n);
  (*env)->ReleaseStringUTFChars(env, name, s);
  jstring answer = (*env)->NewStringUTF(env, free_name);
  free(free_name);
  return answer;
}

/* 3D scenes */
static jlong layer_add(JNIEnv *env, jlong layers, jstring name, jint type, jboolean top) {
  jlong layer = ++next_id;
  return e3d_add(env, layers, layer, name, type, top ? 0 : -1) < 0 ? 0 : layer;
}

JNIEXPORT jlong JNICALL Java_com_torrerio_realspace_Layer3DsNative_jni_1Add1(JNIEnv *env, jclass c, jlong layers, jstring url, jint type, jboolean addToHead, jstring name, jstring dir) { return layer_add(env, layers, name, type, addToHead); }
JNIEXPORT jlong JNICALL Java_com_torrerio_realspace_Layer3DsNative_jni_1AddIserver(JNIEnv *env, jclass c, jlong layers, jstring url, jint type, jstring name) { return layer_add(env, layers, name, type, 0); }
JNIEXPORT jlong JNICALL Java_com_torrerio_realspace_Layer3DsNative_jni_1AddTianditu(JNIEnv *env, jclass c, jlong layers, jstring url, jint type, jstring name, jint format, jdouble transparency, jboolean addToHead) { return layer_add(env, layers, name, type, addToHead); }
JNIEXPORT jlong JNICALL Java_com_torrerio_realspace_Layer3DsNative_jni_1AddGoogleMaps(JNIEnv *env, jclass c, jlong layers, jint type, jstring name, jint format, jboolean addToHead) { return layer_add(env, layers, name, type, addToHead); }
JNIEXPORT jint JNICALL Java_com_torrerio_realspace_Layer3DsNative_jni_1GetCount(JNIEnv *env, jclass c, jlong layers) { return e3d_count(layers); }
JNIEXPORT jlong JNICALL Java_com_torrerio_realspace_Layer3DsNative_jni_1GetItemByIndex(JNIEnv *env, jclass c, jlong layers, jint index) { int s = e3d_slot(layers, index); return s < 0 ? 0 : e3d[s].item; }
JNIEXPORT jint JNICALL Java_com_torrerio_realspace_Layer3DsNative_jni_1IndexOf(JNIEnv *env, jclass c, jlong layers, jstring name) { return e3d_find(env, layers, name, entry_name); }
JNIEXPORT jboolean JNICALL Java_com_torrerio_realspace_Layer3DsNative_jni_1RemoveLayerWithIndex(JNIEnv *env, jclass c, jlong layers, jint index) { return e3d_remove(e3d_slot(layers, index)); }
JNIEXPORT jboolean JNICALL Java_com_torrerio_realspace_Layer3DsNative_jni_1RemoveLayerWithName(JNIEnv *env, jclass c, jlong layers, jstring name) { return e3d_remove(e3d_slot(layers, e3d_find(env, layers, name, entry_name))); }
JNIEXPORT jstring JNICALL Java_com_torrerio_realspace_Layer3DNative_jni_1GetName(JNIEnv *env, jclass c, jlong layer) { int s = e3d_item(layer); return (*env)->NewStringUTF(env, s < 0 ? "" : e3d[s].name); }
JNIEXPORT jstring JNICALL Java_com_torrerio_realspace_Layer3DNative_jni_1GetCaption(JNIEnv *env, jclass c, jlong layer) { int s = e3d_item(layer); return (*env)->NewStringUTF(env, s < 0 ? "" : e3d[s].name); }
JNIEXPORT void JNICALL Java_com_torrerio_realspace_Layer3DNative_jni_1SetName(JNIEnv *env, jclass c, jlong layer, jstring name) { int s = e3d_item(layer); if (s >= 0) e3d_name(env, s, name); }
JNIEXPORT jint JNICALL Java_com_torrerio_realspace_Layer3DNative_jni_1GetType(JNIEnv *env, jclass c, jlong layer) { int s = e3d_item(layer); return s < 0 ? 0 : e3d[s].type; }
JNIEXPORT jboolean JNICALL Java_com_torrerio_realspace_Layer3DNative_jni_1GetVisible(JNIEnv *env, jclass c, jlong layer) { int s = e3d_item(layer); return s >= 0 && e3d[s].visible; }
JNIEXPORT void JNICALL Java_com_torrerio_realspace_Layer3DNative_jni_1SetVisible(JNIEnv *env, jclass c, jlong layer, jboolean visible) { int s = e3d_item(layer); if (s >= 0) e3d[s].visible = visible; }

JNIEXPORT jint JNICALL Java_com_torrerio_realspace_TrackingLayer3DNative_jni_1Add(JNIEnv *env, jclass c, jlong tracking, jlong geometry, jstring tag) { return e3d_add(env, tracking, geometry, tag, 0, -1); }
JNIEXPORT jint JNICALL Java_com_torrerio_realspace_TrackingLayer3DNative_jni_1GetCount(JNIEnv *env, jclass c, jlong tracking) { return e3d_count(tracking); }
JNIEXPORT jboolean JNICALL Java_com_torrerio_realspace_TrackingLayer3DNative_jni_1Remove(JNIEnv *env, jclass c, jlong tracking, jint index) { return e3d_remove(e3d_slot(tracking, index)); }
JNIEXPORT jboolean JNICALL Java_com_torrerio_realspace_TrackingLayer3DNative_jni_1Set(JNIEnv *env, jclass c, jlong tracking, jint index, jlong geometry) { int s = e3d_slot(tracking, index); if (s >= 0) e3d[s].item = geometry; return s >= 0; }
/* a tracking layer hands out a copy of the geometry at an index, which the caller owns */
JNIEXPORT jlong JNICALL Java_com_torrerio_realspace_TrackingLayer3DNative_jni_1Get(JNIEnv *env, jclass c, jlong tracking, jint index) { int s = e3d_slot(tracking, index); return s < 0 ? 0 : copy_of(e3d[s].item); }
JNIEXPORT jstring JNICALL Java_com_torrerio_realspace_TrackingLayer3DNative_jni_1GetTag(JNIEnv *env, jclass c, jlong tracking, jint index) { int s = e3d_slot(tracking, index); return (*env)->NewStringUTF(env, s < 0 ? "" : e3d[s].name); }
JNIEXPORT jboolean JNICALL Java_com_torrerio_realspace_TrackingLayer3DNative_jni_1SetTag(JNIEnv *env, jclass c, jlong tracking, jint index, jstring tag) { int s = e3d_slot(tracking, index); if (s >= 0) e3d_name(env, s, tag); return s >= 0; }
JNIEXPORT jint JNICALL Java_com_torrerio_realspace_TrackingLayer3DNative_jni_1IndexOf(JNIEnv *env, jclass c, jlong tracking, jstring tag) { return e3d_find(env, tracking, tag, entry_name); }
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
  if (s < 0 && e3d_add(env, scene, 0, NULL, 0, -1) == 0) s = e3d_slot(scene, 0);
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
  return e3d_add(env, manager, 0, name, 0, -1) == 0;
}
JNIEXPORT jobjectArray JNICALL Java_com_torrerio_realspace_DownloadManagerNative_jni_1GetFileName(JNIEnv *env, jclass c, jlong manager) {
  int s = e3d_slot(manager, 0);
  jobjectArray files = (*env)->NewObjectArray(env, s < 0 ? 0 : 1, (*env)->FindClass(env, "java/lang/String"), NULL);
  char file[160] = "./";
  if (s >= 0) (*env)->SetObjectArrayElement(env, files, 0, (*env)->NewStringUTF(env, strcat(strcat(file, e3d[s].name), ".s3mb")));
  return files;
}
JNIEXPORT jboolean JNICALL Java_com_torrerio_realspace_DownloadManagerNative_jni_1ClearCacheFile1(JNIEnv *env, jclass c, jlong manager, jstring url, jstring name) { return e3d_find(env, manager, name, entry_name) == 0; }

/* analysis, tracks and data */
static struct given *made(JNIEnv *env, jstring name, jint type) { /* a dataset the kernel makes, with its name and type */
  struct given *g = keep(++next_id);
  name_to(env, g, name);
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

/* density and interpolation parameters keep their bounds and resolution (an interpolation's search radius and
   expected count from the start, by gen.sh's jni_SetX/jni_GetX rule) */
JNIEXPORT void JNICALL Java_com_torrerio_analyst_spatialanalyst_DensityAnalystParameterNative_jni_1SetBounds(JNIEnv *env, jclass c, jlong h, jdoubleArray a) { (*env)->GetDoubleArrayRegion(env, a, 0, 4, given_to(h)->bounds); }
JNIEXPORT void JNICALL Java_com_torrerio_analyst_spatialanalyst_DensityAnalystParameterNative_jni_1GetBounds(JNIEnv *env, jclass c, jlong h, jdoubleArray a) { (*env)->SetDoubleArrayRegion(env, a, 0, 4, given_to(h)->bounds); }
JNIEXPORT void JNICALL Java_com_torrerio_analyst_spatialanalyst_DensityAnalystParameterNative_jni_1SetResolution(JNIEnv *env, jclass c, jlong h, jdouble value) { given_to(h)->resolution = value; }
JNIEXPORT jdouble JNICALL Java_com_torrerio_analyst_spatialanalyst_DensityAnalystParameterNative_jni_1GetResolution(JNIEnv *env, jclass c, jlong h) { return given_to(h)->resolution; }
JNIEXPORT jlong JNICALL Java_com_torrerio_analyst_spatialanalyst_InterpolationParameterNative_jni_1New(JNIEnv *env, jclass c, jint type, jdouble resolution, jint mode, jdouble radius, jint count) {
  struct given *g = keep(++next_id);
  g->resolution = resolution;
  *kept_value(g->id, "SearchRadius") = radius;
  *kept_value(g->id, "ExpectedCount") = count;
  return g->id;
}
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
