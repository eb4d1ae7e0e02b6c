/*
 * Holds the app's server addresses, credentials and endpoint URLs as companion-object constants,
 * with the hosts chosen by JYApp.isDebug. Every endpoint below is v1 plus a path segment, and v1
 * is built from baseUrl, so the debug flag moves all endpoints between the test and production
 * hosts at once. These values are computed once, when the companion is first initialized, so later
 * changes to isDebug are not picked up.
 */
package co.rensalin.global

import com.evrebex.JYApp

class UrlConfig {
    companion object {
        /**
         * In debug builds the host is the test server over plain http. Otherwise it is the
         * production server over https.
         */
        val baseUrl = if (JYApp.isDebug) "http://api.test-campus.example" else "https://api.campus.example"
        /**
         * This uses the same flag as baseUrl, so the token always matches the host it is sent to.
         */
        val token = if (JYApp.isDebug) "YOUR_DEBUG_API_TOKEN" else "YOUR_API_TOKEN"
        val SHARE_STUDY = if (JYApp.isDebug) "http://web.test-campus.example/orderCourse" else "https://platform.campus.example/orderCourse"
        val v1 = baseUrl + "/app/v1/"
        /**
         * These page links, CER and merchantSign do not read the debug flag, so they are identical
         * in both builds.
         */
        val USER_AGREEMENT = "http://site.test-campus.example/userAgreement"
        val USER_DISCLAIMER = "http://site.test-campus.example/userdisclaimer"
        val INTEGRATION_RULE = "http://site.test-campus.example/integrationrule"
        val CER= "http://img.campus.example/campus.cer"
        val merchantSign = "YOUR_MERCHANT_SIGN"
        /**
         * v1 already ends with "/", so each segment is appended without a leading slash. In a
         * release build this gives ".../app/v1/user-code".
         */
        val USER_CODE = v1 + "user-code"
        val USER_LOGIN = v1 + "user-login"
        val STUDY_CENTER = v1 + "study-center"
        val GET_STUDENT_BY_FAMLIY = v1 + "get-student-by-famliy"
        val CLASSRILI = v1 + "class-rili"
        val DEFAULT_STUDENT = v1 + "default-student"
        val STUDENT_CLASS_LIST = v1 + "student-class-list"
        val CLASS_HOUR_LIST = v1 + "class-hour-list"
        val STUDENT_LEAVE = v1 + "student-leave"
        val ZILIAO_LIST = v1 + "ziliao-list"
        val EXTENSION_LIST = v1 + "extension-list"
        val STUDENT_SHOUCANG = v1 + "student-shoucang"
        val ZUOYE_LIST = v1 + "zuoye-list"
        val STUDENT_UPLOAD_WORK = v1 + "student-upload-work"
        val FINISH_ZUOYE = v1 + "finish-zuoye"
        val STUDENT_DELETE_WORK = v1 + "student-delete-work"
        val STUDENT_SHOUCANG_LIST = v1 + "student-shoucang-list"
        val GET_ADS_LIST = v1 + "get-ads-list"
        val YUYUE_TEST = v1 + "yuyue-test"
        val INTEGRAL_LIST = v1 + "integral-list"
        val USER_INTEGRAL_RECORD = v1 + "user-integral-record"
        /**
         * The constant name differs from its path, which is "integral-record-list".
         */
        val USER_RECORD_LIST = v1 + "integral-record-list"
        val GET_INTEGRAL = v1 + "get-integral"
        val MESSAGE_CLASSIFY_LIST = v1 + "message-classify-list"
        val MESSAGE_NOTIFY_READ = v1 + "message-notify-read"
        val MESSAGE_NOTIFY_LIST = v1 + "message-notify-list"
        val FAMILY_INFO = v1 + "family-info"
        val FAMILY_LIST = v1 + "family-list"
        val TAG_LIST = v1 + "tag-list"
        val UPLOAD_FILE = v1 + "upload-file"
        val TAG_MODIFY = v1 + "tag-modify"
        val BINDING_FAMILY = v1 + "binding-family"
        val DELETE_FAMILY = v1 + "delete-family"
        val BINDING_STUDENT = v1 + "binding-student"
        val ORDER_LIST = v1 + "order-list"
        val ORDER_INFO = v1 + "order-info"
        val UPDATE_MOBILE_ONE = v1 + "update-mobile-one"
        val UPDATE_MOBILE_TWO = v1 + "update-mobile-two"
        val SUBMIT_FEEDBACK = v1 + "submit-feedback"
        val MY_OPEN_DETAIL = v1 + "my-open-detail"
        val SET_OPEN_STATUS = v1 + "set-open-status"
        val ENTRY_AND_EXIT_RECORDS = v1 + "entry-and-exit-records"
        val UPDATE_FAMILY = v1 + "update-family"
        val GET_STUDENT_BY_MOBILE = v1 + "get-student-by-mobile"
        val UPDATE_STUDENT_FAMILY = v1 + "update-student-family"
        val WEIXIN_LOGIN = v1 + "weixin-login"
        /**
         * One constant serves the path "bind-unbind-weixin".
         */
        val WEIXIN_UNBIND_WEXIN = v1 + "bind-unbind-weixin"
        val STUDENT_HOUR_EVALUATE = v1 + "student-hour-evaluate"
        val USER_LOGOUT = v1 + "user-logout"
        val GET_INSTITUTION_LIST = v1 + "get-institution-list"
        val GET_KEMU_LIST = v1 + "get-kemu-list"
        val GROWING_UP_LIST = v1 + "growing-up-list"
        val GET_STUDENT_INFO = v1 + "get-student-info"
        val UP_TOKEN = v1 + "up-token"
    }
}
