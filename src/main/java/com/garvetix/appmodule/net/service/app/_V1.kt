/*
 * Collects eighteen endpoint interfaces from the v1 package into one type, which AppInterface
 * extends. It declares nothing itself; it only makes every inherited method reachable through
 * MainModuleService.
 */
package com.garvetix.appmodule.net.service.app

import com.garvetix.appmodule.net.service.app.v1._Advisory
import com.garvetix.appmodule.net.service.app.v1._AppVersion
import com.garvetix.appmodule.net.service.app.v1._Banner
import com.garvetix.appmodule.net.service.app.v1._Curriculum
import com.garvetix.appmodule.net.service.app.v1._CustomService
import com.garvetix.appmodule.net.service.app.v1._File
import com.garvetix.appmodule.net.service.app.v1._MagicNineTurns
import com.garvetix.appmodule.net.service.app.v1._MessageCenter
import com.garvetix.appmodule.net.service.app.v1._Mulitmedia
import com.garvetix.appmodule.net.service.app.v1._Multimedia
import com.garvetix.appmodule.net.service.app.v1._Quotation
import com.garvetix.appmodule.net.service.app.v1._SearchStockHistory
import com.garvetix.appmodule.net.service.app.v1._Simulation
import com.garvetix.appmodule.net.service.app.v1._StockInfo
import com.garvetix.appmodule.net.service.app.v1._StockPool
import com.garvetix.appmodule.net.service.app.v1._Technic
import com.garvetix.appmodule.net.service.app.v1._UnravelStock
import com.garvetix.appmodule.net.service.app.v1._UserStock

/**
 * _Mulitmedia and _Multimedia are two separate interfaces and both are inherited. Any two parents
 * declaring the same method signature must give the same return type, or this interface will not
 * compile.
 */
interface _V1 :_Advisory,_AppVersion,_Banner,_Curriculum,_CustomService,_File,_MagicNineTurns,
_MessageCenter,_Mulitmedia,_Multimedia,_Quotation,_SearchStockHistory,_Simulation,_StockInfo,_StockPool,
_Technic,_UnravelStock,_UserStock
