package com.tordevio.sdk.loads

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/* Fills the load cache from the local DAO when it is empty. Returns true when
 * the cache was rebuilt without error, false otherwise.
 */
fun LoadManager.loadCacheAsync(): Boolean {
    val gsonBuilder = GsonBuilder()
    // Dates are parsed with four fractional-second digits and a numeric zone offset.
    gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSZ")
    // Gson maps camelCase field names to snake_case JSON keys, so loadId reads "load_id".
    gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
    val gson = gsonBuilder.create()
    // A cache that already holds loads is left as is and gives false.
    if (mLoads == null || mLoads!!.isEmpty()) {
        // Instantiate a fresh List of items
        mLoads = ArrayList()
        try {
            for (id in loadIds) {
                val document = mDao.load(id)
                val json = document.json
                val load = gson.fromJson(json, Load::class.java)
                mLoads!!.add(load)
            }
        } catch (e: Exception) {
            // Loads read before the failure are dropped so a later call rebuilds the cache.
            mLoads!!.clear()
            return false
        }
        return true
    }
    return false
}
