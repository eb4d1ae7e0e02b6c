/*
 * Wraps the list of id/name options delivered in a response.
 */
package com.evrebex.ui.growup.bean

import java.util.ArrayList

data class InstitutionAndKeMuData(var list:ArrayList<InstitutionAndKeMu>)
