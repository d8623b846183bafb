package com.sydedor.student.net.callback

import android.content.Context

/**
 * Resource ids looked up by name in the app's package (0 when there is none).
 */
object IdHelper {

    fun getStyle(context: Context, name: String): Int = getId(context, name, "style")

    fun getLayout(context: Context, name: String): Int = getId(context, name, "layout")

    fun getViewID(context: Context, name: String): Int = getId(context, name, "id")

    private fun getId(context: Context, name: String, type: String): Int =
        context.resources.getIdentifier(name, type, context.packageName)
}
