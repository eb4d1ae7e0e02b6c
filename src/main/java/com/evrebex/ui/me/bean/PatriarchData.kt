/*
 * Holds the list of Patriarch records, each with its linked students.
 */
package com.evrebex.ui.me.bean

data class PatriarchData(
    var list:List<Patriarch>
)
