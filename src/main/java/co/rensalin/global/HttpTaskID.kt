/*
 * Defines integer identifiers for HTTP tasks as companion-object values, so callers can write
 * HttpTaskID.LOGIN without an instance. Each identifier is the previous one plus one, so the
 * values stay distinct and follow declaration order. Inserting or removing a line shifts every
 * later value in the same chain.
 */
package co.rensalin.global

class HttpTaskID {
    companion object {

        /**
         * Base of the first chain: LOGIN is 1000, so ZILIAO_LIST, nine steps on, is 1009. These
         * are declared val, not const val, so they are not compile-time constants and cannot
         * appear in annotation arguments.
         */
        val LOGIN = 1000
        val USER_CODE = LOGIN + 1
        val STUDY_CENTER = USER_CODE + 1
        val GET_STUDENT_BY_FAMLIY = STUDY_CENTER + 1
        val CLASSRILI = GET_STUDENT_BY_FAMLIY + 1
        val DEFAULT_STUDENT = CLASSRILI + 1
        val STUDENT_CLASS_LIST = DEFAULT_STUDENT + 1
        val CLASS_HOUR_LIST = STUDENT_CLASS_LIST + 1
        val STUDENT_LEAVE = CLASS_HOUR_LIST + 1
        val ZILIAO_LIST = STUDENT_LEAVE + 1
        /**
         * Starts a second chain at the fixed value 10010 instead of following ZILIAO_LIST.
         * FINISH_ZUOYE is therefore 10011, and the values from here down do not change when lines
         * above are edited.
         */
        val ZUOYE_LIST = 10010
        val FINISH_ZUOYE = ZUOYE_LIST + 1
        val GET_ADS_LIST = FINISH_ZUOYE + 1
        val YUYUE_TEST = GET_ADS_LIST + 1
        val INTEGRAL_LIST = YUYUE_TEST + 1
        val USER_INTEGRAL_RECORD = INTEGRAL_LIST + 1
        val GET_INTEGRAL = USER_INTEGRAL_RECORD + 1
        val MESSAGE_CLASSIFY_LIST = GET_INTEGRAL + 1
        val MESSAGE_NOTIFY_READ = MESSAGE_CLASSIFY_LIST + 1
        val MESSAGE_NOTIFY_LIST = MESSAGE_NOTIFY_READ + 1
        val FAMILY_INFO = MESSAGE_NOTIFY_LIST + 1
        val FAMILY_LIST = FAMILY_INFO + 1
        val TAG_LIST = FAMILY_LIST + 1
        val TAG_MODIFY = TAG_LIST + 1
        val BINDING_FAMILY = TAG_MODIFY + 1
        val DELETE_FAMILY = BINDING_FAMILY + 1
        val BINDING_STUDENT = DELETE_FAMILY + 1
        val ORDER_LIST = BINDING_STUDENT + 1
        val ORDER_INFO = ORDER_LIST + 1
        val UPDATE_MOBILE_ONE = ORDER_INFO + 1
        val UPDATE_MOBILE_TWO = UPDATE_MOBILE_ONE + 1
        val SUBMIT_FEEDBACK = UPDATE_MOBILE_TWO + 1
        val MY_OPEN_DETAIL = SUBMIT_FEEDBACK + 1
        val SET_OPEN_STATUS = MY_OPEN_DETAIL + 1
        val ENTRY_AND_EXIT_RECORDS = SET_OPEN_STATUS + 1
        val UPDATE_FAMILY = ENTRY_AND_EXIT_RECORDS + 1
        val GET_STUDENT_BY_MOBILE = UPDATE_FAMILY + 1
        val UPDATE_STUDENT_FAMILY = GET_STUDENT_BY_MOBILE + 1
        val WEIXIN_LOGIN = UPDATE_STUDENT_FAMILY + 1
        val WEIXIN_UNBIND_WEXIN = WEIXIN_LOGIN + 1
        val USER_LOGOUT = WEIXIN_UNBIND_WEXIN + 1
        val STUDENT_HOUR_EVALUATE = USER_LOGOUT + 1
        val USER_RECORD_LIST = STUDENT_HOUR_EVALUATE + 1
        val STUDENT_DELETE_WORK = USER_RECORD_LIST + 1
        val STUDENT_SHOUCANG = STUDENT_DELETE_WORK + 1
        val STUDENT_SHOUCANG_LIST = STUDENT_SHOUCANG + 1
        val STUDENT_UPLOAD_WORK = STUDENT_SHOUCANG_LIST + 1
        val GET_INSTITUTION_LIST = STUDENT_UPLOAD_WORK + 1
        val GET_KEMU_LIST = GET_INSTITUTION_LIST + 1
        val GROWING_UP_LIST = GET_KEMU_LIST + 1
        val GET_STUDENT_INFO = GROWING_UP_LIST + 1
        /**
         * Last in the second chain: it is 41 steps after ZUOYE_LIST, so UP_TOKEN is 10051.
         */
        val UP_TOKEN = GET_STUDENT_INFO + 1


    }
}
