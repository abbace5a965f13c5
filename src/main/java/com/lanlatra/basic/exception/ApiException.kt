package com.lanlatra.basic.exception

import com.lanlatra.basic.bean.BaseResponse

/**
 * A reply the backend answered but that failed: a code other than 200, or no data where data was
 * needed. Its message is the server's, unless one is given.
 */
class ApiException(response: BaseResponse<*>, message: String? = response.msg) : Exception(message)
