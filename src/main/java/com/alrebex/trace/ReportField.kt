package com.alrebex.trace

/** The fields of a crash report; a field's name is its key in the report's JSON. */
enum class ReportField {
    /**
     * A constant's name is its JSON key, so renaming one breaks reading reports stored before.
     */
    REPORT_ID, APP_NAME, PACKAGE_NAME, APP_VERSION_NAME, APP_VERSION_CODE, USER_CRASH_DATE, STACK_TRACE,
    STACK_TRACE_HASH, THREAD_DETAILS, USER_ID, BRAND, PHONE_MODEL, DISPLAY, DIRECTION, NETWORK, LANGUAGE, TIMEZONE,
    USER_AGENT, CUSTOM_DATA
}
