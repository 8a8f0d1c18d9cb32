/*
 * Gives TokenModel's two name getters default bodies that resolve string resource ids through the
 * given Context. Implementers then supply only modelNameId and titleNameId.
 */
package ru.ralvitor.controlpanel.token.model

import android.content.Context
import androidx.annotation.StringRes

interface BaseTokenModel : TokenModel {
    @get:StringRes
    val modelNameId: Int
    override fun getModelName(context: Context): String = context.getString(modelNameId)
    @get:StringRes
    val titleNameId: Int
    override fun getTitleName(context: Context): String = context.getString(titleNameId)
}
