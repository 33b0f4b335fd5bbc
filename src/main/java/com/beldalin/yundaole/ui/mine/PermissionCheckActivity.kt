/*
 * Shows a fixed list of the app's system permissions, each with an icon, a name and a purpose, in
 * a vertical RecyclerView through PermissionAdapter. onCreate sets the layout before calling
 * initView, because initView adds the title bar to layTop and binds recyclerView. The activity is
 * pushed onto ActivityManager's stack on create and popped on destroy.
 */
package com.beldalin.yundaole.ui.mine

import android.os.Bundle
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beldalin.e6yundriver.R
import com.beldalin.e6yundriver.util.ActivityManager
import com.beldalin.e6yundriver.util.Topbuilder
import com.beldalin.yundaole.adapter.PermissionAdapter
import com.beldalin.yundaole.data.model.PermissionEntity
import com.beldalin.yundaole.ui.base.BaseFinalActivity

import net.tsz.afinal.annotation.view.ViewInject

class PermissionCheckActivity : BaseFinalActivity() {

    /**
     * Both views are nullable and used only through safe calls, so if injection leaves one null,
     * its setup is skipped instead of crashing.
     */
    @ViewInject(id = R.id.layTop)
    var layTop: LinearLayout? = null
    @ViewInject(id = R.id.recyclerView)
    var recyclerView: RecyclerView? = null
    var mPermissionAdapter: PermissionAdapter? = null
    /**
     * Filled once in initView. The adapter copies it in setDataList, so later changes here don't
     * reach the screen until the list is set again.
     */
    var dataList = ArrayList<PermissionEntity>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_check)
        ActivityManager.getScreenManager().pushActivity(this)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityManager.getScreenManager().popActivity(this)
    }


    fun initView() {
        val topbuilder = Topbuilder(this, "系统权限管理")
        layTop?.addView(topbuilder.getTopBuilder(), topbuilder.getTilebarParam())
        mPermissionAdapter = PermissionAdapter(this)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = mPermissionAdapter
        dataList.add(PermissionEntity(R.mipmap.permission_location, "位置", "将使用您的位置信息以正常使用车辆导航功能"))
        dataList.add(PermissionEntity(R.mipmap.permission_camera, "摄像头", "将使用相机拍摄证件照片及实名认证等"))
        dataList.add(PermissionEntity(R.mipmap.permission_album, "相册", "将使用相册选择证件照片及保存图片到相册中"))
        dataList.add(PermissionEntity(R.mipmap.permission_contact, "通讯录", "上传手机通讯录以便于添加好友，关注动态"))
        dataList.add(PermissionEntity(R.mipmap.permission_blue, "蓝牙", "将使用蓝牙以通过蓝牙打印机打印数据"))
        dataList.add(PermissionEntity(R.mipmap.permission_phone, "电话", "将使用电话用于客服沟通"))
        dataList.add(PermissionEntity(R.mipmap.permission_microphone, "麦克风", "将使用麦克风用于录音、录像"))
        dataList.add(PermissionEntity(R.mipmap.permission_network, "本地网络", "判断本地网路情况，和数据传输。"))
        mPermissionAdapter?.setDataList(dataList)
    }

}
