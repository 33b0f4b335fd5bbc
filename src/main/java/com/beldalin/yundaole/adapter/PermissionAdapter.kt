/*
 * Binds PermissionEntity rows into item_permission_list views, and makes each row open the system
 * app-details settings screen for this app, where the user can change its permissions.
 */
package com.beldalin.yundaole.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import com.beldalin.e6yundriver.R
import com.beldalin.yundaole.data.model.PermissionEntity
import com.beldalin.yundaole.ui.base.BaseCommonAdapter
import com.beldalin.yundaole.ui.base.BaseViewHolder

class PermissionAdapter(context:Context):BaseCommonAdapter<PermissionEntity>(context,R.layout.item_permission_list) {

    override fun convert(holder: BaseViewHolder, item: PermissionEntity) {
        val ivLogo=holder.getView<ImageView>(R.id.iv_logo)
        val tvTitle=holder.getView<TextView>(R.id.tv_title)
        val tvContent=holder.getView<TextView>(R.id.tv_content)
        ivLogo.setImageResource(item.icon)
        tvTitle.text=item.title
        tvContent.text=item.content

        // 点击打开应用详情设置页
        holder.itemView.setOnClickListener {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // Builds package:<packageName>, which the settings action needs in order to pick this
            // app.
            val localUri = Uri.parse("package:" + mContext.packageName)
            intent.data = localUri
            // NEW_TASK lets the start succeed when mContext is not an Activity, such as an
            // application context.
            mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

    }

}
