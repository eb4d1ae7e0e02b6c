/*
 * Holds a mutable ArrayList of DatumFile items in the list field.
 */
package com.evrebex.ui.studycenter.bean

import java.util.ArrayList

data class DatumFileData(var list: ArrayList<DatumFile>)
