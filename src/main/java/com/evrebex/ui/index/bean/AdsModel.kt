/*
 * Pairs an AdsData payload with BaseModel; generated equality covers only data.
 */
package com.evrebex.ui.index.bean

import com.evrebex.bean.BaseModel

data class AdsModel(var data:AdsData) : BaseModel(){

}
