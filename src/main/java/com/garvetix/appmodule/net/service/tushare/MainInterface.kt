package com.garvetix.appmodule.net.service.tushare

/**
 * 主接口，MainModuleService 的父接口；接口方法都在其他父接口中
 */
interface MainInterface {
}
