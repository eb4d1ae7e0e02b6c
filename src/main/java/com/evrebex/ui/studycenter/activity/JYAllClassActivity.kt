/*
 * Shows the signed-in student's classes as a horizontal card carousel, with the class-hour list of
 * the selected class below it, filtered by a chosen time range. On create it reads the first
 * stored UserInfo and posts a class-list request. The base class delivers parsed responses to
 * onSucceedV2, which builds the carousel once and then requests hours for the first class and
 * again for each card the select listener reports. The time filter comes back from
 * JYClassTimeSelectActivity and lives in isByue, byue, starttime and endtime, which
 * getSelectClassTimeList turns into request fields. Row callbacks from the hour list open the
 * homework screen, show a make-up dialog or post a leave request that reloads the list.
 */
package com.evrebex.ui.studycenter.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.zenlenix.utils.ByBigDecimalUtil
import co.zenlenix.utils.ByDateUtil
import co.zenlenix.utils.ByDialog
import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig

import com.evrebex.R
import com.evrebex.base.JYActivityBase
import com.evrebex.db.DataBase
import com.evrebex.db.bean.UserInfo
import com.evrebex.ui.index.adapter.JYStudyCenterAdapter
import com.evrebex.ui.index.model.OnCallBackListener
import com.evrebex.ui.studycenter.adapter.JYClassAdapter
import com.evrebex.ui.studycenter.bean.ClassList
import com.evrebex.ui.studycenter.bean.ClassListModel
import com.evrebex.ui.studycenter.bean.DataClassHourListModel
import com.evrebex.ui.studycenter.bean.DatumFileModel
import com.evrebex.ui.studycenter.bean.Pingjia
import com.evrebex.ui.studycenter.window.HomeWorkWindow
import com.evrebex.widget.recyclerview.cardRecyclerView.CardScaleHelper
import com.evrebex.widget.recyclerview.cardRecyclerView.OnSelectListener
import com.evrebex.widget.recyclerview.cardRecyclerView.SpeedRecyclerView

import java.sql.SQLException

class JYAllClassActivity : JYActivityBase() {
    /**
     * Themed empty-state image id, null until initDefault resolves it, so the !! use in
     * initDefault only works after the theme lookup.
     */
    var iconImgWuke: Int? = null
    var dataBase: DataBase<UserInfo, Int>?=null
    var homeWorkWindow: HomeWorkWindow? = null
    var jyClassAdapter: JYClassAdapter? = null
    /**
     * Default month filter, the current month, used because isByue starts at 1; replaced by the
     * selector's "start" extra when the user picks a month.
     */
    var byue = ByDateUtil.getDateToString(System.currentTimeMillis(),"yyyy-MM") //传给服务器的时间  格式为“2019-04”
    /**
     * Themed close icon used by the make-up dialog; set in initDefault, so the dialog must not
     * open before that.
     */
    var sheetIconGuanbi: Int? = null
    var userInfo: UserInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_allclass)
        this.setCtenterTitle("")
        // Runs after setContentView because initDefault looks up views by id.
        initDefault()
    }
    /**
     * Backing list handed to JYClassAdapter; it is cleared and refilled in place so the adapter
     * keeps the same reference and notifyDataSetChanged shows the new contents.
     */
    var classLists: ArrayList<ClassList> = arrayListOf()
    private fun initDefault() {
        val iconArrowdownSmal: Int
        //从主题中获取图标资源
        val ts = context!!.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_icon_arrow_down_smal, R.attr.icon_sheet_icon_guanbi2,R.attr.icon_img_wuke))
        // Each getResourceId index matches the position of its attribute in the array above, and
        // the mipmap is the fallback when the theme does not define that attribute.
        iconArrowdownSmal = ts.getResourceId(0, R.mipmap.icon_arrow_down_smal)
        this.sheetIconGuanbi = ts.getResourceId(1, R.mipmap.sheet_icon_guanbi)
        this.iconImgWuke= ts.getResourceId(2, R.mipmap.img_wuke)

        // The TypedArray is recycled only after all three ids are read, since it may not be read
        // after recycling.
        ts.recycle()
        val arrow = findViewById<ImageView>(R.id.arrow)
        ByImageLoaderUtils.getInstance().displayIMG(iconArrowdownSmal, arrow, context!!)
        val dataBase = DataBase<UserInfo, Int>(context, UserInfo::class.java)
        this.dataBase = dataBase
        // Only the first stored UserInfo row is used; with no rows userInfo stays null and
        // getAllclass sends the user to reLogin instead of requesting.
        val all = dataBase!!.queryAll()
        if (all != null) {
            ByL.e("获取登陆信息0：" + gson!!.toJson(all))
            if (all.size > 0) {
                userInfo = all.get(0)
                ByL.e("获取登陆信息1：" + gson!!.toJson(all))
            }
        }

        getAllclass()



        ByImageLoaderUtils.getInstance().displayIMG(iconImgWuke!!, findViewById<ImageView>(R.id.nodate), context!!)
        // Passes the current filter to the selector so it can open on it; the chosen range returns
        // through onActivityResult under REQUEST_GET_TIME.
        findViewById<RelativeLayout>(R.id.changeDateView).setOnClickListener {
            startActivityForResult(Intent(context, JYClassTimeSelectActivity::class.java).putExtra("isY", isByue).putExtra("byue", byue).putExtra("starttime", starttime).putExtra("endtime", endtime),REQUEST_GET_TIME)
        }
    }
   private val REQUEST_GET_TIME=0
    /**
     * Filter mode: 0 means all time, 1 a single month held in byue, 2 a range held in starttime
     * and endtime; starting at 1 makes the first load cover the current month.
     */
    var isByue=1
    var starttime=""
    var endtime=""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode==REQUEST_GET_TIME&&resultCode==Activity.RESULT_OK){
            // A missing extra reads as 0, which falls back to all time.
            isByue=data!!.getIntExtra("isY",0)
            when(isByue){
                0->{
                    findViewById<TextView>(R.id.datename).setText("所有时间")
                }
                1->{
                    byue=data.getStringExtra("start")
                    // Picking a month clears any earlier range, so the selector is next opened
                    // without it.
                    starttime=""
                    endtime=""
                    // The label reads 本月 when the picked month equals the current one, otherwise
                    // it shows the month string itself.
                    if(ByDateUtil.getDateToString(System.currentTimeMillis(),"yyyy-MM")==byue){
                        findViewById<TextView>(R.id.datename).setText("本月")
                    }
                    else{
                        findViewById<TextView>(R.id.datename).setText(byue)
                    }
                }
                2->{
                    // Mode 2 leaves byue untouched, so switching back to month mode reuses the
                    // last month.
                    starttime=data.getStringExtra("start")
                    endtime=data.getStringExtra("end")
                    findViewById<TextView>(R.id.datename).setText(starttime+"~"+endtime)
                }
            }
            // Before the first class list arrives sclass_id is empty and there is no class to
            // reload, so the new filter only takes effect on the next selection.
            if(!TextUtils.isEmpty(sclass_id)){
                getSelectClassTimeList()
            }
        }
    }

    /**
     * Requests the student's classes by default_sid; the response is handled in the
     * STUDENT_CLASS_LIST branch of onSucceedV2.
     */
    private fun getAllclass(){
        if(userInfo==null){
            reLogin()
            return
        }
        val map = HashMap<String, String>()
        map.put("sid", userInfo!!.default_sid)
        postUrl(HttpTaskID.STUDENT_CLASS_LIST, UrlConfig.STUDENT_CLASS_LIST, map, true, true, ClassListModel::class.java)
    }

    private fun getSelectClassTimeList(){
        // The loading overlay shown here is hidden again in the CLASS_HOUR_LIST branch of
        // onSucceedV2 or onFailedV2.
        findViewById<RelativeLayout>(R.id.loadingview).visibility=View.VISIBLE
        var map=HashMap<String,String>()
        map.put("sclass_id",sclass_id)
        map.put("type","1")
        // For modes 0 to 2 all three time keys are sent, with unused ones empty; any other isByue
        // value sends none of them.
        when(isByue){
            0->{
                map.put("yue","")
                map.put("starttime","")
                map.put("endtime","")
            }
            1->{
                map.put("yue",byue)
                map.put("starttime","")
                map.put("endtime","")
            }
            2->{
                map.put("yue","")
                map.put("starttime",starttime)
                map.put("endtime",endtime)
            }
        }
        postUrl(HttpTaskID.CLASS_HOUR_LIST,UrlConfig.CLASS_HOUR_LIST,map,false,false,DataClassHourListModel::class.java)
    }
    /**
     * Id of the class whose hours are shown; empty until the first class list response.
     */
    var sclass_id=""
    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        if(what==HttpTaskID.STUDENT_CLASS_LIST){
            var data=modelClass as ClassListModel
            classLists.clear()
            // Throws if the response has no data object.
            classLists.addAll(data.data!!.list)
            // Only the first class-list response builds the carousel and its listener; later
            // responses just refresh the existing adapter.
            if (jyClassAdapter == null) {
                val wm = windowManager
                val outMetrics = DisplayMetrics()
                wm.defaultDisplay.getMetrics(outMetrics)
                // Card width is the screen width times 320/375, about 0.8533, so a 1080 px wide
                // screen gives cards of about 921 px.
                var width=ByBigDecimalUtil.mul(outMetrics.widthPixels, ByBigDecimalUtil.div(320, 375, 4), 2).toInt()
                jyClassAdapter=JYClassAdapter(R.layout.ad_classall, classLists,context!!, width)
                val lm = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                findViewById<SpeedRecyclerView>(R.id.speedRecyclerView).layoutManager = lm
                findViewById<SpeedRecyclerView>(R.id.speedRecyclerView).adapter = jyClassAdapter
                val mScaleHelper = CardScaleHelper()
                // When a classid extra is given, the carousel's starting position is set to its
                // index; the loop does not stop early, so the last matching class wins. This must
                // happen before attachToRecyclerView below.
                var classid=intent.getStringExtra("classid")
                if(!TextUtils.isEmpty(classid)){
                    //需定位到该班级
                    var pos=0
                    for (items in data.data!!.list){
                        if(items.id==classid){
                            mScaleHelper.currentItemPos = pos
                        }
                        pos++
                    }

                }
                mScaleHelper.attachToRecyclerView(findViewById<SpeedRecyclerView>(R.id.speedRecyclerView), lm)
                // Every card selection switches sclass_id and reloads that class's hours with the
                // current filter.
                mScaleHelper.setOnSelectListener(object : OnSelectListener {
                    override fun onSelect(position: Int) {
                        ByL.e("选中的卡片：" + position)
                        val item: ClassList = classLists.get(position)
                        sclass_id=item.id
                        getSelectClassTimeList()
                    }
                })
                // Loads hours for the first class in the list; with an empty list sclass_id stays
                // empty and no hours request is sent.
                if(classLists.size>0){
                    sclass_id=classLists.get(0).id
                    getSelectClassTimeList()
                }
            }else{
                jyClassAdapter!!.notifyDataSetChanged()
            }
        }
        else if(what==HttpTaskID.CLASS_HOUR_LIST){
            findViewById<RelativeLayout>(R.id.loadingview).visibility=View.GONE
            var data=modelClass as DataClassHourListModel
            // Shows the no-data view when the returned hour list is empty and hides it otherwise.
            if (data.data!!.list.size>0){
                findViewById<RelativeLayout>(R.id.nodataview).visibility=View.GONE
            }else{
                findViewById<RelativeLayout>(R.id.nodataview).visibility=View.VISIBLE
            }
            // Each hour-list response installs a new layout manager and adapter rather than
            // updating the old ones.
            findViewById<RecyclerView>(R.id.allclasslist).setLayoutManager(LinearLayoutManager(context))
            findViewById<RecyclerView>(R.id.allclasslist).setAdapter(JYStudyCenterAdapter(context!!,data.data!!.list, object : OnCallBackListener{
                override fun work(id: String, fid: String, status: String, isZuoye: String, isZiliao: String, type: String) {
                    homeWorkNet(id,fid,status,isZuoye,isZiliao,type)
                }
                override fun makeup(make_class_name: String, make_class_at: String, make_class_key: String, leave_reason: String, leave_at: String) {
                    // The callback's arguments are reordered here so that leave_reason and
                    // leave_at come first, matching the dialog's parameter order.
                    makeUpMissedLessonsDialog(leave_reason,leave_at,make_class_name,make_class_at,make_class_key)
                }

                override fun select(id: String, reason: String) {
                    leave(id,reason)
                }
            }))
        }
        else if(what==HttpTaskID.STUDENT_LEAVE){
            // After a leave request succeeds, the hours of the current class are reloaded with the
            // same filter.
            if(!TextUtils.isEmpty(sclass_id)){
                getSelectClassTimeList()
            }
        }
    }
    //补缺失课时
    fun makeUpMissedLessonsDialog(leavereson:String,leavetime:String,make_class_name:String,jy_make_class_at:String,jy_make_class_key:String){
        // Builds a dialog showing the leave and make-up details, with each empty value shown as 无.
        val view = LayoutInflater.from(context).inflate(R.layout.w_make_up_missed_lessons, null)
        var dialog = ByDialog(context, R.style.PgDialog, view)
        ByImageLoaderUtils.getInstance().displayIMG(sheetIconGuanbi!!, view.findViewById<ImageView>(R.id.close), context!!)
        // Closing dismisses the dialog only while it is showing.
        view.findViewById<ImageView>(R.id.close).setOnClickListener { if (dialog!!.isShowing) dialog!!.dismiss() }

        view.findViewById<TextView>(R.id.leavereson).text= if(TextUtils.isEmpty(leavereson)) "无" else leavereson
        view.findViewById<TextView>(R.id.leavetime).text= if(TextUtils.isEmpty(leavetime)) "无" else leavetime
        view.findViewById<TextView>(R.id.make_class_name).text= if(TextUtils.isEmpty(make_class_name)) "无" else make_class_name
        view.findViewById<TextView>(R.id.jy_make_class_at).text= if(TextUtils.isEmpty(jy_make_class_at)) "无" else jy_make_class_at
        view.findViewById<TextView>(R.id.jy_make_class_key).text= if(TextUtils.isEmpty(jy_make_class_key)) "无" else jy_make_class_key

        dialog!!.show()
    }


    /**
     * Only class-hour failures need handling here, to hide the loading overlay that
     * getSelectClassTimeList showed.
     */
    override fun onFailedV2(what: Int, modelClass: Any) {
        super.onFailedV2(what, modelClass)
        if(what==HttpTaskID.CLASS_HOUR_LIST){
            findViewById<RelativeLayout>(R.id.loadingview).visibility=View.GONE
        }
    }
    /**
     * Posts the leave for one class hour with its reason; success is handled in the STUDENT_LEAVE
     * branch of onSucceedV2.
     */
    private fun leave(id:String,reson:String) {
        val map=HashMap<String,String>()
        map.put("id",id)
        map.put("leave_reason",reson)
        postUrl(HttpTaskID.STUDENT_LEAVE, UrlConfig.STUDENT_LEAVE, map, true, true, DataClassHourListModel::class.java)
    }
    /**
     * 获取资料网络请求
     */
    private fun datumNet(classhourid:String) {
        // Sends the class hour id and expects a DatumFileModel response.
        val map=HashMap<String,String>()
        map.put("classhourid",classhourid)
        postUrl(HttpTaskID.ZILIAO_LIST,UrlConfig.ZILIAO_LIST,map,true,true,DatumFileModel::class.java)
    }
    /**
     * 作业列表
     */
    private fun homeWorkNet(classhourid:String?,fid:String?,status:String?,isZuoye:String?,isZiliao:String?,type:String?) {
        // Requires userInfo to be set, and returns without opening anything when the student has
        // no default sid.
        if(TextUtils.isEmpty(userInfo!!.default_sid)){
            return
        }
        var intent=Intent(context!!, JYHomeWorkAndDataActivity::class.java)
        intent.putExtra("sid",userInfo!!.default_sid)
        intent.putExtra("classhourid",classhourid)
        intent.putExtra("fid",fid)
        intent.putExtra("status",status)
        intent.putExtra("isZuoye",isZuoye)
        intent.putExtra("isZiliao",isZiliao)
        // A type of "1" opens JYHomeWorkAndDataActivity at index 0; any other value, null
        // included, opens it at index 1.
        if(type=="1"){
            intent.putExtra("index",0)
        }else{
            intent.putExtra("index",1)
        }
        startActivity(intent)
    }
    /**
     * Fills three rows of star images from the three scores: in each row the first score-many
     * children get the selected image and the rest the normal one, so a score of "3" in a row of
     * five shows three selected and two normal stars. An empty score leaves the whole row normal,
     * and a non-numeric score makes parseInt throw. Each child of the three rows must be an
     * ImageView for the casts to work.
     */
    fun pingjaiDialog(pingjia: Pingjia) {
        val view = LayoutInflater.from(context).inflate(R.layout.w_pingjia, null)
        var dialog = ByDialog(context, R.style.PgDialog, view)
        ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.sheeticonguanbi_s, view.findViewById<ImageView>(R.id.close), context!!)
        view.findViewById<ImageView>(R.id.close).setOnClickListener { if (dialog!!.isShowing) dialog!!.dismiss() }
        for (index in 0 until view.findViewById<LinearLayout>(R.id.shoudong).childCount) {
            if(!TextUtils.isEmpty(pingjia.hands_practice_score)){
                var num=Integer.parseInt(pingjia.hands_practice_score)
                var imageview=view.findViewById<LinearLayout>(R.id.shoudong).getChildAt(index) as ImageView
                if(index<num){
                    ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.start_select,imageview, context!!)
                }else{
                    ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.start_normal,imageview, context!!)
                }
            }else{
                var imageview=view.findViewById<LinearLayout>(R.id.shoudong).getChildAt(index) as ImageView
                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.start_normal,imageview, context!!)
            }

        }
        for (index in 0 until view.findViewById<LinearLayout>(R.id.zzshoudong).childCount) {
            if(!TextUtils.isEmpty(pingjia.self_exploration_score)){
                var num=Integer.parseInt(pingjia.self_exploration_score)
                var imageview=view.findViewById<LinearLayout>(R.id.zzshoudong).getChildAt(index) as ImageView
                if(index<num){
                    ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.start_select,imageview, context!!)
                }else{
                    ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.start_normal,imageview, context!!)
                }
            }else{
                var imageview=view.findViewById<LinearLayout>(R.id.zzshoudong).getChildAt(index) as ImageView
                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.start_normal,imageview, context!!)
            }

        }
        for (index in 0 until view.findViewById<LinearLayout>(R.id.hzshoudong).childCount) {
            if(!TextUtils.isEmpty(pingjia.cooperation_score)){
                var num=Integer.parseInt(pingjia.cooperation_score)
                var imageview=view.findViewById<LinearLayout>(R.id.hzshoudong).getChildAt(index) as ImageView
                if(index<num){
                    ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.start_select,imageview, context!!)
                }else{
                    ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.start_normal,imageview, context!!)
                }
            }else{
                var imageview=view.findViewById<LinearLayout>(R.id.hzshoudong).getChildAt(index) as ImageView
                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.start_normal,imageview, context!!)
            }

        }
        // The evaluation text is shown as given, with no 无 placeholder for empty values.
        view.findViewById<TextView>(R.id.pingyuinfo).text = pingjia.introduce
        dialog!!.show()
    }
}
