/*
 * Wraps InOutRecords entries in a mutable java.util.ArrayList that callers can change in place.
 */
package com.evrebex.ui.me.bean

import java.util.ArrayList

data class InOutRecordsData(var list: ArrayList<InOutRecords>)
