package com.garvetix.appmodule.net.service.customer

import com.garvetix.appmodule.net.service.customer.account._Account
import com.garvetix.appmodule.net.service.customer.service._Service
import com.garvetix.appmodule.net.service.customer.v1._Sso

/**
 * 用户相关接口
 */
interface CustomerInterface : _Account, _Sso, _Service {

}
