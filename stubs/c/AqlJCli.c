/*
 * Stand-in for the AqlJCli native library, which cannot be had: each native method of
 * jp.co.dalnonia.aql.jdbc.AqlJCli forwards, arguments unchanged, to the static method of the same
 * name and signature in the Java class aqlstub.AqlJCliStub (stubs/java/aqlstub), which does the
 * work on H2.
 */
#include <jni.h>
#include <stdarg.h>

static jint forward(JNIEnv *env, const char *name, const char *signature, ...)
{
    jclass stub = (*env)->FindClass(env, "aqlstub/AqlJCliStub");
    if (stub == NULL) {
        return -11;     /* AqlJCli.AQL_DLL_ERROR; the NoClassDefFoundError is pending */
    }
    jmethodID method = (*env)->GetStaticMethodID(env, stub, name, signature);
    if (method == NULL) {
        return -10;     /* AqlJCli.AQL_JNI_ERROR */
    }
    va_list args;
    va_start(args, signature);
    jint rc = (*env)->CallStaticIntMethodV(env, stub, method, args);
    va_end(args);
    return rc;
}

#define NATIVE(name) JNIEXPORT jint JNICALL Java_jp_co_dalnonia_aql_jdbc_AqlJCli_##name

NATIVE(connect)(JNIEnv *env, jclass c, jint dbc, jbyteArray source, jbyteArray user, jbyteArray password)
{ return forward(env, "connect", "(I[B[B[B)I", dbc, source, user, password); }

NATIVE(disconnect)(JNIEnv *env, jclass c, jint dbc)
{ return forward(env, "disconnect", "(I)I", dbc); }

NATIVE(prepare)(JNIEnv *env, jclass c, jint stmt, jbyteArray sql)
{ return forward(env, "prepare", "(I[B)I", stmt, sql); }

NATIVE(numParams)(JNIEnv *env, jclass c, jint stmt, jintArray count)
{ return forward(env, "numParams", "(I[I)I", stmt, count); }

NATIVE(describeParam)(JNIEnv *env, jclass c, jint stmt, jint n, jintArray type, jintArray precision,
                      jintArray scale, jintArray nullable)
{ return forward(env, "describeParam", "(II[I[I[I[I)I", stmt, n, type, precision, scale, nullable); }

NATIVE(bindParameter)(JNIEnv *env, jclass c, jint stmt, jint n, jint type, jint precision, jint scale,
                      jbyteArray value)
{ return forward(env, "bindParameter", "(IIIII[B)I", stmt, n, type, precision, scale, value); }

NATIVE(execute)(JNIEnv *env, jclass c, jint stmt)
{ return forward(env, "execute", "(I)I", stmt); }

NATIVE(execDirect)(JNIEnv *env, jclass c, jint stmt, jbyteArray sql)
{ return forward(env, "execDirect", "(I[B)I", stmt, sql); }

NATIVE(numResultCols)(JNIEnv *env, jclass c, jint stmt, jintArray count)
{ return forward(env, "numResultCols", "(I[I)I", stmt, count); }

NATIVE(describeCol)(JNIEnv *env, jclass c, jint stmt, jint n, jobjectArray name, jintArray type,
                    jintArray size, jintArray digits, jintArray nullable)
{ return forward(env, "describeCol", "(II[[B[I[I[I[I)I", stmt, n, name, type, size, digits, nullable); }

NATIVE(bindCol)(JNIEnv *env, jclass c, jint stmt, jint n, jint size)
{ return forward(env, "bindCol", "(III)I", stmt, n, size); }

NATIVE(fetch)(JNIEnv *env, jclass c, jint stmt)
{ return forward(env, "fetch", "(I)I", stmt); }

NATIVE(closeCursor)(JNIEnv *env, jclass c, jint stmt)
{ return forward(env, "closeCursor", "(I)I", stmt); }

NATIVE(allocHandle)(JNIEnv *env, jclass c, jint type, jint parent, jintArray handle)
{ return forward(env, "allocHandle", "(II[I)I", type, parent, handle); }

NATIVE(freeHandle)(JNIEnv *env, jclass c, jint type, jint handle)
{ return forward(env, "freeHandle", "(II)I", type, handle); }

NATIVE(getDiagNumber)(JNIEnv *env, jclass c, jint type, jint handle, jintArray count)
{ return forward(env, "getDiagNumber", "(II[I)I", type, handle, count); }

NATIVE(getDiagRec)(JNIEnv *env, jclass c, jint type, jint handle, jint n, jintArray code, jobjectArray message)
{ return forward(env, "getDiagRec", "(III[I[[B)I", type, handle, n, code, message); }

NATIVE(schemata)(JNIEnv *env, jclass c, jint stmt)
{ return forward(env, "schemata", "(I)I", stmt); }

NATIVE(tables)(JNIEnv *env, jclass c, jint stmt, jbyteArray schema, jbyteArray table, jbyteArray type)
{ return forward(env, "tables", "(I[B[B[B)I", stmt, schema, table, type); }

NATIVE(columns)(JNIEnv *env, jclass c, jint stmt, jbyteArray schema, jbyteArray table, jbyteArray column)
{ return forward(env, "columns", "(I[B[B[B)I", stmt, schema, table, column); }

NATIVE(tablePrivileges)(JNIEnv *env, jclass c, jint stmt, jbyteArray schema, jbyteArray table)
{ return forward(env, "tablePrivileges", "(I[B[B)I", stmt, schema, table); }

NATIVE(getData)(JNIEnv *env, jclass c, jint stmt, jintArray column, jobjectArray data)
{ return forward(env, "getData", "(I[I[[B)I", stmt, column, data); }
