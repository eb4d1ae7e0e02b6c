/*
 * One selectable option: an id paired with its display name.
 */
package com.evrebex.ui.growup.bean

data class InstitutionAndKeMu(var id:String,var name:String)
