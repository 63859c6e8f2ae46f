#!/bin/sh
# Stand-in for the product's native GIS kernel, which is not part of this project and is not rebuilt.
# Reads the JNI headers that `javac -h` wrote for the project's classes ($1) and writes one C file ($2)
# with a neutral body for every native method: a fresh non-zero id for long, 0/false for other numbers
# and booleans, "" for String, an empty array for arrays, null for other objects, nothing for void;
# an int "index of" lookup answers -1 (not found). A number that a class's jni_SetX(handle, value) gives
# is kept for the handle and answered by its jni_GetX(handle) or jni_IsX(handle); a jni_Delete(handle) or
# jni_Dispose(handle) frees what the handle was given. The natives that answers.c (beside this script)
# defines are taken from there instead. The Maven build compiles the C file with gcc into libtorreriokernel
# for this machine.
set -e
out=$2
hand=$(dirname "$0")/answers.c
{
  echo '#include <jni.h>'
  echo 'static jlong next_id = 0;'
  echo 'static jdouble *kept_value(jlong handle, const char *key);'
  echo 'static void forget(jlong handle);'
  for h in "$1"/*.h; do
    [ -f "$h" ] || continue
    awk -v hand="$(grep -o 'Java_[A-Za-z0-9_]*' "$hand" | tr '\n' ' ')" '
      BEGIN { split(hand, names, " "); for (i in names) skip[names[i]] = 1 }
      /\* Signature:/ { sig = $3 }
      /^JNIEXPORT/ { type = $2; name = $4; getline; args = $0
        sub(/^ *\(/, "", args); sub(/\);$/, "", args); sub(/JNIEnv \*/, "JNIEnv *env", args)
        if (FNR == NR) { if (!(name in skip)) { types[name] = type; arglist[name] = args }; next }
        if (name in skip) next
        ret = substr(sig, index(sig, ")") + 1)
        # the value a jni_SetX(handle, value) keeps for its jni_GetX(handle) or jni_IsX(handle)
        key = ""; prefix = name; sub(/jni_1(Set|Get|Is)[A-Za-z0-9]*$/, "jni_1", prefix)
        if (prefix != name) { key = substr(name, length(prefix) + 1); sub(/^(Set|Get|Is)/, "", key) }
        set = prefix "Set" key; get = prefix "Get" key; is = prefix "Is" key; handle = "JNIEnv *env, jclass, jlong"
        value = substr(arglist[set], length(handle ", ") + 1)
        kept = key != "" && types[set] == "void" && arglist[set] ~ /^JNIEnv \*env, jclass, jlong, j(int|double|boolean|float)$/ &&
          (types[get] == value && arglist[get] == handle || types[is] == value && arglist[is] == handle)
        if (kept && name == set) { print "JNIEXPORT void JNICALL " name "(JNIEnv *env, jclass c, jlong h, " value " v) { *kept_value(h, \"" key "\") = v; }"; next }
        if (kept && type == value && args == handle) { print "JNIEXPORT " type " JNICALL " name "(JNIEnv *env, jclass c, jlong h) { return (" type ") *kept_value(h, \"" key "\"); }"; next }
        if (type == "void" && name ~ /_jni_1(Delete|Dispose)$/ && args == handle) { print "JNIEXPORT void JNICALL " name "(JNIEnv *env, jclass c, jlong h) { forget(h); }"; next }
        if (type == "void") body = ""
        else if (type == "jlong") body = "return ++next_id;"
        else if (type == "jstring") body = "return (*env)->NewStringUTF(env, \"\");"
        else if (type == "jobjectArray") { el = substr(ret, 2); sub(/^L/, "", el); sub(/;$/, "", el)
          body = "return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, \"" el "\"), NULL);" }
        else if (type ~ /Array$/) { t = substr(type, 2); sub(/Array$/, "", t)
          body = "return (*env)->New" toupper(substr(t, 1, 1)) substr(t, 2) "Array(env, 0);" }
        else if (type == "jint" && name ~ /_jni_1[Ii]ndexOf/) body = "return -1;"
        else if (type == "jobject" || type == "jclass" || type == "jthrowable") body = "return NULL;"
        else body = "return 0;"
        print "JNIEXPORT " type " JNICALL " name "(" args ") { (void) env; " body " }"
      }' "$h" "$h"
  done
  cat "$hand"
} > "$out"
