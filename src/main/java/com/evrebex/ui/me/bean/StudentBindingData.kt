/*
 * Keeps StudentBinding rows in a mutable ArrayList, not a read-only List.
 */
package com.evrebex.ui.me.bean

import java.util.ArrayList

data class StudentBindingData(
    var list:ArrayList<StudentBinding>
)
