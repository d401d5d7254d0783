/*
 * Reads the current version of an active form, looked up by its code, from the messages greenDAO
 * session. It hands the version back as a Flow that emits one Result each time it is collected.
 * Both lookup misses and thrown exceptions come back as failed Results instead of being thrown to
 * the collector. Exceptions are also logged and sent to Analytics.
 */
package com.tordevio.sdk.messaging.forms.datasource

import android.util.Log
import com.tordevio.app.analytics.Analytics
import com.tordevio.sdk.messaging.MessagesSessionManager
import com.tordevio.sdk.messaging.dao.Form
import com.tordevio.sdk.messaging.dao.FormDao
import com.tordevio.sdk.messaging.dao.FormVersion
import de.greenrobot.dao.query.QueryBuilder
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class FormDataSource
@Inject
constructor(private val messageManager: MessagesSessionManager) {
    fun getFormVersion(formCode: String): Flow<Result<FormVersion>> {
        return flow {
            emit(
                try {
                    val queryBuilder: QueryBuilder<Form> =
                        messageManager.messagesSession.formDao.queryBuilder()
                    // unique() returns null when no active form has this code and throws when
                    // several do, and that throw lands in the catch below.
                    val form: Form? =
                        queryBuilder
                            .where(
                                queryBuilder.and(
                                    FormDao.Properties.Code.eq(formCode),
                                    FormDao.Properties.Active.eq(true)
                                )
                            )
                            .unique()
                    val formVersion: FormVersion? = form?.getCurrentFormVersion()
                    // A missing form, a missing current version, an inactive version and an
                    // unsupported version all end as NoFormFoundException.
                    if (formVersion != null && formVersion.getActive() && formVersion.isSupported) {
                        Result.success(formVersion)
                    } else {
                        Result.failure(NoFormFoundException())
                    }
                } catch (ex: Exception) {
                    Log.e(
                        FormDataSource::class.java.canonicalName,
                        "Error loading form version with code: ",
                        ex
                    )
                    Analytics.logException(ex)
                    Result.failure(ex)
                }
            )
        }
    }
    class NoFormFoundException : Exception()
}
