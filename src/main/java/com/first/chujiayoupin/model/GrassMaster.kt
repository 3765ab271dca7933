package com.first.chujiayoupin.model

/**
 * Take and Skip default to zero; copy() can change them and keep Id.
 */
data class GrassMaster (var Id : Int = 0, var Take : Int = 0, var Skip : Int = 0)
