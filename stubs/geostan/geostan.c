/*
 * Stand-in for the GeoStan native library (libgeostanMT.so), used to run the Java layer of
 * com.evvirex.geostan here. The real library and its licensed postal data cannot be had; this
 * file implements only the natives that the Java code calls, over a small fictional data set
 * in plain text files (stubs/geostan/data). It checks no licence: the licence name and
 * password it is given are kept, nothing more.
 *
 * A data set is a directory of the data path (';'-separated) that holds dataset.txt; the
 * other files of a data set are places.txt, streets.txt and z4change.txt. DPV reads dpv.txt
 * and LACSLink lacslink.txt from the directory given to their init. Each file explains its
 * own line format in its first comment lines.
 */
#include <jni.h>
#include <ctype.h>
#include <math.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define NFIELDS 700
#define MAXCAND 16
#define MAXMSG 32
#define MAXDIRS 8
#define OFFSET_M 15.0          /* distance of an address point from the centerline, metres */
#define NAD27_DLON 0.000520    /* plain NAD83 -> NAD27 shift, degrees */
#define NAD27_DLAT (-0.000060)

/* GeoStanBase field ids */
enum { ADDRLINE = 1, CITY = 5, HIRANGE = 8, HOUSE_NUMBER = 9, LAST_LINE = 10, LAT = 11, LOC_CODE = 14,
   LON = 15, LORANGE = 16, MATCH_CODE = 17, NAME = 20, POSTDIR = 22, PREDIR = 24, STATE = 26, TYPE = 27,
   UNIT_NUMBER = 29, UNIT_TYPE = 30, ZIP = 31, ZIP4 = 32, ZIP9 = 33, ZIP10 = 34, STREET_SIDE = 39,
   SEGMENT_PARITY = 40, RANGE_PARITY = 41, LOZIP4 = 45, HIZIP4 = 46, FIRM_NAME = 59, SEG_LORANGE = 60,
   SEG_HIRANGE = 61, QCITY = 63, COUNTY = 64, COUNTY_NAME = 65, SEGMENT_ID = 517, DPV_CONFIRM = 528,
   DPV_CMRA = 529, DPV_FALSE_POS = 530, DPV_FOOTNOTE1 = 531, DPV_FOOTNOTE6 = 536, LACSLINK_IND = 538,
   LACSLINK_RETCODE = 539, DATATYPE = 540, STATE_FIPS = 553, DPV_VACANT = 569, DPV_NO_STAT = 570 };
/* GeoStanBase.Find options */
enum { ADDR_CODE = 0x1, Z9_CODE = 0x2, GEO_CODE = 0x400, STREET_ZIP_SEARCH = 0x10, STREET_CITY_SEARCH = 0x20,
   STREET_SDX_SEARCH = 0x40, STREET_STATE_SEARCH = 0x80 };
enum { ST_SUCCESS = 0, ST_ADDRESS_NOT_FOUND = 2, ST_LASTLINE_NOT_FOUND = 3, ST_ADDRESS_NOT_RESOLVED = 4,
   ST_NOT_FOUND = 5 };
enum { MODE_EXACT = 0, MODE_CLOSE = 1, MODE_RELAX = 2 };

/* ---------------------------------------------------------------- data */
typedef struct { char abbr[4], name[32], fips[4]; } State;
typedef struct { char name[32], state[4], zip[6], county[4], countyName[32], qcity[12]; double lon, lat; int ds; } City;
typedef struct { char side; long lo, hi; char zip4[6]; } Range;
typedef struct { long id; int street, ds, npts, nrng; double *pts; Range rng[8]; } Seg;
typedef struct { char predir[4], name[48], type[8], postdir[4], zip[6]; int first, nseg; } Street;
typedef struct { char zip[6], num[12], predir[4], name[48], type[8], postdir[4], unit[16], flags[8]; } DelivPoint;
typedef struct { char oldzip[6], oldline[80], newzip[6], newline[80], flags[8]; } LacsRec;
typedef struct { char zip[6], zip4[6]; int month; } Z4Change;
typedef struct { char dir[512], type[8], datum[8], version[32], date[16], copyright[96], country[16],
   precision[8], records[24], expires[16]; int flags, nseg; } DataSet;

typedef struct { char house[12], predir[4], name[48], type[8], postdir[4], unitType[8], unitNum[12],
   city[32], state[4], zip[6], zip4[6], firm[48], line[128]; } Parsed;
typedef struct { int seg, rng, city; } Cand;        /* seg -1: postal (city) match */
typedef struct { int city; int level, close, count; double lon, lat; } Geo;

typedef struct GS {
   long id; struct GS *next;
   char license[256]; int pw;
   char dirs[MAXDIRS][512]; int ndirs;
   DataSet ds[MAXDIRS]; int nds;
   State *states; int nstates; City *cities; int ncities; Street *streets; int nstreets; Seg *segs; int nsegs;
   Z4Change *z4; int nz4; DelivPoint *dps; int ndps; LacsRec *lacs; int nlacs;
   char *in[NFIELDS];
   int mixed, centroid, mode, datum;                        /* settings of setMixedCase etc. */
   /* last find */
   int opts, fMixed, fCentroid, status, ncand, sel; char errCode[8]; Cand cand[MAXCAND]; Parsed p;
   char lacsInd[4], lacsRet[4];
   /* browsing */
   int *list, nlist, pos, curStreet, segPos, curSeg, curRng, *mbr, nmbr, mbrPos, byMbr;
   int cityPos; char cityState[8], cityPat[64];
   Geo geo[32]; int ngeo, geoPos;
   /* messages */
   char msg[MAXMSG][2][256]; int mhead, mcount;
   /* DPV and LACSLink */
   int dpvOn, lacsOn; char dpvKey[128], lacsKey[128];
   int dpvStat[18], lacsStat[6], lacsFalsePos;               /* counts in the order of DPV_STATS, LACS_STATS */
   DelivPoint dpvFP; char dpvFPzip4[6]; LacsRec lacsFP;
} GS;

static GS *instances; static long nextId = 1;

/* ---------------------------------------------------------------- JNI helpers */
static void throwClass(JNIEnv *env, const char *cls, const char *fmt, ...)
{
   char buf[1024]; va_list ap; jclass c;
   va_start(ap, fmt); vsnprintf(buf, sizeof buf, fmt, ap); va_end(ap);
   if ((*env)->ExceptionCheck(env)) return;
   c = (*env)->FindClass(env, cls);
   if (c) (*env)->ThrowNew(env, c, buf);
}
#define throwGS(env, ...) throwClass(env, "com/evvirex/geostan/GeoStanException", __VA_ARGS__)
#define throwIAE(env, ...) throwClass(env, "java/lang/IllegalArgumentException", __VA_ARGS__)

static char *jcopy(JNIEnv *env, jstring s, char *buf, size_t n)
{
   const char *u;
   buf[0] = 0;
   if (!s) return buf;
   u = (*env)->GetStringUTFChars(env, s, NULL);
   snprintf(buf, n, "%s", u);
   (*env)->ReleaseStringUTFChars(env, s, u);
   return buf;
}
static jstring mkstr(JNIEnv *env, const char *s) { return (*env)->NewStringUTF(env, s ? s : ""); }

static jfieldID fid(JNIEnv *env, jobject o, const char *name, const char *sig)
{
   jclass c = (*env)->GetObjectClass(env, o);
   return (*env)->GetFieldID(env, c, name, sig);
}
static void getStrField(JNIEnv *env, jobject o, const char *name, char *buf, size_t n)
{
   jfieldID f = fid(env, o, name, "Ljava/lang/String;");
   jcopy(env, f ? (jstring)(*env)->GetObjectField(env, o, f) : NULL, buf, n);
}
static void setStrField(JNIEnv *env, jobject o, const char *name, const char *v)
{
   jfieldID f = fid(env, o, name, "Ljava/lang/String;");
   if (f) (*env)->SetObjectField(env, o, f, mkstr(env, v));
}
static int getIntField(JNIEnv *env, jobject o, const char *name)
{
   jfieldID f = fid(env, o, name, "I");
   return f ? (*env)->GetIntField(env, o, f) : 0;
}
static void setIntField(JNIEnv *env, jobject o, const char *name, int v)
{
   jfieldID f = fid(env, o, name, "I");
   if (f) (*env)->SetIntField(env, o, f, v);
}
static jlongArray mklongs(JNIEnv *env, const jlong *v, int n)
{
   jlongArray a = (*env)->NewLongArray(env, n);
   if (a) (*env)->SetLongArrayRegion(env, a, 0, n, v);
   return a;
}

static GS *getgs(JNIEnv *env, jlong id, int doThrow)
{
   GS *g;
   for (g = instances; g; g = g->next)
      if (g->id == id) return g;
   if (doThrow) throwGS(env, "Invalid GeoStan handle: %ld", (long)id);
   return NULL;
}

static void addMsg(GS *g, const char *code, const char *fmt, ...)
{
   va_list ap; int i;
   if (g->mcount == MAXMSG) { g->mhead = (g->mhead + 1) % MAXMSG; g->mcount--; }
   i = (g->mhead + g->mcount++) % MAXMSG;
   snprintf(g->msg[i][0], 256, "%s", code);
   va_start(ap, fmt); vsnprintf(g->msg[i][1], 256, fmt, ap); va_end(ap);
}

/* ---------------------------------------------------------------- text helpers */
static void upper(char *s) { for (; *s; s++) *s = toupper((unsigned char)*s); }
static int ieq(const char *a, const char *b) { return strcasecmp(a, b) == 0; }
static int iprefix(const char *pre, const char *s) { return strncasecmp(pre, s, strlen(pre)) == 0; }
static void cpy(char *d, size_t n, const char *s) { snprintf(d, n, "%s", s ? s : ""); }
#define CPY(d, s) cpy(d, sizeof(d), s)

static int split(char *line, char **f, int max, char sep)
{
   int n = 0;
   f[n++] = line;
   for (; *line && n < max; line++)
      if (*line == sep) { *line = 0; f[n++] = line + 1; }
   for (int i = n; i < max; i++) f[i] = line;            /* missing fields read as "" */
   return n;
}

/* reads the lines of a file, without comments and blank lines; calls fn for each */
static int eachLine(const char *dir, const char *file, void (*fn)(GS *, char *), GS *g)
{
   char path[1100], line[1024]; FILE *fp;
   snprintf(path, sizeof path, "%s/%s", dir, file);
   if (!(fp = fopen(path, "r"))) return 0;
   while (fgets(line, sizeof line, fp)) {
      line[strcspn(line, "\r\n")] = 0;
      if (line[0] && line[0] != '#') fn(g, line);
   }
   fclose(fp);
   return 1;
}
#define GROW(arr, n) (arr = realloc(arr, sizeof(*arr) * ((n) + 1)), &arr[(n)++])

static long soundex(const char *name)
{
   static const char *codes = "01230120022455012623010202";
   char first = 0, last = 0; int digits = 0, n = 0;
   for (; *name && n < 3; name++) {
      char c = toupper((unsigned char)*name), d;
      if (c < 'A' || c > 'Z') continue;
      d = codes[c - 'A'];
      if (!first) { first = c; last = d; continue; }
      if (d != '0' && d != last) { digits = digits * 10 + (d - '0'); n++; }
      if (c != 'H' && c != 'W') last = d;
   }
   for (; n < 3; n++) digits *= 10;
   return first ? (first - 'A' + 1) * 1000L + digits : 0;
}

/* ---------------------------------------------------------------- loading */
static int curDs;
static void loadHeader(GS *g, char *line)
{
   DataSet *d = &g->ds[curDs]; char *eq = strchr(line, '='), *k = line, *v;
   if (!eq) return;
   *eq = 0; v = eq + 1;
   if (!strcmp(k, "type")) CPY(d->type, v);
   else if (!strcmp(k, "datum")) CPY(d->datum, v);
   else if (!strcmp(k, "version")) CPY(d->version, v);
   else if (!strcmp(k, "date")) CPY(d->date, v);
   else if (!strcmp(k, "copyright")) CPY(d->copyright, v);
   else if (!strcmp(k, "country")) CPY(d->country, v);
   else if (!strcmp(k, "precision")) CPY(d->precision, v);
   else if (!strcmp(k, "records")) CPY(d->records, v);
   else if (!strcmp(k, "expires")) CPY(d->expires, v);
}
static void loadPlace(GS *g, char *line)
{
   char *f[10];
   split(line, f, 10, '|');
   if (!strcmp(f[0], "STATE")) {
      State *s = GROW(g->states, g->nstates);
      CPY(s->abbr, f[1]); CPY(s->name, f[2]); CPY(s->fips, f[3]);
   } else if (!strcmp(f[0], "CITY")) {
      City *c = GROW(g->cities, g->ncities);
      CPY(c->name, f[1]); CPY(c->state, f[2]); CPY(c->zip, f[3]); CPY(c->county, f[4]);
      CPY(c->countyName, f[5]); CPY(c->qcity, f[6]); c->lon = atof(f[7]); c->lat = atof(f[8]); c->ds = curDs;
   }
}
static void loadStreet(GS *g, char *line)
{
   char *f[8];
   split(line, f, 8, '|');
   if (!strcmp(f[0], "STREET")) {
      Street *s = GROW(g->streets, g->nstreets);
      CPY(s->predir, f[1]); CPY(s->name, f[2]); CPY(s->type, f[3]); CPY(s->postdir, f[4]); CPY(s->zip, f[5]);
      s->first = g->nsegs; s->nseg = 0;
   } else if (!strcmp(f[0], "SEG") && g->nstreets) {
      Seg *s = GROW(g->segs, g->nsegs); char *p = f[2], *end;
      memset(s, 0, sizeof *s);
      s->id = atol(f[1]); s->street = g->nstreets - 1; s->ds = curDs;
      g->streets[s->street].nseg++; g->ds[curDs].nseg++;
      for (;;) {
         double x = strtod(p, &end), y;
         if (end == p || s->npts == 32) break;
         y = strtod(end, &p);
         s->pts = realloc(s->pts, sizeof(double) * 2 * (s->npts + 1));
         s->pts[2 * s->npts] = x; s->pts[2 * s->npts + 1] = y; s->npts++;
         while (*p == ',' || *p == ' ') p++;
      }
   } else if (!strcmp(f[0], "RANGE") && g->nsegs && g->segs[g->nsegs - 1].nrng < 8) {
      Seg *s = &g->segs[g->nsegs - 1]; Range *r = &s->rng[s->nrng++];
      r->side = f[1][0]; r->lo = atol(f[2]); r->hi = atol(f[3]); CPY(r->zip4, f[4]);
   }
}
static void loadZ4(GS *g, char *line)
{
   char *f[4]; Z4Change *z;
   split(line, f, 4, '|');
   z = GROW(g->z4, g->nz4);
   CPY(z->zip, f[1]); CPY(z->zip4, f[2]); z->month = atoi(f[3]);
}

/* file status flags of a data set (GeoStanBase.DataSetStatus) by the files it holds */
static const struct { const char *file; int flag; } DS_FILES[] = {
   { "streets.txt", 1 }, { "places.txt", 4 }, { "z4change.txt", 32 }, { "dpv.txt", 128 }, { "lacslink.txt", 2 } };

static int exists(const char *dir, const char *file)
{
   char path[1100]; FILE *fp;
   snprintf(path, sizeof path, "%s/%s", dir, file);
   if (!(fp = fopen(path, "r"))) return 0;
   fclose(fp);
   return 1;
}

static void freeData(GS *g)
{
   for (int i = 0; i < g->nsegs; i++) free(g->segs[i].pts);
   free(g->states); free(g->cities); free(g->streets); free(g->segs); free(g->z4); free(g->dps); free(g->lacs);
   free(g->list); free(g->mbr);
   for (int i = 0; i < NFIELDS; i++) free(g->in[i]);
}

/* makes an instance over the data path; NULL (with GeoStanException) when no directory holds data */
static GS *gsCreate(JNIEnv *env, const char *license, int pw, const char *path)
{
   GS *g = calloc(1, sizeof *g); char buf[4096], *f[MAXDIRS];
   int n;
   CPY(g->license, license); g->pw = pw; g->mode = MODE_RELAX; g->datum = 1; g->sel = -1;
   g->curStreet = g->curSeg = g->curRng = -1; g->status = ST_NOT_FOUND;
   CPY(buf, path);
   n = split(buf, f, MAXDIRS, ';');
   for (int i = 0; i < n; i++) {
      if (!*f[i]) continue;
      CPY(g->dirs[g->ndirs], f[i]); g->ndirs++;
      curDs = g->nds;
      memset(&g->ds[curDs], 0, sizeof(DataSet));
      if (!eachLine(f[i], "dataset.txt", loadHeader, g)) {
         addMsg(g, "W001", "No data set in directory: %s", f[i]);
         continue;
      }
      CPY(g->ds[curDs].dir, f[i]);
      for (int k = 0; k < (int)(sizeof DS_FILES / sizeof DS_FILES[0]); k++)
         if (exists(f[i], DS_FILES[k].file)) g->ds[curDs].flags |= DS_FILES[k].flag;
      eachLine(f[i], "places.txt", loadPlace, g);
      eachLine(f[i], "streets.txt", loadStreet, g);
      eachLine(f[i], "z4change.txt", loadZ4, g);
      g->nds++;
   }
   if (!g->nds) {
      freeData(g); free(g);
      throwGS(env, "GeoStan init failed: no data set found in data path '%s'", path ? path : "");
      return NULL;
   }
   addMsg(g, "I001", "%d data set(s) loaded: %d cities, %d streets, %d segments", g->nds, g->ncities, g->nstreets, g->nsegs);
   g->id = nextId++;
   g->next = instances; instances = g;
   return g;
}

static void setGsId(JNIEnv *env, jobject self, GS *g)
{
   (*env)->SetLongField(env, self, fid(env, self, "gsId", "J"), (jlong)g->id);
}

JNIEXPORT jboolean JNICALL Java_com_evvirex_geostan_GeoStan_init(JNIEnv *env, jobject self, jstring lic, jint pw, jstring path)
{
   char l[256], p[4096]; GS *g;
   jcopy(env, lic, l, sizeof l); jcopy(env, path, p, sizeof p);
   if (!(g = gsCreate(env, l, pw, p))) return JNI_FALSE;
   setGsId(env, self, g);
   return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_evvirex_geostan_GeoStan_term(JNIEnv *env, jobject self, jlong id)
{
   GS **pp;
   for (pp = &instances; *pp; pp = &(*pp)->next)
      if ((*pp)->id == id) {
         GS *g = *pp;
         *pp = g->next;
         freeData(g); free(g);
         return;
      }
}

JNIEXPORT jdouble JNICALL Java_com_evvirex_geostan_GeoStan_getLibraryVersion(JNIEnv *env, jobject self)
{
   return 22.0;
}

JNIEXPORT jlong JNICALL Java_com_evvirex_geostan_GeoStan_getSoundexKey(JNIEnv *env, jobject self, jstring name)
{
   char n[256];
   return soundex(jcopy(env, name, n, sizeof n));
}

/* ---------------------------------------------------------------- property table */
enum { T_STR = 1, T_INT = 2, T_BOOL = 4, T_PTR = 5 };
/* one letter a property, from the first id of each list: S string, I int, B boolean, P long */
static const char INIT_TYPES[] = "SSSIIBBBBBBIIBBIISSSSIBSPBS";                                /* 1..27 */
static const char FIND_TYPES[] = "BBBIBBBBBBBBBBBIIIISSISISBBBBBBIBBIBBIBIBBBBBIBBBBBB";        /* 1000..1051 */
static const char STATUS_TYPES[] = "SSSSSSSSSSBSSSSSSSSSBBSSSSSIISSSSSSSSSSS";                  /* 2000..2039 */

static int propInfo(int id, int *list)
{
   const char *t = NULL; int i = 0;
   if (id >= 1 && id <= 27) { *list = 1; t = INIT_TYPES; i = id - 1; }
   else if (id >= 1000 && id <= 1051) { *list = 2; t = FIND_TYPES; i = id - 1000; }
   else if (id >= 2000 && id <= 2039) { *list = 3; t = STATUS_TYPES; i = id - 2000; }
   if (!t) return 0;
   switch (t[i]) { case 'S': return T_STR; case 'I': return T_INT; case 'B': return T_BOOL; default: return T_PTR; }
}

JNIEXPORT jint JNICALL Java_com_evvirex_geostan_GeoProps_getPropMetadataCount(JNIEnv *env, jobject self)
{
   return 27 + 52 + 40;
}

JNIEXPORT jboolean JNICALL Java_com_evvirex_geostan_GeoProps_getPropMetadata(JNIEnv *env, jobject self, jint count,
   jintArray ids, jintArray lists, jintArray types, jboolean ignore)
{
   static const int starts[3][2] = { { 1, 27 }, { 1000, 52 }, { 2000, 40 } };
   int n = 0;
   for (int l = 0; l < 3; l++)
      for (int i = 0; i < starts[l][1] && n < count; i++, n++) {
         jint id = starts[l][0] + i, list, type = propInfo(id, &list);
         (*env)->SetIntArrayRegion(env, ids, n, 1, &id);
         (*env)->SetIntArrayRegion(env, lists, n, 1, &list);
         (*env)->SetIntArrayRegion(env, types, n, 1, &type);
      }
   return JNI_TRUE;
}

/* checks that a value's text fits the property's type */
static int valueFits(int type, const char *v)
{
   char *end;
   if (type == T_BOOL) return !strcmp(v, "true") || !strcmp(v, "false");
   if (type == T_INT || type == T_PTR) { strtol(v, &end, 10); return *v && !*end; }
   return 1;
}

JNIEXPORT jstring JNICALL Java_com_evvirex_geostan_GeoProps_writeProps(JNIEnv *env, jobject self, jstring file,
   jintArray ids, jobjectArray values)
{
   int n = (*env)->GetArrayLength(env, ids); size_t len = 0; char *text = calloc(1, 1), name[1024], v[1024];
   jstring r;
   for (int i = 0; i < n; i++) {
      jint id;
      (*env)->GetIntArrayRegion(env, ids, i, 1, &id);
      jcopy(env, (jstring)(*env)->GetObjectArrayElement(env, values, i), v, sizeof v);
      text = realloc(text, len + strlen(v) + 16);
      len += sprintf(text + len, "%d=%s\n", (int)id, v);
   }
   if (file) {
      FILE *fp = fopen(jcopy(env, file, name, sizeof name), "w");
      if (fp) { fputs(text, fp); fclose(fp); }
   }
   r = mkstr(env, text);
   free(text);
   return r;
}

JNIEXPORT jboolean JNICALL Java_com_evvirex_geostan_GeoProps_readProps(JNIEnv *env, jobject self, jstring file,
   jstring inString, jint listType, jintArray ids, jobjectArray values)
{
   char *text, *line, *save, name[1024]; int n = 0, max = (*env)->GetArrayLength(env, ids) - 1;
   jint end = -1;
   if (file) {
      FILE *fp = fopen(jcopy(env, file, name, sizeof name), "r"); long sz;
      if (!fp) return JNI_FALSE;
      fseek(fp, 0, SEEK_END); sz = ftell(fp); rewind(fp);
      text = calloc(1, sz + 1);
      sz = fread(text, 1, sz, fp); text[sz] = 0;
      fclose(fp);
   } else {
      const char *u;
      if (!inString) return JNI_FALSE;
      u = (*env)->GetStringUTFChars(env, inString, NULL);
      text = strdup(u);
      (*env)->ReleaseStringUTFChars(env, inString, u);
   }
   for (line = strtok_r(text, "\r\n", &save); line; line = strtok_r(NULL, "\r\n", &save)) {
      char *eq = strchr(line, '='), *endp; int list = 0, type; jint id;
      if (!*line || *line == '#') continue;
      if (!eq || n >= max) { free(text); return JNI_FALSE; }
      *eq = 0;
      id = strtol(line, &endp, 10);
      type = propInfo(id, &list);
      if (*endp || !type || list != listType || !valueFits(type, eq + 1)) { free(text); return JNI_FALSE; }
      (*env)->SetIntArrayRegion(env, ids, n, 1, &id);
      (*env)->SetObjectArrayElement(env, values, n++, mkstr(env, eq + 1));
   }
   (*env)->SetIntArrayRegion(env, ids, n, 1, &end);
   free(text);
   return JNI_TRUE;
}

/* ---------------------------------------------------------------- DPV / LACSLink data */
static void loadDp(GS *g, char *line)
{
   char *f[10]; DelivPoint *d;
   split(line, f, 10, '|');
   d = GROW(g->dps, g->ndps);
   CPY(d->zip, f[1]); CPY(d->num, f[2]); CPY(d->predir, f[3]); CPY(d->name, f[4]); CPY(d->type, f[5]);
   CPY(d->postdir, f[6]); CPY(d->unit, f[7]); CPY(d->flags, f[8]);
}
static void loadLacs(GS *g, char *line)
{
   char *f[8]; LacsRec *l;
   split(line, f, 8, '|');
   l = GROW(g->lacs, g->nlacs);
   CPY(l->oldzip, f[1]); CPY(l->oldline, f[2]); CPY(l->newzip, f[3]); CPY(l->newline, f[4]); CPY(l->flags, f[5]);
}

/* loads DPV (or LACSLink) data from dir; the Status returned is 0 when found, 2 when the directory has none */
static int addOnStart(GS *g, int lacs, const char *dir, const char *key)
{
   int on;
   if (lacs) {
      free(g->lacs); g->lacs = NULL; g->nlacs = 0;
      CPY(g->lacsKey, key);
      on = g->lacsOn = eachLine(dir, "lacslink.txt", loadLacs, g);
   } else {
      free(g->dps); g->dps = NULL; g->ndps = 0;
      CPY(g->dpvKey, key);
      on = g->dpvOn = eachLine(dir, "dpv.txt", loadDp, g);
   }
   if (!on) addMsg(g, lacs ? "W102" : "W101", "No %s data in directory: %s", lacs ? "LACSLink" : "DPV", dir);
   return on ? 0 : 2;
}

JNIEXPORT jboolean JNICALL Java_com_evvirex_geostan_GeoStan_initProp(JNIEnv *env, jobject self, jintArray ids,
   jobjectArray values, jintArray statusIds, jobjectArray statusValues)
{
   char v[28][1024] = { { 0 } }, path[1100]; const char *dpvDir, *lacsDir; GS *g; int n = (*env)->GetArrayLength(env, ids), ns = 0;
   int max = (*env)->GetArrayLength(env, statusIds);
   jint end = -1;
   for (int i = 0; i < n; i++) {
      jint id;
      (*env)->GetIntArrayRegion(env, ids, i, 1, &id);
      if (id >= 1 && id <= 27) jcopy(env, (jstring)(*env)->GetObjectArrayElement(env, values, i), v[id], 1024);
   }
   if (!v[2][0]) { throwGS(env, "GeoStan init failed: INIT_DATAPATH is not set"); return JNI_FALSE; }
   if (!(g = gsCreate(env, v[1], atoi(v[4]), v[2]))) return JNI_FALSE;
   dpvDir = v[18][0] ? v[18] : g->ds[0].dir; lacsDir = v[20][0] ? v[20] : g->ds[0].dir;
   if (!strcmp(v[14], "true")) addOnStart(g, 0, dpvDir, v[19]);
   if (!strcmp(v[15], "true")) addOnStart(g, 1, lacsDir, v[21]);
   setGsId(env, self, g);

   /* status properties: the files found (of the first data set, of DPV, of LACSLink), then the file flags */
   for (int k = 0; k < 6 && ns < max - 1; k++) {
      static const struct { int id; const char *file; } SF[] = { { 2000, "streets.txt" }, { 2002, "places.txt" },
         { 2012, "z4change.txt" }, { 2023, "dpv.txt" }, { 2026, "lacslink.txt" }, { 2027, NULL } };
      jint id = SF[k].id;
      const char *dir = id == 2023 ? dpvDir : id == 2026 ? lacsDir : g->ds[0].dir;
      if (!SF[k].file) snprintf(path, sizeof path, "%d", g->ds[0].flags);
      else if (id == 2023 ? g->dpvOn : id == 2026 ? g->lacsOn : exists(dir, SF[k].file))
         snprintf(path, sizeof path, "%s/%s", dir, SF[k].file);
      else continue;
      (*env)->SetIntArrayRegion(env, statusIds, ns, 1, &id);
      (*env)->SetObjectArrayElement(env, statusValues, ns++, mkstr(env, path));
   }
   (*env)->SetIntArrayRegion(env, statusIds, ns, 1, &end);
   return JNI_TRUE;
}

/* ---------------------------------------------------------------- input */
JNIEXPORT void JNICALL Java_com_evvirex_geostan_GeoStan_setData(JNIEnv *env, jobject self, jlong id, jstring data, jint field)
{
   GS *g = getgs(env, id, 1); char buf[1024];
   if (!g) return;
   if (field < 0 || field >= NFIELDS) { throwGS(env, "Invalid input field: %d", (int)field); return; }
   free(g->in[field]);
   g->in[field] = strdup(jcopy(env, data, buf, sizeof buf));
}

static void clearResult(GS *g)
{
   g->ncand = 0; g->sel = -1; g->status = ST_NOT_FOUND; g->errCode[0] = 0;
   g->lacsInd[0] = g->lacsRet[0] = 0;
   memset(&g->p, 0, sizeof g->p);
}

JNIEXPORT void JNICALL Java_com_evvirex_geostan_GeoStan_clear(JNIEnv *env, jobject self, jlong id)
{
   GS *g = getgs(env, id, 0);
   if (!g) return;
   for (int i = 0; i < NFIELDS; i++) { free(g->in[i]); g->in[i] = NULL; }
   clearResult(g);
}

static const char *DIRS[][2] = { { "NORTH", "N" }, { "SOUTH", "S" }, { "EAST", "E" }, { "WEST", "W" },
   { "NORTHEAST", "NE" }, { "NORTHWEST", "NW" }, { "SOUTHEAST", "SE" }, { "SOUTHWEST", "SW" } };
static const char *TYPES[][2] = { { "STREET", "ST" }, { "AVENUE", "AVE" }, { "AV", "AVE" }, { "ROAD", "RD" },
   { "DRIVE", "DR" }, { "LANE", "LN" }, { "BOULEVARD", "BLVD" }, { "COURT", "CT" }, { "PLACE", "PL" }, { "WAY", "WAY" } };
static const char *UNITS[] = { "APT", "STE", "UNIT", "#" };

/* the abbreviation of a word of the table, or NULL */
static const char *abbrev(const char *w, const char *t[][2], int n)
{
   for (int i = 0; i < n; i++)
      if (!strcmp(w, t[i][0]) || !strcmp(w, t[i][1])) return t[i][1];
   return NULL;
}
#define DIR(w) abbrev(w, DIRS, 8)
#define TYPE_OF(w) abbrev(w, TYPES, 10)

/* splits an address line into house number, directionals, name, type and unit */
static void parseAddress(const char *line, Parsed *p)
{
   char buf[256], *w[32], *save, *t; int n = 0, a = 0, b;
   CPY(buf, line); upper(buf);
   for (t = strtok_r(buf, " ,.\t", &save); t && n < 32; t = strtok_r(NULL, " ,.\t", &save)) w[n++] = t;
   if (a < n && isdigit((unsigned char)w[a][0])) CPY(p->house, w[a++]);
   for (b = a; b < n; b++) {                                   /* unit designator and what follows */
      int u = 0;
      for (int k = 0; k < 4; k++) u |= !strcmp(w[b], UNITS[k]);
      if (u && b > a) {
         CPY(p->unitType, w[b]);
         if (b + 1 < n) CPY(p->unitNum, w[b + 1]);
         break;
      }
   }
   if (b - a > 1 && DIR(w[a])) CPY(p->predir, DIR(w[a++]));
   if (b - a > 1 && DIR(w[b - 1])) CPY(p->postdir, DIR(w[--b]));
   if (b - a > 1 && TYPE_OF(w[b - 1])) CPY(p->type, TYPE_OF(w[--b]));
   for (int i = a; i < b; i++) {
      if (i > a) strncat(p->name, " ", sizeof p->name - strlen(p->name) - 1);
      strncat(p->name, w[i], sizeof p->name - strlen(p->name) - 1);
   }
}

/* splits a last line "City ST 12345-6789" */
static void parseLastLine(const char *line, Parsed *p)
{
   char buf[256], *w[32], *save, *t; int n = 0;
   CPY(buf, line); upper(buf);
   for (t = strtok_r(buf, " ,\t", &save); t && n < 32; t = strtok_r(NULL, " ,\t", &save)) w[n++] = t;
   if (n && isdigit((unsigned char)w[n - 1][0])) {
      char *dash = strchr(w[--n], '-');
      if (dash) { *dash = 0; CPY(p->zip4, dash + 1); }
      CPY(p->zip, w[n]);
   }
   if (n > 1 && strlen(w[n - 1]) == 2) CPY(p->state, w[--n]);
   for (int i = 0; i < n; i++) {
      if (i) strncat(p->city, " ", sizeof p->city - strlen(p->city) - 1);
      strncat(p->city, w[i], sizeof p->city - strlen(p->city) - 1);
   }
}

static void parseInput(GS *g, Parsed *p)
{
   memset(p, 0, sizeof *p);
   if (g->in[ADDRLINE]) { parseAddress(g->in[ADDRLINE], p); CPY(p->line, g->in[ADDRLINE]); }
   if (g->in[LAST_LINE]) parseLastLine(g->in[LAST_LINE], p);
   if (g->in[CITY]) { CPY(p->city, g->in[CITY]); upper(p->city); }
   if (g->in[STATE]) { CPY(p->state, g->in[STATE]); upper(p->state); }
   if (g->in[ZIP]) CPY(p->zip, g->in[ZIP]);
   if (g->in[FIRM_NAME]) CPY(p->firm, g->in[FIRM_NAME]);
}

/* ---------------------------------------------------------------- geometry */
static double segLen(const double *a, const double *b)
{
   double dx = (b[0] - a[0]) * cos(a[1] * M_PI / 180), dy = b[1] - a[1];
   return sqrt(dx * dx + dy * dy);
}
static double shapeLen(const Seg *s)
{
   double l = 0;
   for (int i = 1; i < s->npts; i++) l += segLen(&s->pts[2 * i - 2], &s->pts[2 * i]);
   return l;
}
/* the point at fraction t of the length of a shape, and the direction there */
static void pointAt(const Seg *s, double t, double *lon, double *lat, double *dx, double *dy)
{
   double want = t * shapeLen(s), done = 0;
   for (int i = 1; i < s->npts; i++) {
      const double *a = &s->pts[2 * i - 2], *b = &s->pts[2 * i];
      double l = segLen(a, b);
      if (done + l >= want || i == s->npts - 1) {
         double f = l > 0 ? (want - done) / l : 0;
         if (f > 1) f = 1;
         *lon = a[0] + f * (b[0] - a[0]); *lat = a[1] + f * (b[1] - a[1]);
         *dx = (b[0] - a[0]) * cos(a[1] * M_PI / 180); *dy = b[1] - a[1];
         return;
      }
      done += l;
   }
   *lon = s->pts[0]; *lat = s->pts[1]; *dx = *dy = 0;
}

static char parity(long lo, long hi) { return (lo & 1) != (hi & 1) ? 'B' : (lo & 1) ? 'O' : 'E'; }
static int inRange(long n, long lo, long hi)
{
   return n >= lo && n <= hi && (parity(lo, hi) == 'B' || (n & 1) == (lo & 1));
}

/* ---------------------------------------------------------------- find */
static int cityOfZip(GS *g, const char *zip)
{
   for (int i = 0; i < g->ncities; i++)
      if (!strcmp(g->cities[i].zip, zip)) return i;
   return -1;
}
static const State *stateOf(GS *g, const char *abbr)
{
   for (int i = 0; i < g->nstates; i++)
      if (ieq(g->states[i].abbr, abbr)) return &g->states[i];
   return NULL;
}

/* number of given address parts that differ from the street's; -1 when the mode refuses the street */
static int streetMismatch(GS *g, const Street *s, const Parsed *p, int mode)
{
   int m = 0, missing = 0;
   const char *mine[3] = { s->predir, s->type, s->postdir }, *given[3] = { p->predir, p->type, p->postdir };
   if (strcmp(s->name, p->name)) {
      if (mode <= MODE_CLOSE || soundex(s->name) != soundex(p->name)) return -1;
      m++;
   }
   for (int i = 0; i < 3; i++) {
      if (!*given[i]) missing += *mine[i] != 0;
      else if (strcmp(given[i], mine[i])) m++;
   }
   if (mode == MODE_EXACT && missing) return -1;
   if (mode <= MODE_CLOSE && m) return -1;
   return m;
}

static void matchCode(GS *g, const Cand *c, char *out)
{
   const City *city = &g->cities[c->city]; int mask = 0;
   if (strcmp(g->p.zip, city->zip)) mask |= 8;
   if (strcmp(g->p.city, city->name)) mask |= 4;
   if (c->seg >= 0) {
      const Street *s = &g->streets[g->segs[c->seg].street];
      if (strcmp(g->p.predir, s->predir) || strcmp(g->p.postdir, s->postdir)) mask |= 2;
      if (strcmp(g->p.type, s->type)) mask |= 1;
   }
   sprintf(out, "%c%X0", c->seg >= 0 ? 'S' : 'Z', mask);
}

static void dpvLookup(GS *g, const Cand *c, const DelivPoint **dp, char *confirm, const char **notes);
static void lacsConvert(GS *g, Parsed *p);

static short match(GS *g, int opts, int mode)
{
   int zips[32], nz = 0, best = 1 << 30, streetsSeen = 0; long house;
   clearResult(g);
   g->opts = opts;
   parseInput(g, &g->p);
   if (g->lacsOn) lacsConvert(g, &g->p);
   /* the locality: cities of the ZIP, else of the city and state */
   for (int i = 0; i < g->ncities && nz < 32; i++)
      if (*g->p.zip && !strcmp(g->cities[i].zip, g->p.zip)) zips[nz++] = i;
   for (int i = 0, byZip = nz; i < g->ncities && !byZip && *g->p.city && nz < 32; i++)
      if (ieq(g->cities[i].name, g->p.city) && (!*g->p.state || ieq(g->cities[i].state, g->p.state))) zips[nz++] = i;
   if (!nz) {
      strcpy(g->errCode, *g->p.zip ? "E011" : "E012");
      addMsg(g, g->errCode, "Last line not found: %s %s %s", g->p.city, g->p.state, g->p.zip);
      return g->status = ST_LASTLINE_NOT_FOUND;
   }
   if (!*g->p.name || !(opts & ADDR_CODE)) {               /* postal match: the first city of the locality */
      g->cand[0] = (Cand){ -1, -1, zips[0] };
      g->ncand = 1; g->sel = 0;
      return g->status = ST_SUCCESS;
   }
   house = atol(g->p.house);
   for (int k = 0; k < nz; k++)
      for (int s = 0; s < g->nstreets; s++) {
         const Street *st = &g->streets[s]; int m;
         if (strcmp(st->zip, g->cities[zips[k]].zip) || (m = streetMismatch(g, st, &g->p, mode)) < 0) continue;
         streetsSeen++;
         for (int i = st->first; i < st->first + st->nseg; i++)
            for (int r = 0; r < g->segs[i].nrng; r++) {
               if (!*g->p.house || !inRange(house, g->segs[i].rng[r].lo, g->segs[i].rng[r].hi) || m > best) continue;
               if (m < best) { best = m; g->ncand = 0; }
               if (g->ncand < MAXCAND) g->cand[g->ncand++] = (Cand){ i, r, zips[k] };
            }
      }
   if (!g->ncand) {
      strcpy(g->errCode, streetsSeen ? "E022" : "E020");
      addMsg(g, g->errCode, streetsSeen ? "Address number not in any range of the street: %s" : "Street not found: %s",
         g->p.line);
      return g->status = ST_ADDRESS_NOT_FOUND;
   }
   if (g->ncand > 1) {
      strcpy(g->errCode, "E023");
      addMsg(g, g->errCode, "Address matches %d candidates: %s", g->ncand, g->p.line);
      return g->status = ST_ADDRESS_NOT_RESOLVED;
   }
   g->sel = 0;
   return g->status = ST_SUCCESS;
}

/* a find: the match, then what DPV counts of it */
static short doFind(GS *g, int opts, int mode)
{
   static const char *NOTES[] = { "AA", "A1", "BB", "CC", "N1", "M3" };
   const DelivPoint *dp; char confirm[2]; const char *notes[6] = { 0 };
   short st = match(g, opts, mode);
   if (!g->dpvOn) return st;
   g->dpvStat[0]++;
   dpvLookup(g, st == ST_SUCCESS ? &g->cand[0] : NULL, &dp, confirm, notes);
   if (*confirm) {
      g->dpvStat[strchr("YSDN", *confirm) - "YSDN" + 1]++;
      if (*confirm != 'N') g->dpvStat[10]++;
   }
   if (*confirm && (opts & Z9_CODE)) g->dpvStat[9]++;
   if (dp && strchr(dp->flags, 'C')) g->dpvStat[5]++;
   if (dp && strchr(dp->flags, 'V')) g->dpvStat[6]++;
   if (dp && strchr(dp->flags, 'N')) g->dpvStat[7]++;
   if (dp && strchr(dp->flags, 'F')) {
      g->dpvStat[8]++; g->dpvFP = *dp;
      CPY(g->dpvFPzip4, g->segs[g->cand[0].seg].rng[g->cand[0].rng].zip4);
   }
   for (int i = 0; i < 6 && notes[i]; i++)
      for (int k = 0; k < 6; k++)
         if (!strcmp(notes[i], NOTES[k])) g->dpvStat[11 + k]++;
   return st;
}

/* ---------------------------------------------------------------- DPV and LACSLink of a match */
static void dpvLookup(GS *g, const Cand *c, const DelivPoint **dp, char *confirm, const char **notes)
{
   const Street *st; const DelivPoint *first = NULL; char unit[24];
   *dp = NULL; confirm[0] = confirm[1] = 0;
   if (!g->dpvOn) return;
   if (!c || c->seg < 0) { notes[0] = "A1"; return; }
   st = &g->streets[g->segs[c->seg].street];
   snprintf(unit, sizeof unit, "%s%s%s", g->p.unitType, *g->p.unitNum ? " " : "", g->p.unitNum);
   for (int i = 0; i < g->ndps; i++) {
      const DelivPoint *d = &g->dps[i];
      if (strcmp(d->zip, st->zip) || strcmp(d->num, g->p.house) || strcmp(d->predir, st->predir) ||
          strcmp(d->name, st->name) || strcmp(d->type, st->type) || strcmp(d->postdir, st->postdir)) continue;
      if (!*d->unit || !strcmp(d->unit, unit)) { *dp = d; *confirm = 'Y'; notes[0] = "AA"; notes[1] = "BB"; return; }
      if (!first) first = d;
   }
   *dp = first;
   *confirm = first ? (*unit ? 'S' : 'D') : 'N';
   notes[0] = "AA";
   notes[1] = first ? (*unit ? "CC" : "N1") : "M3";
}

static void normalize(const char *in, char *out, size_t n)
{
   size_t k = 0;
   for (; *in && k + 1 < n; in++) {
      if (isspace((unsigned char)*in)) { if (k && out[k - 1] != ' ') out[k++] = ' '; }
      else out[k++] = toupper((unsigned char)*in);
   }
   while (k && out[k - 1] == ' ') k--;
   out[k] = 0;
}

/* replaces an old (rural route) address listed in the LACSLink data by its new address */
static void lacsConvert(GS *g, Parsed *p)
{
   char line[128], old[128];
   normalize(p->line, line, sizeof line);
   g->lacsStat[0]++;
   for (int i = 0; i < g->nlacs; i++) {
      LacsRec *l = &g->lacs[i];
      normalize(l->oldline, old, sizeof old);
      if (strcmp(old, line) || (*p->zip && strcmp(p->zip, l->oldzip))) continue;
      if (strchr(l->flags, 'F')) {
         g->lacsFalsePos++; g->lacsFP = *l;
         strcpy(g->lacsInd, "F");
         return;
      }
      Parsed last = *p;                                    /* the new address, with the last line given */
      memset(p, 0, sizeof *p);
      parseAddress(l->newline, p);
      CPY(p->line, l->newline); CPY(p->zip, l->newzip);
      CPY(p->city, last.city); CPY(p->state, last.state); CPY(p->firm, last.firm);
      strcpy(g->lacsInd, "Y"); strcpy(g->lacsRet, "A");
      g->lacsStat[1]++;
      return;
   }
   strcpy(g->lacsInd, "N"); strcpy(g->lacsRet, "00");
   g->lacsStat[2]++;
}

/* ---------------------------------------------------------------- results */
static int isDir(const char *w) { return DIR(w) && !strcmp(DIR(w), w); }

static void applyCase(GS *g, char *s)
{
   char *w = s;
   while (*w) {
      size_t n = strcspn(w, " -"); char save = w[n];
      w[n] = 0;
      if (!isDir(w) && !(n == 2 && stateOf(g, w)))
         for (size_t i = 1; i < n; i++) w[i] = tolower((unsigned char)w[i]);
      w[n] = save;
      w += n + (save != 0);
   }
}

static void streetCentroid(GS *g, int street, double *lon, double *lat)
{
   const Street *st = &g->streets[street]; double total = 0, half, dx, dy;
   for (int i = st->first; i < st->first + st->nseg; i++) total += shapeLen(&g->segs[i]);
   half = total / 2;
   for (int i = st->first; i < st->first + st->nseg; i++) {
      double l = shapeLen(&g->segs[i]);
      if (half <= l || i == st->first + st->nseg - 1) { pointAt(&g->segs[i], l > 0 ? half / l : 0, lon, lat, &dx, &dy); return; }
      half -= l;
   }
}

/* the point of a candidate: on the centerline, or beside it on the range's side */
static void candPoint(GS *g, const Cand *c, int centerline, double *lon, double *lat)
{
   if (c->seg < 0) { *lon = g->cities[c->city].lon; *lat = g->cities[c->city].lat; }
   else if (g->fCentroid) streetCentroid(g, g->segs[c->seg].street, lon, lat);
   else {
      const Seg *s = &g->segs[c->seg]; const Range *r = &s->rng[c->rng];
      double t = 0.5, dx, dy, len;
      if (*g->p.house && r->hi > r->lo) t = (double)(atol(g->p.house) - r->lo) / (r->hi - r->lo);
      pointAt(s, t, lon, lat, &dx, &dy);
      len = sqrt(dx * dx + dy * dy);
      if (!centerline && len > 0) {
         double side = r->side == 'L' ? 1 : -1, off = OFFSET_M / 111320.0;
         *lon += side * -dy / len * off / cos(*lat * M_PI / 180);
         *lat += side * dx / len * off;
      }
   }
   if (g->datum == 0) { *lon += NAD27_DLON; *lat += NAD27_DLAT; }
}

static char *minMax(const Seg *s, int hi, char *out)
{
   long v = hi ? s->rng[0].hi : s->rng[0].lo;
   for (int i = 1; i < s->nrng; i++)
      v = hi ? (s->rng[i].hi > v ? s->rng[i].hi : v) : (s->rng[i].lo < v ? s->rng[i].lo : v);
   sprintf(out, "%ld", v);
   return out;
}
static char segParity(const Seg *s)
{
   char p = parity(s->rng[0].lo, s->rng[0].hi);
   for (int i = 1; i < s->nrng; i++)
      if (parity(s->rng[i].lo, s->rng[i].hi) != p) return 'B';
   return p;
}

/* a field of candidate ci (-1: none) of the last find */
static void field(GS *g, int ci, int f, int centerline, char *out)
{
   const Cand *c = ci >= 0 && ci < g->ncand ? &g->cand[ci] : NULL; const City *city; const State *state;
   const Street *st = NULL; const Seg *seg = NULL; const Range *r = NULL; double lon, lat;
   int z9 = g->opts & Z9_CODE, foot = f - DPV_FOOTNOTE1;
   out[0] = 0;
   if (f == LACSLINK_IND) { strcpy(out, g->lacsInd); return; }
   if (f == LACSLINK_RETCODE) { strcpy(out, g->lacsRet); return; }
   if (!c) {                                                /* no match: its error code, and DPV's A1 */
      strcpy(out, f == MATCH_CODE ? g->errCode : f == DPV_FOOTNOTE1 && g->dpvOn && g->status != ST_NOT_FOUND ? "A1" : "");
      return;
   }
   city = &g->cities[c->city]; state = stateOf(g, city->state);
   if (c->seg >= 0) { seg = &g->segs[c->seg]; r = &seg->rng[c->rng]; st = &g->streets[seg->street]; }
   if (f >= DPV_FOOTNOTE1 && f <= DPV_FOOTNOTE6) f = DPV_FOOTNOTE1;
   switch (f) {
   case ADDRLINE:
      if (st) snprintf(out, 256, "%s%s%s%s%s%s%s%s%s%s%s%s%s", g->p.house, *g->p.house ? " " : "", st->predir,
         *st->predir ? " " : "", st->name, *st->type ? " " : "", st->type, *st->postdir ? " " : "", st->postdir,
         *g->p.unitType ? " " : "", g->p.unitType, *g->p.unitNum ? " " : "", g->p.unitNum);
      break;
   case HOUSE_NUMBER: if (st) strcpy(out, g->p.house); break;
   case PREDIR: if (st) strcpy(out, st->predir); break;
   case NAME: if (st) strcpy(out, st->name); break;
   case TYPE: if (st) strcpy(out, st->type); break;
   case POSTDIR: if (st) strcpy(out, st->postdir); break;
   case UNIT_TYPE: if (st) strcpy(out, g->p.unitType); break;
   case UNIT_NUMBER: if (st) strcpy(out, g->p.unitNum); break;
   case FIRM_NAME: strcpy(out, g->p.firm); break;
   case CITY: strcpy(out, city->name); break;
   case STATE: strcpy(out, city->state); break;
   case ZIP: strcpy(out, city->zip); break;
   case ZIP4: case LOZIP4: case HIZIP4: if (r && z9) strcpy(out, r->zip4); break;
   case ZIP9: if (r && z9) sprintf(out, "%s%s", city->zip, r->zip4); break;
   case ZIP10: if (r && z9) sprintf(out, "%s-%s", city->zip, r->zip4); break;
   case LAST_LINE: sprintf(out, "%s %s %s%s%s", city->name, city->state, city->zip, r && z9 ? "-" : "", r && z9 ? r->zip4 : ""); break;
   case LAT: case LON:
      if (g->opts & GEO_CODE) { candPoint(g, c, centerline, &lon, &lat); sprintf(out, "%.6f", f == LAT ? lat : lon); }
      break;
   case LORANGE: if (r) sprintf(out, "%ld", r->lo); break;
   case HIRANGE: if (r) sprintf(out, "%ld", r->hi); break;
   case SEG_LORANGE: case SEG_HIRANGE: if (seg) minMax(seg, f == SEG_HIRANGE, out); break;
   case SEGMENT_ID: if (seg) sprintf(out, "%ld", seg->id); break;
   case STREET_SIDE: if (r) sprintf(out, "%c", r->side); break;
   case SEGMENT_PARITY: if (seg) sprintf(out, "%c", segParity(seg)); break;
   case RANGE_PARITY: if (r) sprintf(out, "%c", parity(r->lo, r->hi)); break;
   case QCITY: strcpy(out, city->qcity); break;
   case COUNTY: if (state) sprintf(out, "%s%s", state->fips, city->county); break;
   case COUNTY_NAME: strcpy(out, city->countyName); break;
   case STATE_FIPS: if (state) strcpy(out, state->fips); break;
   case DATATYPE: strcpy(out, g->ds[city->ds].type); break;
   case MATCH_CODE: matchCode(g, c, out); break;
   case LOC_CODE: strcpy(out, !st ? "Z1" : g->fCentroid ? "AC1" : "AS0"); break;
   case DPV_CONFIRM: case DPV_CMRA: case DPV_VACANT: case DPV_NO_STAT: case DPV_FALSE_POS: case DPV_FOOTNOTE1: {
      const DelivPoint *dp; char confirm[2]; const char *notes[6] = { 0 };
      static const struct { int f; char flag; } FL[] = { { DPV_CMRA, 'C' }, { DPV_VACANT, 'V' }, { DPV_NO_STAT, 'N' },
         { DPV_FALSE_POS, 'F' } };
      dpvLookup(g, c, &dp, confirm, notes);
      if (f == DPV_CONFIRM) strcpy(out, confirm);
      for (int i = 0; i < 4 && *confirm; i++)
         if (FL[i].f == f) strcpy(out, dp && strchr(dp->flags, FL[i].flag) ? "Y" : "N");
      if (f == DPV_FOOTNOTE1 && notes[foot]) strcpy(out, notes[foot]);
      break;
   }
   }
   if (g->fMixed && (f == ADDRLINE || f == NAME || f == TYPE || f == CITY || f == LAST_LINE || f == COUNTY_NAME ||
       f == UNIT_TYPE)) applyCase(g, out);
}

/* a field of the parsed input */
static void inputField(GS *g, int f, char *out)
{
   Parsed p;
   parseInput(g, &p);
   out[0] = 0;
   switch (f) {
   case HOUSE_NUMBER: strcpy(out, p.house); break;
   case PREDIR: strcpy(out, p.predir); break;
   case NAME: strcpy(out, p.name); break;
   case TYPE: strcpy(out, p.type); break;
   case POSTDIR: strcpy(out, p.postdir); break;
   case UNIT_TYPE: strcpy(out, p.unitType); break;
   case UNIT_NUMBER: strcpy(out, p.unitNum); break;
   case CITY: strcpy(out, p.city); break;
   case STATE: strcpy(out, p.state); break;
   case ZIP: strcpy(out, p.zip); break;
   case ZIP4: strcpy(out, p.zip4); break;
   case FIRM_NAME: strcpy(out, p.firm); break;
   default: if (f >= 0 && f < NFIELDS && g->in[f]) cpy(out, 256, g->in[f]);
   }
}

/* kinds of data: 0 result, 1 input, 2 centerline, 3 candidate */
static void value(GS *g, int kind, int index, int f, char *out)
{
   if (kind == 1) inputField(g, f, out);
   else field(g, kind == 3 ? index : g->sel, f, kind == 2, out);
}

JNIEXPORT jshort JNICALL Java_com_evvirex_geostan_GeoStan_find(JNIEnv *env, jobject self, jlong id, jshort options)
{
   GS *g = getgs(env, id, 1);
   if (!g) return ST_NOT_FOUND;
   g->fMixed = g->mixed; g->fCentroid = g->centroid;
   return doFind(g, (unsigned short)options, g->mode);
}

/* find properties handles; what they do not set is as the default find options of GeoStan.java */
#define DEFAULT_OPTIONS 1083
typedef struct { long id; int opts, mode, mixed, centroid; } FindProp;
static FindProp fprops[256]; static long nextFp = 1;

JNIEXPORT jlong JNICALL Java_com_evvirex_geostan_GeoStan_newFindProp(JNIEnv *env, jclass cls, jintArray keys, jobjectArray values)
{
   FindProp fp = { nextFp, DEFAULT_OPTIONS, -1, -1, -1 }; int n = (*env)->GetArrayLength(env, keys);
   static const struct { int key, bit; } BITS[] = { { 1000, ADDR_CODE }, { 1001, Z9_CODE }, { 1004, 0x10 },
      { 1005, 0x20 }, { 1014, Z9_CODE | 0x30 } };
   for (int i = 0; i < n; i++) {
      jint key; char v[256]; int list = 0, type;
      (*env)->GetIntArrayRegion(env, keys, i, 1, &key);
      jcopy(env, (jstring)(*env)->GetObjectArrayElement(env, values, i), v, sizeof v);
      type = propInfo(key, &list);
      if (list != 2 || !valueFits(type, v)) { throwGS(env, "Invalid find property %d = '%s'", (int)key, v); return 0; }
      for (int k = 0; k < 5; k++)
         if (BITS[k].key == key) fp.opts = !strcmp(v, "true") ? fp.opts | BITS[k].bit : fp.opts & ~BITS[k].bit;
      if (key == 1018) fp.mode = atoi(v);
      if (key == 1036) fp.centroid = !strcmp(v, "true");
      if (key == 1038) fp.mixed = !strcmp(v, "true");
   }
   for (int i = 0; i < 256; i++)
      if (!fprops[i].id) { fprops[i] = fp; return nextFp++; }
   throwGS(env, "Too many find properties handles");
   return 0;
}

JNIEXPORT void JNICALL Java_com_evvirex_geostan_GeoStan_closeFindProp(JNIEnv *env, jclass cls, jlong handle)
{
   for (int i = 0; i < 256; i++)
      if (handle && fprops[i].id == handle) fprops[i].id = 0;
}

static int effMode(int m) { return m == 4 || m == 5 ? MODE_CLOSE : m; }

JNIEXPORT jshort JNICALL Java_com_evvirex_geostan_GeoStan_findProp(JNIEnv *env, jobject self, jlong id, jlong handle, jobject buf)
{
   GS *g = getgs(env, id, 1); FindProp *fp = NULL; unsigned char *b; int count, at = 2;
   if (!g) return ST_NOT_FOUND;
   for (int i = 0; i < 256; i++)
      if (handle && fprops[i].id == handle) fp = &fprops[i];
   if (!fp) { throwGS(env, "Invalid find properties handle: %ld", (long)handle); return ST_NOT_FOUND; }
   if (!(b = (*env)->GetDirectBufferAddress(env, buf))) { throwGS(env, "Input buffer is not direct"); return ST_NOT_FOUND; }
   for (int i = 0; i < NFIELDS; i++) { free(g->in[i]); g->in[i] = NULL; }
   count = b[0] << 8 | b[1];
   for (int i = 0; i < count; i++) {
      int f = b[at] << 8 | b[at + 1], len = b[at + 2] << 8 | b[at + 3];
      if (f >= 0 && f < NFIELDS) g->in[f] = strndup((char *)b + at + 4, len);
      at += 4 + len;
   }
   g->fMixed = fp->mixed >= 0 ? fp->mixed : g->mixed;
   g->fCentroid = fp->centroid >= 0 ? fp->centroid : g->centroid;
   return doFind(g, fp->opts, effMode(fp->mode >= 0 ? fp->mode : g->mode));
}

static jstring getValue(JNIEnv *env, jlong id, int kind, int index, int f)
{
   GS *g = getgs(env, id, 1); char out[512];
   if (!g) return NULL;
   if (kind == 3 && (index < 0 || index >= g->ncand)) { throwIAE(env, "Invalid candidate index: %d", index); return NULL; }
   value(g, kind, index, f, out);
   return mkstr(env, out);
}
JNIEXPORT jstring JNICALL Java_com_evvirex_geostan_GeoStan_getData(JNIEnv *env, jobject self, jlong id, jint f)
{
   return getValue(env, id, 0, 0, f);
}
JNIEXPORT jstring JNICALL Java_com_evvirex_geostan_GeoStan_getInputData(JNIEnv *env, jobject self, jlong id, jint f)
{
   return getValue(env, id, 1, 0, f);
}
JNIEXPORT jstring JNICALL Java_com_evvirex_geostan_GeoStan_getCenterlineData(JNIEnv *env, jobject self, jlong id, jint f)
{
   return getValue(env, id, 2, 0, f);
}
JNIEXPORT jstring JNICALL Java_com_evvirex_geostan_GeoStan_getMultipleData(JNIEnv *env, jobject self, jlong id, jint f, jshort index)
{
   return getValue(env, id, 3, index, f);
}

/* fills a buffer laid out by NativeOutput.toBytes: count, then id, length and room for each field */
static void prefetch(JNIEnv *env, jlong id, int kind, int index, jobject buf)
{
   GS *g = getgs(env, id, 1); unsigned char *b; int count, at = 2; char out[512];
   if (!g) return;
   if (kind == 3 && (index < 0 || index >= g->ncand)) { throwIAE(env, "Invalid candidate index: %d", index); return; }
   if (!(b = (*env)->GetDirectBufferAddress(env, buf))) { throwGS(env, "Output buffer is not direct"); return; }
   count = b[0] << 8 | b[1];
   for (int i = 0; i < count; i++) {
      int f = b[at] << 8 | b[at + 1], len = b[at + 2] << 8 | b[at + 3];
      value(g, kind, index, f, out);
      if (len > 0) { memset(b + at + 4, 0, len); memcpy(b + at + 4, out, strlen(out) < (size_t)len ? strlen(out) : (size_t)len - 1); }
      at += 4 + len;
   }
}
JNIEXPORT void JNICALL Java_com_evvirex_geostan_GeoStan_prefetchData(JNIEnv *env, jobject self, jlong id, jobject buf)
{
   prefetch(env, id, 0, 0, buf);
}
JNIEXPORT void JNICALL Java_com_evvirex_geostan_GeoStan_prefetchInputData(JNIEnv *env, jobject self, jlong id, jobject buf)
{
   prefetch(env, id, 1, 0, buf);
}
JNIEXPORT void JNICALL Java_com_evvirex_geostan_GeoStan_prefetchCenterlineData(JNIEnv *env, jobject self, jlong id, jobject buf)
{
   prefetch(env, id, 2, 0, buf);
}
JNIEXPORT void JNICALL Java_com_evvirex_geostan_GeoStan_prefetchMultipleData(JNIEnv *env, jobject self, jlong id, jshort index, jobject buf)
{
   prefetch(env, id, 3, index, buf);
}

JNIEXPORT jshort JNICALL Java_com_evvirex_geostan_GeoStan_getNumMatches(JNIEnv *env, jobject self, jlong id, jshort result)
{
   GS *g = getgs(env, id, 0);
   return g ? g->ncand : 0;
}

static GS *candidate(JNIEnv *env, jlong id, int index)
{
   GS *g = getgs(env, id, 1);
   if (g && (index < 0 || index >= g->ncand)) { throwIAE(env, "Invalid candidate index: %d", index); return NULL; }
   return g;
}
JNIEXPORT void JNICALL Java_com_evvirex_geostan_GeoStan_select(JNIEnv *env, jobject self, jlong id, jshort index)
{
   GS *g = candidate(env, id, index);
   if (g) g->sel = index;
}
JNIEXPORT jbyteArray JNICALL Java_com_evvirex_geostan_GeoStan_getRangeHandle(JNIEnv *env, jobject self, jlong id, jshort index)
{
   GS *g = candidate(env, id, index); jbyteArray a; jbyte h[2];
   if (!g) return NULL;
   if (g->cand[index].seg < 0) { throwGS(env, "Candidate %d has no range", index); return NULL; }
   g->curSeg = g->cand[index].seg; g->curRng = g->cand[index].rng; g->curStreet = g->segs[g->curSeg].street;
   h[0] = (jbyte)index; h[1] = (jbyte)g->curRng;
   a = (*env)->NewByteArray(env, 2);
   (*env)->SetByteArrayRegion(env, a, 0, 2, h);
   return a;
}

JNIEXPORT void JNICALL Java_com_evvirex_geostan_GeoStan_setMixedCase(JNIEnv *env, jobject self, jlong id, jshort mixed)
{
   GS *g = getgs(env, id, 0);
   if (g) g->mixed = mixed != 0;
}
JNIEXPORT void JNICALL Java_com_evvirex_geostan_GeoStan_setStreetCentroid(JNIEnv *env, jobject self, jlong id, jboolean on)
{
   GS *g = getgs(env, id, 0);
   if (g) g->centroid = on;
}
/* exact, close, relax and the CASS modes (matched as close) are supported */
JNIEXPORT jboolean JNICALL Java_com_evvirex_geostan_GeoStan_setMatchMode(JNIEnv *env, jobject self, jlong id, jshort mode)
{
   GS *g = getgs(env, id, 1);
   if (!g || mode < 0 || mode > 5 || mode == 3) return JNI_FALSE;
   g->mode = effMode(mode);
   return JNI_TRUE;
}
JNIEXPORT void JNICALL Java_com_evvirex_geostan_GeoStan_setDatum(JNIEnv *env, jobject self, jlong id, jshort datum)
{
   GS *g = getgs(env, id, 1);
   if (!g) return;
   if (datum != 0 && datum != 1) { throwGS(env, "Invalid datum: %d", datum); return; }
   g->datum = datum;
}

static jlong micro(double v) { return (jlong)llround(v * 1e6); }

/* the selected candidate, or NULL with GeoStanException */
static const Cand *result(JNIEnv *env, GS *g, int needSeg)
{
   if (g->sel < 0 || g->sel >= g->ncand || (needSeg && g->cand[g->sel].seg < 0)) {
      throwGS(env, "No %s in the last find result", needSeg ? "segment" : "match");
      return NULL;
   }
   return &g->cand[g->sel];
}
static int shapeCoords(GS *g, const Seg *s, jlong *v, int shift)
{
   for (int i = 0; i < s->npts; i++) {
      v[2 * i] = micro(s->pts[2 * i] + (shift && g->datum == 0 ? NAD27_DLON : 0));
      v[2 * i + 1] = micro(s->pts[2 * i + 1] + (shift && g->datum == 0 ? NAD27_DLAT : 0));
   }
   return 2 * s->npts;
}
JNIEXPORT jlongArray JNICALL Java_com_evvirex_geostan_GeoStan_getLongCoords(JNIEnv *env, jobject self, jlong id)
{
   GS *g = getgs(env, id, 1); const Cand *c; jlong v[64];
   if (!g || !(c = result(env, g, 1))) return NULL;
   return mklongs(env, v, shapeCoords(g, &g->segs[c->seg], v, 1));
}
JNIEXPORT jlongArray JNICALL Java_com_evvirex_geostan_GeoStan_getLongCoordsFromFind(JNIEnv *env, jobject self, jlong id)
{
   GS *g = getgs(env, id, 1); const Cand *c; double lon, lat; jlong v[2];
   if (!g || !(c = result(env, g, 0))) return NULL;
   if (!(g->opts & GEO_CODE)) { throwGS(env, "The last find was made without GEO_CODE"); return NULL; }
   candPoint(g, c, 0, &lon, &lat);
   v[0] = micro(lon); v[1] = micro(lat);
   return mklongs(env, v, 2);
}
JNIEXPORT jboolean JNICALL Java_com_evvirex_geostan_GeoStan_getConfidenceInfo(JNIEnv *env, jobject self, jlong id, jobject info)
{
   GS *g = getgs(env, id, 1); const Cand *c; double lon, lat; jlong v[66], pts, nsegs;
   int n = 2;
   if (!g || g->sel < 0 || g->sel >= g->ncand) return JNI_FALSE;
   c = &g->cand[g->sel];
   candPoint(g, c, 0, &lon, &lat);
   v[0] = micro(lon); v[1] = micro(lat);
   if (c->seg >= 0) n += shapeCoords(g, &g->segs[c->seg], v + 2, 1);
   pts = (n - 2) / 2; nsegs = c->seg >= 0;
   (*env)->SetIntField(env, info, fid(env, info, "type", "I"), c->seg < 0 ? 9 : g->fCentroid ? 13 : 3);
   (*env)->SetLongField(env, info, fid(env, info, "longitude", "J"), v[0]);
   (*env)->SetLongField(env, info, fid(env, info, "latitude", "J"), v[1]);
   (*env)->SetObjectField(env, info, fid(env, info, "segmentCoords", "[J"), mklongs(env, v, n));
   (*env)->SetObjectField(env, info, fid(env, info, "pointsPerSeg", "[J"), mklongs(env, &pts, (int)nsegs));
   (*env)->SetLongField(env, info, fid(env, info, "numSegs", "J"), nsegs);
   return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_evvirex_geostan_GeoStan_hasMessage(JNIEnv *env, jobject self, jlong id)
{
   GS *g = getgs(env, id, 0);
   return g && g->mcount > 0;
}
JNIEXPORT jobjectArray JNICALL Java_com_evvirex_geostan_GeoStan_getMessage(JNIEnv *env, jobject self, jlong id)
{
   GS *g = getgs(env, id, 1); jobjectArray a;
   if (!g) return NULL;
   if (!g->mcount) { throwGS(env, "No message pending"); return NULL; }
   a = (*env)->NewObjectArray(env, 2, (*env)->FindClass(env, "java/lang/String"), NULL);
   (*env)->SetObjectArrayElement(env, a, 0, mkstr(env, g->msg[g->mhead][0]));
   (*env)->SetObjectArrayElement(env, a, 1, mkstr(env, g->msg[g->mhead][1]));
   g->mhead = (g->mhead + 1) % MAXMSG; g->mcount--;
   return a;
}

/* ---------------------------------------------------------------- browsing streets, segments, ranges */
static int streetHas(GS *g, const Street *st, const char *number)
{
   long n = atol(number);
   for (int i = st->first; i < st->first + st->nseg; i++)
      for (int r = 0; r < g->segs[i].nrng; r++)
         if (inRange(n, g->segs[i].rng[r].lo, g->segs[i].rng[r].hi)) return 1;
   return 0;
}

JNIEXPORT jboolean JNICALL Java_com_evvirex_geostan_GeoStan_firstStreetHandle(JNIEnv *env, jobject self, jlong id,
   jshort option, jstring jlocale, jstring jname, jstring jnumber)
{
   GS *g = getgs(env, id, 1); char locale[128], name[64], number[16]; Parsed p;
   if (!g) return JNI_FALSE;
   jcopy(env, jlocale, locale, sizeof locale); jcopy(env, jname, name, sizeof name); jcopy(env, jnumber, number, sizeof number);
   upper(name);
   memset(&p, 0, sizeof p);
   parseLastLine(locale, &p);
   g->nlist = 0; g->pos = 0;
   for (int s = 0; s < g->nstreets; s++) {
      const Street *st = &g->streets[s]; int c = cityOfZip(g, st->zip);
      const City *city = c >= 0 ? &g->cities[c] : NULL;
      if ((option & STREET_ZIP_SEARCH) && strcmp(st->zip, locale)) continue;
      if ((option & STREET_CITY_SEARCH) && (!city || !ieq(city->name, p.city) || (*p.state && !ieq(city->state, p.state))))
         continue;
      if ((option & STREET_STATE_SEARCH) && (!city || !ieq(city->state, locale))) continue;
      if (*name && ((option & STREET_SDX_SEARCH) ? soundex(st->name) != atol(name) : strcmp(st->name, name))) continue;
      if (*number && !streetHas(g, st, number)) continue;
      g->list = realloc(g->list, sizeof(int) * (g->nlist + 1));
      g->list[g->nlist++] = s;
   }
   g->curStreet = g->nlist ? g->list[0] : -1;
   return g->nlist > 0;
}
JNIEXPORT jboolean JNICALL Java_com_evvirex_geostan_GeoStan_nextStreetHandle(JNIEnv *env, jobject self, jlong id)
{
   GS *g = getgs(env, id, 1);
   if (!g || g->pos + 1 >= g->nlist) return JNI_FALSE;
   g->curStreet = g->list[++g->pos];
   return JNI_TRUE;
}

static int current(JNIEnv *env, GS *g, int what)
{
   int ok = what == 0 ? g->curStreet >= 0 : what == 1 ? g->curSeg >= 0 : g->curSeg >= 0 && g->curRng >= 0;
   if (!ok) throwGS(env, "No current %s", what == 0 ? "street" : what == 1 ? "segment" : "range");
   return ok;
}

/* fields of a street, of a segment and of a range share one list */
static void browseField(GS *g, int what, int f, char *out)
{
   const Street *st = &g->streets[g->curStreet]; const Seg *seg = what ? &g->segs[g->curSeg] : NULL;
   const Range *r = what == 2 ? &seg->rng[g->curRng] : NULL; int c = cityOfZip(g, st->zip);
   long lo = 1L << 40, hi = -1;
   out[0] = 0;
   switch (f) {
   case NAME: strcpy(out, st->name); break;
   case TYPE: strcpy(out, st->type); break;
   case PREDIR: strcpy(out, st->predir); break;
   case POSTDIR: strcpy(out, st->postdir); break;
   case ZIP: strcpy(out, st->zip); break;
   case CITY: if (c >= 0) strcpy(out, g->cities[c].name); break;
   case STATE: if (c >= 0) strcpy(out, g->cities[c].state); break;
   case LORANGE: case HIRANGE:
      if (r) { sprintf(out, "%ld", f == LORANGE ? r->lo : r->hi); break; }
      for (int i = seg ? g->curSeg : st->first; i < (seg ? g->curSeg + 1 : st->first + st->nseg); i++)
         for (int k = 0; k < g->segs[i].nrng; k++) {
            if (g->segs[i].rng[k].lo < lo) lo = g->segs[i].rng[k].lo;
            if (g->segs[i].rng[k].hi > hi) hi = g->segs[i].rng[k].hi;
         }
      sprintf(out, "%ld", f == LORANGE ? lo : hi);
      break;
   case SEGMENT_ID: if (seg) sprintf(out, "%ld", seg->id); break;
   case SEG_LORANGE: case SEG_HIRANGE: if (seg) minMax(seg, f == SEG_HIRANGE, out); break;
   case SEGMENT_PARITY: if (seg) sprintf(out, "%c", segParity(seg)); break;
   case RANGE_PARITY: if (r) sprintf(out, "%c", parity(r->lo, r->hi)); break;
   case STREET_SIDE: if (r) sprintf(out, "%c", r->side); break;
   case ZIP4: case LOZIP4: case HIZIP4: if (r) strcpy(out, r->zip4); break;
   }
}
static jstring browseData(JNIEnv *env, jlong id, int what, int f)
{
   GS *g = getgs(env, id, 1); char out[256];
   if (!g || !current(env, g, what)) return NULL;
   browseField(g, what, f, out);
   return mkstr(env, out);
}
JNIEXPORT jstring JNICALL Java_com_evvirex_geostan_GeoStan_getStreetHandleData(JNIEnv *env, jobject self, jlong id, jint f)
{
   return browseData(env, id, 0, f);
}
JNIEXPORT jstring JNICALL Java_com_evvirex_geostan_GeoStan_getSegmentHandleData(JNIEnv *env, jobject self, jlong id, jint f)
{
   return browseData(env, id, 1, f);
}
JNIEXPORT jstring JNICALL Java_com_evvirex_geostan_GeoStan_getRangeHandleData(JNIEnv *env, jobject self, jlong id, jint f)
{
   return browseData(env, id, 2, f);
}

/* MBR of segments [from, to) in ten-thousandths of a degree */
static void segsMbr(GS *g, int from, int to, double *m)
{
   m[0] = m[1] = 1e9; m[2] = m[3] = -1e9;
   for (int i = from; i < to; i++)
      for (int k = 0; k < g->segs[i].npts; k++) {
         double x = g->segs[i].pts[2 * k], y = g->segs[i].pts[2 * k + 1];
         if (x < m[0]) m[0] = x;
         if (y < m[1]) m[1] = y;
         if (x > m[2]) m[2] = x;
         if (y > m[3]) m[3] = y;
      }
}
static jlongArray mbrArray(JNIEnv *env, const double *m)
{
   jlong v[4];
   for (int i = 0; i < 4; i++) v[i] = (jlong)llround(m[i] * 1e4);
   return mklongs(env, v, 4);
}
JNIEXPORT jlongArray JNICALL Java_com_evvirex_geostan_GeoStan_getLongMbrFromStreetHandle(JNIEnv *env, jobject self, jlong id)
{
   GS *g = getgs(env, id, 1); double m[4];
   if (!g || !current(env, g, 0)) return NULL;
   segsMbr(g, g->streets[g->curStreet].first, g->streets[g->curStreet].first + g->streets[g->curStreet].nseg, m);
   return mbrArray(env, m);
}
JNIEXPORT jlongArray JNICALL Java_com_evvirex_geostan_GeoStan_getLongMbrFromSegmentHandle(JNIEnv *env, jobject self, jlong id)
{
   GS *g = getgs(env, id, 1); double m[4];
   if (!g || !current(env, g, 1)) return NULL;
   segsMbr(g, g->curSeg, g->curSeg + 1, m);
   return mbrArray(env, m);
}
JNIEXPORT jlongArray JNICALL Java_com_evvirex_geostan_GeoStan_getLongCoordsFromSegmentHandle(JNIEnv *env, jobject self, jlong id)
{
   GS *g = getgs(env, id, 1); jlong v[64];
   if (!g || !current(env, g, 1)) return NULL;
   return mklongs(env, v, shapeCoords(g, &g->segs[g->curSeg], v, 0));
}

static void setSeg(GS *g, int seg) { g->curSeg = seg; g->curRng = -1; if (seg >= 0) g->curStreet = g->segs[seg].street; }

JNIEXPORT jboolean JNICALL Java_com_evvirex_geostan_GeoStan_firstSegmentHandle(JNIEnv *env, jobject self, jlong id)
{
   GS *g = getgs(env, id, 1);
   if (!g || !current(env, g, 0)) return JNI_FALSE;
   g->segPos = 0; g->byMbr = 0;
   setSeg(g, g->streets[g->curStreet].nseg ? g->streets[g->curStreet].first : -1);
   return g->curSeg >= 0;
}
JNIEXPORT jboolean JNICALL Java_com_evvirex_geostan_GeoStan_nextSegmentHandle(JNIEnv *env, jobject self, jlong id)
{
   GS *g = getgs(env, id, 1);
   if (!g || g->byMbr || g->curStreet < 0 || g->segPos + 1 >= g->streets[g->curStreet].nseg) return JNI_FALSE;
   setSeg(g, g->streets[g->curStreet].first + ++g->segPos);
   return JNI_TRUE;
}

/* whether a shape crosses a rectangle: a point inside, or an edge clipped by it (Liang-Barsky) */
static int crosses(const Seg *s, double x0, double y0, double x1, double y1)
{
   for (int i = 0; i < s->npts; i++) {
      const double *a = &s->pts[2 * i];
      if (a[0] >= x0 && a[0] <= x1 && a[1] >= y0 && a[1] <= y1) return 1;
      if (i + 1 < s->npts) {
         double dx = a[2] - a[0], dy = a[3] - a[1], t0 = 0, t1 = 1;
         double p[4] = { -dx, dx, -dy, dy }, q[4] = { a[0] - x0, x1 - a[0], a[1] - y0, y1 - a[1] };
         int in = 1;
         for (int k = 0; k < 4 && in; k++) {
            if (p[k] == 0) { in = q[k] >= 0; continue; }
            double t = q[k] / p[k];
            if (p[k] < 0) { if (t > t0) t0 = t; } else if (t < t1) t1 = t;
            in = t0 <= t1;
         }
         if (in) return 1;
      }
   }
   return 0;
}
JNIEXPORT jboolean JNICALL Java_com_evvirex_geostan_GeoStan_firstSegmentHandlebyMbr(JNIEnv *env, jobject self, jlong id,
   jdouble x0, jdouble y0, jdouble x1, jdouble y1)
{
   GS *g = getgs(env, id, 1);
   if (!g) return JNI_FALSE;
   g->nmbr = 0; g->mbrPos = 0; g->byMbr = 1;
   for (int i = 0; i < g->nsegs; i++)
      if (crosses(&g->segs[i], x0, y0, x1, y1)) { g->mbr = realloc(g->mbr, sizeof(int) * (g->nmbr + 1)); g->mbr[g->nmbr++] = i; }
   setSeg(g, g->nmbr ? g->mbr[0] : -1);
   return g->nmbr > 0;
}
JNIEXPORT jboolean JNICALL Java_com_evvirex_geostan_GeoStan_nextSegmentHandleByMbr(JNIEnv *env, jobject self, jlong id)
{
   GS *g = getgs(env, id, 1);
   if (!g || !g->byMbr || g->mbrPos + 1 >= g->nmbr) return JNI_FALSE;
   setSeg(g, g->mbr[++g->mbrPos]);
   return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_evvirex_geostan_GeoStan_firstRangeHandle(JNIEnv *env, jobject self, jlong id)
{
   GS *g = getgs(env, id, 1);
   if (!g || !current(env, g, 1)) return JNI_FALSE;
   g->curRng = g->segs[g->curSeg].nrng ? 0 : -1;
   return g->curRng == 0;
}
JNIEXPORT jboolean JNICALL Java_com_evvirex_geostan_GeoStan_nextRangeHandle(JNIEnv *env, jobject self, jlong id)
{
   GS *g = getgs(env, id, 1);
   if (!g || g->curSeg < 0 || g->curRng < 0 || g->curRng + 1 >= g->segs[g->curSeg].nrng) return JNI_FALSE;
   g->curRng++;
   return JNI_TRUE;
}
JNIEXPORT jboolean JNICALL Java_com_evvirex_geostan_GeoStan_testRange(JNIEnv *env, jobject self, jlong id, jstring jn,
   jstring jlo, jstring jhi)
{
   char n[32], lo[32], hi[32], *e1, *e2, *e3; long vn, vlo, vhi;
   if (!getgs(env, id, 1)) return JNI_FALSE;
   vn = strtol(jcopy(env, jn, n, sizeof n), &e1, 10); vlo = strtol(jcopy(env, jlo, lo, sizeof lo), &e2, 10);
   vhi = strtol(jcopy(env, jhi, hi, sizeof hi), &e3, 10);
   if (!*n || !*lo || !*hi || *e1 || *e2 || *e3) { throwGS(env, "Cannot test '%s' against '%s'-'%s'", n, lo, hi); return JNI_FALSE; }
   return inRange(vn, vlo, vhi);
}
/* the current range becomes the find result, with the given find options */
JNIEXPORT jboolean JNICALL Java_com_evvirex_geostan_GeoStan_selectRangeHandle(JNIEnv *env, jobject self, jlong id, jshort flags)
{
   GS *g = getgs(env, id, 1); int c;
   if (!g || g->curSeg < 0 || g->curRng < 0) return JNI_FALSE;
   if ((c = cityOfZip(g, g->streets[g->segs[g->curSeg].street].zip)) < 0) return JNI_FALSE;
   clearResult(g);
   g->opts = (unsigned short)flags; g->fMixed = g->mixed; g->fCentroid = g->centroid;
   g->cand[0] = (Cand){ g->curSeg, g->curRng, c };
   g->ncand = 1; g->sel = 0; g->status = ST_SUCCESS;
   return JNI_TRUE;
}

/* ---------------------------------------------------------------- cities */
static long nextCity(GS *g)
{
   for (; g->cityPos < g->ncities; g->cityPos++) {
      const City *c = &g->cities[g->cityPos];
      if ((!*g->cityState || ieq(c->state, g->cityState)) && iprefix(g->cityPat, c->name)) return ++g->cityPos;
   }
   return 0;
}
JNIEXPORT jlong JNICALL Java_com_evvirex_geostan_GeoStan_findFirstCityRecord(JNIEnv *env, jobject self, jlong id,
   jstring state, jstring pattern)
{
   GS *g = getgs(env, id, 1);
   if (!g) return 0;
   jcopy(env, state, g->cityState, sizeof g->cityState); jcopy(env, pattern, g->cityPat, sizeof g->cityPat);
   g->cityPat[strcspn(g->cityPat, "*")] = 0;                /* a trailing '*' says what a prefix says */
   g->cityPos = 0;
   return nextCity(g);
}
JNIEXPORT jlong JNICALL Java_com_evvirex_geostan_GeoStan_findNextCityRecord(JNIEnv *env, jobject self, jlong id)
{
   GS *g = getgs(env, id, 1);
   return g ? nextCity(g) : 0;
}
JNIEXPORT jstring JNICALL Java_com_evvirex_geostan_GeoStan_getCityRecordData(JNIEnv *env, jobject self, jlong id,
   jlong record, jint f)
{
   GS *g = getgs(env, id, 1); const City *c;
   if (!g) return NULL;
   if (record < 1 || record > g->ncities) { throwGS(env, "Invalid city record: %ld", (long)record); return NULL; }
   c = &g->cities[record - 1];
   switch (f) {
   case 0: case 1: return mkstr(env, c->name);               /* CITY_NAME, CITY_PREFNAME */
   case 4: return mkstr(env, c->zip);
   case 5: return mkstr(env, c->state);
   case 6: return mkstr(env, c->qcity);
   default: return mkstr(env, "");
   }
}

/* the MBR of the segments in the ZIP codes of the cities of a finance number; 0 when it has none */
static int financeMbr(GS *g, int finance, double *m)
{
   double s[4]; int found = 0;
   m[0] = m[1] = 1e9; m[2] = m[3] = -1e9;
   for (int c = 0; c < g->ncities; c++) {
      char fin[7] = "";
      memcpy(fin, g->cities[c].qcity, 6);
      if (atoi(fin) != finance) continue;
      for (int t = 0; t < g->nstreets; t++) {
         if (strcmp(g->streets[t].zip, g->cities[c].zip) || !g->streets[t].nseg) continue;
         segsMbr(g, g->streets[t].first, g->streets[t].first + g->streets[t].nseg, s);
         for (int k = 0; k < 2; k++) { if (s[k] < m[k]) m[k] = s[k]; if (s[k + 2] > m[k + 2]) m[k + 2] = s[k + 2]; }
         found = 1;
      }
   }
   return found;
}
static FILE *openIndex(JNIEnv *env, const char *dir, const char *file, const char *how)
{
   char path[1100]; FILE *fp;
   snprintf(path, sizeof path, "%s/%s", dir, file);
   if (!(fp = fopen(path, how)) && *how == 'a') throwGS(env, "Cannot write index %s", path);
   return fp;
}
/* appends "finance|minLon|minLat|maxLon|maxLat" to dir/finance.idx */
JNIEXPORT jboolean JNICALL Java_com_evvirex_geostan_GeoStan_prepareIndexFinance(JNIEnv *env, jobject self, jlong id,
   jint finance, jstring jdir)
{
   GS *g = getgs(env, id, 1); char dir[1024]; double m[4]; FILE *fp;
   if (!g || !financeMbr(g, finance, m)) return JNI_FALSE;
   if (!(fp = openIndex(env, jcopy(env, jdir, dir, sizeof dir), "finance.idx", "a"))) return JNI_FALSE;
   fprintf(fp, "%06d|%.6f|%.6f|%.6f|%.6f\n", finance, m[0], m[1], m[2], m[3]);
   fclose(fp);
   return JNI_TRUE;
}
/* writes the rectangle and the ids of the segments that cross it to dir/mbr.idx */
JNIEXPORT jboolean JNICALL Java_com_evvirex_geostan_GeoStan_prepareIndexMbr(JNIEnv *env, jobject self, jlong id,
   jdouble x0, jdouble y0, jdouble x1, jdouble y1, jstring jdir)
{
   GS *g = getgs(env, id, 1); char dir[1024]; FILE *fp;
   if (!g || !(fp = openIndex(env, jcopy(env, jdir, dir, sizeof dir), "mbr.idx", "a"))) return JNI_FALSE;
   fprintf(fp, "MBR|%.6f|%.6f|%.6f|%.6f\n", x0, y0, x1, y1);
   for (int i = 0; i < g->nsegs; i++)
      if (crosses(&g->segs[i], x0, y0, x1, y1)) fprintf(fp, "SEG|%ld\n", g->segs[i].id);
   fclose(fp);
   return JNI_TRUE;
}
/* a city's MBR, from the last finance.idx line of its finance number in a directory of the data path */
JNIEXPORT jlongArray JNICALL Java_com_evvirex_geostan_GeoStan_getLongMbrFromCity(JNIEnv *env, jobject self, jlong id, jstring jq)
{
   GS *g = getgs(env, id, 1); char q[64], line[256]; double m[4]; int found = 0;
   if (!g) return NULL;
   jcopy(env, jq, q, sizeof q);
   if (strlen(q) < 6 || strspn(q, "0123456789") < 6) { throwGS(env, "Invalid QCity = %s", q); return NULL; }
   for (int d = 0; d < g->ndirs; d++) {
      FILE *fp = openIndex(env, g->dirs[d], "finance.idx", "r");
      while (fp && fgets(line, sizeof line, fp))
         if (!strncmp(line, q, 6) && sscanf(line + 7, "%lf|%lf|%lf|%lf", &m[0], &m[1], &m[2], &m[3]) == 4) found = 1;
      if (fp) fclose(fp);
   }
   if (!found) { throwGS(env, "No city index for finance number %.6s on the data path", q); return NULL; }
   return mbrArray(env, m);
}

/* ---------------------------------------------------------------- geographic areas */
/* groups the cities of the query by city, county and state (or county and state, or state) */
static void geoQuery(JNIEnv *env, GS *g, jobject q)
{
   char city[64], county[64], state[8];
   getStrField(env, q, "inCity", city, sizeof city); getStrField(env, q, "inCounty", county, sizeof county);
   getStrField(env, q, "inState", state, sizeof state);
   g->ngeo = 0; g->geoPos = 0;
   for (int i = 0; i < g->ncities; i++) {
      const City *c = &g->cities[i]; int level = *city ? 0 : *county ? 1 : 2, k;
      if ((*city && !iprefix(city, c->name)) || (*county && !ieq(county, c->countyName) && !ieq(county, c->county)) ||
          (*state && !ieq(state, c->state)) || (!*city && !*county && !*state)) continue;
      for (k = 0; k < g->ngeo; k++) {
         const City *o = &g->cities[g->geo[k].city];
         if (!strcmp(o->state, c->state) && (level == 2 || !strcmp(o->county, c->county)) &&
             (level > 0 || !strcmp(o->name, c->name))) break;
      }
      if (k == g->ngeo) {
         if (k == 32) continue;
         g->geo[g->ngeo++] = (Geo){ i, level, *city && !ieq(city, c->name), 0, 0, 0 };
      }
      g->geo[k].count++; g->geo[k].lon += c->lon; g->geo[k].lat += c->lat;
   }
}
static jshort geoNext(JNIEnv *env, jlong id, jobject q, int first, int ex)
{
   GS *g = getgs(env, id, 0); const Geo *r; const City *c; const State *s; char buf[64];
   if (!g) return 1;
   if (first) geoQuery(env, g, q);
   if (g->geoPos >= g->ngeo) return 1;
   r = &g->geo[g->geoPos++]; c = &g->cities[r->city]; s = stateOf(g, c->state);
   setStrField(env, q, "outCity", r->level == 0 ? c->name : "");
   setStrField(env, q, "outCounty", r->level < 2 ? c->countyName : "");
   setStrField(env, q, "outState", c->state);
   sprintf(buf, "%.6f", r->lat / r->count); setStrField(env, q, "outLat", buf);
   sprintf(buf, "%.6f", r->lon / r->count); setStrField(env, q, "outLong", buf);
   sprintf(buf, "%d", g->geoPos); setStrField(env, q, "outRank", buf);
   setStrField(env, q, "outResultCode", r->close ? "C" : "E");
   setStrField(env, q, "outLocCode", r->level == 0 ? "GC" : r->level == 1 ? "GN" : "GS");
   (*env)->SetBooleanField(env, q, fid(env, q, "outClose", "Z"), (jboolean)r->close);
   if (ex) {
      sprintf(buf, "%s%s", s ? s->fips : "", r->level < 2 ? c->county : "");
      setStrField(env, q, "outFipsCode", buf);
   }
   return 0;
}
JNIEXPORT jshort JNICALL Java_com_evvirex_geostan_GeoStan_findGeographicFirst(JNIEnv *env, jobject self, jlong id, jobject q)
{
   return geoNext(env, id, q, 1, 0);
}
JNIEXPORT jshort JNICALL Java_com_evvirex_geostan_GeoStan_findGeographicFirstEx(JNIEnv *env, jobject self, jlong id, jobject q)
{
   return geoNext(env, id, q, 1, 1);
}
JNIEXPORT jshort JNICALL Java_com_evvirex_geostan_GeoStan_findGeographicNext(JNIEnv *env, jobject self, jlong id, jobject q)
{
   return geoNext(env, id, q, 0, 0);
}
JNIEXPORT jshort JNICALL Java_com_evvirex_geostan_GeoStan_findGeographicNextEx(JNIEnv *env, jobject self, jlong id, jobject q)
{
   return geoNext(env, id, q, 0, 1);
}

/* the abbreviation of the first state whose abbreviation or name starts with the pattern, or "" */
JNIEXPORT jstring JNICALL Java_com_evvirex_geostan_GeoStan_findFirstState(JNIEnv *env, jobject self, jlong id, jstring jp)
{
   GS *g = getgs(env, id, 1); char p[64];
   if (!g) return NULL;
   jcopy(env, jp, p, sizeof p);
   p[strcspn(p, "*")] = 0;
   for (int i = 0; i < g->nstates; i++)
      if (iprefix(p, g->states[i].abbr) || iprefix(p, g->states[i].name)) return mkstr(env, g->states[i].abbr);
   return mkstr(env, "");
}
/* true when every state named has cities in the loaded data */
JNIEXPORT jboolean JNICALL Java_com_evvirex_geostan_GeoStan_isGSDDataPresent(JNIEnv *env, jobject self, jlong id, jobjectArray states)
{
   GS *g = getgs(env, id, 1); int n;
   if (!g) return JNI_FALSE;
   if (!states || !(n = (*env)->GetArrayLength(env, states))) { throwIAE(env, "No state given"); return JNI_FALSE; }
   for (int i = 0; i < n; i++) {
      char s[16]; int has = 0;
      jcopy(env, (jstring)(*env)->GetObjectArrayElement(env, states, i), s, sizeof s);
      for (int c = 0; c < g->ncities && !has; c++) has = ieq(g->cities[c].state, s);
      if (!has) return JNI_FALSE;
   }
   return JNI_TRUE;
}

/* ---------------------------------------------------------------- data sets */
JNIEXPORT jshort JNICALL Java_com_evvirex_geostan_GeoStan_getNumDB(JNIEnv *env, jobject self, jlong id)
{
   GS *g = getgs(env, id, 0);
   return g ? g->nds : 0;
}

static int daysTo(const char *yyyymmdd)
{
   struct tm t = { 0 }; long v = atol(yyyymmdd); time_t now = time(NULL);
   t.tm_year = v / 10000 - 1900; t.tm_mon = v / 100 % 100 - 1; t.tm_mday = v % 100; t.tm_hour = 12;
   return (int)floor(difftime(mktime(&t), now) / 86400);
}

JNIEXPORT jstring JNICALL Java_com_evvirex_geostan_GeoStan_getDBMetadata(JNIEnv *env, jobject self, jlong id, jint mode, jint db)
{
   GS *g = getgs(env, id, 1); const DataSet *d; char out[1100]; unsigned sum = 0;
   if (!g) return NULL;
   if (db < 0 || db >= g->nds) { throwGS(env, "Invalid data set number: %d (%d loaded)", (int)db, g->nds); return NULL; }
   d = &g->ds[db];
   switch (mode) {
   case 0: return mkstr(env, d->type);
   case 2: return mkstr(env, d->datum);
   case 4: {                                                  /* checksum of the data set's files */
      for (int k = 0; k < (int)(sizeof DS_FILES / sizeof DS_FILES[0]); k++) {
         FILE *fp = openIndex(env, d->dir, DS_FILES[k].file, "r"); int c;
         while (fp && (c = fgetc(fp)) != EOF) sum = sum * 31 + c;
         if (fp) fclose(fp);
      }
      sprintf(out, "%u", sum);
      break;
   }
   case 5: sprintf(out, "%s", !*d->records || !strcmp(d->records, "unlimited") ? "2147483647" : d->records); break;
   case 6: sprintf(out, "%d", *d->expires ? daysTo(d->expires) : 2147483647); break;
   case 7: sprintf(out, "%d", d->nseg); break;
   case 8: return mkstr(env, d->precision);
   case 9: return mkstr(env, d->copyright);
   case 10: return mkstr(env, d->country);
   case 11: return mkstr(env, d->version);
   case 12: return mkstr(env, d->dir);
   case 10000: sprintf(out, "%d", d->flags); break;
   case 10001: return mkstr(env, d->date);
   default: throwGS(env, "Invalid metadata mode: %d", (int)mode); return NULL;
   }
   return mkstr(env, out);
}

/* the file flags of the first data set of the type, with its date (YYYYMM) above the low 16 bits */
JNIEXPORT jlong JNICALL Java_com_evvirex_geostan_GeoStan_getDataSetStatus(JNIEnv *env, jobject self, jlong id, jshort type)
{
   GS *g = getgs(env, id, 1);
   for (int i = 0; g && i < g->nds; i++)
      if (atoi(g->ds[i].type) == type) return (jlong)atol(g->ds[i].date) << 16 | g->ds[i].flags;
   return 0;
}

/* whether the ZIP+4 changed in or after the month given as MMyyyy */
JNIEXPORT jboolean JNICALL Java_com_evvirex_geostan_GeoStan_isZ4Changed(JNIEnv *env, jobject self, jlong id, jstring jz,
   jstring jz4, jstring jdate)
{
   GS *g = getgs(env, id, 1); char z[16], z4[16], date[16]; int month;
   if (!g) return JNI_FALSE;
   jcopy(env, jz, z, sizeof z); jcopy(env, jz4, z4, sizeof z4); jcopy(env, jdate, date, sizeof date);
   if (strlen(date) != 6 || strspn(date, "0123456789") != 6) { throwGS(env, "Invalid date: %s", date); return JNI_FALSE; }
   month = atoi(date + 2) * 100 + (date[0] - '0') * 10 + date[1] - '0';
   for (int i = 0; i < g->nz4; i++)
      if (!strcmp(g->z4[i].zip, z) && !strcmp(g->z4[i].zip4, z4)) return g->z4[i].month >= month;
   return JNI_FALSE;
}

/* an auxiliary record: low|high|predir|name|type|postdir|zip|lon|lat, with numbers, a name and a 5-digit ZIP */
JNIEXPORT jboolean JNICALL Java_com_evvirex_geostan_GeoStan_verifyAuxiliaryRecord(JNIEnv *env, jobject self, jlong id, jstring jr)
{
   char r[1024], *f[10], *e1, *e2, *e3, *e4; long lo, hi; double lon, lat;
   if (!getgs(env, id, 1)) return JNI_FALSE;
   if (split(jcopy(env, jr, r, sizeof r), f, 10, '|') != 9) return JNI_FALSE;
   lo = strtol(f[0], &e1, 10); hi = strtol(f[1], &e2, 10); lon = strtod(f[7], &e3); lat = strtod(f[8], &e4);
   return *f[0] && *f[1] && !*e1 && !*e2 && lo <= hi && *f[3] && strlen(f[6]) == 5 && strspn(f[6], "0123456789") == 5 &&
      *f[7] && *f[8] && !*e3 && !*e4 && fabs(lon) <= 180 && fabs(lat) <= 90;
}

/* ---------------------------------------------------------------- DPV, LACSLink, CASS */
static jboolean addOnInit(JNIEnv *env, jlong id, jobject init, int lacs)
{
   GS *g = getgs(env, id, 1); char dir[1024], key[128]; int status;
   if (!g) return JNI_FALSE;
   getStrField(env, init, "pDirectory", dir, sizeof dir); getStrField(env, init, "securityKey", key, sizeof key);
   status = addOnStart(g, lacs, dir, key);
   setIntField(env, init, "Status", status);
   return status == 0;
}
JNIEXPORT jboolean JNICALL Java_com_evvirex_geostan_GeoStan_initDpv(JNIEnv *env, jobject self, jlong id, jobject init)
{
   return addOnInit(env, id, init, 0);
}
JNIEXPORT jboolean JNICALL Java_com_evvirex_geostan_GeoStan_initLACSLink(JNIEnv *env, jobject self, jlong id, jobject init)
{
   return addOnInit(env, id, init, 1);
}

static const char *DPV_STATS[] = { "nTotalDPVProcessed", "nDPVTypeYValid", "nDPVTypeSValid", "nDPVTypeDValid",
   "nDPVInError", "nCMRAValid", "nDPVVacantFound", "nDPVNoStatFound", "nDpvSeedHits", "nTotalDPVwithZip4",
   "nStreetValid", "nFootnoteAA", "nFootnoteA1", "nFootnoteBB", "nFootnoteCC", "nFootnoteN1", "nFootnoteM3", "nDPVZipsOnFile" };
static const char *LACS_STATS[] = { "nTotalProcessed", "nTotalAMatches", "nTotal00Matches", "nTotal14Matches",
   "nTotal92Matches", "nTotal09Matches" };

/* number of distinct ZIP codes of the DPV (or LACSLink) data */
static int zipsOnFile(GS *g, int lacs)
{
   int n = 0, count = lacs ? g->nlacs : g->ndps;
   for (int i = 0; i < count; i++) {
      const char *z = lacs ? g->lacs[i].oldzip : g->dps[i].zip; int seen = 0;
      for (int k = 0; k < i && !seen; k++) seen = !strcmp(z, lacs ? g->lacs[k].oldzip : g->dps[k].zip);
      n += !seen;
   }
   return n;
}

JNIEXPORT void JNICALL Java_com_evvirex_geostan_GeoStan_getDpvCompleteStats(JNIEnv *env, jobject self, jlong id, jobject st)
{
   GS *g = getgs(env, id, 1);
   if (!g) return;
   g->dpvStat[17] = zipsOnFile(g, 0);
   for (int i = 0; i < 18; i++) setIntField(env, st, DPV_STATS[i], g->dpvStat[i]);
}
JNIEXPORT void JNICALL Java_com_evvirex_geostan_GeoStan_getLACSCompleteStats(JNIEnv *env, jobject self, jlong id, jobject st)
{
   GS *g = getgs(env, id, 1);
   if (!g) return;
   for (int i = 0; i < 6; i++) setIntField(env, st, LACS_STATS[i], g->lacsStat[i]);
}

static void fpHeader(JNIEnv *env, jlong id, jobject h, int lacs)
{
   GS *g = getgs(env, id, 1);
   if (!g) return;
   setIntField(env, h, "nTotalRecordsProcessed", lacs ? g->lacsStat[0] : g->dpvStat[0]);
   setIntField(env, h, "nTotalRecordsMatched",                   /* DPV: Y, S, D and N all matched an address */
      lacs ? g->lacsStat[1] : g->dpvStat[1] + g->dpvStat[2] + g->dpvStat[3] + g->dpvStat[4]);
   setIntField(env, h, "nTotalRecordsZIP4Matched", lacs ? g->lacsStat[1] : g->dpvStat[9]);
   setIntField(env, h, "nNumberZipCodeOnFile", zipsOnFile(g, lacs));
   setIntField(env, h, "nNumberFalsePositives", lacs ? g->lacsFalsePos : g->dpvStat[8]);
}
JNIEXPORT void JNICALL Java_com_evvirex_geostan_GeoStan_getDpvFalsePosHeaderStats(JNIEnv *env, jobject self, jlong id, jobject h)
{
   fpHeader(env, id, h, 0);
}
JNIEXPORT void JNICALL Java_com_evvirex_geostan_GeoStan_getLACSFalsePosHeaderStats(JNIEnv *env, jobject self, jlong id, jobject h)
{
   fpHeader(env, id, h, 1);
}

/* the last false-positive address seen */
static void fpDetail(JNIEnv *env, jlong id, jobject d, int lacs)
{
   GS *g = getgs(env, id, 1); DelivPoint dp; Parsed p; char *number;
   if (!g) return;
   dp = g->dpvFP;
   if (lacs) {
      memset(&p, 0, sizeof p); memset(&dp, 0, sizeof dp);
      parseAddress(g->lacsFP.oldline, &p);
      CPY(dp.predir, p.predir); CPY(dp.name, p.name); CPY(dp.type, p.type); CPY(dp.postdir, p.postdir);
      CPY(dp.num, p.house); CPY(dp.zip, g->lacsFP.oldzip);
   }
   setStrField(env, d, "StreetPreDirectional", dp.predir); setStrField(env, d, "StreetName", dp.name);
   setStrField(env, d, "StreetSuffixAbbreviation", dp.type); setStrField(env, d, "StreetPostDirectional", dp.postdir);
   setStrField(env, d, "AddressPrimaryNumber", dp.num);
   if ((number = strchr(dp.unit, ' '))) *number++ = 0;     /* "APT 2" */
   setStrField(env, d, "AddressSecondaryAbbreviation", dp.unit);
   setStrField(env, d, "AddressSecondaryNumber", number ? number : "");
   setStrField(env, d, "MatchedZIPCode", dp.zip); setStrField(env, d, "MatchedPlus4", lacs ? "" : g->dpvFPzip4);
}
JNIEXPORT void JNICALL Java_com_evvirex_geostan_GeoStan_getDpvFalsePosDetail(JNIEnv *env, jobject self, jlong id, jobject d)
{
   fpDetail(env, id, d, 0);
}
JNIEXPORT void JNICALL Java_com_evvirex_geostan_GeoStan_getLACSFalsePosDetail(JNIEnv *env, jobject self, jlong id, jobject d)
{
   fpDetail(env, id, d, 1);
}

/* fixed-width text records of the caller's objects: 'I' an int field, 'S' a string field, with its width */
typedef struct { const char *name; char kind; int width; } Col;
static const Col HEADER_COLS[] = { { "nTotalRecordsProcessed", 'I', 9 }, { "nTotalRecordsMatched", 'I', 9 },
   { "nTotalRecordsZIP4Matched", 'I', 9 }, { "nNumberZipCodeOnFile", 'I', 9 }, { "nNumberFalsePositives", 'I', 9 },
   { "MailersCompanyName", 'S', 50 }, { "MailersAddressLine", 'S', 50 }, { "MailersCityName", 'S', 28 },
   { "MailersStateName", 'S', 2 }, { "Mailers9DigitZip", 'S', 9 }, { NULL, 0, 0 } };
static const Col DETAIL_COLS[] = { { "StreetPreDirectional", 'S', 2 }, { "StreetName", 'S', 28 },
   { "StreetSuffixAbbreviation", 'S', 4 }, { "StreetPostDirectional", 'S', 2 }, { "AddressPrimaryNumber", 'S', 10 },
   { "AddressSecondaryAbbreviation", 'S', 4 }, { "AddressSecondaryNumber", 'S', 8 }, { "MatchedZIPCode", 'S', 5 },
   { "MatchedPlus4", 'S', 4 }, { "FILLER", 'S', 34 }, { NULL, 0, 0 } };

static jstring record(JNIEnv *env, jlong id, jobject o, const Col *cols)
{
   char out[512] = "", s[256];
   if (!getgs(env, id, 1)) return NULL;
   if (!o) { throwGS(env, "No object to format"); return NULL; }
   for (; cols->name; cols++) {
      if (cols->kind == 'I') sprintf(out + strlen(out), "%0*d", cols->width, getIntField(env, o, cols->name));
      else { getStrField(env, o, cols->name, s, sizeof s); sprintf(out + strlen(out), "%-*.*s", cols->width, cols->width, s); }
   }
   return mkstr(env, out);
}
JNIEXPORT jstring JNICALL Java_com_evvirex_geostan_GeoStan_formatDpvFalsePosHeader(JNIEnv *env, jobject self, jlong id, jobject h)
{
   return record(env, id, h, HEADER_COLS);
}
JNIEXPORT jstring JNICALL Java_com_evvirex_geostan_GeoStan_formatLACSFalsePosHeader(JNIEnv *env, jobject self, jlong id, jobject h)
{
   return record(env, id, h, HEADER_COLS);
}
JNIEXPORT jstring JNICALL Java_com_evvirex_geostan_GeoStan_formatDpvFalsePosDetail(JNIEnv *env, jobject self, jlong id, jobject d)
{
   return record(env, id, d, DETAIL_COLS);
}
JNIEXPORT jstring JNICALL Java_com_evvirex_geostan_GeoStan_formatLACSFalsePosDetail(JNIEnv *env, jobject self, jlong id, jobject d)
{
   return record(env, id, d, DETAIL_COLS);
}

/* CASS summary: the header fields, then (in the report) the counts */
static const Col CASS_HEADER[] = { { "listName", 'S', 0 }, { "version", 'S', 0 }, { "certificationDate", 'S', 0 },
   { "templateName", 'S', 0 }, { "listProcessorName", 'S', 0 }, { "CASS_Z4CompanyName", 'S', 0 },
   { "CASS_Z4SoftwareName", 'S', 0 }, { "CASS_Z4Config", 'S', 0 }, { "LOT_DPCCompanyName", 'S', 0 },
   { "LOT_DPCSoftwareName", 'S', 0 }, { "LOT_DPCConfig", 'S', 0 }, { "z4ChangeVersion", 'S', 0 },
   { "LOTVersion", 'S', 0 }, { "cDPVFileFormat", 'S', 0 }, { "pSearchPath", 'S', 0 }, { "zip4DatabaseDate", 'I', 0 },
   { "LOTDatabaseDate", 'I', 0 }, { "DPVDatabaseDate", 'I', 0 }, { NULL, 0, 0 } };
static const Col CASS_COUNTS[] = { { "nRecs", 'I', 0 }, { "nZIP4", 'I', 0 }, { "nZIP", 'I', 0 }, { "nCarrt", 'I', 0 },
   { "nDpbc", 'I', 0 }, { "nZ4Changed", 'I', 0 }, { "nLOT", 'I', 0 }, { "nHighRiseDefault", 'I', 0 },
   { "nHighRiseExact", 'I', 0 }, { "nRuralRouteDefault", 'I', 0 }, { "nRuralRouteExact", 'I', 0 }, { "nLACS", 'I', 0 },
   { "EWS_Denial", 'I', 0 }, { "nTotalDPV", 'I', 0 }, { "nSuiteLink", 'I', 0 }, { NULL, 0, 0 } };

static void cassLines(JNIEnv *env, jobject d, const Col *cols, char *out)
{
   char v[256];
   for (; cols->name; cols++) {
      if (cols->kind == 'I') sprintf(v, "%d", getIntField(env, d, cols->name));
      else getStrField(env, d, cols->name, v, sizeof v);
      sprintf(out + strlen(out), "%-24s %s\n", cols->name, v);
   }
}
JNIEXPORT jstring JNICALL Java_com_evvirex_geostan_GeoStan_formatCASSHeader(JNIEnv *env, jobject self, jlong id, jobject d)
{
   char out[8192] = "CASS SUMMARY REPORT\n";
   if (!getgs(env, id, 1)) return NULL;
   if (!d) { throwGS(env, "No CASS data"); return NULL; }
   cassLines(env, d, CASS_HEADER, out);
   return mkstr(env, out);
}
JNIEXPORT void JNICALL Java_com_evvirex_geostan_GeoStan_writeCASSReport(JNIEnv *env, jobject self, jlong id, jobject d, jstring jf)
{
   char out[8192] = "CASS SUMMARY REPORT\n", name[1024]; FILE *fp;
   if (!getgs(env, id, 1)) return;
   if (!d) { throwGS(env, "No CASS data"); return; }
   cassLines(env, d, CASS_HEADER, out);
   strcat(out, "\nCOUNTS\n");
   cassLines(env, d, CASS_COUNTS, out);
   if (!(fp = fopen(jcopy(env, jf, name, sizeof name), "w"))) { throwGS(env, "Cannot write CASS report %s", name); return; }
   fputs(out, fp);
   fclose(fp);
}
