/*
 * Checks a submitted form against its stored form version and, when it passes, saves it as a new
 * conversation. validateFormWithCode looks up the version by code, parses the JSON field string
 * and transforms it with JsonUtil. It then validates either on the server through WorkflowManager
 * or locally, field by field. A pass calls sendTransaction unless the action is a workflow action.
 * A failure comes back as a Result.failure holding the version and the values, and all of this
 * runs on Dispatchers.IO.
 */
package com.tordevio.sdk.messaging.forms.repository

import com.tordevio.app.loads.workflow.WorkflowManager
import com.tordevio.app.util.JsonUtil
import com.tordevio.sdk.messaging.ConversationManager
import com.tordevio.sdk.messaging.dao.FormVersion
import com.tordevio.sdk.messaging.dao.Tx
import com.tordevio.sdk.messaging.forms.datasource.FormDataSource
import com.tordevio.sdk.util.Action
import com.google.gson.Gson
import com.google.gson.JsonObject
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class FormRepository @Inject constructor(
    private val formDataSource: FormDataSource,
    private val conversationManager: ConversationManager,
    private val workflowManager: WorkflowManager
) {

    /**
     * Carries the result when the form itself is invalid, whether found by the local check or
     * reported by the server as INVALID.
     */
    class FormValidationException(val formValidationResult: FormValidationResult) : Exception()

    /**
     * Carries the result when the server returns a status other than PASSED or INVALID, which
     * keeps server trouble apart from bad input.
     */
    class ServerValidationException(val formValidationResult: FormValidationResult) : Exception()

    data class FormValidationResult(
        val formVersion: FormVersion,
        val validated: Boolean,
        val formValues: JsonObject
    )

    fun validateFormWithCode(
        action: Action,
        formCode: String,
        fieldCodes: String,
        serverSideValidationEnabled: Boolean,
        loadOrderNumber: String?,
        actionRequestUuid: String?
    ): Flow<Result<FormValidationResult>> {
        /**
         * Each form version the flow emits maps to one Result, and a lookup failure is passed on
         * unchanged as the failure.
         */
        val formVersionFlow = formDataSource.getFormVersion(formCode)
        return formVersionFlow.map {
            val formVersionResult = it
            formVersionResult.fold(
                onFailure = {
                    Result.failure(it)
                },
                onSuccess = { formVersion ->
                    val formValues = Gson().fromJson(fieldCodes, JsonObject::class.java)!!
                    when (serverSideValidationEnabled) {
                        true -> {
                            // The server receives values already transformed, the same shape the
                            // local path checks and saves.
                            handleServerSideValidation(
                                action,
                                formVersion,
                                JsonUtil.transformFormValues(formVersion, formValues),
                                loadOrderNumber,
                                actionRequestUuid
                            )
                        }
                        // This path validates, sends and returns the transformed values.
                        false -> {
                            val validatedFormValues = JsonUtil.transformFormValues(formVersion, formValues)
                            val isFormValidated = validateFormLocally(formVersion, validatedFormValues)
                            if (isFormValidated) {
                                // Workflow actions are only validated here, and no conversation is
                                // saved for them.
                                if (!action.isWorkflowAction) {
                                    sendTransaction(formVersion, validatedFormValues, loadOrderNumber, actionRequestUuid)
                                }
                                Result.success(FormValidationResult(formVersion, true, validatedFormValues))
                            } else {
                                Result.failure(
                                    FormValidationException(FormValidationResult(formVersion, false, validatedFormValues))
                                )
                            }
                        }
                    }
                }
            )
        }.flowOn(Dispatchers.IO)
    }

    private fun handleServerSideValidation(
        action: Action,
        formVersion: FormVersion,
        formValues: JsonObject,
        loadOrderNumber: String?,
        actionRequestUuid: String?
    ): Result<FormValidationResult> {
        // This call runs on the IO dispatcher set by flowOn in validateFormWithCode.
        val validationResponse = workflowManager.validateForm(formVersion.uuid, formValues)
        return when (validationResponse.validationStatus) {
            WorkflowManager.ValidationStatus.PASSED -> {
                // A PASSED status saves the conversation under the same workflow-action rule as
                // the local path.
                if (!action.isWorkflowAction) {
                    sendTransaction(formVersion, formValues, loadOrderNumber, actionRequestUuid)
                }
                Result.success(FormValidationResult(formVersion, true, formValues))
            }
            WorkflowManager.ValidationStatus.INVALID -> {
                Result.failure(FormValidationException(FormValidationResult(formVersion, false, formValues)))
            }
            else -> {
                // Any status other than PASSED or INVALID ends up here.
                Result.failure(ServerValidationException(FormValidationResult(formVersion, false, formValues)))
            }
        }
    }

    // Every field is validated, even after an earlier one has failed.
    internal fun validateFormLocally(formVersion: FormVersion, fieldCodes: JsonObject): Boolean {
        var isValid = true
        for (field in formVersion.fields) {
            val value = fieldCodes[field.code]
            // The field's type turns the JSON value into a string. A code missing from fieldCodes
            // passes a null value to it.
            val stringValue = field.fieldType.valueToString(field, value)
            val validation = field.validate(stringValue)
            // A null from validate means the field is fine, and any non-null result marks the form
            // invalid. For example, with three fields where only the second returns a message,
            // isValid becomes false and the third is still checked.
            if (validation != null) {
                isValid = false
            }
        }
        return isValid
    }

    internal fun sendTransaction(
        formVersion: FormVersion,
        transformedFields: JsonObject,
        loadOrderNumber: String?,
        actionRequestUuid: String?
    ) {
        // Tx.buildContext links the saved conversation to actionRequestUuid, which may be null.
        conversationManager.saveNewConversation(
            formVersion,
            transformedFields,
            loadOrderNumber,
            Tx.buildContext(actionRequestUuid)
        )
    }
}
