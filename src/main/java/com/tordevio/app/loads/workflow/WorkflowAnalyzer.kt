package com.tordevio.app.loads.workflow

import com.tordevio.sdk.auth.Authentication
import com.tordevio.sdk.loads.Load
import com.tordevio.sdk.loads.LoadManager
import com.tordevio.sdk.loads.dao.WorkflowAction
import com.tordevio.sdk.messaging.dao.LoadChange
import com.tordevio.sdk.util.JsRunner
import com.tordevio.sdk.util.NativeJSONObject
import com.google.gson.JsonObject

import org.mozilla.javascript.NativeArray

/**
 * Works out offline what the server would make of a load: runs the load's offline workflow script
 * (with Rhino) over the server copy of the load and the actions and changes not yet taken by the
 * server.
 *
 * The script defines transform(identity, load, changes, workflow) and returns the new load:
 * identity is {username, custom}; load is the load in the server's snake_case form; changes are
 * the pending workflow actions ("type": "workflow_action") and then the load changes
 * ("type": "load_change"), each in the form it is sent in; workflow is the definition script of
 * the load's workflow, or null.
 */
class WorkflowAnalyzer(private val script: String?, private val logger: WorkflowErrorLogger) {

    /**
     * Null when there is no script or load, or the script fails or does not return an object.
     */
    fun transform(identity: Authentication, load: Load?, changes: List<Any>, workflow: String?): Load? {
        if (script == null || load == null) {
            logger.logError("Cannot transform load, " + (if (script == null) "no workflow script" else "no server load"), null)
            return null
        }
        val gson = LoadManager.createGson()
        try {
            val identityJson = JsonObject()
            identityJson.addProperty("username", identity.username)
            identityJson.add("custom", identity.custom)

            val items = changes.map { change ->
                val json = gson.toJsonTree(if (change is LoadChange) change.properties else change).asJsonObject
                json.addProperty("type", if (change is WorkflowAction) "workflow_action" else LoadChange.SERIALIZATION_TYPE)
                NativeJSONObject(json)
            }

            val result = JsRunner.call(script, "transform", NativeJSONObject(identityJson),
                    NativeJSONObject(gson.toJsonTree(load).asJsonObject), NativeArray(items.toTypedArray()), workflow)
            val transformed = NativeJSONObject.toJsonElement(result)
            if (!transformed.isJsonObject) {
                logger.logError("Workflow script returned no load for " + load.id, null)
                return null
            }
            return gson.fromJson(transformed, Load::class.java)
        } catch (e: Exception) {
            logger.logError("Workflow script failed for " + load.id, e)
            return null
        }
    }
}
