/*
 * Merges _V1, _V2 and _Goods into the single app service type.
 */
package com.garvetix.appmodule.net.service.app

interface AppInterface : _V1, _V2,_Goods
