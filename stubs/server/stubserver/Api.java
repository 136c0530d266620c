// Part of the backend stand-in for tests/local runs: the type of one API path.
package stubserver;

/** One API path: takes the request, returns respResult (JSONObject, list or null). */
interface Api {
    Object call(Ctx c);
}
