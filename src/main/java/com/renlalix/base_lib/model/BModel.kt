package com.renlalix.base_lib.model

/**
 * Base of the plain data models nested in an answer.
 */
open class BModel
