/*
 * Wraps the list of AdsInfo entries that AdsModel carries as data.
 */
package com.evrebex.ui.index.bean

data class AdsData( var list:List<AdsInfo>)
