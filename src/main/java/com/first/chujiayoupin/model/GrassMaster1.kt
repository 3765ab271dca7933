/*
 * Wraps one mutable integer Id, defaulting to zero, so a no-argument constructor exists.
 */
package com.first.chujiayoupin.model

data class GrassMaster1 (var Id : Int = 0)
