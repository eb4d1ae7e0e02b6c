/*
 * Registers seven ItemViewDelegate row types for one list of CenterClassInfo. Each delegate gets
 * the same context and OnCallBackListener, so clicks from every row type reach one listener. Each
 * delegate's isForViewType decides which items it binds. For example, the truant delegate accepts
 * hourstatus "2", and the finish delegate accepts "3", or "0" together with status "2".
 */
package com.evrebex.ui.index.adapter

import android.content.Context

import com.evrebex.ui.index.bean.CenterClassInfo
import com.evrebex.ui.index.model.OnCallBackListener
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

class JYStudyCenterAdapter(
    context: Context,
    datas: List<CenterClassInfo>,
    onClickListener: OnCallBackListener
) :
    MultiItemTypeAdapter<CenterClassInfo>(context, datas) {
    init {
        addItemViewDelegate(JYStudyCenterInclassAdapter(context,onClickListener))
        addItemViewDelegate(JYStudyCenterHaveNotStartedAdapter(context,onClickListener))
        addItemViewDelegate(JYStudyCenterLeaveAdapter(context,onClickListener))
        addItemViewDelegate(JYStudeyCenterTruantAdapter(context,onClickListener))
        addItemViewDelegate(JYStudyCenterStartSoonAdapter(context,onClickListener))
        addItemViewDelegate(JYStudyCenterFinishAdapter(context,onClickListener))
        addItemViewDelegate(JYStudyCenterFreezeAdapter(context,onClickListener))
    }
}
