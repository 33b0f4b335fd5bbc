/*
 * One permission row: icon drawable resource id, title and description text.
 */
package com.beldalin.yundaole.data.model

data class PermissionEntity(
    var icon:Int,
    var title:String,
    var content:String
)
