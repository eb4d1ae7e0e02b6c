/*
 * Pairs a list of IntegralRecord entries with a separate integral string.
 */
package com.evrebex.ui.studycenter.bean

data class IntegralRecordData(var list: List<IntegralRecord>,var integral: String)
