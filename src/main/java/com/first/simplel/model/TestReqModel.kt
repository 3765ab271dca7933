/*
 * Empty subclass of ReqModel, the only model here not extending RepModel.
 */
package com.first.simplel.model

import com.renlalix.base_lib.model.ReqModel

class TestReqModel : ReqModel() {
}
