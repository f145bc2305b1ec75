/*
 * Collects nineteen endpoint interfaces from the v2 package into one type that AppInterface
 * extends alongside _V1. _StockPool and _Stock_Pool are distinct interfaces, both inherited.
 */
package com.garvetix.appmodule.net.service.app

import com.garvetix.appmodule.net.service.app.v2._AcUser
import com.garvetix.appmodule.net.service.app.v2._Advisory
import com.garvetix.appmodule.net.service.app.v2._BaseUrl
import com.garvetix.appmodule.net.service.app.v2._Behavior
import com.garvetix.appmodule.net.service.app.v2._Feed
import com.garvetix.appmodule.net.service.app.v2._Follow
import com.garvetix.appmodule.net.service.app.v2._Icon
import com.garvetix.appmodule.net.service.app.v2._Interact
import com.garvetix.appmodule.net.service.app.v2._InvestmentConsultant
import com.garvetix.appmodule.net.service.app.v2._Live
import com.garvetix.appmodule.net.service.app.v2._Question
import com.garvetix.appmodule.net.service.app.v2._Service
import com.garvetix.appmodule.net.service.app.v2._ShortStockPool
import com.garvetix.appmodule.net.service.app.v2._Simulation
import com.garvetix.appmodule.net.service.app.v2._SpecialStockPool
import com.garvetix.appmodule.net.service.app.v2._StockPool
import com.garvetix.appmodule.net.service.app.v2._Stock_Pool
import com.garvetix.appmodule.net.service.app.v2._Subscribe
import com.garvetix.appmodule.net.service.app.v2._UserProfit

/**
 * _Advisory, _Simulation and _StockPool here are the v2 types picked by the imports, not the
 * same-named v1 ones. Both sets meet in AppInterface, so any method signature they share must
 * match in return type.
 */
interface _V2 : _AcUser,_Advisory,_BaseUrl,_Behavior,_Feed,_Follow,_Icon,_Interact,_InvestmentConsultant,
_Live,_Question,_Service,_ShortStockPool,_Simulation,_SpecialStockPool,_Stock_Pool,_StockPool
,_Subscribe,_UserProfit
