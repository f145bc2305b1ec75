package com.garvetix.appmodule.net.service.customer.service

/**
 * 服务相关接口
 */
interface _Service : _Complaint {
}
